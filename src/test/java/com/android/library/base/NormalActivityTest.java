/*
 * Drives a NormalActivity subclass under Robolectric through its header bar (title, right text
 * button, left back button) and its loading, failed and no-network overlays, checking them through
 * view ids. Screen fills the header in addViewIntoContent and lets the test choose onBack's answer
 * through keepOpen. The helpers back, shown and text send key events and read views. Each test
 * builds a fresh Screen with setup(), so the activity is created and resumed before any overlay is
 * shown.
 */
package com.android.library.base;

import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** NormalActivity's header bar and its loading, failed and no-network overlays. */
@RunWith(RobolectricTestRunner.class)
public class NormalActivityTest {

    /** A caller's screen: title and a right text button; onBack keeps it open when asked to. */
    public static class Screen extends NormalActivity {
        /**
         * Counters for the right button, the network view's reload callback and the failed view's
         * bottom button; the tests read them to prove a listener ran once or twice.
         */
        int saved, reloads, retries;
        /**
         * Returned by onBack: true tells the activity the back was handled, so it stays open.
         */
        boolean keepOpen;

        /**
         * Runs while the screen is built, so the header is filled before setup() returns; a click
         * on R.id.right_view reaching this listener shows mTvRight is that view.
         */
        @Override
        public void addViewIntoContent(Bundle savedInstanceState) {
            setTitle("订单");
            setRightTxt("保存");
            mTvRight.setOnClickListener(v -> saved++);
        }

        @Override
        public boolean onBack() {
            return keepOpen;
        }
    }

    /**
     * Sends a whole down-then-up back key pair, then runs pending main-looper tasks so any posted
     * overlay change or finish has happened before the caller asserts.
     */
    private static void back(Screen s) {
        s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    private static boolean shown(Screen s, int id) {
        return s.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Screen s, int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    @Test
    public void headerButtonsAndLoadingOverlay() {
        Screen s = Robolectric.buildActivity(Screen.class).setup().get();
        assertEquals("订单", text(s, R.id.middle_view));
        assertEquals("保存", text(s, R.id.right_view));
        s.findViewById(R.id.right_view).performClick();
        assertEquals(1, s.saved);

        // back closes a cancelable loading overlay and the screen stays
        s.showProgress(true);
        assertTrue(shown(s, R.id.base_loading));
        // With a cancelable overlay up, back is used to close it instead of leaving the screen.
        back(s);
        assertFalse(shown(s, R.id.base_loading));
        assertFalse(s.isFinishing());
        // a non-cancelable one swallows back until closeProgress
        s.showProgress(false, "加载中");
        // The false first argument makes this overlay non-cancelable, so back neither hides it nor
        // finishes the activity.
        back(s);
        assertTrue(shown(s, R.id.base_loading));
        assertFalse(s.isFinishing());
        s.closeProgress();
        assertFalse(shown(s, R.id.base_loading));

        // the left button leaves, unless onBack handles it
        s.keepOpen = true;
        s.findViewById(R.id.left_view).performClick();
        // With keepOpen true, both the left button and the back key go through onBack, which
        // reports them handled.
        back(s);
        assertFalse(s.isFinishing());
        s.keepOpen = false;
        // With onBack returning false, the left button finishes the activity at once; no looper
        // idle is needed before the check.
        s.findViewById(R.id.left_view).performClick();
        assertTrue(s.isFinishing());
    }

    @Test
    public void failedViewInAllFormsAndNetViewReload() {
        Screen s = Robolectric.buildActivity(Screen.class).setup().get();
        s.showProgress("加载中");
        // showFailedView also hides the loading overlay that showProgress put up.
        s.showFailedView();
        assertTrue(shown(s, R.id.base_failed));
        assertFalse(shown(s, R.id.base_loading));
        // With no arguments the title falls back to the library's lib_empty_tip string.
        assertEquals(s.getString(R.string.lib_empty_tip), text(s, R.id.empty_title));
        s.showFailedView("加载失败");
        assertEquals("加载失败", text(s, R.id.empty_title));
        s.showFailedView("暂无订单", R.mipmap.pos_2);
        assertEquals("暂无订单", text(s, R.id.empty_title));
        assertEquals(R.mipmap.pos_2, shadowOf(((ImageView) s.findViewById(R.id.empty_icon)).getDrawable()).getCreatedFromResId());
        // After the title-and-icon form the bottom button is still hidden; the four-argument form
        // gives it a label and a listener.
        assertFalse(shown(s, R.id.bt_bottom));
        s.showFailedView("出错了", R.mipmap.pos_3, "重试", v -> s.retries++);
        assertEquals("重试", text(s, R.id.bt_bottom));
        s.findViewById(R.id.bt_bottom).performClick();
        assertEquals(1, s.retries);

        s.showNetView(() -> s.reloads++);
        // The network view takes the failed view's place.
        assertTrue(shown(s, R.id.base_nonet));
        assertFalse(shown(s, R.id.base_failed));
        s.findViewById(R.id.tv_reload).performClick();
        s.showNetView(null);   // keeps the listener given before
        s.findViewById(R.id.tv_reload).performClick();
        // 2 is one click before and one after showNetView(null), both reaching the first listener.
        assertEquals(2, s.reloads);
        // closeFailedView hides the network view as well.
        s.closeFailedView();
        assertFalse(shown(s, R.id.base_nonet));
    }
}
