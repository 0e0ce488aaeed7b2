/*
 * Covers order search, the order detail screen and refunds on the seed data used by OrderListTest,
 * whose ID, DAY and row, orderTab and totals helpers it imports. rows turns the detail list into
 * one line per row so a test can match a whole run of rows with one string. detail opens a detail
 * screen straight from an intent with the type and id extras the list passes. Each test logs in
 * first and then waits on views that a server reply fills.
 */
package com.mirelio.business.manager2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelio.business.manager2.activity.OrderDetailActivity;
import com.mirelio.business.manager2.activity.OrderSearchActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;

import static com.mirelio.business.manager2.OrderListTest.DAY;
import static com.mirelio.business.manager2.OrderListTest.ID;
import static com.mirelio.business.manager2.OrderListTest.orderTab;
import static com.mirelio.business.manager2.OrderListTest.row;
import static com.mirelio.business.manager2.OrderListTest.totals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order search, order detail and refund (seed data as in OrderListTest). */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest extends JobTestSupport {

    /** The detail rows as shown: "key=value" or "key=value xN", one a line. */
    static String rows(Activity detail) {
        // Rows with an empty key give lines that start with '=', as the subtotal and total lines
        // do; the count is added only while the number view is visible.
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View r = row(list, i);
            TextView n = r.findViewById(R.id.number);
            b.append(text(r, R.id.key)).append('=').append(text(r, R.id.vaule))
                    .append(n.getVisibility() == View.VISIBLE ? " " + n.getText() : "").append('\n');
        }
        return b.toString();
    }

    /** Opens an order's detail with the extras the order list gives it. */
    static OrderDetailActivity detail(int type, String id) {
        // Type 1 is used for POS orders and 4 for delivery orders in these tests.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        in.putExtra("type", type);
        in.putExtra("id", id);
        OrderDetailActivity d = start(OrderDetailActivity.class, in);
        // The refund button becoming visible signals that the detail reply has arrived; it turns
        // visible even when disabled, so the disabled cases can use this helper too.
        waitFor(() -> d.findViewById(R.id.refund).getVisibility() == View.VISIBLE);
        return d;
    }

    @Test
    public void searchNeedsTenCharactersListsMatchingOrdersAndPages() {
        MainActivity main = login(ADMIN, PASSWORD);
        View tab = orderTab(main);
        tab.findViewById(R.id.search).performClick();
        OrderSearchActivity search = next(main, OrderSearchActivity.class);
        RecyclerView list = search.findViewById(R.id.recycler_view);
        // This key has nine non-space characters and is refused with a toast before anything is
        // sent.
        type(search, R.id.key, ID.substring(0, 6) + " 101");
        Dialog before = ShadowDialog.getLatestDialog();
        click(search, R.id.search);
        assertEquals("请输入订单号前10位", lastToast());
        // A second of idling gives any request that had been sent time to show its loading dialog,
        // which the next assertion rules out.
        shadowOf(search.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("no loading dialog, nothing sent", before, ShadowDialog.getLatestDialog());
        assertTrue(OrderListTest.find(list, "暂无数据") != null);

        // This key has ten non-space characters, and every result that comes back starts with ID's
        // first ten characters.
        type(search, R.id.key, ID.substring(0, 8) + " 10 ");
        click(search, R.id.search);
        // The first page holds 20 orders; loading more brings the total to 25, with ID+"01" last.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        for (int i = 0; i < 20; i++) assertTrue(text(row(list, i), R.id.orderid).startsWith(ID.substring(0, 10)));
        SmartRefreshLayout refresh = search.findViewById(R.id.refresh_view);
        refresh.autoLoadMore();
        waitFor(() -> list.getAdapter().getItemCount() == 25);
        assertEquals(ID + "01", text(row(list, 24), R.id.orderid));
        // The second page held only five, so a further load-more is refused.
        shadowOf(search.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse("load more stops after a short page", refresh.autoLoadMore());

        assertEquals("POS", text(row(list, 0), R.id.pos));
        list.getChildAt(0).performClick();
        OrderDetailActivity detail = next(search, OrderDetailActivity.class);
        // The first row opens order ID+"25", so the 25 results run from suffix 25 down to 01.
        waitFor(() -> rows(detail).contains("订单号=" + ID + "25\n"));

        // Searched from the 外卖 list, the rows say 外卖 and the detail has the delivery rows.
        click(main, R.id.popu);
        // Picks the 外卖 entry in the type popup opened through R.id.popu, so the search opened next
        // is for that list.
        OrderListTest.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "外卖");
        tab.findViewById(R.id.search).performClick();
        OrderSearchActivity takeaway = next(main, OrderSearchActivity.class);
        type(takeaway, R.id.key, ID.substring(0, 10));
        click(takeaway, R.id.search);
        RecyclerView found = takeaway.findViewById(R.id.recycler_view);
        // The same ten-character prefix finds two orders there; the second is the delivery order
        // ID+"31" with its address rows.
        waitFor(() -> found.getAdapter().getItemCount() == 2);
        assertEquals("外卖", text(row(found, 1), R.id.pos));
        found.getChildAt(1).performClick();
        OrderDetailActivity delivery = next(takeaway, OrderDetailActivity.class);
        waitFor(() -> rows(delivery).contains("订单号=" + ID + "31\n"));
        assertTrue(rows(delivery).contains("\n配送地址=上海市浦东新区张江路88号\n联系电话=13700000001\n联系人=孙先生\n"));
    }

    @Test
    public void refundAfterConfirmationShowsInTheDetailAndTheList() {
        MainActivity main = login(ADMIN, PASSWORD);
        View tab = orderTab(main);
        RecyclerView list = tab.findViewById(R.id.recycler_view);
        // The list's first row is the order that gets refunded; its detail opens as the list opens
        // it.
        list.getChildAt(0).performClick();
        OrderDetailActivity detail = next(main, OrderDetailActivity.class);
        waitFor(() -> detail.findViewById(R.id.refund).getVisibility() == View.VISIBLE);

        click(detail, R.id.refund);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation is the app's own dialog, read through its own R.id views rather than as
        // an AlertDialog.
        assertEquals("确认对此订单退款？", text(confirm.getWindow().getDecorView(), R.id.message));
        // Cancelling leaves the order paid and the button enabled.
        confirm.findViewById(R.id.cancle).performClick();
        shadowOf(detail.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(rows(detail).contains("订单状态=支付成功\n档口名称"));
        assertTrue(detail.findViewById(R.id.refund).isEnabled());

        click(detail, R.id.refund);
        // Confirming sends the refund; rows are polled until the status text changes.
        ShadowDialog.getLatestDialog().findViewById(R.id.comit).performClick();
        waitFor(() -> rows(detail).contains("退款成功"));
        assertEquals("操作成功", lastToast());
        String shown = rows(detail);
        // The detail now shows the refunded status, the refund amount, a refund time on DAY and
        // the operator row.
        assertTrue(shown, shown.contains("订单状态=退款成功\n退款金额=￥32.00\n退款时间=" + DAY + " "));
        assertTrue(shown, shown.contains("\n操作人=李管理\n档口名称=面点档口\n"));
        assertFalse(detail.findViewById(R.id.refund).isEnabled());
        // The detail hands RESULT_OK back to whoever started it.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        ((SmartRefreshLayout) tab.findViewById(R.id.smartRefreshLayout)).autoRefresh();
        // After a pull refresh the list row shows the refunded status and the totals change to the
        // figures below.
        waitFor(() -> text(row(list, 0), R.id.odstatusmark).equals("退款成功"));
        assertEquals("￥749.55 ￥498.95 ￥123.20 ￥127.40", totals(tab));
    }

    @Test
    public void detailShowsEveryRowItBuilds() {
        login(ADMIN, PASSWORD);
        // Coupon, member, device, two windows with their dishes and subtotals, the order's price as total.
        String shown = rows(detail(1, ID + "11"));
        // Only the date part of both times is fixed; the time is matched by its format.
        assertTrue(shown, shown.matches("订单类型=POS\n下单时间=" + DAY + " [0-9:]{8}\n支付时间=" + DAY + " [0-9:]{8}\n餐次(?s).*"));
        // The window subtotals are 12.00+16.00=28.00 and 32.00x2=64.00, adding up to the 92.00
        // total, and the amount paid, 89.00, is that total less the 3.00 discount.
        assertTrue(shown, shown.endsWith("\n餐次=午餐\n优惠券类型=折扣券\n优惠金额=￥3.00\n积分抵扣=￥0.00\n实收金额=￥89.00\n"
                + "支付方式=会员卡补贴\n订单号=" + ID + "11\n收款餐厅=一号店\n服务单位=行政中心\n部门=人事部\n设备编码=POS-101-02\n"
                + "会员卡姓名=王强\n会员卡号=C1010003\n手机号=13911110003\n订单状态=支付成功\n档口名称=面点档口\n小笼包=￥12.00 x1\n"
                + "牛肉面=￥16.00 x1\n=小计：￥28.00\n档口名称=二号窗口\n清蒸鲈鱼=￥32.00 x2\n=小计：￥64.00\n=合计：￥92.00\n备注=-\n"));

        // A booking, and a weighed dish shown at its cost.
        shown = rows(detail(1, ID + "08"));
        // The booking date is one day after the test's own date.
        assertTrue(shown, shown.contains("\n部门=测试部\n预订时间=" + LocalDate.now().plusDays(1) + " 11:30:00\n设备编码=POS-101-01\n"));
        // The weighed dish shows count 1 and its cost as the window subtotal; a 25.80 total means
        // the order's other windows add 15.00.
        assertTrue(shown, shown.contains("\n称重自选菜=￥10.80 x1\n=小计：￥10.80\n=合计：￥25.80\n"));

        // A delivery (type 4) has its address rows, and neither booking nor device.
        shown = rows(detail(4, ID + "31"));
        assertTrue(shown, shown.startsWith("订单类型=外卖\n"));
        // Empty fields show '-', and the delivery address, phone and contact rows come just before
        // the status.
        assertTrue(shown, shown.contains("\n部门=-\n会员卡姓名=-\n会员卡号=-\n手机号=-\n配送地址=上海市浦东新区张江路88号\n"
                + "联系电话=13700000001\n联系人=孙先生\n订单状态=支付成功\n"));
        // The remark is always the last row.
        assertTrue(shown, shown.endsWith("=合计：￥17.00\n备注=送到前台\n"));
    }

    @Test
    public void refundButtonIsDisabledWhenTheOrderOrTheShopDoesNotAllowIt() {
        login(ADMIN, PASSWORD);
        // An already refunded order shows its refund amount, and its button is disabled.
        OrderDetailActivity refunded = detail(1, ID + "06");
        assertTrue(rows(refunded).contains("订单状态=退款成功\n退款金额=￥15.60\n"));
        assertFalse(refunded.findViewById(R.id.refund).isEnabled());

        login("13800000002", PASSWORD);   // shop 102 may not refund
        // This order id is built from DAY with its dashes removed, followed by a fixed suffix.
        OrderDetailActivity paid = detail(1, DAY.replace("-", "") + "10200033");
        assertTrue(rows(paid).contains("订单状态=支付成功\n"));
        // A paid order's button stays disabled when the shop doesn't allow refunds.
        assertFalse(paid.findViewById(R.id.refund).isEnabled());
    }
}
