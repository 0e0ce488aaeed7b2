/*
 * Builds tab screens under Robolectric and checks that titles, pages and the pager stay in step
 * whichever side starts the switch, and that BaseActivity's dialogs and clearExit act on live
 * screens. Tabs gives page classes plus per-index setter calls that BaseTabActivity applies to the
 * pages it creates. Bottom gives ready page instances plus selected and unselected icon ids for
 * BaseButtomActivity. Page only shows the name its setter stored, so a page's text tells which
 * setter call reached it. The main looper is idled after each tap so the pager's posted work has
 * run before assertions.
 */
package com.android.library.base;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.library.R;
import com.android.library.view.NormalDialog;
import com.android.library.view.ProgressDialog;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** BaseTabActivity, BaseButtomActivity and BaseActivity's dialogs and clearExit. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    /** A caller's page: shows the name its setter was given. */
    public static class Page extends Fragment {
        /**
         * Set before the view is made; onCreateView reads it once, so a later setName would not
         * change the shown text.
         */
        String name;

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A bare TextView is the whole page, which lets pageText cast getView() directly.
            TextView text = new TextView(getContext());
            text.setText(name);
            return text;
        }
    }

    public static class Tabs extends BaseTabActivity {
        /**
         * Stays -1 until onPagerChanged first fires, so a value of 1 proves the callback ran for
         * the tap.
         */
        int changedTo = -1;

        @Override
        protected void init() {
            // Keys are tab indexes; each inner map pairs a method name with the String to pass it,
            // and page 0 showing 全部订单 proves setName was called with that value.
            Map<Integer, Map<String, String>> args = new HashMap<>();
            args.put(0, Collections.singletonMap("setName", "全部订单"));
            args.put(1, Collections.singletonMap("setName", "退款订单"));
            // Titles, classes and args line up by index: two titles, two classes and keys 0 and 1,
            // giving two tabs.
            addFragment(new String[]{"全部", "退款"}, Arrays.<Class<? extends Fragment>>asList(Page.class, Page.class), args);
        }

        @Override
        protected void onPagerChanged(int index) {
            changedTo = index;
        }
    }

    public static class Bottom extends BaseButtomActivity {
        @Override
        public String[] getTitles() {
            return new String[]{"首页", "订单"};
        }

        @Override
        public int[] getIconSelectId() {
            return new int[]{R.mipmap.home, R.mipmap.order};
        }

        @Override
        public int[] getIconUnSelectId() {
            return new int[]{R.mipmap.home_un, R.mipmap.order_un};
        }

        @Override
        public List<Fragment> getFragmentList() {
            // Named here, before the activity attaches them, since Page reads name only when its
            // view is created.
            Page home = new Page(), orders = new Page();
            home.setName("首页内容");
            orders.setName("订单内容");
            return Arrays.<Fragment>asList(home, orders);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only works once the page's view exists; getView() is null before onCreateView.
     */
    private static String pageText(Fragment page) {
        return ((TextView) page.getView()).getText().toString();
    }

    @Test
    public void tabsFromClassesWithArgumentsAndTapSwitches() {
        Tabs s = Robolectric.buildActivity(Tabs.class).setup().get();
        TabLayout tabs = s.findViewById(R.id.indicator);
        assertEquals(2, tabs.getTabCount());
        assertEquals("全部", tabs.getTabAt(0).getText().toString());
        assertEquals("退款", tabs.getTabAt(1).getText().toString());
        assertEquals("全部订单", pageText(s.getCurrentFragment()));

        // Clicking the second tab's view, then idling, moves the pager to 1 and fires
        // onPagerChanged(1).
        tabs.getTabAt(1).view.performClick();
        idle();
        assertEquals(1, ((ViewPager) s.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(1, s.changedTo);
        assertEquals("退款订单", pageText(s.getCurrentFragment()));

        // Turned, the screen gets its pages back from the system and still hands them out.
        Tabs turned = Robolectric.buildActivity(Tabs.class).setup().recreate().get();
        // instanceof is false for null, so both lookups must return actual Page objects for this
        // to pass.
        assertTrue(turned.getCurrentFragment() instanceof Page && turned.getFragment(1) instanceof Page);
    }

    @Test
    public void bottomTabsBothWaysDialogsAndClearExit() {
        // Bottom tabs are checked both ways: clicking child 1 of the tab layout's first child
        // moves the pager, then setting the pager moves the selected tab back.
        Bottom s = Robolectric.buildActivity(Bottom.class).setup().get();
        ((ViewGroup) s.mTabLayout.getChildAt(0)).getChildAt(1).performClick();
        idle();
        assertEquals(1, s.mViewPager.getCurrentItem());
        // Setting the pager directly must bring the tab selection back to 0 once the looper idles.
        s.mViewPager.setCurrentItem(0);
        idle();
        assertEquals(0, s.mTabLayout.getCurrentTab());

        s.showProgressDialog(true);
        // getLatestDialog returns the most recently shown dialog, which is how the test reaches
        // the ProgressDialog that showProgressDialog made.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        s.closeProgressDialog();
        assertFalse(progress.isShowing());

        // In this form the dialog's button only closes the dialog and leaves the screen open.
        s.showMsg("已保存", 1);
        Dialog msg = ShadowDialog.getLatestDialog();
        assertTrue(msg instanceof NormalDialog && msg.isShowing());
        assertEquals("已保存", ((TextView) msg.findViewById(R.id.lib_dialog_message)).getText().toString());
        msg.findViewById(R.id.lib_dialog_button).performClick();
        assertFalse(msg.isShowing());
        assertFalse(s.isFinishing());

        // the cancelable-message form ignores back, and its button closes the screen
        s.showCancelableMsg("登录已失效", 2, R.string.lib_reload);
        msg = ShadowDialog.getLatestDialog();
        msg.onBackPressed();
        assertTrue(msg.isShowing());
        // The button's label comes from the string resource id passed as the third argument.
        assertEquals(s.getString(R.string.lib_reload), ((TextView) msg.findViewById(R.id.lib_dialog_button)).getText().toString());
        msg.findViewById(R.id.lib_dialog_button).performClick();
        assertFalse(msg.isShowing());
        assertTrue(s.isFinishing());

        Tabs a = Robolectric.buildActivity(Tabs.class).setup().get();
        Bottom b = Robolectric.buildActivity(Bottom.class).setup().get();
        // One static call finishes two live screens built on different base classes.
        BaseActivity.clearExit();
        assertTrue(a.isFinishing());
        assertTrue(b.isFinishing());
    }
}
