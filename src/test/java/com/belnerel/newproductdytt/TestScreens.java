package com.belnerel.newproductdytt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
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
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import rego.printlib.printdeviceorganizer.interacion.BluetoothTransport;

/** Test support: drives the screens as a user does, against the backend stand-in on port 18080. */
public final class TestScreens {
    private TestScreens() {
    }

    /**
     * This runs the tasks already queued on the main looper without moving its clock.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** lets the main looper and the clock run until done holds, for up to 5 s: replies come on other threads */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // 200 rounds of 25 ms come to about 5 s. Each round sleeps in real time for replies on
        // other threads, then moves the looper clock 25 ms for timed tasks.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(25, TimeUnit.MILLISECONDS);
        }
        // done is checked once more, so running out of time fails the test instead of returning
        // quietly.
        assertTrue(done.call());
    }

    /** waits until the latest toast reads text */
    public static void toast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** an action sent to the backend stand-in (started if need be) in the app's envelope; its reply */
    public static JsonObject call(String action, String... fields) throws Exception {
        BackendServer.start(18080);
        JsonObject request = new JsonObject(), envelope = new JsonObject();
        // fields are name and value pairs. An odd count throws ArrayIndexOutOfBoundsException on
        // the last name.
        for (int i = 0; i < fields.length; i += 2) {
            request.addProperty(fields[i], fields[i + 1]);
        }
        envelope.addProperty("interfaceName", action);
        // The inner request goes in as a JSON string under "requset", not as a nested object.
        envelope.addProperty("requset", request.toString());
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/api").openConnection();
        // With output enabled, HttpURLConnection sends a POST.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(envelope.toString().getBytes("UTF-8"));
        }
        // getInputStream throws on an error status, so an HTTP failure ends the test with that
        // exception.
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    /** a new account made on the server with the code sent to the phone, role 递送员; the app set to the backend, as its login screen does */
    public static void register(String phone, String password, String name) throws Exception {
        String code = call("RequestSendMessage", "LoginPhone", phone, "OperType", "1").getAsJsonObject("Rtn_Data").get("VerifyCode").getAsString();
        // The password is sent as its MD5 and "Value" is "2". A Rtn_Code other than "0" fails the
        // test here.
        assertEquals("0", call("RequestRegister", "LoginPhone", phone, "Password", LinUtils.MD5(password),
                "Name", name, "Value", "2", "VerifyCode", code).get("Rtn_Code").getAsString());
        Context app = RuntimeEnvironment.getApplication();
        SPUtils.put(app, "serveraddress", app.getString(R.string.KLoginUrl));
    }

    /** a field of the stored user, as the server holds it */
    public static String user(String phone, String field) throws Exception {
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
        // Down time and event time are both now, with no meta state. The event is recycled after
        // dispatch, and idle() then runs whatever the touch posted.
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
        // The search is depth first and taps only the first exact text match. A button matches
        // too, since it is a TextView.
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
        // Each call takes one started intent off this screen's queue. With none left, the intent
        // is null and the next line throws NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** waits until a screen of type is started, passing over others started before it */
    public static Intent started(Class<?> type) throws Exception {
        // A one-element array lets the lambda hand back what it found.
        Intent[] found = {null};
        waitFor(() -> {
            // This drains the application's queue of started activities. Intents of other types,
            // or with no component, are taken off and dropped.
            for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** builds and shows the screen that from started last */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** hands the result of the finished screen back to the screen that started it */
    public static void result(Activity to, Activity from) {
        // The finished screen's own intent identifies the request it answers, so the caller's
        // result handler gets the matching request.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    /** ticks the login screen's consent box if needed and waits for the organisation and version replies */
    public static void consent(LoginActivity screen) throws Exception {
        // A click toggles the box, so it is clicked only when unticked. A box that is already
        // ticked stays ticked.
        if (!((CheckBox) screen.findViewById(R.id.privacy_check)).isChecked()) {
            click(screen, R.id.privacy_check);
        }
        waitFor(() -> {
            Dialog loading = ShadowDialog.getLatestDialog();
            // All three must hold together: no loading dialog is showing, at least one
            // organisation is stored, and an InterfaceVersion is stored.
            return (loading == null || !loading.isShowing()) && !DataSupport.findAll(OrgMessage.class).isEmpty()
                    && !"".equals(SPUtils.get(RuntimeEnvironment.getApplication(), "InterfaceVersion", ""));
        });
    }

    /** logs in on the login screen; the intent of MainActivity that it starts */
    public static Intent login(String phone, String password) throws Exception {
        LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);
        consent(screen);
        type(screen, R.id.etNummber, phone);
        type(screen, R.id.etPassword, password);
        click(screen, R.id.btnLogin);
        // Login counts as done only when the screen finishes. A failed login leaves it open, and
        // waitFor then fails.
        waitFor(screen::isFinishing);
        return started(screen, MainActivity.class);
    }

    /** FileProvider keeps each authority's folders in a static cache, while each test has folders of its own */
    public static void freshFileProvider() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** a bonded printer RG-MTP80B at 00:11:22:33:44:55 on an enabled adapter; what is sent to it */
    public static PipedInputStream bondedPrinter() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("RG-MTP80B");
        shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singletonList(device)));
        // The print library keeps the first adapter it sees; each test has a new one.
        Field cached = BluetoothTransport.class.getDeclaredField("adapter");
        cached.setAccessible(true);
        // Resetting the static to null makes the library pick up this test's adapter.
        cached.set(null, null);
        // The pipe holds 1 << 16 = 65536 bytes. A writer blocks once that many bytes are unread.
        PipedInputStream sent = new PipedInputStream(1 << 16);
        shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID())).setOutputStream(new PipedOutputStream(sent));
        return sent;
    }
}
