/*
 * Tests the main screen after login: which tabs each role gets, tab switching, the settings list
 * and its pull refresh, and the two cases that send every open screen back to login. mainScreen
 * and tapSetting are also used by AccountTest. view and text read from a fragment's own view tree,
 * and tabs are read and tapped through MainActivity's mTabLayout and mViewPager fields.
 */
package com.mirelio.business.manager2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.util.SharedUtil;
import com.mirelio.business.manager2.activity.AboutActivity;
import com.mirelio.business.manager2.activity.AccoutActivity;
import com.mirelio.business.manager2.activity.LoginActivity;
import com.mirelio.business.manager2.activity.UpdatePwdActivity;
import com.mirelio.business.manager2.fragment.HomeFragment;
import com.mirelio.business.manager2.fragment.OrderFragment;
import com.mirelio.business.manager2.fragment.SetFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Tabs by role, settings, and the expired session. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends JobTestSupport {

    /**
     * Looks only inside the page's own view, so ids that occur on several pages resolve to this
     * page's view.
     */
    static View view(Fragment page, int id) {
        return page.getView().findViewById(id);
    }

    static String text(Fragment page, int id) {
        return ((TextView) view(page, id)).getText().toString();
    }

    /** Logs in and waits until login/detail filled the settings page. */
    static MainActivity mainScreen(String phone) {
        // The main screen opens before login/detail answers, so the wait on the name field keeps
        // callers from reading the page before that reply has filled it.
        MainActivity main = login(phone, PASSWORD);
        SetFragment set = page(main, SetFragment.class);
        waitFor(() -> !text(set, R.id.name).isEmpty());
        return main;
    }

    /**
     * Tab titles joined by single spaces, e.g. the admin's four titles checked below.
     */
    private static String tabs(MainActivity main) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < main.mTabLayout.getTabCount(); i++) {
            s.append(main.mTabLayout.getTitleView(i).getText()).append(' ');
        }
        return s.toString().trim();
    }

    /**
     * The tab strip's first child holds one view per tab; lastToast here only idles the main
     * looper after the click.
     */
    private static void tapTab(MainActivity main, int i) {
        ((ViewGroup) main.mTabLayout.getChildAt(0)).getChildAt(i).performClick();
        lastToast();
    }

    /** Taps a row of the settings list (0 账号信息, 1 关于). */
    static void tapSetting(MainActivity main, int row) {
        // findViewHolderForAdapterPosition returns null for a row that isn't laid out, so the row
        // must already be on screen.
        RecyclerView list = (RecyclerView) view(page(main, SetFragment.class), R.id.recycler_view);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        lastToast();
    }

    @Test
    public void adminGetsFourTabsThatSwitchPagesAndDetailFillsHomeAndSettings() {
        MainActivity main = mainScreen(ADMIN);
        // The admin role gets all four tabs, and the home page shows its ranking section.
        assertEquals("首页 统计 订单 设置", tabs(main));
        assertEquals(View.VISIBLE, view(page(main, HomeFragment.class), R.id.ranking).getVisibility());
        SetFragment set = page(main, SetFragment.class);
        assertEquals("一号店", text(set, R.id.name));
        assertEquals(View.VISIBLE, view(set, R.id.update).getVisibility());

        tapTab(main, 2);
        assertEquals(2, main.mViewPager.getCurrentItem());
        // Switching pages tells the order page it is now visible through the user-visible hint.
        assertTrue(page(main, OrderFragment.class).getUserVisibleHint());
        tapTab(main, 3);
        assertEquals(3, main.mViewPager.getCurrentItem());
        // Both the pager and the tab strip follow the tap.
        assertEquals(3, main.mTabLayout.getCurrentTab());
    }

    @Test
    public void cashierGetsOrdersAndSettingsWithoutShopEdit() {
        MainActivity main = mainScreen(CASHIER);
        // The cashier gets only two tabs, so no home page is created and page returns null; tab
        // index 1 is the settings page here.
        assertEquals("订单 设置", tabs(main));
        assertNull(page(main, HomeFragment.class));
        SetFragment set = page(main, SetFragment.class);
        assertEquals("一号店", text(set, R.id.name));
        // The settings page still shows the shop name but hides the shop-edit entry for this role.
        assertEquals(View.GONE, view(set, R.id.update).getVisibility());
        tapTab(main, 1);
        assertEquals(1, main.mViewPager.getCurrentItem());
    }

    @Test
    public void changedRoleClosesEveryScreenAndOpensLogin() {
        MainActivity first = mainScreen(ADMIN);
        // The role saved on the phone is not the one the server now reports.
        SharedUtil.getInstance(RuntimeEnvironment.getApplication()).putInt("B_SHOP_USERTYPE", 2);
        // A new main screen started with the mismatching saved role opens login and finishes
        // itself and the earlier main screen.
        MainActivity main = start(MainActivity.class);
        next(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        assertTrue(first.isFinishing());
    }

    @Test
    public void settingsOpensAccountAndAboutAndPullRefreshReloads() {
        // Row 0 opens the account screen showing the user's phone; row 1 opens about.
        MainActivity main = mainScreen(ADMIN);
        tapSetting(main, 0);
        assertEquals(ADMIN, ((TextView) next(main, AccoutActivity.class).findViewById(R.id.phone)).getText().toString());
        tapSetting(main, 1);
        next(main, AboutActivity.class);

        // The name is blanked first so that seeing it refilled shows the refresh reloaded it.
        SetFragment set = page(main, SetFragment.class);
        ((TextView) view(set, R.id.name)).setText("");
        SmartRefreshLayout refresh = (SmartRefreshLayout) view(set, R.id.smartRefreshLayout);
        refresh.autoRefresh();
        // The first wait ends once the refresh has started or has already refilled the name, so a
        // fast reply is not missed; the second waits until the refresh has settled.
        waitFor(() -> refresh.getState() == RefreshState.Refreshing || !text(set, R.id.name).isEmpty());
        waitFor(() -> refresh.getState() == RefreshState.None);
        assertEquals("一号店", text(set, R.id.name));
    }

    @Test
    public void expiredSessionClosesEveryScreenAndOpensLogin() {
        MainActivity main = mainScreen(ADMIN);
        tapSetting(main, 0);
        AccoutActivity account = next(main, AccoutActivity.class);
        click(account, R.id.update);
        UpdatePwdActivity pwd = next(account, UpdatePwdActivity.class);
        ShopServer.reset();                       // the server forgets every login
        type(pwd, R.id.et_old_password, PASSWORD);
        type(pwd, R.id.et_new_password, "654321");
        type(pwd, R.id.et_confirm_password, "654321");
        // The update request carries a token the reset server no longer knows.
        click(pwd, R.id.out);
        next(pwd, LoginActivity.class);
        assertEquals("登录已失效，请重新登录", lastToast());
        // That reply closes the main, account and password screens together and opens login with
        // the expired-session toast.
        assertTrue(main.isFinishing() && account.isFinishing() && pwd.isFinishing());
    }
}
