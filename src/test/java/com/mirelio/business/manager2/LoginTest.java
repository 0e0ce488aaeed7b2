/*
 * Walks one login through the login screen with a wrong and then a right password. Every HTTP URL
 * is recorded from before the screen starts, so the login request and the detail request that
 * follows are both captured.
 */
package com.mirelio.business.manager2;

import android.widget.TextView;

import com.mirelio.business.manager2.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends JobTestSupport {

    @Test
    public void loginChecksFieldsAndPasswordAndRemembersThePhone() throws ReflectiveOperationException {
        List<String> urls = calls();
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.mobile, ADMIN);
        // With only the phone filled the login button stays disabled, so click's enabled check
        // would fail at this point.
        assertFalse(login.findViewById(R.id.login).isEnabled());
        type(login, R.id.pwd, "654321");
        click(login, R.id.login);
        // The wrong-password reply arrives on an OkHttp thread, so the test waits for any toast
        // before reading it.
        waitFor(() -> lastToast() != null);
        assertEquals("密码错误", lastToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        type(login, R.id.pwd, PASSWORD);
        click(login, R.id.login);
        // The correct password opens the main screen and finishes login.
        next(login, MainActivity.class);
        assertTrue(login.isFinishing());
        // The password's hash, and the token with the account's data, go over HTTPS only.
        waitFor(() -> urls.contains("https://shop-api.example/merchant/login/detail"));
        assertTrue(urls.toString(), urls.contains("https://shop-api.example/merchant/login") && urls.stream().allMatch(u -> u.startsWith("https:")));
        // A fresh login screen shows the phone of the last successful login, so the phone was
        // saved.
        assertEquals(ADMIN, ((TextView) start(LoginActivity.class).findViewById(R.id.mobile)).getText().toString());
    }
}
