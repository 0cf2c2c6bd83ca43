package com.belnerel.newproductdytt;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.belnerel.newproductdytt.utils.SPUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/** Test support: the backend stand-in on port 18080 and a bounded wait that lets the main looper run. */
public final class TestBackend {
    /** the password 123456 as the app sends it */
    public static final String PASSWORD = "e10adc3949ba59abbe56e057f20f883e";

    private TestBackend() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** lets the main looper and the clock run until done holds, for up to 5 s: replies come on other threads */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(25, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.call());
    }

    /** an action sent to the backend stand-in (started if need be) in the app's envelope; its reply */
    public static JsonObject call(String action, String... fields) throws Exception {
        BackendServer.start(18080);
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

    /** a user registered with PASSWORD; the app set to the backend, as its login screen does */
    public static void register(String phone, String name) throws Exception {
        call("RequestRegister", "LoginPhone", phone, "Password", PASSWORD, "Name", name, "Value", "2");
        Context app = RuntimeEnvironment.getApplication();
        SPUtils.put(app, "serveraddress", app.getString(R.string.KLoginUrl));
    }

    /** the next screen started of that type, passing over others started before it */
    public static Intent started(Class<?> type) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        fail(type.getSimpleName() + " not started");
        return null;
    }
}
