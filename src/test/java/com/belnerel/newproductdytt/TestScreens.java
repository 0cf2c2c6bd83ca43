package com.belnerel.newproductdytt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belnerel.newproductdytt.activitys.LoginActivity;
import com.belnerel.newproductdytt.db.OrgMessage;
import com.belnerel.newproductdytt.httputils.LinUtils;
import com.belnerel.newproductdytt.utils.SPUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

/** Test support: drives the screens as a user does, against the backend stand-in on port 18080. */
public final class TestScreens {
    private TestScreens() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** lets the main looper run until done holds, for up to 5 s: replies come on other threads */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** waits until the latest toast reads text */
    public static void toast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** an action sent to the backend stand-in in the app's envelope; its reply */
    public static JsonObject call(String action, String... fields) throws IOException {
        JsonObject request = new JsonObject(), envelope = new JsonObject();
        for (int i = 0; i < fields.length; i += 2) {
            request.addProperty(fields[i], fields[i + 1]);
        }
        envelope.addProperty("interfaceName", action);
        envelope.addProperty("requset", request.toString());
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/api").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(envelope.toString().getBytes("UTF-8"));
        }
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    /** a new account made on the server, role 递送员 */
    public static void register(String phone, String password) throws IOException {
        assertEquals("0", call("RequestRegister", "LoginPhone", phone, "Password", LinUtils.MD5(password),
                "Name", "测试", "Value", "2").get("Rtn_Code").getAsString());
    }

    /** a field of the stored user, as the server holds it */
    public static String user(String phone, String field) throws IOException {
        return call("AdminGetUser", "LoginPhone", phone).getAsJsonObject("Rtn_Data").get(field).getAsString();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** taps the view under root that shows text */
    public static boolean tap(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            idle();
            return true;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (tap(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** the intent of the screen that from started last, checked to be of type */
    public static Intent started(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** builds and shows the screen that from started last */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** hands the result of the finished screen back to the screen that started it */
    public static void result(Activity to, Activity from) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    /** ticks the login screen's consent box if needed and waits for the organisation and version replies */
    public static void consent(LoginActivity screen) throws InterruptedException {
        if (!((CheckBox) screen.findViewById(R.id.privacy_check)).isChecked()) {
            click(screen, R.id.privacy_check);
        }
        waitFor(() -> {
            Dialog loading = ShadowDialog.getLatestDialog();
            return (loading == null || !loading.isShowing()) && !DataSupport.findAll(OrgMessage.class).isEmpty()
                    && !"".equals(SPUtils.get(RuntimeEnvironment.getApplication(), "InterfaceVersion", ""));
        });
    }

    /** logs in on the login screen; the intent of MainActivity that it starts */
    public static Intent login(String phone, String password) throws InterruptedException {
        LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);
        consent(screen);
        type(screen, R.id.etNummber, phone);
        type(screen, R.id.etPassword, password);
        click(screen, R.id.btnLogin);
        waitFor(screen::isFinishing);
        return started(screen, MainActivity.class);
    }
}
