/*
 * Checks the home summary, the window ranking, the monthly chart and table, shop choice, the
 * day-by-day data detail and the payment detail, in Robolectric. Expected figures are computed in
 * the test itself. orders reads and prices the seed JSON named by the shopserver.data property,
 * and sum adds up the orders picked by predicates built from shop, between and in. call posts
 * straight to ShopServer with the admin's token. It fetches the server's own ranking and window
 * report, and it refunds an order as if from another device. Screens are driven by taps on wheels
 * and the chart, read with texts, and polled with waitFor until the replies have landed.
 */
package com.mirelio.business.manager2;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.library.wheeliview.WheelPicker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelio.business.manager2.activity.ChoiceShopActivity;
import com.mirelio.business.manager2.activity.DataDetailActivity;
import com.mirelio.business.manager2.activity.RankingActivity;
import com.mirelio.business.manager2.activity.ShopListActivity;
import com.mirelio.business.manager2.activity.TongJiDetailActivity;
import com.mirelio.business.manager2.fragment.HomeFragment;
import com.mirelio.business.manager2.fragment.TongjiFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.NumberFormat;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.List;
import java.util.function.Predicate;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home and the ranking, the month statistics, the shop choice, the data detail, the payment detail. */
@RunWith(RobolectricTestRunner.class)
public class StatsTest extends JobTestSupport {
    /**
     * Fixed when the test instance is made, so every expected value in a test uses the same today
     * and months.
     */
    private final LocalDate today = LocalDate.now();
    private final YearMonth month = YearMonth.from(today), before = month.minusMonths(1);

    @Test
    public void homeShowsTodayAndThePeriodsAndRefreshes() {
        MainActivity main = login(ADMIN, PASSWORD);
        View home = page(main, HomeFragment.class).getView();
        RecyclerView list = home.findViewById(R.id.recycler_view);
        waitFor(() -> rows(list) == 3);
        // t is {received, count, refunded, refund count}; the net takings shown as total are t[0]
        // - t[2].
        long[] t = sum(shop(101).and(between(today, today)));
        assertEquals(yuan(t[0] - t[2]) + " " + yuan(t[0]) + " " + t[1] + " (笔) " + yuan(t[2]) + " " + t[3] + " (笔)",
                texts(home, R.id.total, R.id.receive, R.id.receivec, R.id.refund, R.id.refundc));
        // The three periods are yesterday alone, this week's Monday to today, and the first of the
        // month to today. On a Wednesday, for example, from[1] is two days back.
        LocalDate[] from = {today.minusDays(1), today.with(DayOfWeek.MONDAY), month.atDay(1)};
        String[] label = {from[0].toString(), from[1] + "~" + today, month.toString()};
        int[] icon = {R.mipmap.home_yesday, R.mipmap.home_week, R.mipmap.home_month};
        for (int i = 0; i < 3; i++) {
            // Only the yesterday row ends on its own start day; the week and month rows end today.
            long[] p = sum(shop(101).and(between(from[i], i == 0 ? from[0] : today)));
            View row = list.getChildAt(i);
            assertEquals(label[i] + " " + yuan(p[0]) + " " + p[1] + " (笔) " + yuan(p[2]) + " " + p[3] + " (笔) " + yuan(p[0] - p[2]),
                    texts(row, R.id.ctime, R.id.receive, R.id.receivec, R.id.refund, R.id.refundc, R.id.shishou));
            assertEquals(icon[i], shadowOf(((ImageView) row.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
        }

        // Another device refunds today's first order; pulling down shows it.
        refundFirstOrder();
        pull(home.findViewById(R.id.smartRefreshLayout));
        // The refunded order adds one to today's refund count, and the total falls by that order's
        // cost. orders().get(0) is the seed's first order, the one refundFirstOrder refunds.
        waitFor(() -> texts(home, R.id.refundc).equals(t[3] + 1 + " (笔)"));
        assertEquals(yuan(t[0] - t[2] - orders().get(0).cost), texts(home, R.id.total));
    }

    @Test
    public void rankingListsTheWindowsByPaidInWithMedals() {
        MainActivity main = login(ADMIN, PASSWORD);
        click(main, R.id.ranking);
        RankingActivity ranking = next(main, RankingActivity.class);
        RecyclerView list = ranking.findViewById(R.id.recycler_view);
        // Waits until four rows show in the server's order, so a still-loading list is not
        // compared.
        waitFor(() -> rows(list) == 4 && shown(list).equals(ranked()));
        String old = ranked();
        refundFirstOrder();
        pull(ranking.findViewById(R.id.smartRefreshLayout));
        // Refunding lowers one window's paid-in, so the server's ranking string changes and the
        // pulled list must follow it.
        waitFor(() -> shown(list).equals(ranked()) && !old.equals(ranked()));

        // Turned, the screen is made anew by the system and loads the ranking again.
        RecyclerView turned = Robolectric.buildActivity(RankingActivity.class, ranking.getIntent()).setup().recreate().get().findViewById(R.id.recycler_view);
        waitFor(() -> rows(turned) == 4 && shown(turned).equals(ranked()));
    }

    @Test
    public void statsChartMonthComparisonMarkerAndRefresh() throws ReflectiveOperationException {
        View stats = stats(login(ADMIN, PASSWORD));
        LineChart chart = stats.findViewById(R.id.chart1);
        assertEquals("一号店", texts(stats, R.id.name));
        checkChart(chart, month, false);
        checkTable(stats, shop(101).and(in(month)));
        // Switching to counts changes both the unit label and the plotted values.
        stats.findViewById(R.id.radiocount).performClick();
        assertEquals("单位(笔)", texts(stats, R.id.unit));
        checkChart(chart, month, true);
        stats.findViewById(R.id.radiomoney).performClick();
        assertEquals("单位(元)", texts(stats, R.id.unit));

        // Last month on the left, this month added for comparison.
        stats.findViewById(R.id.leftday).performClick();
        // Picks the first of last month on the left-hand date dialog and confirms with comit.
        pick(ShadowDialog.getLatestDialog(), before.atDay(1), R.id.comit);
        // substring(5) of "yyyy-MM" leaves the two-digit month, so the label reads year 年 MM 月.
        waitFor(() -> texts(stats, R.id.dayyear).equals(before.getYear() + "年" + before.toString().substring(5) + "月"));
        checkChart(chart, before, false);
        // The axis fits last month alone, as a fresh draw of it does.
        float top = chart.getAxisLeft().getAxisMaximum();
        stats.findViewById(R.id.radiocount).performClick();
        stats.findViewById(R.id.radiomoney).performClick();
        assertEquals(top, chart.getAxisLeft().getAxisMaximum(), 0);
        checkTable(stats, shop(101).and(in(before)));
        stats.findViewById(R.id.addpkdate).performClick();
        pick(ShadowDialog.getLatestDialog(), month.atDay(1), R.id.comit);
        waitFor(() -> chart.getLineData().getDataSetCount() == 2);
        assertEquals(month.toString().substring(5) + "月 " + month, texts(stats, R.id.rightmonth, R.id.addpkdate));
        // l is last month and r this month. percent then gives last month's change relative to
        // this month.
        long[] l = sum(shop(101).and(in(before))), r = sum(shop(101).and(in(month)));
        View total = ((RecyclerView) stats.findViewById(R.id.recycler_view)).getChildAt(0);
        assertEquals("较" + month.toString().substring(5) + "月同期 " + percent(l[0] - l[2], r[0] - r[2]) + " " + percent(l[1] - l[3], r[1] - r[3]),
                texts(total, R.id.day1, R.id.shishoubi, R.id.countbi));

        // A day tapped on the chart shows both months' values in the marker.
        int day = Math.min(today.getDayOfMonth(), 28);
        View marker = marker(chart);
        // Sweeps the chart from the left, one pixel at a time, until the marker shows that day of
        // last month; if it never does, the assertion below fails.
        for (int x = 0; x < chart.getWidth() && !texts(marker, R.id.topdate).equals(before.atDay(day).toString()); x++) {
            touch(chart, x, chart.getHeight() / 2f);
        }
        long[] a = sum(shop(101).and(between(before.atDay(day), before.atDay(day))));
        long[] b = sum(shop(101).and(between(month.atDay(day), month.atDay(day))));
        // Marker values are net yuan as a float, so a net of 3200 fen reads "￥32.0".
        assertEquals(before.atDay(day) + " ￥" + (float) ((a[0] - a[2]) / 100.0) + " " + month.atDay(day) + " ￥" + (float) ((b[0] - b[2]) / 100.0),
                texts(marker, R.id.topdate, R.id.topdata, R.id.buttomdate, R.id.buttomdata));
        // Each month's label and marker date have the colour of its line: the shown month's, then the comparison's.
        for (int i = 0; i < 2; i++) {
            // Data set 0 is the shown month and data set 1 the comparison, matching the left and
            // right labels and the top and bottom marker dates.
            int line = chart.getLineData().getDataSetByIndex(i).getColor();
            assertEquals(line, ((TextView) stats.findViewById(i == 0 ? R.id.leftmonth : R.id.rightmonth)).getCurrentTextColor());
            assertEquals(line, ((TextView) marker.findViewById(i == 0 ? R.id.topdate : R.id.buttomdate)).getCurrentTextColor());
        }

        // Pulling down drops the comparison and reloads the left month.
        pull(stats.findViewById(R.id.smartRefreshLayout));
        waitFor(() -> chart.getLineData().getDataSetCount() == 1);
        assertEquals("加入对比月份", texts(stats, R.id.addpkdate));
        assertEquals(View.GONE, stats.findViewById(R.id.rightmonth).getVisibility());
        assertEquals(View.GONE, total.findViewById(R.id.leftday).getVisibility());
        // After the refresh, the chart again holds only last month's single line.
        checkChart(chart, before, false);

        // Against a month without sales a change has no percentage.
        YearMonth empty = month.minusMonths(3);
        stats.findViewById(R.id.addpkdate).performClick();
        pick(ShadowDialog.getLatestDialog(), empty.atDay(1), R.id.comit);
        String none = "较" + empty.toString().substring(5) + "月同期 -- --";
        // The test expects no percentage for a month with no sales, only "--" in both cells.
        waitFor(() -> none.equals(texts(((RecyclerView) stats.findViewById(R.id.recycler_view)).getChildAt(0), R.id.day1, R.id.shishoubi, R.id.countbi)));
    }

    @Test
    public void shopChoiceReloadsTheStatsForTheChosenShop() {
        MainActivity main = login(ADMIN, PASSWORD);
        View stats = stats(main);
        stats.findViewById(R.id.name).performClick();
        ChoiceShopActivity choice = next(main, ChoiceShopActivity.class);
        // The tree button leads on to the shop list screen.
        click(choice, R.id.tree);
        ShopListActivity shops = next(choice, ShopListActivity.class);
        RecyclerView list = shops.findViewById(R.id.recycler_view);
        waitFor(() -> rows(list) == 4);
        // The group without shops is a row itself; the other groups give their shops.
        String names = "";
        for (int i = 0; i < 4; i++) names += texts(list.getChildAt(i), R.id.text) + " ";
        // The first row is a group with no shops; rows 2 to 4 are the shops of the other groups.
        assertEquals("米瑞餐饮集团 一号店 二号店 三号店 ", names);

        // Row index 2 is 二号店, which the later sums treat as shop 102.
        list.getChildAt(2).performClick();
        waitFor(() -> shadowOf(((ImageView) list.getChildAt(2).findViewById(R.id.checkbox)).getDrawable()).getCreatedFromResId()
                == R.mipmap.shop_check);
        // Ticking a shop starts MainActivity with the choice; a second tap on the ticked shop
        // starts nothing.
        Intent back = shadowOf(shops).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        list.getChildAt(2).performClick();   // a shop already ticked: nothing more
        assertNull(shadowOf(shops).getNextStartedActivity());
        // The intent is handed over by hand, because Robolectric does not deliver a started intent
        // to an existing activity.
        main.onNewIntent(back);   // MainActivity is singleTask: Android hands it the intent
        long[] t = sum(shop(102).and(in(month)));
        waitFor(() -> texts(stats, R.id.amount).equals(yuan(t[0] - t[2])));
        checkTable(stats, shop(102).and(in(month)));
    }

    @Test
    public void dataDetailListsTheDaysAndFiltersByPosType() {
        MainActivity main = login(ADMIN, PASSWORD);
        ((RecyclerView) stats(main).findViewById(R.id.recycler_view)).getChildAt(1).performClick();
        DataDetailActivity detail = next(main, DataDetailActivity.class);
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        // the empty view stands in the list until the reply's days replace it
        waitFor(() -> rows(list) > 0 && !((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
        // One row per day from the first of the month up to today.
        assertEquals(today.getDayOfMonth(), list.getAdapter().getItemCount());
        checkDetail(detail, shop(101));

        click(detail, R.id.pos);
        Dialog types = ShadowDialog.getLatestDialog();
        RecyclerView typeList = types.findViewById(R.id.recycler_view);
        // Positions 0 and 3 are POS and 外卖, type codes 1 and 4, as the predicate below assumes.
        typeList.getChildAt(0).performClick();
        typeList.getChildAt(3).performClick();
        types.findViewById(R.id.comit).performClick();
        waitFor(() -> texts(detail.getWindow().getDecorView(), R.id.pos).equals("POS/外卖"));
        checkDetail(detail, shop(101).and(o -> o.type == 1 || o.type == 4));

        // Select-all ticks every type; unticking it leaves none, which the screen takes as all.
        for (String label : new String[]{"POS/自助点餐/扫码点餐/外卖", null}) {
            click(detail, R.id.pos);
            View all = types.findViewById(R.id.checkbox);
            // A touch at the checkbox's centre is used rather than performClick, so it reaches the
            // view's touch handling.
            touch(all, all.getWidth() / 2f, all.getHeight() / 2f);
            types.findViewById(R.id.comit).performClick();
            if (label != null) waitFor(() -> texts(detail.getWindow().getDecorView(), R.id.pos).equals(label));
            checkDetail(detail, shop(101));
        }
    }

    @Test
    public void paymentDetailTotalsByKindAndWindowAndChecksTheRange() {
        MainActivity main = login(ADMIN, PASSWORD);
        ((RecyclerView) stats(main).findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        TongJiDetailActivity detail = next(main, TongJiDetailActivity.class);
        View screen = detail.getWindow().getDecorView();
        assertEquals(month.atDay(1) + "-" + today, texts(screen, R.id.date));
        checkPayments(detail, month.atDay(1), today);

        // A span over 90 days, then an end after today, are refused; a good range reloads.
        LocalDate[][] ranges = {{today.minusDays(91), today}, {today, today.plusDays(1)}, {today.minusDays(20), today.minusDays(2)}};
        String[] toasts = {"仅支持查看90天的订单", "结束时间不能超过当前时间", null};
        for (int i = 0; i < 3; i++) {
            if (ranges[i][1].getYear() != today.getYear()) continue;   // 31 December: no later day on the wheels
            click(detail, R.id.time);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Button 0 sets the begin wheels without pressing anything; the end tab is then opened
            // in the same dialog.
            pick(dialog, ranges[i][0], 0);
            dialog.findViewById(R.id.end).performClick();
            pick(dialog, ranges[i][1], R.id.next);
            // A refused range must give its toast and leave the shown range at this month so far.
            if (toasts[i] != null) assertEquals(toasts[i] + " " + month.atDay(1) + "-" + today, lastToast() + " " + texts(screen, R.id.date));
        }
        assertEquals(ranges[2][0] + "-" + ranges[2][1], texts(screen, R.id.date));
        checkPayments(detail, ranges[2][0], ranges[2][1]);
    }

    // ------------------------------------------------------------------ what the screens must show

    /** The ranking rows as shown: name, amount, then the medal image or the rank number. */
    private static String shown(RecyclerView list) {
        // A row shows a medal image when its image view is visible; otherwise the rank text is
        // read.
        String s = "";
        for (int i = 0; i < rows(list); i++) {
            ImageView medal = list.getChildAt(i).findViewById(R.id.image);
            s += texts(list.getChildAt(i), R.id.name, R.id.price) + (medal.getVisibility() == View.VISIBLE
                    ? " medal " + shadowOf(medal.getDrawable()).getCreatedFromResId() : " " + texts(list.getChildAt(i), R.id.rank)) + "\n";
        }
        return s;
    }

    /** The server's ranking of the four windows, falling in paid-in: medals one, two, three, then the number 4. */
    private static String ranked() {
        // The empty params send only the token. The server's list order is taken as the ranking
        // and is checked to fall in paid-in.
        JsonArray rank = call("tj/shop/widow/ranking", "").getAsJsonArray("list");
        int[] medals = {R.mipmap.one, R.mipmap.two, R.mipmap.three};
        assertEquals(4, rank.size());
        String s = "";
        for (int i = 0; i < 4; i++) {
            long paid = rank.get(i).getAsJsonObject().get("paidin").getAsLong();
            assertTrue(i == 0 || paid <= rank.get(i - 1).getAsJsonObject().get("paidin").getAsLong());
            s += rank.get(i).getAsJsonObject().get("name").getAsString() + " " + yuan(paid) + (i < 3 ? " medal " + medals[i] : " 4") + "\n";
        }
        return s;
    }

    /** One point per day of the month: the net amount in yuan, or the net count. */
    private void checkChart(LineChart chart, YearMonth m, boolean count) {
        LineData data = chart.getLineData();
        assertEquals(1, data.getDataSetCount());
        assertEquals(m.lengthOfMonth(), data.getDataSetByIndex(0).getEntryCount());
        for (int d = 1; d <= m.lengthOfMonth(); d++) {
            long[] t = sum(shop(101).and(between(m.atDay(d), m.atDay(d))));
            // Count mode plots the net count t[1] - t[3]; money mode plots net yuan as a float,
            // compared with zero tolerance.
            float expected = count ? t[1] - t[3] : (float) ((t[0] - t[2]) / 100.0);
            assertEquals(m.atDay(d).toString(), expected, data.getDataSetByIndex(0).getEntryForIndex(d - 1).getY(), 0);
        }
    }

    /** Both rows of the table (summary and ordering) show the net amount and count. */
    private static void checkTable(View stats, Predicate<Order> which) {
        long[] t = sum(which);
        RecyclerView table = stats.findViewById(R.id.recycler_view);
        // Rows 0 and 1 must both show the same net amount and count.
        for (int i = 0; i < 2; i++) {
            assertEquals(yuan(t[0] - t[2]) + " " + (t[1] - t[3]) + "(笔)", texts(table.getChildAt(i), R.id.amount, R.id.count));
        }
    }

    private void checkDetail(DataDetailActivity detail, Predicate<Order> which) {
        // t covers the whole month and d only its first day, which is the detail list's row 0.
        long[] t = sum(which.and(in(month))), d = sum(which.and(between(month.atDay(1), month.atDay(1))));
        View screen = detail.getWindow().getDecorView();
        waitFor(() -> texts(screen, R.id.amount).equals(yuan(t[0] - t[2])));
        assertEquals((t[1] - t[3]) + "(笔)", texts(screen, R.id.count));
        assertEquals(month.atDay(1) + " " + (d[1] - d[3]) + "笔 " + yuan(d[0] - d[2]),
                texts(((RecyclerView) detail.findViewById(R.id.recycler_view)).getChildAt(0), R.id.date, R.id.count, R.id.amount));
    }

    /** 会员卡 (pay 1-3), 第三方 (4-5), 其他 (6), then each window as the server reports it. */
    private void checkPayments(TongJiDetailActivity detail, LocalDate from, LocalDate to) {
        RecyclerView list = detail.findViewById(R.id.recycler_view), windows = detail.findViewById(R.id.recycler_view2);
        String[] kinds = {"会员卡", "第三方", "其他"};
        int[] last = {3, 5, 6};
        String expected = "", shown = "";
        for (int i = 0; i < 3; i++) {
            // Kind ranges run from the previous kind's last plus one to this kind's last: 1–3,
            // 4–5, then 6–6.
            int lo = i == 0 ? 1 : last[i - 1] + 1, hi = last[i];
            long[] t = sum(shop(101).and(between(from, to)).and(o -> o.pay >= lo && o.pay <= hi));
            expected += kinds[i] + " " + yuan(t[0] - t[2]) + " " + (t[1] - t[3]) + "(笔) " + yuan(t[2]) + " " + t[3] + "(笔)\n";
        }
        // The window rows come from the server's report for the same dates; their receive and
        // refund are taken as fen and formatted as given.
        JsonArray byWindow = call("tj/shop/report", ",\"btime\":\"" + from + "\",\"etime\":\"" + to + "\"").getAsJsonArray("list");
        for (int i = 0; i < byWindow.size(); i++) {
            JsonObject w = byWindow.get(i).getAsJsonObject();
            long receive = w.get("receive").getAsLong(), refund = w.get("refund").getAsLong();
            expected += w.get("name").getAsString() + " " + yuan(receive) + " " + yuan(refund) + " " + yuan(receive - refund) + "\n";
        }
        String want = expected;
        // The whole text is compared inside waitFor, so polling continues until the new reply
        // replaces old rows of the same count.
        waitFor(() -> rows(list) == 3 && rows(windows) == byWindow.size() && want.equals(payments(list, windows)));
    }

    private static String payments(RecyclerView list, RecyclerView windows) {
        String s = "";
        for (int i = 0; i < 3; i++) s += texts(list.getChildAt(i), R.id.typename, R.id.amount, R.id.count, R.id.refund, R.id.refundc) + "\n";
        for (int i = 0; i < rows(windows); i++) s += texts(windows.getChildAt(i), R.id.typename, R.id.amount, R.id.refund, R.id.relaamount) + "\n";
        return s;
    }

    /** The change against the comparison month as the table writes it: sign for growth, two decimals at most. */
    private static String percent(long now, long then) {
        NumberFormat f = NumberFormat.getInstance();
        f.setMaximumFractionDigits(2);
        // now 150 and then 100 give 50/100 × 100 = "+50%"; now 80 and then 100 give "-20%", the
        // minus coming from the format itself.
        return (now - then >= 0 ? "+" : "") + f.format((float) (now - then) / (float) then * 100) + "%";
    }

    // ------------------------------------------------------------------ user steps

    /** Opens the Stats tab and returns its page. */
    private static View stats(MainActivity main) {
        ((ViewGroup) main.mTabLayout.getChildAt(0)).getChildAt(1).performClick();
        View stats = page(main, TongjiFragment.class).getView();
        waitFor(() -> rows(stats.findViewById(R.id.recycler_view)) == 2);
        return stats;
    }

    /** Turns the year, month (and day) wheels of a date dialog to this date, a row or two a tap, then taps the button. */
    private static void pick(Dialog dialog, LocalDate date, int button) {
        int[] wheels = {R.id.year, R.id.month, R.id.day};
        // Year position 1 is the current year, so last year is 0. Month and day positions start at
        // 0.
        int[] to = {date.getYear() - LocalDate.now().getYear() + 1, date.getMonthValue() - 1, date.getDayOfMonth() - 1};
        for (int i = 0; i < 3; i++) {
            WheelPicker wheel = dialog.findViewById(wheels[i]);
            // A dialog without a day wheel, or with it hidden, skips that wheel.
            if (wheel == null || wheel.getVisibility() != View.VISIBLE) continue;
            float row = 40 * wheel.getResources().getDisplayMetrics().density;
            for (int n = 0; n < 20 && wheel.getCurrentItemPosition() != to[i]; n++) {
                // Each tap moves at most two rows toward the target. With 20 taps at most, the
                // assertion fails if the target is still not reached.
                int rows = Math.max(-2, Math.min(2, to[i] - wheel.getCurrentItemPosition()));
                touch(wheel, wheel.getWidth() / 2f, wheel.getHeight() / 2f + rows * row);
            }
            assertEquals(to[i], wheel.getCurrentItemPosition());
        }
        if (button != 0) dialog.findViewById(button).performClick();
    }

    private static void pull(SmartRefreshLayout layout) {
        layout.autoRefresh();
        // Idling two seconds lets the refresh animation run and the reload finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The chart's marker (drawn over the chart, not in the view tree). */
    private static View marker(LineChart chart) throws ReflectiveOperationException {
        // Reads the field named marker, declared by LineChart, through reflection;
        // NoSuchFieldException is thrown if it is absent.
        java.lang.reflect.Field f = LineChart.class.getDeclaredField("marker");
        f.setAccessible(true);
        return (View) f.get(chart);
    }

    /** The rows laid out on the screen. */
    private static int rows(RecyclerView list) {
        // Idles first, so pending layouts and adapter updates are counted.
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildCount();
    }

    private static String yuan(long fen) {
        // Scale 2 turns fen into yuan: 3200 becomes "32.00" and -150 becomes "-1.50".
        return "￥" + BigDecimal.valueOf(fen, 2).toPlainString();
    }

    // ------------------------------------------------------------------ the seed data and the stand-in

    private static class Seed { List<Dish> dishes; List<Order> orders; }

    /**
     * wprice and wunit price a dish by weight; a wunit of 0 means it is priced per piece.
     */
    private static class Dish { long id, price, wprice, wunit; }

    /**
     * state defaults to 7 when the JSON leaves it out; sum treats 8 as refunded. day is an offset
     * from today.
     */
    private static class Order { int shop, type, pay, state = 7, day; long pamount, integral, cost; long[][] items; }

    /** The seed orders read here from the data file, each with what was paid (dishes less coupon and points). */
    private static List<Order> orders() {
        try {
            // The file is read and parsed on every call, so each caller gets fresh Order objects
            // and cost never accumulates across calls.
            Seed seed = new Gson().fromJson(Files.readString(Paths.get(System.getProperty("shopserver.data"))), Seed.class);
            for (Order o : seed.orders) {
                // cost starts negative, at the coupon and points amounts, and each item then adds
                // its price.
                o.cost = -o.pamount - o.integral;
                for (long[] item : o.items) {
                    // An item whose dish id is not in the seed makes get() throw.
                    Dish d = seed.dishes.stream().filter(x -> x.id == item[0]).findFirst().get();
                    // A weighed dish with wprice 500, quantity 300 and wunit 100 costs round(500 ×
                    // 300 / 100) = 1500; other dishes cost price × quantity.
                    o.cost += d.wunit > 0 ? Math.round((double) d.wprice * item[1] / d.wunit) : d.price * item[1];
                }
            }
            return seed.orders;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** {received, count, refunded (state 8), count} over the seed orders chosen. */
    private static long[] sum(Predicate<Order> which) {
        long[] t = new long[4];
        for (Order o : orders()) {
            if (!which.test(o)) continue;
            // Refunded orders stay in the received sum and count; callers subtract t[2] and t[3]
            // for net figures.
            t[0] += o.cost;
            t[1]++;
            t[2] += o.state == 8 ? o.cost : 0;
            t[3] += o.state == 8 ? 1 : 0;
        }
        return t;
    }

    private static Predicate<Order> shop(int id) {
        return o -> o.shop == id;
    }

    private static Predicate<Order> between(LocalDate from, LocalDate to) {
        // Each order's date is today plus its day offset, and both ends of the range are included.
        return o -> !LocalDate.now().plusDays(o.day).isBefore(from) && !LocalDate.now().plusDays(o.day).isAfter(to);
    }

    private static Predicate<Order> in(YearMonth m) {
        return between(m.atDay(1), m.atEndOfMonth());
    }

    /** Posts plain JSON to the stand-in as the admin on another device and returns its reply. */
    private static JsonObject call(String path, String params) {
        try {
            // Connects without a proxy, so the local ShopServer address is reached directly.
            HttpURLConnection c = (HttpURLConnection) new URL(ShopServer.url() + "/merchant/" + path).openConnection(Proxy.NO_PROXY);
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                // params is spliced in after the token, so it must be empty or start with a comma.
                out.write(("{\"tokenid\":\"" + ShopServer.token(ADMIN) + "\"" + params + "}").getBytes(StandardCharsets.UTF_8));
            }
            return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Refunds the seed's first order (today, shop 101, paid); its number is the day, the shop and its place. */
    private static void refundFirstOrder() {
        // Serial 00001 after the date and shop 101 gives the first order's number, and the reply's
        // rst must be 200.
        String id = LocalDate.now().toString().replace("-", "") + "101" + "00001";
        assertEquals(200, call("order/refund", ",\"payorderid\":\"" + id + "\"").get("rst").getAsInt());
    }
}
