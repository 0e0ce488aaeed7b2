/*
 * Drives the account, change-password and about screens through the UI, each test starting from a
 * real login via MainScreenTest.mainScreen and following each started activity with next. Results
 * are read from toasts, the next started intent and isFinishing, so each step lets the main looper
 * idle through click, lastToast or waitFor before anything is checked.
 */
package com.mirelio.business.manager2;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.mirelio.business.manager2.activity.AboutActivity;
import com.mirelio.business.manager2.activity.AccoutActivity;
import com.mirelio.business.manager2.activity.LoginActivity;
import com.mirelio.business.manager2.activity.UpdatePwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.mirelio.business.manager2.MainScreenTest.mainScreen;
import static com.mirelio.business.manager2.MainScreenTest.tapSetting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account and logout, change password, and about. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends JobTestSupport {

    /**
     * Row 0 of the settings list opens the account screen; next waits for that intent, checks its
     * class and starts it, so the caller gets a live AccoutActivity for this phone's user.
     */
    private static AccoutActivity account(String phone) {
        MainActivity main = mainScreen(phone);
        tapSetting(main, 0);
        return next(main, AccoutActivity.class);
    }

    /**
     * The latest dialog must be the logout confirmation; the trailing lastToast only idles the
     * main looper so the button's handler has run before the caller checks what started or
     * finished.
     */
    private static void answerLogout(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认退出？", text(dialog.getWindow().getDecorView(), android.R.id.message));
        dialog.getButton(button).performClick();
        lastToast();
    }

    @Test
    public void accountShowsPhoneAndRoleAndLogsOutAfterConfirmation() {
        AccoutActivity account = account(CASHIER);
        assertEquals(CASHIER, text(account, R.id.phone));
        assertEquals("收银员", text(account, R.id.ntype));

        click(account, R.id.out);
        // The negative button must leave the screen as it was: nothing started and not finishing.
        answerLogout(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(account).getNextStartedActivity());
        assertFalse(account.isFinishing());

        click(account, R.id.out);
        // Confirming opens login and finishes the account screen.
        answerLogout(DialogInterface.BUTTON_POSITIVE);
        next(account, LoginActivity.class);
        assertTrue(account.isFinishing());
    }

    /**
     * R.id.out is the submit button on this screen; all three fields are set each time, so every
     * call fully replaces the previous try's input.
     */
    private static void change(UpdatePwdActivity pwd, String old, String now, String confirm) {
        type(pwd, R.id.et_old_password, old);
        type(pwd, R.id.et_new_password, now);
        type(pwd, R.id.et_confirm_password, confirm);
        click(pwd, R.id.out);
    }

    @Test
    public void changePasswordChecksFieldsThenLogsInWithTheNewOne() throws ReflectiveOperationException {
        AccoutActivity account = account(ADMIN);
        // calls must run before the update request goes out, since it swaps HttpUtil's client for
        // one that records each URL until finishCalls restores it.
        List<String> urls = calls();
        click(account, R.id.update);
        UpdatePwdActivity pwd = next(account, UpdatePwdActivity.class);

        // Three local checks in order (an empty new password, a five-character one, a confirmation
        // that differs), each refused with its own toast and no screen started.
        change(pwd, PASSWORD, "", "654321");
        assertEquals("密码不能为空", lastToast());
        change(pwd, PASSWORD, "65432", "65432");
        assertEquals("密码长度为6位", lastToast());
        change(pwd, PASSWORD, "654321", "654322");
        assertEquals("确认密码须与新密码一致", lastToast());
        assertNull(shadowOf(pwd).getNextStartedActivity());

        // A wrong old password passes the local checks, so this refusal comes from the server
        // reply, which arrives on an OkHttp thread and has to be polled for.
        change(pwd, "111111", "654321", "654321");
        waitFor(() -> "原密码错误".equals(lastToast()));
        assertFalse(pwd.isFinishing());

        // Had one of the checked tries been sent, 123456 would no longer be the old password.
        change(pwd, PASSWORD, "654321", "654321");
        LoginActivity login = next(pwd, LoginActivity.class);
        assertEquals("密码修改成功", lastToast());
        assertTrue(pwd.isFinishing() && account.isFinishing());
        // The update must have reached the password endpoint, and no recorded call may use plain
        // http.
        assertTrue(urls.toString(), urls.contains("https://api.example/merchant/personal/pwd/update") && urls.stream().allMatch(u -> u.startsWith("https:")));

        // On the login screen that opened, the old password now fails, and only the new one
        // reaches the main screen.
        type(login, R.id.pwd, PASSWORD);
        click(login, R.id.login);
        waitFor(() -> "密码错误".equals(lastToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        login(ADMIN, "654321");
    }

    @Test
    public void aboutShowsVersionAndOpensTheSiteOnlyWhenThereIsOne() {
        MainActivity main = mainScreen(ADMIN);
        tapSetting(main, 1);
        AboutActivity about = next(main, AboutActivity.class);
        assertEquals("版本号：V2.0.0", text(about, R.id.version));    // the manifest's versionName
        // With a site configured, the button fires an ACTION_VIEW intent carrying the site address
        // as its data.
        click(about, R.id.guanwang);
        Intent site = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.example.com", site.getDataString());

        MainActivity other = mainScreen("13800000002");    // 店长 of a shop without a site
        tapSetting(other, 1);
        // For this second user the about screen hides the site button instead of disabling it.
        assertEquals(View.GONE, next(other, AboutActivity.class).findViewById(R.id.guanwang).getVisibility());
    }
}
