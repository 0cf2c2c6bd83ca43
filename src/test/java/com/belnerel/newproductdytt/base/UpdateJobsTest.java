package com.belnerel.newproductdytt.base;

import static com.belnerel.newproductdytt.TestScreens.call;
import static com.belnerel.newproductdytt.TestScreens.freshFileProvider;
import static com.belnerel.newproductdytt.TestScreens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.activitys.LoginActivity;
import com.belnerel.newproductdytt.activitys.SettingActivity;
import com.belnerel.newproductdytt.utils.SPUtils;
import com.belnerel.newproductdytt.view.CustomDialog;
import com.belnerel.newproductdytt.view.UpdateDialog;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import me.weyye.hipermission.PermissionActivity;
import okio.Okio;

/** App update from Settings and Login against the backend stand-in's releases. */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {
    private final MyApplication app = MyApplication.getApp();

    /**
     * Runs before and after every test, so each one starts and ends with the backend's releases
     * reset, a fresh FileProvider and the default server address, and no added release leaks into
     * the next test.
     */
    @Before
    @After
    public void releasesAsShipped() throws Exception {
        freshFileProvider();
        call("AdminReset");
        SPUtils.put(app, "serveraddress", app.getString(R.string.KLoginUrl));
    }

    @Test
    public void fullUpdateFromSettings() throws Exception {
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.ly4).performClick();
        // With no release added yet, the version check reports the app as up to date.
        waitFor(() -> "当前已是最新版".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject release = call("AdminAddRelease", "VersionNum", "1.0.1", "VersionReamrk", "修复打印");
        Dialog notice = notice(settings);
        assertEquals("更新内容\n修复打印", ((TextView) notice.findViewById(R.id.tv_content)).getText().toString());
        // Cancelling closes the notice without downloading; the next notice() must then get a new
        // dialog.
        notice.findViewById(R.id.iv_cancel).performClick();
        assertFalse(notice.isShowing());
        notice(settings).findViewById(R.id.iv_update).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        // The download asks for storage first, and only a grant lets it fetch and install.
        storage(settings, PackageManager.PERMISSION_GRANTED);
        assertInstalls(settings, release);
        // The progress reads 100.0% only after the whole APK arrived, and the download dialog is
        // closed by then.
        assertEquals("100.0%", ((TextView) download.findViewById(R.id.tvProgress)).getText().toString());
        assertFalse(download.isShowing());
    }

    @Test
    public void patchUpdateRebuildsTheInstalledApk() throws Exception {
        // The patch is merged onto the APK the app runs from, so the result must equal the
        // release's full APK byte for byte.
        JsonObject release = call("AdminAddRelease", "VersionNum", "1.0.2", "VersionReamrk", "补丁", "PatchFrom", "1.0.0",
                "BaseApkPath", app.getPackageResourcePath());
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        notice(settings).findViewById(R.id.iv_update).performClick();
        storage(settings, PackageManager.PERMISSION_GRANTED);
        assertInstalls(settings, release);
        // A merge that keeps failing (a folder stands where the new APK goes) ends, with a message.
        File made = new File(Environment.getExternalStorageDirectory(), "download/new.apk");
        // The first update left the merged APK here, so delete() must succeed; a directory in its
        // place makes every merge attempt fail.
        assertTrue(made.delete() && new File(made, "x").mkdirs());
        notice(settings).findViewById(R.id.iv_update).performClick();
        storage(settings, PackageManager.PERMISSION_GRANTED);
        waitFor(() -> "合包失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed merge starts no installer.
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void installPermissionAskedAtLoginThenTheNoticeShows() throws Exception {
        call("AdminAddRelease", "VersionNum", "1.0.1", "VersionReamrk", "修复打印");
        SPUtils.put(app, "isPrivacy", true);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
        ArrayList<View> confirm = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(confirm, "确认", View.FIND_VIEWS_WITH_TEXT);
        confirm.get(0).performClick();
        Intent next;
        // Other screens may start first, so intents are skipped until the unknown-sources settings
        // screen; if none comes, next turns null and the loop throws.
        do
            next = shadowOf(login.get()).getNextStartedActivity();
        while (!Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(next.getAction()));
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // Granting the install permission and then pausing and resuming acts as a return from that
        // settings screen.
        login.pause().resume();
        // Runs main-looper work posted with up to 200 ms delay, so the notice can show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertEquals("更新内容\n修复打印", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void closedStoragePromptClosesTheDownloadDialog() throws Exception {
        call("AdminAddRelease", "VersionNum", "1.0.1", "VersionReamrk", "修复打印");
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // denied, then closed with no answer at all
        for (int[] answer : new int[][] {{PackageManager.PERMISSION_DENIED}, {}}) {
            ShadowToast.reset();
            notice(settings).findViewById(R.id.iv_update).performClick();
            Dialog download = ShadowDialog.getLatestDialog();
            // An empty answer becomes Arrays.copyOf(asked, 0), a result with no permissions at
            // all.
            storage(settings, answer);
            assertEquals("用户关闭权限申请", ShadowToast.getTextOfLatestToast());
            assertFalse(download.isShowing());
            // The title still holds its first text.
            assertEquals("正在下载新版本", ((TextView) download.findViewById(R.id.tv_title)).getText().toString());
        }
    }

    /** The installer gets the release's APK through the app's FileProvider. */
    private void assertInstalls(Activity from, JsonObject release) throws Exception {
        // The install is started off the test thread, so the test waits before taking the intent.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent install = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(app.getPackageName() + ".provider", install.getData().getAuthority());
        URL apk = new URL(release.getAsJsonObject("Rtn_Data").get("UpdatedUrl").getAsString());
        // The bytes behind the content URI must match those served at UpdatedUrl.
        assertArrayEquals(bytes(apk.openStream()), bytes(app.getContentResolver().openInputStream(install.getData())));
    }

    /** Left open: closing a provider's stream needs java.io opened to Robolectric on this JVM. */
    private static byte[] bytes(InputStream in) throws Exception {
        return Okio.buffer(Okio.source(in)).readByteArray();
    }

    /** Asks Settings for the version and waits for the update notice. */
    private static Dialog notice(Activity settings) throws Exception {
        // The previous dialog is kept so that an old notice that is still showing is not taken for
        // the new one.
        Dialog before = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.ly4).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The storage prompt that the download asks for, answered. */
    private static void storage(Activity from, int... answer) {
        // Takes the prompt intent that the download started.
        Intent ask = shadowOf(from).getNextStartedActivity();
        PermissionActivity prompt = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        String[] asked = shadowOf(prompt).getLastRequestedPermission().requestedPermissions;
        // Drops what the prompt itself started during setup.
        shadowOf(prompt).getNextStartedActivity();
        // Request code 1; asked is cut to the answer's length so both arrays match, e.g. one
        // answer keeps only the first permission.
        prompt.onRequestPermissionsResult(1, Arrays.copyOf(asked, answer.length), answer);
    }
}
