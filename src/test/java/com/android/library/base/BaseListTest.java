/*
 * Robolectric tests that drive BaseListActivity and BaseListFragment through two small subclasses.
 * Orders pages today's orders of shop 101 from ShopServer and records the request parameters,
 * reply count and tapped row, while Rows reads canned replies from a TinyServer that hands out its
 * queued answers in order. The tests wait on the recorded state with waitFor, then run the main
 * looper with settle before checking the views, the paging offsets, the failed and empty views,
 * the header position and the load-more state.
 */
package com.android.library.base;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.R;
import com.android.library.http.RequestParams;
import com.android.library.http.TinyServer;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mirelio.business.manager2.JobTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lists that page themselves from a URL (BaseListActivity, BaseListFragment, AbsBaseAdapter). */
@RunWith(RobolectricTestRunner.class)
public class BaseListTest extends JobTestSupport {

    /** A caller's list: today's order numbers of shop 101 (32 orders) from the backend stand-in. */
    public static class Orders extends BaseListActivity<String> {
        /**
         * Static because start creates the activity from its class, so the test sets the token
         * before starting it.
         */
        static String token;
        /**
         * Keeps the last RequestParams built; offset and limit, which this class never puts, show
         * up in it later, so the base class adds them to this object and the test reads them here.
         */
        RequestParams params;
        /**
         * replies counts the successful pages so the test can wait for each one; count is the
         * total the reply reports, 32 for shop 101.
         */
        int replies, count;
        String tapped;

        @Override
        public String getRequestUrl() {
            return "http://api.example/merchant/order/list";
        }

        @Override
        public int getItemLayout() {
            return R.layout.dialog_list_item;
        }

        @Override
        public RequestParams getRequestParam() {
            params = new RequestParams();
            params.put("tokenid", token);
            params.put("shopid", 101);
            params.put("btime", LocalDate.now().toString());
            params.put("etime", LocalDate.now().toString());
            return params;
        }

        @Override
        public int getRefreshState() {
            // Both pull to refresh and load more are enabled, which the first test drives.
            return RefreshState.PULL_FROM_BOTH;
        }

        @Override
        public void getHolderView(BaseViewHolder helper, String item) {
            helper.setText(R.id.dialog_item_text, item);
        }

        @Override
        public List<String> onReponseSuccess(String list, JSONObject response) {
            replies++;
            count = response.optInt("count");
            return field(list, "payorderid");
        }

        @Override
        public void onItemClickListener(int position, String item) {
            tapped = item;
        }
    }

    /** A caller's list fragment; its URL is the test's TinyServer. */
    public static class Rows extends BaseListFragment<String> {
        static String url;
        TextView header;

        @Override
        public String getRequestUrl() {
            return url;
        }

        @Override
        public int getItemLayout() {
            return R.layout.dialog_list_item;
        }

        @Override
        public RequestParams getRequestParam() {
            return new RequestParams();
        }

        @Override
        public void getHolderView(BaseViewHolder helper, String item) {
        }

        @Override
        public void onCreateViewSuccess() {
            mAdapter.setEmptyTips("还没有订单");
        }

        @Override
        public View getHeader() {
            header = new TextView(mContext);
            return header;
        }

        @Override
        public List<String> onReponseSuccess(String list, JSONObject response) {
            return field(list, "name");
        }
    }

    /**
     * Parses the reply's list as a JSON array and takes one string field of every object, e.g.
     * [{"name":"行"}] gives ["行"].
     */
    private static List<String> field(String list, String key) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(list).getAsJsonArray()) out.add(e.getAsJsonObject().get(key).getAsString());
        return out;
    }

    private TinyServer tiny;

    @After
    public void stopTiny() {
        if (tiny != null) tiny.stop();
    }

    /**
     * Runs the main looper two seconds ahead so posted UI work such as toasts, layout and the end
     * of a refresh finishes before the assertions.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static String row(RecyclerView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.dialog_item_text)).getText().toString();
    }

    @Test
    public void pagesRefreshesAndReportsTappedRow() {
        Orders.token = ShopServer.token(ADMIN);
        Orders s = start(Orders.class);
        waitFor(() -> s.replies == 1);
        settle();
        // First page: offset 0 and a page size of 20, so 20 of the 32 orders arrive.
        assertEquals(0, s.params.getValue("offset"));
        assertEquals(20, s.params.getValue("limit"));
        assertEquals(32, s.count);
        List<String> data = s.mAdapter.getData();
        assertEquals(20, data.size());
        assertEquals(data.get(0), row(s.mRecyclerView, 0));
        s.mRecyclerView.getChildAt(1).performClick();
        assertEquals(data.get(1), s.tapped);

        // load more asks for the next offset and appends; the short page (12) turns load more off
        String first = data.get(0);
        // The second page starts at offset 20 and brings the remaining 12, giving 32 rows with no
        // repeats; because 12 is less than 20, load more is then refused.
        assertTrue(s.mRefreshView.autoLoadMore());
        waitFor(() -> s.replies == 2);
        assertEquals(20, s.params.getValue("offset"));
        assertEquals(32, s.mAdapter.getData().size());
        assertEquals(first, s.mAdapter.getData().get(0));
        assertFalse(s.mAdapter.getData().subList(0, 20).contains(s.mAdapter.getData().get(20)));
        settle();
        assertFalse(s.mRefreshView.autoLoadMore());

        // pull to refresh starts over from the first page, and load more is on again
        assertTrue(s.mRefreshView.autoRefresh());
        waitFor(() -> s.replies == 3);
        assertEquals(0, s.params.getValue("offset"));
        assertEquals(20, s.mAdapter.getData().size());
        settle();
        assertTrue(s.mRefreshView.autoLoadMore());
        waitFor(() -> s.replies == 4);
        assertEquals(32, s.mAdapter.getData().size());
    }

    @Test
    public void failedFirstRequestShowsFailedViewWhoseReloadAsksAgainAndAnEmptyReplyShowsTheTip() throws Exception {
        tiny = new TinyServer();
        // Answers are used in order: the first makes the initial request fail, giving the toast
        // and the failed view, and the second, an empty list, answers the reload.
        tiny.answers.add("500");
        tiny.answers.add("{\"rst\":200,\"list\":[]}");
        Rows.url = tiny.base + "/next";
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Rows rows = new Rows();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, rows).commitNow();
        waitFor(() -> rows.mAdapter.getSupperEmptyView() != null);
        settle();
        assertEquals("网络错误或服务器异常", lastToast());
        View failed = rows.mAdapter.getSupperEmptyView();
        assertTrue(failed.isShown());
        failed.findViewById(R.id.tv_reload).performClick();
        // The reload sends a new request, and its empty reply swaps the failed view for the empty
        // view.
        waitFor(() -> rows.mAdapter.getSupperEmptyView() != failed);
        settle();
        View empty = rows.mAdapter.getSupperEmptyView();
        assertTrue(empty.isShown());
        assertFalse(failed.isShown());
        assertEquals("还没有订单", ((TextView) empty.findViewById(R.id.empty_title)).getText().toString());
        // the fragment's header heads the list, and the rows (here the empty view) stay below it
        assertTrue(rows.mAdapter.getHeaderLayoutCount() == 1 && rows.mRecyclerView.getChildAt(0) == rows.header.getParent()
                && rows.mRecyclerView.getChildAt(1) == empty.getParent());

        // A full page of 20 rows offers no load more to a list that does not pull up.
        tiny.answers.add("{\"rst\":200,\"list\":[" + String.join(",", Collections.nCopies(20, "{\"name\":\"行\"}")) + "]}");
        // allRefresh requests the first page again and receives the third queued answer.
        rows.mAdapter.allRefresh();
        waitFor(() -> rows.mAdapter.getData().size() == 20);
        settle();
        // Rows does not override getRefreshState, so even a full page, which in Orders would leave
        // load more on, leaves it off here.
        assertFalse(rows.mRefreshView.autoLoadMore());
        // A caller's own loading view is the one handed out.
        View loading = new TextView(host);
        // setLoadingView is checked only by identity: the same view comes back from
        // getLoadingView.
        rows.mAdapter.setLoadingView(loading);
        assertSame(loading, rows.mAdapter.getLoadingView());
    }
}
