package com.belnerel.newproductdytt.activitys;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.belnerel.newproductdytt.TestScreens.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;

import com.belnerel.newproductdytt.MainActivity;
import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.broadcast.ScanSdReceiver;
import com.belnerel.newproductdytt.httputils.LinUtils;
import com.belnerel.newproductdytt.utils.AppConfig;
import com.belnerel.newproductdytt.utils.FileStorage;
import com.belnerel.newproductdytt.utils.SPUtils;
import com.belnerel.newproductdytt.zxing.TestScanActivity;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.app.album.AlbumActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import me.weyye.hipermission.PermissionActivity;

/**
 * The H5 pages' bridge "bubu100": each job called as a page calls it, checked in the javascript: callback the page gets.
 * JSON is written with ' for ".
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
    private static final String APP = "file:///android_asset/NewProduct/app/";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Started once for the class. The upload failure test stops it and starts it again.
     */
    @BeforeClass
    public static void server() {
        BackendServer.start(18080);
    }

    @Before
    public void setUp() {
        // Granted up front so screens don't ask. The business tab test denies location again to
        // see the permission screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // On for the thermometer steps. The retry test turns it off during a step.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // A static list shared by all tests. It is cleared so get(0) finds this test's own shot.
        AppConfig.imageListDlt.clear();
    }

    @Before
    @After
    public void roots() throws Exception {
        freshFileProvider();
    }

    /**
     * Every ' becomes ", so test JSON can hold no literal apostrophe. For example, {'a':'b'}
     * becomes {"a":"b"}.
     */
    private static String q(String json) {
        return json.replace('\'', '"');
    }

    /**
     * The page address goes under key: "url" for the first screen of a chain, "JumpUrl" for the
     * screens it opens.
     */
    private static <T extends Activity> ActivityController<T> open(Class<T> c, String key, String page) {
        return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c).putExtra(key, APP + page)).setup();
    }

    private static WebView web(Activity a) {
        // Screens name their web view either webView or mWebView.
        View v = a.findViewById(R.id.webView);
        return (WebView) (v != null ? v : a.findViewById(R.id.mWebView));
    }

    private static String last(Object page) {
        return shadowOf(page instanceof WebView ? (WebView) page : web((Activity) page)).getLastLoadedUrl();
    }

    /** Calls a bridge method from another thread, as the page's JavaScript does, lets the UI run and returns the last URL loaded. */
    private static String js(Object page, String method, String... arg) throws Exception {
        WebView w = page instanceof WebView ? (WebView) page : web((Activity) page);
        Object bridge = shadowOf(w).getJavascriptInterface("bubu100");
        // Bridge methods take either nothing or one String.
        Method m = arg.length == 0 ? bridge.getClass().getMethod(method) : bridge.getClass().getMethod(method, String.class);
        // Only annotated methods are reachable from the page's JavaScript.
        assertTrue(m.isAnnotationPresent(JavascriptInterface.class));
        Exception[] failed = new Exception[1];
        // A real WebView calls the bridge off the UI thread. Calling it here the same way checks
        // that the bridge posts its UI work.
        Thread t = new Thread(() -> {
            try {
                // With no argument, the empty array passes as zero varargs.
                m.invoke(bridge, arg.length == 0 ? arg : new Object[]{q(arg[0])});
            } catch (Exception e) {
                failed[0] = e;
            }
        });
        t.start();
        t.join();
        // Rethrows the bridge's own failure, wrapped in InvocationTargetException.
        if (failed[0] != null) throw failed[0];
        // Runs what the bridge posted to the main looper.
        idle();
        // The javascript: callback, or an earlier address if the bridge answered nothing.
        return last(w);
    }

    /** The intent started for a result: its screen's class, or its action. */
    private static Intent forResult(Activity a, Object expected) {
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        // Explicit intents are compared by class name, implicit ones by action.
        assertEquals(expected instanceof Class ? ((Class<?>) expected).getName() : expected,
                i.getComponent() == null ? i.getAction() : i.getComponent().getClassName());
        return i;
    }

    private static File file(String name) throws Exception {
        File f = new File(FileStorage.getIconDir(), name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A 1x2 PNG. A file with the same name is overwritten.
            out.write(Base64.getDecoder().decode(png(1, 2)));
        }
        return f;
    }

    private static String png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** JSON as the pages send it to previewPrint and openNativeClass: stringified twice. */
    private static String twice(String json) {
        // For example, {'key':'X'} becomes "{\"key\":\"X\"}", quotes included.
        return "\"" + q(json).replace("\"", "\\\"") + "\"";
    }

    @Test
    public void businessTabAsksPermissionsAndServesCacheStorageScanRefreshesAndLinks() throws Exception {
        // With location denied, the main screen starts the permission screen.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SPUtils.put(app, "LoginCache", q("{'Rtn_Code':'0','Rtn_Data':{'UserName':'张三'}}"));
        SPUtils.put(app, "RoleType", "2");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        started(main, PermissionActivity.class);
        WebView w = main.findViewById(R.id.wvTest);
        assertEquals(APP + "Index.html", last(w));
        // RoleType, stored on its own, is merged into the cached Rtn_Data.
        assertTrue(js(w, "getLoginLocalCache").startsWith(q("javascript:callBackLoginLocalCache({'Rtn_Code':'0','Rtn_Data':{'UserName':'张三','RoleType':'2'")));
        js(w, "setLocalStorage", "{'key':'h5Demo','value':{'text':'首页保存'}}");
        assertEquals(q("javascript:callBackLocalStorage({'text':'首页保存'})"), js(w, "getLocalStorage", "{'key':'h5Demo'}"));
        js(w, "setLocalStorage", "{'key':'h5Note','value':'明天 8:00'}");
        assertEquals(q("javascript:callBackLocalStorage('明天 8:00')"), js(w, "getLocalStorage", "{'key':'h5Note'}"));
        // A missing key answers a placeholder object rather than nothing.
        assertEquals(q("javascript:callBackLocalStorage({'value':'暂无数据'})"), js(w, "getLocalStorage", "{'key':'h5None'}"));
        SPUtils.put(app, "LoginCache", null);
        assertEquals(last(w), js(w, "getLoginLocalCache")); // none stored: no answer
        js(w, "scan", "{'key':'false'}");
        // The trailing space of the scanned code is trimmed in the callback. The tab answers a
        // single string, unlike the array the chain pages send.
        shadowOf(main).receiveResult(forResult(main, TestScanActivity.class), RESULT_OK, new Intent().putExtra("code", "YD001 "));
        assertEquals(q("javascript:callBackScanOrder({'workcode':'YD001'})"), last(w));
        // refreshMark calls the page's function; refreshRoleType reloads the page once.
        for (String data : new String[]{"refreshMark", "refreshRoleType"}) {
            LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("android.intent.action.CART_BROADCAST").putExtra("data", data));
        }
        idle();
        assertEquals("javascript:refreshMark()", last(w));
        assertEquals(1, shadowOf(w).getReloadInvocations());
        // A link to another app page opens a new screen and also stores its address under "url".
        shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, APP + "FetchInstruction.html");
        assertEquals(APP + "FetchInstruction.html", started(main, WebViewAcitivity.class).getStringExtra("url"));
        assertEquals(APP + "FetchInstruction.html", SPUtils.get(main, "url", ""));
        screen.destroy(); // the closed tab's page hears no more
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("android.intent.action.CART_BROADCAST").putExtra("data", "refreshRoleType"));
        idle();
        assertEquals(1, shadowOf(w).getReloadInvocations());
    }

    @Test
    public void pageChainsOpenTheNextScreenAndGoBackWithRefresh() throws Exception {
        Class<?>[][] chains = {{WebViewAcitivity.class, FirstWebViewActivity.class, SecondWebViewActivity.class, ThirdWebViewActivity.class},
                {NotificationClickAcitivity.class, FirstNotificationActivity.class, SecondNotificationActivity.class, ThirdNotificationActivity.class}};
        for (Class<?>[] chain : chains) {
            ActivityController<?>[] screens = new ActivityController[4];
            String page = "FetchInstruction.html";
            for (int i = 0; i < 4; i++) {
                // Only the first screen of each chain reads "url".
                screens[i] = open(chain[i].asSubclass(Activity.class), i == 0 ? "url" : "JumpUrl", page);
                Activity a = (Activity) screens[i].get();
                WebView w = web(a);
                assertEquals(APP + page, last(w));
                for (String out : new String[]{"tel:10086", "https://www.example.com/"}) {
                    // Phone and web links are consumed and handed to another app through
                    // ACTION_VIEW.
                    assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, out));
                    assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
                }
                // a page reads no files, nor other sites without their consent, through its file address
                assertFalse(w.getSettings().getAllowFileAccessFromFileURLs() || w.getSettings().getAllowUniversalAccessFromFileURLs());
                // the page's first link leads on
                String html = new Scanner(app.getAssets().open("NewProduct/app/" + page), "UTF-8").useDelimiter("\\A").next();
                Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
                assertTrue(page, link.find());
                page = link.group(1);
                shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, APP + page);
                // The last screen of a chain loads the link itself instead of opening a fifth
                // screen.
                assertEquals(APP + page, i < 3 ? started(a, chain[i + 1].asSubclass(Activity.class)).getStringExtra("JumpUrl") : last(w));
            }
            for (int from = 1; from < 4; from++) {
                Activity a = (Activity) screens[from].get();
                // The two chains name their back call differently.
                String back = chain[0] == WebViewAcitivity.class ? "webViewGoBack" : "goBack";
                // back 0 only finishes the screen and starts nothing.
                js(a, back, "{'back':0}");
                assertTrue(a.isFinishing());
                assertNull(shadowOf(a).getNextStartedActivity());
                // Code n restarts the screen n steps back. For example, from screen 3, code 2
                // restarts screen 1.
                for (int code = 1; code <= from; code++) {
                    js(a, back, "{'back':" + code + ",'refresh':true}");
                    Intent refresh = started(a, chain[from - code].asSubclass(Activity.class));
                    assertTrue(refresh.getBooleanExtra("refresh", false));
                    // Single task means the existing screen receives the intent. newIntent
                    // delivers it, and the screen reloads once.
                    assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(refresh.getComponent(), 0).launchMode);
                    WebView target = web((Activity) screens[from - code].get());
                    int reloads = shadowOf(target).getReloadInvocations();
                    screens[from - code].newIntent(refresh);
                    assertEquals(reloads + 1, shadowOf(target).getReloadInvocations());
                }
            }
        }
    }

    @Test
    public void scanReturnsOneOrManyCodesToThePage() throws Exception {
        Activity a = open(SecondWebViewActivity.class, "JumpUrl", "TakeGoodsScanned.html").get();
        js(a, "scan", "{'key':'true'}");
        Intent many = forResult(a, TestScanActivity.class);
        // key 'true' asks for multi scan. Even a single code comes back as an array on this page.
        assertTrue(many.getBooleanExtra("isMutiScan", false));
        shadowOf(a).receiveResult(many, RESULT_OK, new Intent().putStringArrayListExtra("scanResultList", new ArrayList<>(Arrays.asList("YD1", "YD2"))));
        assertEquals(q("javascript:callBackScanOrder({'workcode':['YD1','YD2']})"), last(a));
        js(a, "scan", "{'key':'false'}");
        Intent one = forResult(a, TestScanActivity.class);
        assertFalse(one.getBooleanExtra("isMutiScan", true));
        shadowOf(a).receiveResult(one, RESULT_OK, new Intent().putExtra("code", "YD3"));
        assertEquals(q("javascript:callBackScanOrder({'workcode':['YD3']})"), last(a));
    }

    @Test
    public void photosAreTakenPickedSignedAndUploaded() throws Exception {
        FirstWebViewActivity a = open(FirstWebViewActivity.class, "JumpUrl", "PickUpGoods.html").get();
        js(a, "getBitmapUrl");
        Intent camera = forResult(a, MediaStore.ACTION_IMAGE_CAPTURE);
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written where the camera would put it, before the result arrives.
        file(photo.getLastPathSegment());
        shadowOf(a).receiveResult(camera, RESULT_OK, null);
        // Slashes in the callback JSON are escaped as \/.
        assertEquals(q("javascript:callBackgetBitmapUrl({'imageUrl':'" + photo.toString().replace("/", "\\/") + "'})"), last(a));
        Intent preview = forResult(a, PhotoActivity.class);
        assertEquals(photo.toString(), preview.getStringExtra("imageUri"));
        Activity photoScreen = Robolectric.buildActivity(PhotoActivity.class, preview).setup().get();
        photoScreen.findViewById(R.id.btnChange).performClick();
        Intent taken = shadowOf(photoScreen).getResultIntent();
        assertTrue(new File(taken.getStringExtra("url")).length() > 0);
        shadowOf(a).receiveResult(preview, RESULT_OK, taken);
        waitFor(() -> last(a).startsWith(q("javascript:callBackgetBitmapUrl({'Rtn_Code':'0'")));
        assertTrue(last(a).contains("/files/"));
        // The local photo is deleted once its upload succeeds.
        assertFalse(new File(taken.getStringExtra("url")).exists());

        js(a, "selectAlbum");
        Intent pick = forResult(a, Intent.ACTION_PICK);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "a.jpg");
        // The media store row's DATA column is the path the page receives.
        Uri picked = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        shadowOf(a).receiveResult(pick, RESULT_OK, new Intent().setData(picked));
        try (Cursor c = app.getContentResolver().query(picked, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            assertEquals(q("javascript:callBackselectAlbum({'imageUrl':'" + c.getString(0).replace("/", "\\/") + "'})"), last(a));
        }

        js(a, "selectAlbums", "3");
        // The argument sets the album's selection limit.
        assertEquals(3, started(a, AlbumActivity.class).getIntExtra("KEY_INPUT_LIMIT_COUNT", 0));
        ArrayList<AlbumFile> chosen = new ArrayList<>();
        for (String name : new String[]{"big.png", "b.png", "c.png"}) {
            chosen.add(new AlbumFile());
            chosen.get(chosen.size() - 1).setPath(file(name).getPath());
        }
        try (FileOutputStream out = new FileOutputStream(chosen.get(0).getPath(), true)) {
            out.write(new byte[1 << 20]); // the first upload takes longest
        }
        AlbumActivity.sResult.onAction(chosen);
        waitFor(() -> last(a).startsWith("javascript:callBackselectAlbums([{"));
        // The callback keeps the chosen order, even though the first file finishes last. Nothing
        // follows the third name.
        assertTrue(last(a), last(a).matches(".*_big\\.png.*_b\\.png.*_c\\.png[^_]*"));
        js(a, "selectAlbums", "3");
        // Cancelling the album answers an error object.
        AlbumActivity.sCancel.onAction("");
        assertEquals(q("javascript:callBackselectAlbums({'error':'取消'})"), last(a));

        js(a, "getCustomBitmapUrl");
        String shot = (String) AppConfig.imageListDlt.get(0).get("url");
        assertTrue(new File(shot).exists());
        // CameraUtil answers through createPendingResult, which Robolectric leaves null: hand on its answer
        a.onActivityResult(0, RESULT_OK, new Intent().putExtra("IMG_PATH", shot));
        assertEquals(q("javascript:callBackgetCustomBitmapUrl({'imageUrl':'" + shot.replace("/", "\\/") + "'})"), last(a));

        js(a, "getESignature");
        Intent sign = forResult(a, ESignatureActivity.class);
        Activity pad = Robolectric.buildActivity(ESignatureActivity.class, sign).setup().get();
        pad.findViewById(R.id.btnChange).performClick();
        assertFalse(pad.isFinishing()); // nothing signed yet
        View area = ((ViewGroup) pad.findViewById(R.id.fl_sign)).getChildAt(0);
        // A down and a move make a stroke, which lets the signature be saved.
        touch(area, MotionEvent.ACTION_DOWN, 5, 5);
        touch(area, MotionEvent.ACTION_MOVE, 40, 30);
        pad.findViewById(R.id.btnChange).performClick();
        assertTrue(pad.isFinishing());
        Intent signed = shadowOf(pad).getResultIntent();
        assertTrue(new File(signed.getStringExtra("url")).length() > 0);
        shadowOf(a).receiveResult(sign, RESULT_OK, signed);
        assertEquals(q("javascript:callBackgetESignature({'url':'" + signed.getStringExtra("url").replace("/", "\\/") + "'})"), last(a));
    }

    @Test
    public void chosenPicturesReachThePageWhenTheirUploadsFailAndComeToNoPageOnceItIsLeft() throws Exception {
        List<Class<? extends Activity>> pages = Arrays.asList(FirstWebViewActivity.class, SecondWebViewActivity.class,
                FirstNotificationActivity.class, NotificationClickAcitivity.class);
        ArrayList<AlbumFile> chosen = new ArrayList<>();
        for (String name : new String[]{"d.png", "e.png"}) {
            chosen.add(new AlbumFile());
            chosen.get(chosen.size() - 1).setPath(file(name).getPath());
        }
        // start returns the server, so it can be stopped at once.
        BackendServer.start(18080).stop(); // no network: every upload fails
        try {
            for (Class<? extends Activity> c : pages) {
                Activity page = open(c, c == NotificationClickAcitivity.class ? "url" : "JumpUrl", "PickUpGoods.html").get();
                js(page, "selectAlbums", "3");
                AlbumActivity.sResult.onAction(chosen);
                waitFor(() -> last(page).startsWith("javascript:callBackselectAlbums(["));
                // Each failed file gets its own error entry, in order.
                assertEquals(q("javascript:callBackselectAlbums([{'error':'上传失败'}, {'error':'上传失败'}])"), last(page));
            }
        } finally {
            // Restarted even if an assertion failed, for the tests after this one.
            BackendServer.start(18080);
        }
        for (Class<? extends Activity> c : pages) {
            ActivityController<? extends Activity> page = open(c, c == NotificationClickAcitivity.class ? "url" : "JumpUrl", "PickUpGoods.html");
            js(page.get(), "selectAlbums", "3");
            AlbumActivity.sResult.onAction(chosen);
            // httpImg is a public method on each of these screens.
            c.getMethod("httpImg", File.class).invoke(page.get(), file("f.png")); // and a photo, as the camera hands it on
            long answers = ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("onSuccess: ")).count();
            page.destroy(); // before the uploads answer
            // Two album files and the photo still finish uploading after the screen is gone,
            // without throwing.
            waitFor(() -> ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("onSuccess: ")).count() == answers + 3);
        }
    }

    @Test
    public void leavingPagesDeletesThePhotosWithOneScanReceiverDroppedOnDestroy() throws Exception {
        // a device's media store deletes the rows that match (none here); Robolectric's refuses a delete by path
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        File taken = file("taken.png");
        // The taken photo is listed for deletion when the page is left.
        AppConfig.imageListDlt.add(Collections.singletonMap("url", taken.getPath()));
        ActivityController<FirstWebViewActivity> c = open(FirstWebViewActivity.class, "JumpUrl", "PickUpGoods.html");
        long before = scanReceivers();
        js(c.get(), "webViewGoBack", "{'back':0}");
        // Going back twice registers only one scan receiver.
        js(c.get(), "webViewGoBack", "{'back':0}");
        // The photos are deleted once the media scan finishes.
        c.get().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, Uri.parse("file:///sdcard")));
        idle();
        assertFalse(taken.exists());
        assertEquals(before + 1, scanReceivers());
        c.destroy();
        // Destroying the screen unregisters the receiver.
        assertEquals(before, scanReceivers());
    }

    private long scanReceivers() {
        return shadowOf(app).getRegisteredReceivers().stream().filter(r -> r.broadcastReceiver instanceof ScanSdReceiver).count();
    }

    @Test
    public void previewShowsThePagesPicturesOrBase64ImagesAndASwipeMovesOn() throws Exception {
        Activity a = open(FirstWebViewActivity.class, "JumpUrl", "PickUpGoods.html").get();
        // as the page keeps and sends its pictures: an uploaded address (wide), then a chosen file's path (tall), shown first
        String uploaded = call("RequestUploadTxt", "ImgBase64Code", png(2, 1)).getAsJsonObject("Rtn_Data").get("Url").getAsString();
        String chosen = "file://" + file("chosen.png").getPath();
        // The url picks the picture shown first: the tall chosen file, then the wide upload.
        preview(a, "{'url':'" + chosen + "','list':[{'imageUrl':'" + uploaded + "','discern':false},{'imageUrl':'" + chosen + "','discern':true}]}", -1, 1);
        // With no url, the first list item shows first. A data URI and bare base64 are both
        // accepted.
        preview(a, "{'list':[{'discern':true,'imageUrl':'data:image/png;base64," + png(3, 1) + "'},{'discern':false,'imageUrl':'" + png(1, 3) + "'}]}", 1, -1);
        // one picture: an address as it is, a path under the organisation's image address
        SPUtils.put(app, "ImgPath", uploaded.substring(0, uploaded.lastIndexOf('/') + 1));
        // A single picture: a swipe stays on it.
        preview(a, "{'url':'" + uploaded + "','list':[]}", 1, 1);
        // A bare file name is resolved against ImgPath.
        preview(a, "{'url':'" + uploaded.substring(uploaded.lastIndexOf('/') + 1) + "','list':[]}", 1, 1);
    }

    /** Previews json, then touches without a swipe, swipes to the left (the next picture) and back: each shown wide (1) or tall (-1). */
    private static void preview(Activity page, String json, int first, int next) throws Exception {
        js(page, "previewImage", json);
        ImageView image = next(page, ZoomImageActivity.class).findViewById(R.id.zoomImage);
        // Each entry is {down x, up x, expected shape}. Zero movement stays put, a 200px move left
        // shows the next picture, and a 200px move right goes back.
        for (int[] swipe : new int[][]{{0, 0, first}, {300, 100, next}, {100, 300, first}}) {
            touch(image, MotionEvent.ACTION_DOWN, swipe[0], 50);
            touch(image, MotionEvent.ACTION_MOVE, swipe[1], 50);
            touch(image, MotionEvent.ACTION_UP, swipe[1], 50);
            // Pictures load asynchronously, hence the wait.
            waitFor(() -> {
                Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
                return Integer.signum(shown.getWidth() - shown.getHeight()) == swipe[2];
            });
        }
    }

    @Test
    public void deviceCodeAndStoredPlaceReachThePage() throws Exception {
        // ANDROID_ID is what the page receives as deviceImeiCode.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        SPUtils.put(app, "Longitude", 116.39);
        SPUtils.put(app, "Latitude", 39.91);
        SPUtils.put(app, "Address", "北京市东城区");
        Activity a = open(ThirdWebViewActivity.class, "JumpUrl", "PickUpGoods.html").get();
        assertEquals(q("javascript:callbackgetDeviceImeiCode({'deviceImeiCode':'a1b2c3'})"), js(a, "getDeviceImeiCode"));
        // The stored numbers reach the page as strings.
        assertEquals(q("javascript:callBackLocation({'Longitude':'116.39','Latitude':'39.91','Address':'北京市东城区'})"), js(a, "getLocation"));
    }

    @Test
    public void voicePlaysTheScanSoundsOrSpeaksTheText() throws Exception {
        ActivityController<NotificationClickAcitivity> page = open(NotificationClickAcitivity.class, "url", "FetchInstruction.html");
        NotificationClickAcitivity a = page.get();
        int[] sounds = {R.raw.scan_success, R.raw.scan_failed, R.raw.scan_failed1};
        for (int i = 0; i < 3; i++) {
            // '#', '*' and '&' play the three scan sounds in that order.
            js(a, "playVoice", "{'key':'" + "#*&".charAt(i) + "'}");
            assertTrue(shadowOf(a.soundPool).wasResourcePlayed(sounds[i]));
        }
        js(a, "playVoice", "{'key':'请核对提货单'}");
        // Any other key is spoken as text.
        assertEquals("请核对提货单", shadowOf((TextToSpeech) ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        // the screen locates from its start; closed, it speaks and locates no more
        LocationManager place = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        waitFor(() -> !shadowOf(place).getLocationUpdateListeners().isEmpty());
        page.destroy();
        assertTrue(shadowOf((TextToSpeech) ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
        waitFor(() -> shadowOf(place).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void pageOpensNativeScreensAndReadsTheLoginCache() throws Exception {
        SPUtils.put(app, "LoginCache", q("{'Rtn_Code':'0','Rtn_Data':{'UserName':'李四','MenuList':[{'Name':'a'}]}}"));
        Activity a = open(NotificationClickAcitivity.class, "url", "Login.html").get();
        // This page gets only UserName, not the whole cached answer.
        assertEquals(q("javascript:callBackLoginLocalCache({'UserName':'李四'})"), js(a, "getLoginLocalCache"));
        js(a, "setLocalStorage", "{'key':'h5Note','value':'明天 8:00'}");
        assertEquals(q("javascript:callBackLocalStorage('明天 8:00')"), js(a, "getLocalStorage", "{'key':'h5Note'}"));
        // This page's callback has a space before the parenthesis.
        assertEquals(q("javascript:callBackLocalStorage ({'value':'暂无数据'})"), js(a, "getLocalStorage", "{'key':'h5None'}"));
        for (Class<?> screen : new Class<?>[]{ChangePasswordActivity.class, SettingActivity.class, RegisterActivity.class,
                ChangeUserNameActivity.class, TechnicalSupportActivity.class, ForgetPasswordActivity.class, LoginActivity.class}) {
            js(a, "openNativeClass", twice("{'key':'" + screen.getSimpleName() + "'}"));
            started(a, screen.asSubclass(Activity.class));
            // Only opening the login screen finishes the page.
            assertEquals(screen == LoginActivity.class, a.isFinishing());
        }
        Activity support = Robolectric.setupActivity(TechnicalSupportActivity.class);
        click(support, R.id.btnFeedback);
        assertEquals(APP + "Feedback.html", last(next(support, WebViewAcitivity.class)));
    }

    private static String thermometer(String sn, String bindTime) {
        // With a null bindTime, BindTime is left out. An empty string is sent as ''.
        return "{'EquipmentCode':'" + sn + "','TrackingNumber':'yd0001'" + (bindTime == null ? "}" : ",'BindTime':'" + bindTime + "'}");
    }

    /** Lets the thermometer's steps and their waits run, then returns the page's last callback. */
    private static String settle(Activity a) {
        // Thirty seconds covers the steps' retry waits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        return last(a);
    }

    @Test
    public void thermometerIsBoundAndSignedFromThePages() throws Exception {
        Activity bind = open(SecondWebViewActivity.class, "JumpUrl", "TakeGoodsScanned.html").get();
        js(bind, "Orderbind", thermometer("960001", null));
        assertTrue(settle(bind).startsWith(q("javascript:callBackOrderbind({'EquipmentCode':'960001','TrackingNumber':'yd0001','Code':1,'ErroMessage':'成功'")));
        js(bind, "Orderbind", thermometer("96", null));
        // A code this short is rejected.
        assertTrue(settle(bind).contains(q("'Code':0,'ErroMessage':'输入蓝牙设备号错误'")));
        Activity sign = open(FirstWebViewActivity.class, "JumpUrl", "SignPictures.html").get();
        js(sign, "OrderSign", thermometer("960001", LinUtils.getCurrentTime()));
        assertTrue(settle(sign).startsWith(q("javascript:callBackOrderSign({'EquipmentCode':'960001','TrackingNumber':'yd0001','Code':1,'ErroMessage':'正常'")));
        js(sign, "OrderSign", thermometer("960002", ""));
        // An empty bind time is rejected.
        assertTrue(settle(sign).contains(q("'Code':0,'ErroMessage':'绑定时间有误'")));
    }

    @Test
    public void failedBindIsRetriedOnceThenReported() throws Exception {
        Activity a = open(SecondWebViewActivity.class, "JumpUrl", "TakeGoodsScanned.html").get();
        js(a, "Orderbind", thermometer("960003", null));
        // Turned off after the call, so the first attempt and its retry both fail.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        assertTrue(settle(a).contains(q("'Code':0,'ErroMessage':'未发现蓝牙设备,请温度计蓝牙是否打开'")));
        // Only the first retry is announced.
        assertEquals("3秒后将尝试第1次绑定", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationPageBindsAndSignsWithCodeOne() throws Exception {
        Activity a = open(SecondNotificationActivity.class, "JumpUrl", "TakeGoodsScanned.html").get();
        js(a, "Orderbind", thermometer("960004", null));
        assertTrue(settle(a).contains(q("'Code':1,'ErroMessage':'成功'")));
        js(a, "OrderSign", thermometer("960004", LinUtils.getCurrentTime()));
        assertTrue(settle(a).contains(q("'Code':1,'ErroMessage':'正常'")));
        js(a, "OrderSign", thermometer("960004", ""));
        assertTrue(settle(a).contains(q("'Code':0,'ErroMessage':'绑定时间有误'")));
    }

    @Test
    public void pageLeftWhileItsThermometerStepWaitsClosesQuietly() throws Exception {
        Object[][] steps = {{SecondWebViewActivity.class, "TakeGoodsScanned.html", "Orderbind"}, {FirstWebViewActivity.class, "SignPictures.html", "OrderSign"},
                {SecondNotificationActivity.class, "TakeGoodsScanned.html", "Orderbind"}, {SecondNotificationActivity.class, "TakeGoodsScanned.html", "OrderSign"}};
        for (Object[] step : steps) {
            ActivityController<? extends Activity> c = open(((Class<?>) step[0]).asSubclass(Activity.class), "JumpUrl", (String) step[1]);
            // The notification page uses its own device code. The bind time is the current time.
            js(c.get(), (String) step[2], thermometer(step[0] == SecondNotificationActivity.class ? "960006" : "960005", LinUtils.getCurrentTime()));
            c.destroy();
            // There is no assertion: the delayed steps must run after the screen is destroyed
            // without throwing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        }
    }
}
