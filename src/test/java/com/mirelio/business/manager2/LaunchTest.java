/*
 * Checks the splash screen's timed hand-off with Robolectric's paused main looper. launch advances
 * the clock in two steps to pin the delay, and the two tests differ only in whether a token was
 * saved before the splash is built.
 */
package com.mirelio.business.manager2;

import android.content.Intent;
import android.os.Looper;

import com.android.library.util.SharedUtil;
import com.mirelio.business.manager2.activity.LoginActivity;
import com.mirelio.business.manager2.activity.SpalshActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash screen waits one second, then opens login or, with a saved token, the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Nothing may start after 900 ms and something must start after 1000 ms, so the delay lies in
     * (900, 1000] ms; the splash must also finish itself, and the returned class name tells which
     * screen it chose.
     */
    private String launch() {
        SpalshActivity splash = Robolectric.buildActivity(SpalshActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        return next.getComponent().getClassName();
    }

    @Test
    public void freshStartOpensLogin() {
        assertEquals(LoginActivity.class.getName(), launch());
    }

    @Test
    public void savedTokenOpensMainScreen() {
        // The token is saved under B_TOKEN before launch builds the splash, so the splash finds it
        // when it decides.
        SharedUtil.getInstance(RuntimeEnvironment.getApplication()).putString("B_TOKEN", "t1");
        assertEquals(MainActivity.class.getName(), launch());
    }
}
