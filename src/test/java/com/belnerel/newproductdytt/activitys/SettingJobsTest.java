package com.belnerel.newproductdytt.activitys;

import static com.belnerel.newproductdytt.TestScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.belnerel.newproductdytt.MainActivity;
import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.print.PrintSettingActivity;
import com.belnerel.newproductdytt.utils.SPUtils;
import com.belnerel.newproductdytt.view.SwitchButton;
import com.belnerel.newproductdytt.view.lock.LockPatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.BackendServer;

/** Jobs 6-10 of the account area: the settings screen and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {
    @Before
    public void server() {
        // The avatar address checked below expects the backend on this port.
        BackendServer.start(18080);
    }

    /** a new account, logged in on the login screen; the settings screen */
    private static SettingActivity settings(String phone) throws Exception {
        register(phone, "abc123", "测试");
        login(phone, "abc123");
        return Robolectric.setupActivity(SettingActivity.class);
    }

    @Test
    public void changedPasswordWorksAtTheNextLogin() throws Exception {
        SettingActivity settings = settings("13500000006");
        click(settings, R.id.ly2);
        ChangePasswordActivity change = next(settings, ChangePasswordActivity.class);
        type(change, R.id.et_oldPassWord, "wrong1");
        type(change, R.id.et_newPassWord, "xyz789");
        type(change, R.id.et_confirmPassWord, "xyz789");
        click(change, R.id.btnChange);
        // A wrong old password only shows a toast. The screen stays open, so just the old password
        // is retyped; the other fields keep their text.
        toast("原密码错误");
        type(change, R.id.et_oldPassWord, "abc123");
        click(change, R.id.btnChange);
        waitFor(change::isFinishing);
        // A successful change finishes the screen and sends the user back to the login screen.
        started(change, LoginActivity.class);
        login("13500000006", "xyz789");
    }

    @Test
    public void changedPhoneWorksAtTheNextLogin() throws Exception {
        SettingActivity settings = settings("13500000007");
        click(settings, R.id.ly6);
        ChangePhoneActivity change = next(settings, ChangePhoneActivity.class);
        assertEquals("13500000007", text(change, R.id.et_phone));
        click(change, R.id.btn_getCode);
        toast("验证码已发送，请注意查收");
        // The code the backend issued for this phone, read back through its admin call.
        type(change, R.id.et_verifyCode, call("AdminGetCode", "LoginPhone", "13500000007", "OperType", "2")
                .getAsJsonObject("Rtn_Data").get("VerifyCode").getAsString());
        // The new phone number goes into the field named et_newPassWord.
        type(change, R.id.et_newPassWord, "19500000017");
        click(change, R.id.btnChange);
        waitFor(change::isFinishing);
        started(change, LoginActivity.class);
        // The new phone number works with the unchanged password.
        login("19500000017", "abc123");
    }

    /** draws the pattern over the screen's lock grid (cells 0-8 row by row) */
    private static void draw(Activity screen, int... cells) {
        LockPatternView lock = screen.findViewById(R.id.lockPatternView);
        // Each cell is a third of the shorter side, and the grid is centred. left and top are the
        // centre of cell 0. For a 300x600 view: size 100, left 50, top 200.
        float size = Math.min(lock.getWidth(), lock.getHeight()) / 3f;
        float left = (lock.getWidth() - 3 * size) / 2 + size / 2, top = (lock.getHeight() - 3 * size) / 2 + size / 2;
        // Runs cells.length + 1 steps. DOWN goes on the first cell, MOVE on each later cell, and
        // UP repeats the last cell. An empty pattern throws here.
        for (int k = 0; k <= cells.length; k++) {
            int cell = cells[Math.min(k, cells.length - 1)];
            int action = k == 0 ? MotionEvent.ACTION_DOWN : k < cells.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            // The column is cell % 3 and the row is cell / 3. For example, cell 5 is column 2, row
            // 1.
            touch(lock, action, left + cell % 3 * size, top + cell / 3 * size);
        }
    }

    /** the gesture screen of the settings, with the lock turned on with pattern 0125 */
    private static GestureActivity lockOn(SettingActivity settings) throws Exception {
        click(settings, R.id.ly3);
        GestureActivity gesture = next(settings, GestureActivity.class);
        click(gesture, R.id.switch_gesture);
        CreateGestureActivity create = next(gesture, CreateGestureActivity.class);
        draw(create, 0, 1, 2, 5);
        // The second drawing confirms the first.
        draw(create, 0, 1, 2, 5);
        waitFor(create::isFinishing);
        // Hands the create screen's result back to the gesture screen, as the system would.
        result(gesture, create);
        return gesture;
    }

    private GestureLoginActivity fromLauncher() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Runs the splash screen's steps posted with up to one second of delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return next(splash, GestureLoginActivity.class);
    }

    @Test
    public void gestureLockIsSetUsedChangedAndTurnedOff() throws Exception {
        GestureActivity gesture = lockOn(settings("13500000008"));
        assertEquals(View.VISIBLE, gesture.findViewById(R.id.ly7).getVisibility());
        // The server keeps the pattern as its cell digits, in drawing order.
        assertEquals("0125", user("13500000008", "GesturePwd"));
        GestureLoginActivity unlock = fromLauncher();
        draw(unlock, 0, 1, 2, 5);
        waitFor(unlock::isFinishing);
        started(unlock, MainActivity.class);
        click(gesture, R.id.ly7);
        // Changing the pattern first asks for the current one.
        GestureLoginActivity check = next(gesture, GestureLoginActivity.class);
        draw(check, 0, 1, 2, 5);
        CreateGestureActivity create = next(check, CreateGestureActivity.class);
        // Three cells are too few; at least four are needed.
        draw(create, 3, 4, 5);
        assertEquals("至少连接4个点，请重新绘制", text(create, R.id.messageTv));
        draw(create, 3, 4, 5, 8);
        // A confirmation that differs from the first drawing starts the pattern over.
        draw(create, 3, 4, 5, 7);
        assertEquals("与上次绘制不一致，请重新绘制", text(create, R.id.messageTv));
        draw(create, 3, 4, 5, 8);
        draw(create, 3, 4, 5, 8);
        waitFor(create::isFinishing);
        assertEquals("3458", user("13500000008", "GesturePwd"));
        click(gesture, R.id.switch_gesture);
        GestureLoginActivity off = next(gesture, GestureLoginActivity.class);
        draw(off, 3, 4, 5, 8);
        waitFor(off::isFinishing);
        // The default is true, so false here proves the switch was stored off.
        assertEquals(false, SPUtils.get(gesture, "gesture", true));
        assertEquals("", user("13500000008", "GesturePwd"));
    }

    @Test
    public void wrongPatternsLeadToPasswordLoginAndThePasswordTurnsTheLockOff() throws Exception {
        GestureActivity gesture = lockOn(settings("13500000009"));
        // This screen was built and destroyed while the lock was on. It is checked at the end.
        GestureActivity closed = Robolectric.buildActivity(GestureActivity.class).setup().destroy().get();
        GestureLoginActivity unlock = fromLauncher();
        // The fourth wrong pattern finishes the unlock screen and falls back to password login.
        for (int k = 0; k < 4; k++) {
            draw(unlock, 6, 7, 8, 5);
        }
        assertTrue(unlock.isFinishing());
        started(unlock, LoginActivity.class);
        click(gesture, R.id.switch_gesture);
        GestureLoginActivity off = next(gesture, GestureLoginActivity.class);
        // Forgetting the pattern leads to checking the account password instead.
        click(off, R.id.forgetGestureBtn);
        ValidatePasswordActivity password = next(off, ValidatePasswordActivity.class);
        type(password, R.id.et_oldPassWord, "abc123");
        click(password, R.id.btnChange);
        waitFor(password::isFinishing);
        assertEquals(false, SPUtils.get(gesture, "gesture", true));
        assertEquals("", user("13500000009", "GesturePwd"));
        // a gesture screen closed before is left as it was
        assertTrue(((SwitchButton) closed.findViewById(R.id.switch_gesture)).isSwitchOpen());
    }

    @Test
    public void profileNameAvatarAndRoleAreChanged() throws Exception {
        // An existing backend account, not registered here, so it already has its name and two
        // roles.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, login("13700000001", "123456")).setup().get();
        click(main, R.id.rabt04);
        click(main, R.id.iv_photo);
        PersonInformationActivity profile = next(main, PersonInformationActivity.class);
        assertEquals("王调度", text(profile, R.id.tv_UserName));
        click(profile, R.id.rl_UserName);
        ChangeUserNameActivity name = next(profile, ChangeUserNameActivity.class);
        assertEquals("王调度", text(name, R.id.et_Name));
        type(name, R.id.et_Name, "王五");
        click(name, R.id.btnChange);
        waitFor(name::isFinishing);
        result(profile, name);
        assertEquals("王五", text(profile, R.id.tv_UserName));
        assertEquals("王五", user("13700000001", "UserName"));
        assertEquals("王五", SPUtils.get(name, "userName", ""));
        click(profile, R.id.rl_Icon);
        ChangeUserIconActivity icon = next(profile, ChangeUserIconActivity.class);
        click(icon, R.id.btn_album);
        // An 8x8 PNG stands as the picked album image.
        File png = File.createTempFile("avatar", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent pick = shadowOf(icon).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The image is handed back as the picker would answer.
        shadowOf(icon).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        click(icon, R.id.btnChange);
        waitFor(icon::isFinishing);
        // Read before result() hands the result to the profile screen.
        String url = shadowOf(icon).getResultIntent().getStringExtra("UserImgUrl");
        result(profile, icon);
        assertTrue(url.startsWith("http://127.0.0.1:18080/files/"));
        assertEquals(url, user("13700000001", "UserImgUrl"));
        assertEquals(url, SPUtils.get(icon, "UserImgUrl", ""));
        click(main, R.id.tv_company);
        SwitchStationActivity roles = next(main, SwitchStationActivity.class);
        ListView list = roles.findViewById(R.id.listView);
        assertEquals(2, list.getCount());
        assertEquals("调度员", list.getItemAtPosition(1));
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(roles.isFinishing());
        // Lets the main screen apply the chosen role to its company text.
        idle();
        assertEquals("调度员", text(main, R.id.tv_company));
    }

    @Test
    public void settingsSwitchPushAndOpenTheirPages() throws Exception {
        SettingActivity settings = settings("13500000010");
        SwitchButton push = settings.findViewById(R.id.switch_notification);
        assertTrue(push.isSwitchOpen());
        click(settings, R.id.switch_notification);
        // Turning push off stores "1". The server call is asynchronous, hence the wait.
        waitFor(() -> "1".equals(SPUtils.get(settings, "IsEnablePushMes", "")));
        assertFalse(push.isSwitchOpen());
        assertEquals("1", user("13500000010", "IsEnablePushMes"));
        click(settings, R.id.ly5);
        AboutUsActivity about = next(settings, AboutUsActivity.class);
        assertEquals("版本号：1.0.0", text(about, R.id.tv_version));
        click(about, R.id.ll_license);
        AgreementActivity agreement = next(about, AgreementActivity.class);
        assertEquals(agreement.getString(R.string.agreement_text), text(agreement, R.id.tv_content));
        click(settings, R.id.ly_privacy);
        PrivacyActivity privacy = next(settings, PrivacyActivity.class);
        assertEquals("隐私政策", text(privacy, R.id.textHeadTitle));
        assertEquals(privacy.getString(R.string.privacy_text), text(privacy, R.id.tv_content));
        click(settings, R.id.ly_agreement);
        // The agreement item reuses the privacy screen and tells it apart by the "type" extra.
        assertEquals("agreement", started(settings, PrivacyActivity.class).getStringExtra("type"));
        click(settings, R.id.ly9);
        assertEquals("file:///android_asset/NewProduct/app/Feedback.html", started(settings, WebViewAcitivity.class).getStringExtra("url"));
        click(settings, R.id.ly7);
        started(settings, PrintSettingActivity.class);
    }
}
