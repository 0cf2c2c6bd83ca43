package com.belnerel.newproductdytt.activitys;

import static com.belnerel.newproductdytt.TestScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.belnerel.newproductdytt.MainActivity;
import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.db.OrgMessage;
import com.belnerel.newproductdytt.httputils.LinUtils;
import com.belnerel.newproductdytt.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;

/** Jobs 1-5 and 11 of the account area: launch, login, register, password reset, organisations, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The backend is started before every test, because login screens call it as soon as they are
     * set up.
     */
    @Before
    public void server() {
        BackendServer.start(18080);
    }

    @Test
    public void launcherOpensGestureLoginOnlyWhileTheLockIsOn() {
        // A cached login and a gesture pattern are both present, so only the gesture flag decides
        // which screen opens.
        SPUtils.put(app, "LogInCache", "{\"LoginPhone\":\"13800000000\"}");
        SPUtils.put(app, "GesturePwd", "0125");
        for (boolean on : new boolean[]{false, true}) {
            SPUtils.put(app, "gesture", on);
            SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
            // One second of looper time lets the splash screen's delayed start run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            started(splash, on ? GestureLoginActivity.class : LoginActivity.class);
            assertTrue(splash.isFinishing());
        }
    }

    @Test
    public void loginAsksConsentAndBothFieldsThenRemembersTheAccount() throws Exception {
        LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);
        click(screen, R.id.privacy_tv);
        assertEquals("privacy", started(screen, PrivacyActivity.class).getStringExtra("type"));
        type(screen, R.id.etNummber, "13800000000");
        // Before consent, login shows an alert dialog instead of sending anything.
        click(screen, R.id.btnLogin);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        consent(screen);
        assertEquals("城市配送中心", DataSupport.findAll(OrgMessage.class).get(0).getOrgName());
        click(screen, R.id.btnLogin);
        // The checks come in order: first an empty password, then a wrong one.
        toast("请输入密码");
        type(screen, R.id.etPassword, "000000");
        click(screen, R.id.btnLogin);
        toast("密码错误");
        type(screen, R.id.etPassword, "123456");
        // Clicking toggles 记住密码, and its state carries over to the next login screen. That is why
        // the loop below first unticks it, then ticks it again.
        click(screen, R.id.cb_remberpassword);
        click(screen, R.id.btnLogin);
        waitFor(screen::isFinishing);
        started(screen, MainActivity.class);
        assertEquals("13800000000", SPUtils.get(app, "loginPhone", ""));
        assertTrue(((String) SPUtils.get(app, "LoginCache", "")).contains("\"MobilePhone\":\"13800000000\""));
        // the next login screen's version check keeps the remembered account
        SPUtils.put(app, "InterfaceVersion", null);
        Robolectric.setupActivity(LoginActivity.class);
        // The new screen is not read until the version reply has been stored again.
        waitFor(() -> !"".equals(SPUtils.get(app, "InterfaceVersion", "")));
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        assertEquals("13800000000", text(again, R.id.etNummber));
        assertEquals("123456", text(again, R.id.etPassword));
        // 记住密码 unticked keeps the phone only; ticked again keeps both
        for (boolean remember : new boolean[]{false, true}) {
            type(again, R.id.etPassword, "123456");
            click(again, R.id.cb_remberpassword);
            click(again, R.id.btnLogin);
            waitFor(again::isFinishing);
            again = Robolectric.setupActivity(LoginActivity.class);
            assertEquals("13800000000", text(again, R.id.etNummber));
            assertEquals(remember ? "123456" : "", text(again, R.id.etPassword));
        }
    }

    @Test
    public void loginTappedBeforeTheOrganisationCameWaitsForIt() throws Exception {
        LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);
        type(screen, R.id.etNummber, "13800000000");
        type(screen, R.id.etPassword, "123456");
        // consent and login at once, before the organisation's reply is handled
        screen.findViewById(R.id.privacy_check).performClick();
        screen.findViewById(R.id.btnLogin).performClick();
        assertEquals("正在获取企业信息，请稍后再登录", ShadowToast.getTextOfLatestToast());
        consent(screen);
        click(screen, R.id.btnLogin);
        waitFor(screen::isFinishing);
        started(screen, MainActivity.class);
    }

    @Test
    public void registerWithTheSentCodeFillsTheLoginForm() throws Exception {
        LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);
        click(screen, R.id.tv_register);
        RegisterActivity form = next(screen, RegisterActivity.class);
        // The role spinner fills from a reply, and registration waits until it holds 5 entries.
        waitFor(() -> ((Spinner) form.findViewById(R.id.sp)).getCount() == 5);
        type(form, R.id.et_Name, "李四");
        type(form, R.id.et_phone, "13600000003");
        click(form, R.id.btn_getCode);
        toast("验证码已发送，请注意查收");
        // The button text ends in 秒 only while the resend countdown runs.
        waitFor(() -> text(form, R.id.btn_getCode).endsWith("秒"));
        String code = sentCode("13600000003");
        // This picks a code that is sure to differ from the one the server sent.
        type(form, R.id.et_verifyCode, code.equals("000000") ? "111111" : "000000");
        type(form, R.id.et_newPassWord, "abc123");
        click(form, R.id.cbCommit);
        click(form, R.id.btnChange);
        toast("请输入正确验证码");
        type(form, R.id.et_verifyCode, code);
        click(form, R.id.btnChange);
        waitFor(form::isFinishing);
        // The register screen's result fills the login form with the new account.
        result(screen, form);
        assertEquals("13600000003", text(screen, R.id.etNummber));
        assertEquals("abc123", text(screen, R.id.etPassword));
        // The name is checked as the server stored it, not as the screen shows it.
        assertEquals("李四", user("13600000003", "UserName"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, login("13600000003", "abc123")).setup().get();
        assertEquals("业务操作", text(main, R.id.textHeadTitle));
    }

    @Test
    public void registerTakesOnlyTheCodeSentToThatNumber() throws Exception {
        LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);
        click(screen, R.id.tv_register);
        RegisterActivity form = next(screen, RegisterActivity.class);
        type(form, R.id.et_Name, "钱七");
        type(form, R.id.et_phone, "13600000013");
        click(form, R.id.btn_getCode);
        toast("验证码已发送，请注意查收");
        type(form, R.id.et_verifyCode, sentCode("13600000013"));
        type(form, R.id.et_newPassWord, "abc123");
        click(form, R.id.cbCommit);
        // the number corrected, to a 19x one, after the code came: the code is not that number's
        type(form, R.id.et_phone, "19900000014");
        click(form, R.id.btnChange);
        toast("验证码错误或已过期");
        assertFalse(form.isFinishing());
        // Moving the clock 61 s makes the get-code button usable again for the new number.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        click(form, R.id.btn_getCode);
        toast("验证码已发送，请注意查收");
        type(form, R.id.et_verifyCode, sentCode("19900000014"));
        click(form, R.id.btnChange);
        waitFor(form::isFinishing);
        assertEquals("钱七", user("19900000014", "UserName"));
    }

    /** the last code the server sent to the phone for registering */
    private static String sentCode(String phone) throws Exception {
        return call("AdminGetCode", "LoginPhone", phone, "OperType", "1").getAsJsonObject("Rtn_Data").get("VerifyCode").getAsString();
    }

    @Test
    public void forgottenPasswordIsResetWithTheSentCode() throws Exception {
        register("16600000004", "abc123", "测试");
        LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);
        consent(screen);
        click(screen, R.id.tv_forget);
        ForgetPasswordActivity reset = next(screen, ForgetPasswordActivity.class);
        type(reset, R.id.et_phone, "16600000004");
        click(reset, R.id.btn_getCode);
        toast("验证码已发送，请注意查收");
        waitFor(() -> text(reset, R.id.btn_getCode).endsWith("秒"));
        // The reset code is looked up with OperType "2"; registering uses "1".
        type(reset, R.id.et_verifyCode, call("AdminGetCode", "LoginPhone", "16600000004", "OperType", "2")
                .getAsJsonObject("Rtn_Data").get("VerifyCode").getAsString());
        type(reset, R.id.et_newPassWord, "xyz789");
        // The confirmation differs by one character, so the reset must be refused and the screen
        // must stay open.
        type(reset, R.id.et_confirmPassWord, "xyz788");
        click(reset, R.id.btnChange);
        toast("两次密码不一致");
        assertFalse(reset.isFinishing());
        type(reset, R.id.et_confirmPassWord, "xyz789");
        click(reset, R.id.btnChange);
        waitFor(reset::isFinishing);
        // The server holds the new password as its MD5.
        assertEquals(LinUtils.MD5("xyz789"), user("16600000004", "PassWord"));
        type(screen, R.id.etNummber, "16600000004");
        // After the reset, the old password is refused.
        type(screen, R.id.etPassword, "abc123");
        click(screen, R.id.btnLogin);
        toast("密码错误");
        type(screen, R.id.etPassword, "xyz789");
        click(screen, R.id.btnLogin);
        waitFor(screen::isFinishing);
    }

    @Test
    public void organisationsAreFoundAddedRemovedAndOnePicked() throws Exception {
        LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);
        consent(screen);
        click(screen, R.id.tv_setting);
        ServerSettingActivity orgs = next(screen, ServerSettingActivity.class);
        ListView list = orgs.findViewById(R.id.list);
        for (String number : new String[]{"1002", "1003"}) {
            type(orgs, R.id.etName, number);
            click(orgs, R.id.btnSeach);
            // Adding is done only after the search result for that number shows.
            waitFor(() -> number.equals(text(orgs, R.id.tv_orgNumber)));
            click(orgs, R.id.btnAdd);
        }
        // There are three rows: the organisation loaded at consent plus the two added.
        assertEquals(3, list.getCount());
        // swipe the second row (华南仓储分公司) open and tap its 删除
        View row = list.getChildAt(1);
        // Touches are placed on the row's vertical middle and measured from the list's right edge.
        float y = row.getTop() + row.getHeight() / 2f, right = list.getWidth();
        // The drag moves 390 px to the left in two steps. The following down and up at the right
        // edge tap the 删除 button that the swipe revealed.
        touch(list, MotionEvent.ACTION_DOWN, right - 10, y);
        touch(list, MotionEvent.ACTION_MOVE, right - 60, y);
        touch(list, MotionEvent.ACTION_MOVE, right - 400, y);
        touch(list, MotionEvent.ACTION_UP, right - 400, y);
        touch(list, MotionEvent.ACTION_DOWN, right - 10, y);
        touch(list, MotionEvent.ACTION_UP, right - 10, y);
        assertEquals(2, list.getCount());
        // Picking the first remaining row returns its name to the login screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        result(screen, orgs);
        assertEquals("冷链运输分公司", text(screen, R.id.tv_setting));
        // The stored organisations match the list after the delete.
        assertEquals(2, DataSupport.findAll(OrgMessage.class).size());
    }

    @Test
    public void logoutReturnsToTheLoginFormWithThePhone() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, login("13800000000", "123456")).setup().get();
        click(main, R.id.rabt04);
        click(main, R.id.btn_exit);
        // The logout confirmation is found by its button text; the test fails if no 确定 is shown.
        assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertTrue(main.isFinishing());
        LoginActivity screen = next(main, LoginActivity.class);
        assertEquals("13800000000", text(screen, R.id.etNummber));
    }
}
