package com.belnerel.newproductdytt;

import static com.belnerel.newproductdytt.TestScreens.freshFileProvider;
import static com.belnerel.newproductdytt.TestScreens.next;
import static com.belnerel.newproductdytt.TestScreens.started;
import static com.belnerel.newproductdytt.TestScreens.text;
import static com.belnerel.newproductdytt.TestScreens.type;
import static com.belnerel.newproductdytt.TestScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.MediaStore;
import android.support.v7.widget.PopupMenu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belnerel.newproductdytt.activitys.CaptureResultActivity;
import com.belnerel.newproductdytt.activitys.OcrActivity;
import com.belnerel.newproductdytt.activitys.RecognizeCaptureActivity;
import com.belnerel.newproductdytt.activitys.SearchActivity;
import com.belnerel.newproductdytt.zxing.TestScanActivity;
import com.pelrofen.openapilib.OpenApi;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import bcr.BcrServer;

/** Business cards: the main screen's header menu, the card form and the contacts tab. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {
    static final String CARD = "BEGIN:VCARD\nVERSION:3.0\nFN:王小明\nORG:北仑物流有限公司\nTITLE:调度经理\n"
            + "TEL;TYPE=WORK:0574-86001234\nTEL;TYPE=CELL:13912345678\nEMAIL:wxm@example.com\n"
            + "ADR:;;宁波市北仑区新碶街道1号;;;;\nEND:VCARD";

    /** The phone's contacts, which Robolectric lacks: raw contacts and data rows; phones listed with their names. */
    public static class Contacts extends ContentProvider {
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(new ContentValues(values));
            return ContentUris.withAppendedId(uri, rows.size());
        }

        String value(long rawId, String mime, String column) {
            for (ContentValues row : rows) {
                if (mime.equals(row.getAsString("mimetype")) && row.getAsLong("raw_contact_id") == rawId) {
                    return row.getAsString(column);
                }
            }
            return null;
        }

        int phoneType(String number) {
            for (ContentValues row : rows) {
                if (number.equals(row.getAsString(Phone.NUMBER))) {
                    return row.getAsInteger(Phone.TYPE);
                }
            }
            return -1;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", Phone.DISPLAY_NAME, Phone.NUMBER});
            for (int i = 0; i < rows.size(); i++) {
                if (Phone.CONTENT_ITEM_TYPE.equals(rows.get(i).getAsString("mimetype"))) {
                    long rawId = rows.get(i).getAsLong("raw_contact_id");
                    cursor.addRow(new Object[]{i, value(rawId, StructuredName.CONTENT_ITEM_TYPE, StructuredName.GIVEN_NAME),
                            rows.get(i).getAsString(Phone.NUMBER)});
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    Contacts contacts;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        freshFileProvider();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rabt01).performClick(); // the contacts tab
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A photo of a business card that carries the vCard as a QR code. */
    static void writeCard(OutputStream out) throws Exception {
        BitMatrix qr = new QRCodeWriter().encode(CARD, BarcodeFormat.QR_CODE, 360, 360,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        Bitmap card = Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888);
        card.eraseColor(Color.WHITE);
        for (int y = 0; y < 360; y++) {
            for (int x = 0; x < 360; x++) {
                if (qr.get(x, y)) {
                    card.setPixel(260 + x, 20 + y, Color.BLACK);
                }
            }
        }
        card.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    void menu(int item) throws Exception {
        main.findViewById(R.id.add_center).performClick();
        Field field = MainActivity.class.getDeclaredField("popupMenu");
        field.setAccessible(true);
        ((PopupMenu) field.get(main)).getMenu().performIdentifierAction(item, 0);
    }

    ListView contactsList() {
        return (ListView) contactsTab().findViewById(R.id.lv);
    }

    @Test
    public void cardPhotoIsRecognisedCheckedAndSavedToTheContactsThatTheContactsTabShows() throws Exception {
        BcrServer.start(443).stop(); // at first the recognition service cannot be reached
        menu(R.id.camera);
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT); // the camera app writes the file it names
        writeCard(new FileOutputStream(new File(main.getExternalFilesDir(Environment.DIRECTORY_DCIM), photo.getLastPathSegment())));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "tencent").createNewFile()); // no folder of another app can be made
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("java.net.ConnectException"));
        BcrServer.start(443);
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);

        Activity form = Robolectric.buildActivity(RecognizeCaptureActivity.class, started(RecognizeCaptureActivity.class)).setup().get();
        assertEquals("王小明", text(form, R.id.name));
        assertEquals("北仑物流有限公司", text(form, R.id.company));
        assertEquals("调度经理", text(form, R.id.position));
        assertEquals("0574-86001234", text(form, R.id.tel));
        assertEquals("13912345678", text(form, 10001)); // the second phone's added row
        assertEquals("wxm@example.com", text(form, R.id.mail));
        assertEquals("宁波市北仑区新碶街道1号", text(form, R.id.adress));

        LinearLayout mails = (LinearLayout) form.findViewById(R.id.llMail);
        form.findViewById(R.id.addMail).performClick();
        assertEquals(2, mails.getChildCount()); // the fixed row and the added one
        type(form, 20001, "wang@example.com");
        form.findViewById(R.id.clearPosition).performClick();
        assertEquals("", text(form, R.id.position));

        form.findViewById(R.id.clearTel).performClick();
        form.findViewById(R.id.tvSave).performClick();
        assertEquals("姓名或者电话不能为空", ShadowToast.getTextOfLatestToast());
        type(form, R.id.tel, "0574-86001234");
        form.findViewById(R.id.tvSave).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertTrue(form.isFinishing());
        assertEquals("王小明", contacts.value(1, StructuredName.CONTENT_ITEM_TYPE, StructuredName.GIVEN_NAME));
        assertEquals("北仑物流有限公司", contacts.value(1, Organization.CONTENT_ITEM_TYPE, Organization.COMPANY));
        assertEquals("", contacts.value(1, Organization.CONTENT_ITEM_TYPE, Organization.TITLE));

        shadowOf(Looper.getMainLooper()).idle();
        ListView list = contactsList();
        assertEquals(2, list.getCount()); // both phones
        Cursor first = (Cursor) list.getItemAtPosition(0);
        assertEquals("王小明", first.getString(1));
        assertEquals("0574-86001234", first.getString(2));
    }

    @Test
    public void newContactOpensTheSystemFormAndGalleryOpensTheEmptyCardForm() throws Exception {
        menu(R.id.cancel);
        Intent insert = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("vnd.android.cursor.dir/person", insert.getType());
        assertNull(insert.getExtras());

        menu(R.id.gallery);
        Activity form = next(main, RecognizeCaptureActivity.class);
        assertEquals("", text(form, R.id.name));
        assertEquals(0, contactsList().getCount());
        type(form, R.id.name, "李四");
        type(form, R.id.tel, "13700000000");
        form.findViewById(R.id.addTel).performClick(); // a row labelled 电话
        form.findViewById(R.id.addTel).performClick(); // and one labelled 住宅
        type(form, 10001, "0574-86001111");
        type(form, 10002, "0574-86002222");
        form.findViewById(R.id.tvSave).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals("李四", ((Cursor) contactsList().getItemAtPosition(0)).getString(1));
        assertEquals(Phone.TYPE_WORK, contacts.phoneType("0574-86001111"));
        assertEquals(Phone.TYPE_HOME, contacts.phoneType("0574-86002222"));
    }

    @Test
    public void cardWithEmptyPhoneMailAndAddressListsFillsTheRestOfTheForm() {
        Activity form = Robolectric.buildActivity(RecognizeCaptureActivity.class, new Intent(main, RecognizeCaptureActivity.class)
                .putExtra("imageUrl", "file:///card.jpg")
                .putExtra("vCard", "{\"formatted_name\":[{\"item\":\"王小明\"}],\"telephone\":[],\"email\":[],\"label\":[]}")).setup().get();
        assertEquals("王小明", text(form, R.id.name));
        assertEquals("", text(form, R.id.tel));
    }

    /** The card-scanner app's OpenApi provider, as the app sees it once that app is installed. */
    public static class CardScannerApp extends Contacts {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"version"});
            cursor.addRow(new Object[]{1.6f});
            return cursor;
        }
    }

    View contactsTab() {
        return main.getSupportFragmentManager().findFragmentByTag("HomeFragment").getView();
    }

    @Test
    public void cardRecognitionFromTheContactsTabReadsAPickedPhotoAndHandsOnToTheCardScannerApp() throws Exception {
        BcrServer.start(443).stop(); // at first the recognition service cannot be reached
        contactsTab().findViewById(R.id.btn_ocr).performClick();
        Activity ocr = next(main, OcrActivity.class);
        ocr.findViewById(R.id.btn2).performClick();
        Intent pick = shadowOf(ocr).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(ocr.getCacheDir(), "card.jpg");
        writeCard(new FileOutputStream(photo));
        shadowOf(ocr).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("java.net.ConnectException"));
        BcrServer.start(443);
        shadowOf(ocr).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Activity form = Robolectric.buildActivity(RecognizeCaptureActivity.class, started(RecognizeCaptureActivity.class)).setup().get();
        assertEquals("王小明", text(form, R.id.name));
        assertEquals("13912345678", text(form, 10001));

        ocr.findViewById(R.id.btn3).performClick();
        assertEquals("未安装名片识别应用", ShadowToast.getTextOfLatestToast());
        Robolectric.setupContentProvider(CardScannerApp.class, "com.pelrofen.provider.lite.openapi");
        ocr.findViewById(R.id.btn3).performClick();
        Intent api = shadowOf(ocr).getNextStartedActivityForResult().intent;
        assertEquals("com.pelrofen.BCRLite", api.getComponent().getPackageName());
        shadowOf(ocr).receiveResult(api, Activity.RESULT_OK,
                new Intent().putExtra(OpenApi.EXTRA_KEY_IMAGE, photo.getPath()).putExtra(OpenApi.EXTRA_KEY_VCF, CARD));
        Activity result = next(ocr, CaptureResultActivity.class);
        assertEquals(CARD, text(result, R.id.textView1));
        assertEquals(640, ((BitmapDrawable) ((ImageView) result.findViewById(R.id.imageView1)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void waybillSearchFromTheContactsTabOpensTheScannerAndTheKeyboard() {
        contactsTab().findViewById(R.id.btn_search).performClick();
        Activity search = next(main, SearchActivity.class);
        search.findViewById(R.id.iv_scan).performClick();
        assertEquals(TestScanActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        search.findViewById(R.id.btnAdd).performClick();
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE,
                search.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);
    }
}
