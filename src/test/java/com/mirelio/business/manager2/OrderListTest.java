/*
 * Drives the order tab and its filter screen in Robolectric, logged in through JobTestSupport
 * helpers, and checks them against the seed orders of shop 101. Each check waits until an
 * asynchronous load has landed, then reads the screen: the date range, the four totals, bound
 * rows, paging with and without the network, refresh, and the POS-type popup. The helpers bind
 * rows through the adapter, so rows off screen can be read too. They find clickable views by their
 * shown text and hand the filter's result back to MainActivity. The filter tests then cover range
 * checks, chips, the unit dialog, reset, an empty result and a type switch.
 */
package com.mirelio.business.manager2;

import android.app.Activity;
import android.app.Dialog;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.wheeliview.WheelPicker;
import com.mirelio.business.manager2.activity.OrderDetailActivity;
import com.mirelio.business.manager2.activity.ScreenActivity;
import com.mirelio.business.manager2.fragment.OrderFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The order list and its filter. Expected values are the stand-in's seed data:
 * today shop 101 has 25 POS orders (ids yyyyMMdd101 + 00001..00025, newest last) and 2 外卖 ones.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest extends JobTestSupport {
    /**
     * DAY is today in ISO form. ID is the compact date, the shop number 101 and the first three
     * digits of a five-digit serial, so ID + "25" is serial 00025.
     */
    static final String DAY = LocalDate.now().toString(), ID = DAY.replace("-", "") + "101000";

    /** The order tab once its first page (20 rows) is there. */
    static View orderTab(MainActivity main) {
        // A count of exactly 20 is taken as the loaded first page, so a different page size would
        // leave waitFor without a match.
        View tab = page(main, OrderFragment.class).getView();
        RecyclerView list = tab.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        return tab;
    }

    static int color(int id) {
        // Resolves the colour against the application, so it can be compared with
        // getCurrentTextColor as a plain int.
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), id);
    }

    /** Row i of a list, bound as the list binds it. */
    static View row(RecyclerView list, int i) {
        // A fresh holder is created and bound at position i rather than read from the list's
        // children, so rows never laid out can still be checked; the holder is not attached to the
        // list.
        RecyclerView.Adapter a = list.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return h.itemView;
    }

    static String order(View row) {
        // The fields are joined in this order; ctime carries a time after the date, which is why
        // callers compare with startsWith.
        return texts(row, R.id.pos, R.id.rsvdate, R.id.orderid, R.id.cost, R.id.timename, R.id.paymark, R.id.odstatusmark, R.id.ctime);
    }

    static String totals(View tab) {
        return texts(tab, R.id.total, R.id.vip, R.id.thoherpay, R.id.card);
    }

    /** The clickable view around the first TextView under root showing text, or null. */
    static View find(View root, String text) {
        // Depth-first search. On a match it climbs to the nearest ancestor with a click listener;
        // if there is none, it stops at the topmost View ancestor.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            while (!root.hasOnClickListeners() && root.getParent() instanceof View) root = (View) root.getParent();
            return root;
        }
        // For a view that is not a ViewGroup the loop never runs, and the method falls through to
        // null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View f = find(((ViewGroup) root).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    static void tap(View root, String text) {
        // A text that is not found gives a NullPointerException here. Idling the main looper runs
        // the work the click posted, so its effects can be asserted at once.
        find(root, text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean chosen(View root, String chip) {
        // The selected state sits on the chip's inner view with id text, not on the clickable
        // container that find returns.
        return find(root, chip).findViewById(R.id.text).isSelected();
    }

    /** Taps a wheel `rows` rows below (negative: above) its middle. */
    static void spin(WheelPicker wheel, int rows) {
        // Assumes wheel rows 40dp high and taps at x = 10. With rows = 1 and density 2, the tap
        // lands 80px below the middle.
        touch(wheel, 10, wheel.getHeight() / 2f + rows * 40 * wheel.getResources().getDisplayMetrics().density);
    }

    static String names(RecyclerView list) {
        StringBuilder b = new StringBuilder();
        // Only laid-out children are read, each followed by a space, so expected strings end in a
        // space.
        for (int i = 0; i < list.getChildCount(); i++) b.append(text(list.getChildAt(i), R.id.text)).append(' ');
        return b.toString();
    }

    /** Opens the filter from the list and waits until its chips are there. */
    static ScreenActivity filter(MainActivity main, View tab) {
        tab.findViewById(R.id.screen).performClick();
        ScreenActivity screen = next(main, ScreenActivity.class);
        // The "一卡通" chip appearing is taken as the sign that the filter's chip data has loaded.
        waitFor(() -> find(screen.getWindow().getDecorView(), "一卡通") != null);
        return screen;
    }

    /** Taps 查询 and sends the filter's result back to the main screen, as Android does when it closes. */
    static void query(MainActivity main, Activity screen) {
        click(screen, R.id.query);
        // The finishing check shows 查询 closed the screen. receiveResult then delivers the request
        // intent, result code and data to main's result callback.
        assertTrue(screen.isFinishing());
        shadowOf(main).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void listShowsTodayPagesRefreshesAndSwitchesPosType() {
        MainActivity main = login(ADMIN, PASSWORD);
        View tab = orderTab(main);
        RecyclerView list = tab.findViewById(R.id.recycler_view);
        SmartRefreshLayout refresh = tab.findViewById(R.id.smartRefreshLayout);
        // The end of the range is the current time, so only the prefix up to the end date is
        // fixed.
        assertTrue(text(tab, R.id.date), text(tab, R.id.date).startsWith(DAY + " 00:00:00-" + DAY + " "));
        assertEquals("￥781.55 ￥530.95 ￥123.20 ￥127.40", totals(tab));
        View first = row(list, 0);
        assertTrue(order(first).startsWith("POS 非预订 " + ID + "25 ￥32.00 夜宵 会员卡余额 支付成功 " + DAY));
        assertEquals(R.mipmap.pos_1, shadowOf(((ImageView) first.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
        assertEquals(color(R.color.color_3997f9), ((TextView) first.findViewById(R.id.odstatusmark)).getCurrentTextColor());
        int booked = 0;
        // Counts the rows marked "预订" among the first page; the seed gives exactly two.
        for (int i = 0; i < 20; i++) booked += text(row(list, i), R.id.rsvdate).equals("预订") ? 1 : 0;
        assertEquals(2, booked);

        // A load more without the network fails; the next one, online again, still brings the second page.
        NetworkInfo online = network(main, null);
        refresh.autoLoadMore();
        waitFor(() -> "网络连接错误".equals(lastToast()));
        network(main, online);
        // Waiting three seconds lets the failed load-more footer settle before the next attempt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        refresh.autoLoadMore();
        // The second page adds the last 5 of the 25 orders. Row 0 is serial 25 and row 24 is
        // serial 01, so the list shows the newest first.
        waitFor(() -> list.getAdapter().getItemCount() == 25);
        assertEquals(ID + "01", text(row(list, 24), R.id.orderid));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse("load more stops after a short page", refresh.autoLoadMore());
        refresh.autoRefresh();
        // A refresh goes back to the first page alone: 25 rows become 20.
        waitFor(() -> list.getAdapter().getItemCount() == 20);

        click(main, R.id.popu);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView menu = popup.getContentView().findViewById(R.id.recycler_view);
        assertEquals("POS 自助点餐 扫码点餐 外卖 ", names(menu));
        // The current type, POS, is the first menu entry and is shown in the highlight colour.
        assertEquals(color(R.color.color_3997f9), ((TextView) menu.getChildAt(0).findViewById(R.id.text)).getCurrentTextColor());
        tap(popup.getContentView(), "外卖");
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("外卖", text(tab, R.id.popu));
        assertEquals("￥17.00 ￥0.00 ￥17.00 ￥0.00", totals(tab));
        // 外卖 orders have no time slot, hence the two spaces between the cost and the payment text.
        assertTrue(order(row(list, 0)).startsWith("外卖 非预订 " + ID + "32 ￥28.65  会员卡补贴 退款成功 " + DAY));
        assertEquals(color(R.color.color_292929), ((TextView) row(list, 0).findViewById(R.id.odstatusmark)).getCurrentTextColor());

        // The laid-out child is clicked rather than a bound copy, because only the child has the
        // list's click handling. Type 4 matches 外卖, the fourth entry of the menu.
        list.getChildAt(0).performClick();
        OrderDetailActivity detail = next(main, OrderDetailActivity.class);
        assertEquals(ID + "32", detail.getIntent().getStringExtra("id"));
        assertEquals(4, detail.getIntent().getIntExtra("type", 0));
    }

    @Test
    public void cashierCannotSwitchPosType() {
        View tab = orderTab(login(CASHIER, PASSWORD));
        // For a cashier, tapping the type label opens no popup, and the label keeps its POS value.
        tab.findViewById(R.id.popu).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertEquals("POS", text(tab, R.id.popu));
    }

    @Test
    public void filterChecksTheRangeAndTheListShowsOnlyMatchingOrders() {
        MainActivity main = login(ADMIN, PASSWORD);
        View tab = orderTab(main);
        RecyclerView list = tab.findViewById(R.id.recycler_view);
        String range = text(tab, R.id.date);
        ScreenActivity screen = filter(main, tab);
        View root = screen.getWindow().getDecorView();
        // The filter opens with the list's own range, split into its begin and end fields.
        assertEquals(range, text(root, R.id.begindate) + "-" + text(root, R.id.enddate));
        assertEquals("早餐 午餐 晚餐 夜宵 ", names(root.findViewById(R.id.recycler_view)));
        assertFalse(chosen(root, "午餐") || chosen(root, "预订") || chosen(root, "会员卡支付") || chosen(root, "退款中"));

        // An end after now, then a begin a year back (over 90 days): both refused, fields unchanged.
        click(screen, R.id.enddate);
        Dialog picker = ShadowDialog.getLatestDialog();
        WheelPicker hour = picker.findViewById(R.id.hour);
        // Moves the end one hour later, or one minute later if the hour wheel is already at 23, so
        // the end lies after now.
        spin(hour.getCurrentItemPosition() < 23 ? hour : picker.findViewById(R.id.minute), 1);
        tap(picker.getWindow().getDecorView(), "确定");
        assertEquals("结束时间不能超过当前时间", lastToast());
        click(screen, R.id.enddate);
        Dialog begin = ShadowDialog.getLatestDialog();
        // Switches the same dialog to its begin field; one row up on the year wheel puts the begin
        // a year back.
        begin.findViewById(R.id.begin).performClick();
        spin(begin.findViewById(R.id.year), -1);
        tap(begin.getWindow().getDecorView(), "确定");
        assertEquals("仅支持查看90天的订单", lastToast());
        assertEquals(range, text(root, R.id.begindate) + "-" + text(root, R.id.enddate));

        click(screen, R.id.unit);
        // Waits for a dialog other than the date dialog, since getLatestDialog still returns that
        // one until the unit dialog exists.
        waitFor(() -> ShadowDialog.getLatestDialog() != begin);
        RecyclerView units = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        assertEquals("全部 研发中心 行政中心 访客 ", names(units));
        tap(units, "研发中心");
        assertEquals("研发中心", text(root, R.id.unit));
        tap(root, "午餐");
        tap(root, "会员卡支付");
        query(main, screen);
        // Unit, 午餐 and 会员卡支付 are combined, and three orders match all three.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // 午餐, 会员卡 and a member of 研发中心: 00014, 00006 (refunded, so not in the totals), 00008.
        assertEquals("￥41.40 ￥41.40 ￥0.00 ￥0.00", totals(tab));
        assertTrue(order(row(list, 1)).startsWith("POS 非预订 " + ID + "06 ￥15.60 午餐 会员卡赠送金 退款成功"));
        assertEquals(ID + "14", text(row(list, 0), R.id.orderid));
        assertEquals(ID + "08", text(row(list, 2), R.id.orderid));

        // The filter opens with them again; 重置 clears everything to today.
        ScreenActivity again = filter(main, tab);
        View root2 = again.getWindow().getDecorView();
        // The filter keeps the last query's choices: the unit and the chips come back selected.
        assertEquals("研发中心", text(root2, R.id.unit));
        assertTrue(chosen(root2, "午餐") && chosen(root2, "会员卡支付") && !chosen(root2, "一卡通"));
        tap(root2, "一卡通");
        tap(root2, "退款中");
        click(again, R.id.reset);
        // 重置 empties the unit text and deselects every chip, including the ones just tapped.
        assertEquals("", text(root2, R.id.unit));
        assertFalse(chosen(root2, "午餐") || chosen(root2, "会员卡支付") || chosen(root2, "一卡通") || chosen(root2, "退款中"));
        assertEquals(DAY + " 00:00:00", text(root2, R.id.begindate));
        query(main, again);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertEquals("￥781.55 ￥530.95 ￥123.20 ￥127.40", totals(tab));

        // A filter nothing matches empties the list and the totals.
        ScreenActivity none = filter(main, tab);
        tap(none.getWindow().getDecorView(), "退款中");
        tap(none.getWindow().getDecorView(), "一卡通");
        query(main, none);
        // The empty view's "暂无数据" text is found inside the list itself.
        waitFor(() -> find(list, "暂无数据") != null);
        assertEquals("￥0.00 ￥0.00 ￥0.00 ￥0.00", totals(tab));
        // Serial 25, the newest order, is no longer in the list.
        assertNull(find(list, ID + "25"));

        // Another POS type drops the filters; 外卖 has no time slots, so the filter hides them.
        click(main, R.id.popu);
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "外卖");
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        View other = filter(main, tab).getWindow().getDecorView();
        // After the switch to 外卖, the time-slot block is hidden, and the chips chosen earlier are
        // no longer selected.
        assertEquals(View.GONE, other.findViewById(R.id.timeview).getVisibility());
        assertFalse(chosen(other, "一卡通") || chosen(other, "退款中"));
    }
}
