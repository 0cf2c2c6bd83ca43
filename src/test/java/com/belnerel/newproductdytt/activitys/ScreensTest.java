package com.belnerel.newproductdytt.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.webkit.WebView;
import android.widget.TextView;

import com.belnerel.newproductdytt.MainActivity;
import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.utils.SPUtils;
import com.belnerel.newproductdytt.view.lock.LockPatternView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import backend.BackendServer;

/**
 * The screens of issue 8, each reached the way the app reaches it, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    static final String PHONE = "13912345678";
    private BackendServer server;
    private Intent started;

    @Before
    public void startServer() {
        server = BackendServer.start(18080);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** one action sent to the backend as the app sends it; its Rtn_Data */
    static JsonObject post(String action, String request) throws Exception {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("interfaceName", action);
        envelope.addProperty("requset", request);
        Request http = new Request.Builder().url("http://127.0.0.1:18080/api")
                .post(RequestBody.create(MediaType.parse("application/json"), envelope.toString())).build();
        JsonObject reply = JsonParser.parseString(new OkHttpClient().newCall(http).execute().body().string()).getAsJsonObject();
        assertEquals(reply.toString(), "0", reply.get("Rtn_Code").getAsString());
        return reply.has("Rtn_Data") ? reply.getAsJsonObject("Rtn_Data") : null;
    }

    static String md5(String text) {
        return com.belnerel.newproductdytt.httputils.LinUtils.MD5(text);
    }

    static void register(String phone, String password) throws Exception {
        post("RequestSendMessage", "{\"LoginPhone\":\"" + phone + "\",\"OperType\":1}");
        post("RequestRegister", "{\"LoginPhone\":\"" + phone + "\",\"Password\":\"" + md5(password) + "\",\"Name\":\"张三\",\"Value\":2}");
    }

    /** lets the main looper run until the condition holds; the replies come from other threads */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** the app screen that the given one started next (system screens such as permission requests skipped), built and shown */
    <T extends Activity> T next(Activity from, Class<T> type) {
        do {
            started = shadowOf(from).getNextStartedActivity();
            assertNotNull(started);
        } while (started.getComponent() == null);
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** hands the result of a finished screen back to the one that started it */
    void back(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** logs in through the login screen; the main screen it opens */
    MainActivity login(String phone, String password) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        if (!((android.widget.CheckBox) login.findViewById(R.id.privacy_check)).isChecked()) {
            login.findViewById(R.id.privacy_check).performClick();
        }
        return logInOn(login, phone, password);
    }

    MainActivity logInOn(final LoginActivity login, String phone, String password) throws Exception {
        waitFor(() -> org.litepal.crud.DataSupport.findAll(com.belnerel.newproductdytt.db.OrgMessage.class).size() > 0);
        type(login, R.id.etNummber, phone);
        type(login, R.id.etPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(login::isFinishing);
        return next(login, MainActivity.class);
    }

    /** draws a pattern through the cells' centres */
    static void draw(LockPatternView lock, int... cells) {
        float size = Math.min(lock.getWidth(), lock.getHeight()) / 3f;
        float left = (lock.getWidth() - 3 * size) / 2 + size / 2, top = (lock.getHeight() - 3 * size) / 2 + size / 2;
        for (int i = 0; i < cells.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            touch(lock, action, left + cells[i] % 3 * size, top + cells[i] / 3 * size);
        }
        int last = cells[cells.length - 1];
        touch(lock, MotionEvent.ACTION_UP, left + last % 3 * size, top + last / 3 * size);
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void userRegisteredOnTheRegisterScreenLogsInToTheBusinessTab() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        LoginActivity login = next(splash, LoginActivity.class);
        login.findViewById(R.id.privacy_check).performClick();
        login.findViewById(R.id.tv_register).performClick();
        final RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.et_Name, "张三");
        type(register, R.id.et_phone, PHONE);
        register.findViewById(R.id.btn_getCode).performClick();
        waitFor(() -> text(register, R.id.btn_getCode).endsWith("秒"));
        type(register, R.id.et_verifyCode, post("AdminGetCode", "{\"LoginPhone\":\"" + PHONE + "\",\"OperType\":1}").get("VerifyCode").getAsString());
        type(register, R.id.et_newPassWord, "secret1");
        register.findViewById(R.id.cbCommit).performClick();
        register.findViewById(R.id.btnChange).performClick();
        waitFor(register::isFinishing);
        back(login, register);
        assertEquals(PHONE, text(login, R.id.etNummber));

        MainActivity main = logInOn(login, text(login, R.id.etNummber), text(login, R.id.etPassword));
        assertEquals("业务操作", text(main, R.id.textHeadTitle));
    }

    @Test
    public void forgottenPasswordIsReplacedFromTheLoginScreen() throws Exception {
        register(PHONE, "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.privacy_check).performClick();
        login.findViewById(R.id.tv_forget).performClick();
        final ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
        type(forget, R.id.et_phone, PHONE);
        forget.findViewById(R.id.btn_getCode).performClick();
        waitFor(() -> text(forget, R.id.btn_getCode).endsWith("秒"));
        type(forget, R.id.et_verifyCode, post("AdminGetCode", "{\"LoginPhone\":\"" + PHONE + "\",\"OperType\":2}").get("VerifyCode").getAsString());
        type(forget, R.id.et_newPassWord, "secret2");
        type(forget, R.id.et_confirmPassWord, "secret3");
        forget.findViewById(R.id.btnChange).performClick();
        assertTrue(!forget.isFinishing());
        type(forget, R.id.et_confirmPassWord, "secret2");
        forget.findViewById(R.id.btnChange).performClick();
        waitFor(forget::isFinishing);
        assertEquals(md5("secret2"), post("AdminGetUser", "{\"LoginPhone\":\"" + PHONE + "\"}").get("PassWord").getAsString());
        assertNotNull(logInOn(login, PHONE, "secret2"));
    }

    @Test
    public void privacyPolicyAndAgreementShowTheirTexts() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.privacy_tv).performClick();
        PrivacyActivity privacy = next(login, PrivacyActivity.class);
        assertEquals("隐私政策", text(privacy, R.id.textHeadTitle));
        assertEquals(privacy.getString(R.string.privacy_text), text(privacy, R.id.tv_content));
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        about.findViewById(R.id.ll_license).performClick();
        AgreementActivity agreement = next(about, AgreementActivity.class);
        assertEquals(agreement.getString(R.string.agreement_text), text(agreement, R.id.tv_content));
    }

    @Test
    public void gestureSetOnTheGestureScreenLogsIn() throws Exception {
        register(PHONE, "secret1");
        login(PHONE, "secret1");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.ly3).performClick();
        GestureActivity gesture = next(setting, GestureActivity.class);
        gesture.findViewById(R.id.switch_gesture).performClick();
        final CreateGestureActivity create = next(gesture, CreateGestureActivity.class);
        LockPatternView lock = create.findViewById(R.id.lockPatternView);
        draw(lock, 0, 1, 2);
        assertEquals("至少连接4个点，请重新绘制", text(create, R.id.messageTv));
        draw(lock, 0, 1, 2, 5);
        draw(lock, 0, 1, 2, 4);
        assertEquals("与上次绘制不一致，请重新绘制", text(create, R.id.messageTv));
        draw(lock, 0, 1, 2, 5);
        draw(lock, 0, 1, 2, 5);
        waitFor(create::isFinishing);
        back(gesture, create);
        assertEquals(View.VISIBLE, gesture.findViewById(R.id.ly7).getVisibility());
        assertEquals("0125", post("AdminGetUser", "{\"LoginPhone\":\"" + PHONE + "\"}").get("GesturePwd").getAsString());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        final GestureLoginActivity gestureLogin = next(splash, GestureLoginActivity.class);
        draw((LockPatternView) gestureLogin.findViewById(R.id.lockPatternView), 0, 1, 2, 5);
        waitFor(gestureLogin::isFinishing);
        assertNotNull(next(gestureLogin, MainActivity.class));
    }

    /** a small picture file, as a camera or the album leaves one */
    static android.net.Uri picture(String name) throws Exception {
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        java.io.FileOutputStream out = new java.io.FileOutputStream(file);
        android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return android.net.Uri.fromFile(file);
    }

    static ShadowWebView web(Activity a, int id) {
        return shadowOf((WebView) a.findViewById(id));
    }

    @Test
    public void avatarAndNameAreChangedOnTheServer() throws Exception {
        register(PHONE, "secret1");
        login(PHONE, "secret1");
        PersonInformationActivity person = Robolectric.buildActivity(PersonInformationActivity.class).setup().get();
        person.findViewById(R.id.rl_Icon).performClick();
        final ChangeUserIconActivity icon = next(person, ChangeUserIconActivity.class);
        Intent fromPerson = started;
        icon.findViewById(R.id.btn_album).performClick();
        Intent pick = shadowOf(icon).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(icon).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture("a.png")));
        icon.findViewById(R.id.btnChange).performClick();
        waitFor(icon::isFinishing);
        String url = shadowOf(icon).getResultIntent().getStringExtra("UserImgUrl");
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/files/"));
        assertEquals(url, post("AdminGetUser", "{\"LoginPhone\":\"" + PHONE + "\"}").get("UserImgUrl").getAsString());
        assertEquals(url, SPUtils.get(icon, "UserImgUrl", ""));
        started = fromPerson;
        back(person, icon);

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.ly9).performClick();
        WebViewAcitivity page = next(setting, WebViewAcitivity.class);
        page.getLoginLocalCache();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web(page, R.id.mWebView).getLastLoadedUrl().startsWith("javascript:callBackLoginLocalCache({"));
        assertTrue(web(page, R.id.mWebView).getLastLoadedUrl().contains("\"MobilePhone\":\"" + PHONE));
        page.openNativeClass("'{\"key\":\"ChangeUserNameActivity\"}'");
        final ChangeUserNameActivity name = next(page, ChangeUserNameActivity.class);
        assertEquals("张三", text(name, R.id.et_Name));
        type(name, R.id.et_Name, "李四");
        name.findViewById(R.id.btnChange).performClick();
        waitFor(name::isFinishing);
        assertEquals("李四", post("AdminGetUser", "{\"LoginPhone\":\"" + PHONE + "\"}").get("UserName").getAsString());
        assertEquals("李四", SPUtils.get(name, "userName", ""));
    }

    @Test
    public void pageScreenLeadsIntoTheChainAndTakesASignature() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.ly9).performClick();
        WebViewAcitivity page = next(setting, WebViewAcitivity.class);
        assertEquals("file:///android_asset/NewProduct/app/Feedback.html", web(page, R.id.mWebView).getLastLoadedUrl());
        String link = "file:///android_asset/NewProduct/app/SignPictures.html";
        web(page, R.id.mWebView).getWebViewClient().shouldOverrideUrlLoading((WebView) page.findViewById(R.id.mWebView), link);
        FirstWebViewActivity first = next(page, FirstWebViewActivity.class);
        assertEquals(link, web(first, R.id.webView).getLastLoadedUrl());

        first.getESignature();
        ESignatureActivity sign = next(first, ESignatureActivity.class);
        sign.findViewById(R.id.btnChange).performClick();
        assertTrue(!sign.isFinishing());
        View pad = ((android.view.ViewGroup) sign.findViewById(R.id.fl_sign)).getChildAt(0);
        touch(pad, MotionEvent.ACTION_DOWN, 10, 10);
        touch(pad, MotionEvent.ACTION_MOVE, 60, 40);
        touch(pad, MotionEvent.ACTION_UP, 90, 20);
        sign.findViewById(R.id.btnChange).performClick();
        back(first, sign);
        String path = shadowOf(sign).getResultIntent().getStringExtra("url");
        assertTrue(new java.io.File(path).length() > 0);
        assertTrue(web(first, R.id.webView).getLastLoadedUrl().startsWith("javascript:callBackgetESignature({\"url\":\"" + path.replace("/", "\\/")));

        first.webViewGoBack("{\"back\":1,\"refresh\":true}");
        Intent refresh = shadowOf(first).getNextStartedActivity();
        assertEquals(WebViewAcitivity.class.getName(), refresh.getComponent().getClassName());
        int reloads = web(page, R.id.mWebView).getReloadInvocations();
        page.onNewIntent(refresh);
        assertEquals(reloads + 1, web(page, R.id.mWebView).getReloadInvocations());
    }

    @Test
    public void photoTakenOnAPageIsMadeReadyAndUploaded() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FirstWebViewActivity.class)
                .putExtra("JumpUrl", "file:///android_asset/NewProduct/app/Index.html");
        final FirstWebViewActivity first = Robolectric.buildActivity(FirstWebViewActivity.class, open).setup().get();
        first.getBitmapUrl();
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = shadowOf(first).getNextStartedActivity();
        android.net.Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        java.nio.file.Files.copy(new java.io.File(picture("b.png").getPath()).toPath(),
                new java.io.File(com.belnerel.newproductdytt.utils.FileStorage.getIconDir(), output.getLastPathSegment()).toPath());
        shadowOf(first).receiveResult(camera, Activity.RESULT_OK, null);
        PhotoActivity photo = next(first, PhotoActivity.class);
        assertEquals(output.toString(), started.getStringExtra("imageUri"));
        photo.findViewById(R.id.btnChange).performClick();
        assertTrue(new java.io.File(shadowOf(photo).getResultIntent().getStringExtra("url")).length() > 0);
        back(first, photo);
        waitFor(() -> web(first, R.id.webView).getLastLoadedUrl().contains("/files/"));
        assertTrue(web(first, R.id.webView).getLastLoadedUrl().startsWith("javascript:callBackgetBitmapUrl({\"Rtn_Code\":\"0\""));
    }

    @Test
    public void alarmStartsTheReporterAgain() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(com.belnerel.newproductdytt.service.LongRunningService.class).create().startCommand(0, 1);
        org.robolectric.shadows.ShadowAlarmManager alarms = shadowOf((android.app.AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE));
        alarms.peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(com.belnerel.newproductdytt.service.LongRunningService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void noticeReadFromTheQueryShowsInDetailsAndHistory() throws Exception {
        register(PHONE, "secret1");
        login(PHONE, "secret1");
        post("AdminAddMessage", "{\"LoginPhone\":\"" + PHONE + "\",\"MsgTitle\":\"派送任务\",\"MsgText\":\"请今日送达\",\"PushType\":1}");
        com.belnerel.newproductdytt.db.NoticeDb pushed = new com.belnerel.newproductdytt.db.NoticeDb();
        pushed.setTitle("到货通知");
        pushed.setContent("货物已到站");
        pushed.setTime("2026-01-02 10:00:00");
        pushed.setPhone(PHONE);
        pushed.setTag("0");
        assertTrue(pushed.save());
        final NoticeQueryActivity query = Robolectric.buildActivity(NoticeQueryActivity.class).setup().get();
        final android.widget.ListView list = query.findViewById(R.id.lv);
        waitFor(() -> list.getAdapter().getCount() == 3); // two notices and the footer
        shadowOf(list).performItemClick(0);
        NoticeDetailsActivity details = next(query, NoticeDetailsActivity.class);
        assertEquals("到货通知", text(details, R.id.tv_title));
        assertEquals("货物已到站", text(details, R.id.tv_content));
        assertEquals("2026-01-02 10:00", text(details, R.id.tv_time));

        query.findViewById(R.id.btnSave).performClick();
        HistoryNoticeActivity history = next(query, HistoryNoticeActivity.class);
        android.widget.ListView read = history.findViewById(R.id.lv);
        assertEquals(1, read.getAdapter().getCount());
        shadowOf(read).performItemClick(0);
        assertEquals("到货通知", text(next(history, NoticeDetailsActivity.class), R.id.tv_title));
    }

    @Test
    public void supportPageLeadsToFeedback() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebViewAcitivity.class)
                .putExtra("url", "file:///android_asset/NewProduct/app/Index.html");
        WebViewAcitivity page = Robolectric.buildActivity(WebViewAcitivity.class, open).setup().get();
        page.openNativeClass("'{\"key\":\"TechnicalSupportActivity\"}'");
        shadowOf(Looper.getMainLooper()).idle();
        TechnicalSupportActivity support = next(page, TechnicalSupportActivity.class);
        support.findViewById(R.id.btnFeedback).performClick();
        assertEquals("file:///android_asset/NewProduct/app/Feedback.html",
                web(next(support, WebViewAcitivity.class), R.id.mWebView).getLastLoadedUrl());
    }

    /** the phone's contacts: raw contacts with a name row and phone rows, listed as phone rows */
    public static class Contacts extends android.content.ContentProvider {
        final java.util.Map<Long, String> names = new java.util.HashMap<>();
        final java.util.List<Object[]> phones = new java.util.ArrayList<>();

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            String type = values.getAsString(android.provider.ContactsContract.Data.MIMETYPE);
            Long raw = values.getAsLong(android.provider.ContactsContract.Data.RAW_CONTACT_ID);
            if (android.provider.ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(type)) {
                names.put(raw, values.getAsString(android.provider.ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
            } else if (android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(type)) {
                phones.add(new Object[]{phones.size() + 1, raw, values.getAsString(android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER)});
            }
            return android.content.ContentUris.withAppendedId(uri, names.size() + phones.size() + 1);
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{"_id", "display_name", "data1"});
            for (Object[] phone : phones) {
                cursor.addRow(new Object[]{phone[0], names.get(phone[1]), phone[2]});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void newsAndContactsTabsShowWhatTheyList() throws Exception {
        SPUtils.put(RuntimeEnvironment.getApplication(), "LoginCache", "{\"Rtn_Code\":\"0\",\"Rtn_Data\":{\"AdvertisementList\":"
                + "[{\"Title\":\"冷链线路开通\",\"FileContent\":\"http://127.0.0.1:18080/files/news.jpg\",\"JumpUrl\":\"Index.html\"}]}}");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isTourist", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        assertEquals("新闻", text(main, R.id.textHeadTitle));
        android.view.ViewGroup pager = main.findViewById(R.id.pager);
        View page = pager.getChildAt(0);
        assertEquals("冷链线路开通", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        page.performClick();
        assertEquals("Index.html", next(main, WebViewAcitivity.class).getIntent().getStringExtra("url"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(Contacts.class, android.provider.ContactsContract.AUTHORITY);
        main.findViewById(R.id.rabt01).performClick();
        android.widget.ListView contacts = main.findViewById(R.id.lv);
        assertEquals(0, contacts.getAdapter().getCount());
        RecognizeCaptureActivity card = Robolectric.buildActivity(RecognizeCaptureActivity.class).setup().get();
        type(card, R.id.name, "王五");
        type(card, R.id.tel, "13700001111");
        card.findViewById(R.id.tvSave).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, contacts.getAdapter().getCount());
        assertTrue(shadowOf(contacts).findItemContainingText("王五") != null);
    }
}
