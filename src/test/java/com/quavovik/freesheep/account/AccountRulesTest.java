/*
 * Checks the rules the account flows depend on: which server versions prompt an update, no network
 * and cancel, the phone, password and change-password checks with their toasts, server refusals of
 * codes, numbers and logins, AppAction's empty-field failures, and the auto-login switch. Helpers
 * set a screen's fields, click, and return the toast shown during the click. Server replies are
 * awaited with waitFor on a toast or a started activity. startApp sets the server version, starts
 * StartActivity and reports "dialog" or the next screen's simple name.
 */
package com.quavovik.freesheep.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.quavovik.freesheep.FreeSheep;
import com.quavovik.freesheep.JobTestBase;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.activity.DownloadActivity;
import com.quavovik.freesheep.activity.StartActivity;
import com.quavovik.freesheep.activity.forgetpwd.ForgetPwdSecondActivity;
import com.quavovik.freesheep.activity.forgetpwd.PasswordActivity;
import com.quavovik.freesheep.activity.login.LoginActivity;
import com.quavovik.freesheep.activity.main.MainActivity;
import com.quavovik.freesheep.activity.modifyPwd.ModifyPwdActivity;
import com.quavovik.freesheep.activity.register.RegiestActivity;
import com.quavovik.freesheep.activity.register.RegisterSecondActivity;
import com.quavovik.freesheep.core.ActionCallbackListener;
import com.quavovik.freesheep.core.AppAction;
import com.quavovik.freesheep.model.event.ErrorEvent;
import com.quavovik.freesheep.utils.FaceUtils;
import com.quavovik.freesheep.utils.SharedPreferencesUtils;
import com.quavovik.freesheep.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 账号任务所依赖的规则：手机号、密码、验证码、版本比较、空参数、登录失败、自动登录
 */
public class AccountRulesTest extends JobTestBase {
    /**
     * The boolean preference LoginActivity checks to decide whether to log in by itself when it is
     * created.
     */
    private static final String AUTO_LOGIN = "shared_is_auto_login_key";

    /**
     * Tests here set the server version, malformed values included, so each test starts again from
     * 1.0.0.
     */
    @After
    public void resetVersion() {
        sServer.setVersion("1.0.0");
    }

    /**
     * Of the versions tried, only 1.0.1 and 1.1.0 bring the dialog. An equal 1.0.0, an older
     * 0.9.9, a two-part 1.0 and a non-numeric 1.0.x all lead straight to the login screen.
     */
    @Test
    public void versionComparison_newerEqualOlderMalformed() throws Exception {
        assertEquals("dialog", startApp("1.0.1"));
        assertEquals("dialog", startApp("1.1.0"));
        assertEquals("LoginActivity", startApp("1.0.0"));
        assertEquals("LoginActivity", startApp("0.9.9"));
        assertEquals("LoginActivity", startApp("1.0"));
        assertEquals("LoginActivity", startApp("1.0.x"));
    }

    @Test
    public void noNetworkAndCancelGoToLogin_emptyUrlGoesToLogin() throws Exception {
        sServer.setVersion("1.0.1");
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current active network is kept so it can be put back. With it set to null, the start
        // screen goes to login even though 1.0.1 is newer.
        NetworkInfo mobile = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("LoginActivity", startApp("1.0.1"));
        shadowOf(cm).setActiveNetworkInfo(mobile);
        // The latest dialog before this start is remembered, so that showing() waits for a new
        // dialog rather than an older one.
        Dialog before = ShadowDialog.getLatestDialog();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitFor(showing(before));
        // Cancelling the update dialog must send the user on to login.
        ShadowDialog.getLatestDialog().findViewById(R.id.update_dialog_cancel).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(start).getComponent().getClassName());

        // A download screen given an empty update URL must start the login screen and finish
        // itself.
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class,
                new Intent(app(), DownloadActivity.class).putExtra("bundle_update_url", "")).setup().get();
        assertEquals(LoginActivity.class.getName(), nextStarted(download).getComponent().getClassName());
        assertTrue(download.isFinishing());
    }

    @Test
    public void phoneRule() throws Exception {
        // A valid phone has 11 characters, all digits, starting with 1. 13900001234 passes, while
        // 10 or 12 digits, a leading 2, a letter, or null fail.
        assertTrue(Utils.verifyPhone("13900001234"));
        assertFalse(Utils.verifyPhone("1390000123"));
        assertFalse(Utils.verifyPhone("139000012345"));
        assertFalse(Utils.verifyPhone("23900001234"));
        assertFalse(Utils.verifyPhone("1390000123a"));
        assertFalse(Utils.verifyPhone(null));
        // On the register screen an empty number and a 7-digit one are refused with toasts shown
        // during the click itself. The button keeps its 获取验证码 text, so no countdown started.
        RegiestActivity register = Robolectric.buildActivity(RegiestActivity.class).setup().get();
        assertEquals("请输入手机号", getCode(register, ""));
        assertEquals("请输入正确的手机号", getCode(register, "1390000"));
        assertEquals("获取验证码",
                ((TextView) register.findViewById(R.id.register_get_code_tv)).getText().toString());
    }

    @Test
    public void passwordRules() throws Exception {
        // verifyStr is true when the text holds a character other than ASCII letters and digits,
        // such as a space, an underscore or Chinese text. It is false for letters and digits only,
        // and for the empty string.
        assertFalse(FaceUtils.verifyStr("abc123"));
        assertFalse(FaceUtils.verifyStr("ABCxyz09"));
        assertFalse(FaceUtils.verifyStr(""));
        assertTrue(FaceUtils.verifyStr("abc 123"));
        assertTrue(FaceUtils.verifyStr("abc_123"));
        assertTrue(FaceUtils.verifyStr("密码abc123"));
        // The second register screen receives phone and code through these extras, so it can be
        // built without the first screen.
        Intent intent = new Intent(app(), RegisterSecondActivity.class)
                .putExtra("bundle_register_phone_key", newMobile()).putExtra("bundle_register_code_key", "123456");
        RegisterSecondActivity second = Robolectric.buildActivity(RegisterSecondActivity.class, intent).setup().get();
        // Each case trips one check: an empty password, abc_12 (six characters but with an
        // underscore), abc12 with 5 and abcdefghij123 with 13 characters (outside 6 to 12), an
        // empty repeat, and abc123 against abc124.
        assertEquals("请输入密码", passwords(second, "", ""));
        assertEquals("密码只能由字母和数字组成", passwords(second, "abc_12", "abc_12"));
        assertEquals("密码长度为6-12位", passwords(second, "abc12", "abc12"));
        assertEquals("密码长度为6-12位", passwords(second, "abcdefghij123", "abcdefghij123"));
        assertEquals("请再次输入密码", passwords(second, "abc123", ""));
        assertEquals("两次输入的密码不一致", passwords(second, "abc123", "abc124"));
        // After idle(300), none of the refused attempts may have started a screen.
        idle(300);
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void smsCode_isCheckedByTheStandInWithTheNumberItWasSentTo() throws Exception {
        // The code is checked by the server against the number it was sent to, not by the screen.
        String mobile = loginNewUser("abc123");
        PasswordActivity forgot = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        getCode(forgot, mobile);
        final TextView getCode = (TextView) forgot.findViewById(R.id.register_get_code_tv);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !getCode.isEnabled();
            }
        });
        // the user reads the code in the SMS, then changes the number before pressing next
        ((TextView) forgot.findViewById(R.id.register_phone_et)).setText(loginNewUser("abc123"));
        ((TextView) forgot.findViewById(R.id.register_code_et)).setText(sServer.sentSmsCode(mobile, "find"));
        // The first screen moves on without checking the code, so the refusal can only come when
        // the second screen submits.
        forgot.findViewById(R.id.register_next_btn).performClick();
        Intent next = shadowOf(forgot).getNextStartedActivity();
        assertEquals(ForgetPwdSecondActivity.class.getName(), next.getComponent().getClassName());
        ForgetPwdSecondActivity second = Robolectric.buildActivity(ForgetPwdSecondActivity.class, next).setup().get();
        passwords(second, "new456", "new456");
        // The server answers the reset with the wrong-code toast, and the screen starts nothing.
        waitFor(toast("验证码错误"));
        assertNull(shadowOf(second).getNextStartedActivity());
        Result result = new Result();
        // Through AppAction a wrong code comes back as a failure, which Result stores as code:
        // message, here 400 with the same text.
        FreeSheep.getInstance().getAppAction().register(newMobile(), "abc123", "abc", result);
        assertEquals("400: 验证码错误", result.await());
    }

    @Test
    public void registeredAndUnregisteredPhones() throws Exception {
        // Getting a code checks registration in opposite ways. The register screen refuses a
        // number that already has an account, and the forgot screen refuses one that has none.
        // Both answers are awaited as toasts.
        String registered = loginNewUser("abc123");
        RegiestActivity register = Robolectric.buildActivity(RegiestActivity.class).setup().get();
        getCode(register, registered);
        waitFor(toast("该手机号已注册"));
        PasswordActivity forgot = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        getCode(forgot, newMobile());
        waitFor(toast("该手机号尚未注册"));
    }

    @Test
    public void appActionEmptyFields() throws Exception {
        // Empty fields must fail through onFailure with ErrorEvent.PARAM_NULL before the call
        // returns, because mResult is read straight after each call. The same Result is reused,
        // and each failure overwrites the last text.
        AppAction action = FreeSheep.getInstance().getAppAction();
        String p = ErrorEvent.PARAM_NULL + ": ";
        Result r = new Result();
        action.login("", "abc123", r);
        assertEquals(p + "登录名为空", r.mResult);
        action.login("13900001234", "", r);
        assertEquals(p + "密码为空", r.mResult);
        action.register("", "abc123", "123456", r);
        assertEquals(p + "手机号为空", r.mResult);
        action.register("13900001234", "", "123456", r);
        assertEquals(p + "密码为空", r.mResult);
        action.register("13900001234", "abc123", "", r);
        assertEquals(p + "验证码为空", r.mResult);
    }

    @Test
    public void refusedLogin_showsTheMessage() throws Exception {
        // A wrong password is refused by the server with a toast. An empty one is refused with a
        // toast already there after the click. Neither attempt may start a screen.
        String mobile = loginNewUser("abc123");
        SharedPreferencesUtils.saveBooleanData(app(), AUTO_LOGIN, false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.login_phone_et)).setText(mobile);
        ((TextView) login.findViewById(R.id.login_password_et)).setText("wrong1");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(toast("手机号或密码错误"));
        ((TextView) login.findViewById(R.id.login_password_et)).setText("");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("密码为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void autoLoginOnAndOff() throws Exception {
        // A manual login with auto-login off comes first. The next LoginActivity then logs in by
        // itself, so a successful login must have turned the flag back on.
        String mobile = loginNewUser("abc123");
        SharedPreferencesUtils.saveBooleanData(app(), AUTO_LOGIN, false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.login_phone_et)).setText(mobile);
        ((TextView) login.findViewById(R.id.login_password_et)).setText("abc123");
        login.findViewById(R.id.login_btn).performClick();
        nextStarted(login);

        // With the user bean cleared, the new screen must reach MainActivity from saved data alone
        // and hold a token.
        FreeSheep.getInstance().setUserBean(null);
        LoginActivity auto = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(auto).getComponent().getClassName());
        assertTrue(FreeSheep.getInstance().getToken().length() > 0);

        // With the flag off again, the screen must start nothing through idle(500), yet show the
        // last phone number in its field.
        SharedPreferencesUtils.saveBooleanData(app(), AUTO_LOGIN, false);
        LoginActivity manual = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle(500);
        assertNull(shadowOf(manual).getNextStartedActivity());
        assertEquals(mobile, ((TextView) manual.findViewById(R.id.login_phone_et)).getText().toString());
    }

    @Test
    public void changePasswordMistakes() throws Exception {
        // An empty old password, a 5-character new one and differing repeats are each refused with
        // a toast during the click. A valid entry with a wrong old password is refused with the
        // 原密码错误 toast, which the test waits for, and nothing is started.
        loginNewUser("abc123");
        ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        assertEquals("请输入原密码", change(modify, "", "new456", "new456"));
        assertEquals("密码长度为6-12位", change(modify, "abc123", "new45", "new45"));
        assertEquals("两次输入的密码不一致", change(modify, "abc123", "new456", "new457"));
        change(modify, "abc999", "new456", "new456");
        waitFor(toast("原密码错误"));
        assertNull(shadowOf(modify).getNextStartedActivity());
    }

    // ---------------------------------------------------------------------------------------------

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A condition for waitFor that is true once the latest toast's text equals the given one.
     */
    private static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    /**
     * True only for a showing dialog other than the one that was latest before, so an earlier
     * dialog is never mistaken for a new one.
     */
    private static Callable<Boolean> showing(final Dialog before) {
        return new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d != before && d.isShowing();
            }
        };
    }

    /** Starts the app with the stand-in at the version: "dialog" for the update dialog, else the next screen. */
    private static String startApp(String version) throws Exception {
        sServer.setVersion(version);
        Dialog before = ShadowDialog.getLatestDialog();
        final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        final Callable<Boolean> dialog = showing(before);
        // Waits for whichever comes first, a new dialog or a started activity.
        // peekNextStartedActivity leaves the intent queued for the get below.
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return dialog.call() || shadowOf(start).peekNextStartedActivity() != null;
            }
        });
        // The name is cut at its last dot. com.quavovik.freesheep.activity.login.LoginActivity and
        // a short form starting with a dot both become LoginActivity.
        return dialog.call() ? "dialog" : shadowOf(start).getNextStartedActivity().getComponent().getShortClassName()
                .replaceAll(".*\\.", "");
    }

    /** Types the phone and presses get code; returns the toast shown at once. */
    private static String getCode(Activity activity, String phone) {
        // Clearing earlier toasts makes the returned text come from this click only.
        ShadowToast.reset();
        ((TextView) activity.findViewById(R.id.register_phone_et)).setText(phone);
        activity.findViewById(R.id.register_get_code_tv).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Sets both password fields, presses confirm and returns the latest toast. Callers expecting a
     * server reply wait with toast() instead of using the return value.
     */
    private static String passwords(Activity activity, String password, String again) {
        ((TextView) activity.findViewById(R.id.register_second_pwd_et)).setText(password);
        ((TextView) activity.findViewById(R.id.register_second_again_pwd_et)).setText(again);
        activity.findViewById(R.id.register_second_make_sure_btn).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * title_right_text_tv is the modify screen's save control in its title bar, as in
     * AccountJobsTest.
     */
    private static String change(Activity activity, String old, String password, String again) {
        ((TextView) activity.findViewById(R.id.modify_pwd_old_et)).setText(old);
        ((TextView) activity.findViewById(R.id.modify_pwd_new_et)).setText(password);
        ((TextView) activity.findViewById(R.id.modify_pwd_new_again_et)).setText(again);
        activity.findViewById(R.id.title_right_text_tv).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Keeps AppAction's answer as "code: message", or the data. */
    private static class Result implements ActionCallbackListener {
        /**
         * Holds the success data or the code: message text. Null means no answer has come yet.
         */
        Object mResult;

        public void onSuccess(Object data) {
            mResult = data;
        }

        public void onFailure(String code, String message) {
            mResult = code + ": " + message;
        }

        /**
         * Returns once mResult is non-null. Unlike the Result in AccountJobsTest, it does not fail
         * on onFailure, so tests can assert on the failure text.
         */
        Object await() throws Exception {
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return mResult != null;
                }
            });
            return mResult;
        }
    }
}
