package com.mirelio.business.manager2;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelio.business.manager2.activity.RankingActivity;
import com.mirelio.business.manager2.fragment.HomeFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4 and 5: today's takings on Home with the three period rows, and the ranking of the windows. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends JobTestSupport {
    static final int SHOP = 0, TYPE = 1, PAY = 2, STATE = 3, DAY = 4, COST = 5;

    @Test
    public void homeShowsTodayAndThePeriodsAndRefreshes() throws IOException {
        MainActivity main = login(ADMIN, PASSWORD);
        View home = page(main, HomeFragment.class).getView();
        LocalDate today = LocalDate.now();
        RecyclerView list = home.findViewById(R.id.recycler_view);
        waitFor(() -> rows(list) == 3);
        long[] t = sum(o -> o[SHOP] == 101 && o[DAY] == 0);
        assertEquals(yuan(t[0] - t[2]), text(home, R.id.total));
        assertEquals(yuan(t[0]) + " " + t[1] + " (笔)", text(home, R.id.receive) + " " + text(home, R.id.receivec));
        assertEquals(yuan(t[2]) + " " + t[3] + " (笔)", text(home, R.id.refund) + " " + text(home, R.id.refundc));

        LocalDate[] from = {today.minusDays(1), today.with(DayOfWeek.MONDAY), today.withDayOfMonth(1)};
        String[] label = {today.minusDays(1).toString(), from[1] + "~" + today, today.toString().substring(0, 7)};
        int[] icon = {R.mipmap.home_yesday, R.mipmap.home_week, R.mipmap.home_month};
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            long first = from[i].toEpochDay() - today.toEpochDay(), last = i == 0 ? -1 : 0;
            long[] p = sum(o -> o[SHOP] == 101 && o[DAY] >= first && o[DAY] <= last);
            assertEquals(label[i] + " " + yuan(p[0]) + " " + p[1] + " (笔) " + yuan(p[2]) + " " + p[3] + " (笔) " + yuan(p[0] - p[2]),
                    text(row, R.id.ctime) + " " + text(row, R.id.receive) + " " + text(row, R.id.receivec) + " " + text(row, R.id.refund)
                            + " " + text(row, R.id.refundc) + " " + text(row, R.id.shishou));
            assertEquals(icon[i], shadowOf(((ImageView) row.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
        }

        // Another user refunds today's first order; pulling down shows it.
        refundFirstOrder();
        pull(home.findViewById(R.id.smartRefreshLayout));
        waitFor(() -> text(home, R.id.refundc).equals(t[3] + 1 + " (笔)"));
        assertEquals(yuan(t[0] - t[2] - orders().get(0)[COST]), text(home, R.id.total));

        // The cashier has no Home page and so no way to the ranking.
        assertNull(login(CASHIER, PASSWORD).findViewById(R.id.ranking));
    }

    @Test
    public void rankingListsTheWindowsByPaidInWithMedals() throws IOException {
        MainActivity main = login(ADMIN, PASSWORD);
        click(main, R.id.ranking);
        RankingActivity ranking = next(main, RankingActivity.class);
        RecyclerView list = ranking.findViewById(R.id.recycler_view);
        waitFor(() -> rows(list) == 4);
        checkRanking(list);

        refundFirstOrder();
        pull(ranking.findViewById(R.id.smartRefreshLayout));
        JsonArray now = call("tj/shop/widow/ranking", "").getAsJsonArray("list");
        waitFor(() -> text(list.getChildAt(0), R.id.price).equals(yuan(now.get(0).getAsJsonObject().get("paidin").getAsLong())));
        checkRanking(list);
    }

    /** The rows are the server's ranking, in falling order of paid-in: medals one, two, three, then the number 4. */
    private static void checkRanking(RecyclerView list) throws IOException {
        JsonArray expected = call("tj/shop/widow/ranking", "").getAsJsonArray("list");
        int[] medals = {R.mipmap.one, R.mipmap.two, R.mipmap.three};
        long last = Long.MAX_VALUE;
        for (int i = 0; i < 4; i++) {
            View row = list.getChildAt(i);
            JsonObject e = expected.get(i).getAsJsonObject();
            long paid = e.get("paidin").getAsLong();
            assertEquals(true, paid <= last);
            last = paid;
            assertEquals(e.get("name").getAsString() + " " + yuan(paid), text(row, R.id.name) + " " + text(row, R.id.price));
            ImageView medal = row.findViewById(R.id.image);
            TextView rank = row.findViewById(R.id.rank);
            if (i < 3) {
                assertEquals(medals[i], shadowOf(medal.getDrawable()).getCreatedFromResId());
                assertEquals(View.GONE, rank.getVisibility());
            } else {
                assertEquals(View.GONE, medal.getVisibility());
                assertEquals("4", rank.getText().toString());
            }
        }
    }

    // ------------------------------------------------------------------ helpers shared with StatsTest

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The rows laid out on the screen. */
    static int rows(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildCount();
    }

    static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no page " + type.getSimpleName());
    }

    static String yuan(long fen) {
        return "￥" + BigDecimal.valueOf(fen, 2).toPlainString();
    }

    /** Pulls the list down and lets go, as a user refreshes it. */
    static void pull(SmartRefreshLayout layout) {
        layout.autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** A finger put down and lifted at (x, y) of the view. */
    static void touch(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The seed orders, worked out here from the data file: {shop, type, pay, state, day offset, paid fen}. */
    static List<long[]> orders() throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(System.getProperty("shopserver.data"))),
                StandardCharsets.UTF_8)).getAsJsonObject();
        Map<Integer, JsonObject> dishes = new HashMap<>();
        for (JsonElement d : data.getAsJsonArray("dishes")) dishes.put(d.getAsJsonObject().get("id").getAsInt(), d.getAsJsonObject());
        List<long[]> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            long cost = -num(o, "pamount") - num(o, "integral");
            for (JsonElement item : o.getAsJsonArray("items")) {
                JsonObject d = dishes.get(item.getAsJsonArray().get(0).getAsInt());
                long n = item.getAsJsonArray().get(1).getAsLong();
                cost += d.has("wunit") ? Math.round((double) num(d, "wprice") * n / num(d, "wunit")) : num(d, "price") * n;
            }
            out.add(new long[]{num(o, "shop"), num(o, "type"), num(o, "pay"), o.has("state") ? num(o, "state") : 7, num(o, "day"), cost});
        }
        return out;
    }

    private static long num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsLong() : 0;
    }

    /** {received, count, refunded (state 8), count} over the seed orders chosen. */
    static long[] sum(Predicate<long[]> which) throws IOException {
        long[] t = new long[4];
        for (long[] o : orders()) {
            if (!which.test(o)) continue;
            t[0] += o[COST];
            t[1]++;
            if (o[STATE] == 8) {
                t[2] += o[COST];
                t[3]++;
            }
        }
        return t;
    }

    /** Posts plain JSON to the stand-in as the admin (another device of the shop) and returns its reply. */
    static JsonObject call(String path, String params) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(ShopServer.url() + "/merchant/" + path).openConnection(Proxy.NO_PROXY);
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"tokenid\":\"" + ShopServer.token(ADMIN) + "\"" + params + "}").getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Refunds the first order of the seed (today, shop 101, paid); its number is the day, the shop and its place. */
    static void refundFirstOrder() throws IOException {
        String id = LocalDate.now().toString().replace("-", "") + "101" + "00001";
        assertEquals(200, call("order/refund", ",\"payorderid\":\"" + id + "\"").get("rst").getAsInt());
    }
}
