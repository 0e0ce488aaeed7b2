package com.android.library.base;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.R;
import com.android.library.http.RequestParams;
import com.android.library.util.RJEnDeCoder;
import com.mirelio.business.manager2.JobTestSupport;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 22: lists that page themselves from a URL (BaseListActivity, BaseListFragment, AbsBaseAdapter). */
@RunWith(RobolectricTestRunner.class)
public class BaseListTest extends JobTestSupport {

    /** A caller's list of today's orders of shop 101 from the backend stand-in (32 orders). */
    public static class Orders extends BaseListActivity<JSONObject> {
        static String token;
        RequestParams params;
        int replies, count;
        JSONObject tapped;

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
            return RefreshState.PULL_FROM_BOTH;
        }

        @Override
        public void getHolderView(com.chad.library.adapter.base.BaseViewHolder helper, JSONObject item) {
            helper.setText(R.id.dialog_item_text, item.optString("payorderid"));
        }

        @Override
        public List<JSONObject> onReponseSuccess(String list, JSONObject response) {
            replies++;
            count = response.optInt("count");
            return objects(list);
        }

        @Override
        public void onItemClickListener(int position, JSONObject item) {
            tapped = item;
        }
    }

    /** A caller's list fragment; its URL is the tiny server of the test. */
    public static class Rows extends BaseListFragment<JSONObject> {
        static String url;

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
        public void getHolderView(com.chad.library.adapter.base.BaseViewHolder helper, JSONObject item) {
            helper.setText(R.id.dialog_item_text, item.optString("name"));
        }

        @Override
        public void onCreateViewSuccess() {
            mAdapter.setEmptyTips("还没有订单");
        }

        @Override
        public List<JSONObject> onReponseSuccess(String list, JSONObject response) {
            return objects(list);
        }
    }

    private static List<JSONObject> objects(String list) {
        List<JSONObject> rows = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(list);
            for (int i = 0; i < array.length(); i++) rows.add(array.getJSONObject(i));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return rows;
    }

    private HttpServer tiny;
    private final ConcurrentLinkedQueue<String> replies = new ConcurrentLinkedQueue<>();

    /** Answers each request with the next reply: an HTTP error code, or a JSON body (encoded as HttpUtil reads it). */
    private void tinyServer(String... answers) throws Exception {
        for (String a : answers) replies.add(a);
        tiny = HttpServer.create(new InetSocketAddress(0), 5);
        tiny.createContext("/", ex -> {
            String a = replies.poll();
            byte[] body = a.startsWith("{") ? RJEnDeCoder.RJEncoder(a).getBytes(StandardCharsets.UTF_8) : new byte[0];
            ex.sendResponseHeaders(a.startsWith("{") ? 200 : Integer.parseInt(a), body.length == 0 ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        tiny.start();
        Rows.url = "http://localhost:" + tiny.getAddress().getPort() + "/rows";
    }

    @After
    public void stopTiny() {
        if (tiny != null) tiny.stop(0);
    }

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
        assertEquals(0, s.params.getValue("offset"));
        assertEquals(20, s.params.getValue("limit"));
        assertEquals(32, s.count);
        List<JSONObject> data = s.mAdapter.getData();
        assertEquals(20, data.size());
        assertEquals(data.get(0).optString("payorderid"), row(s.mRecyclerView, 0));

        s.mRecyclerView.getChildAt(1).performClick();
        assertEquals(data.get(1), s.tapped);

        // load more: the next offset, appended; the short page (12) turns load more off
        String first = data.get(0).optString("payorderid");
        assertTrue(s.mRefreshView.autoLoadMore());
        waitFor(() -> s.replies == 2);
        assertEquals(20, s.params.getValue("offset"));
        assertEquals(32, s.mAdapter.getData().size());
        assertEquals(first, s.mAdapter.getData().get(0).optString("payorderid"));
        assertNotEquals(first, s.mAdapter.getData().get(20).optString("payorderid"));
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

    private Rows fragment() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Rows rows = new Rows();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, rows).commitNow();
        return rows;
    }

    @Test
    public void emptyReplyShowsTheEmptyViewWithItsTip() throws Exception {
        tinyServer("{\"rst\":200,\"list\":[]}");
        Rows rows = fragment();
        waitFor(() -> rows.mAdapter.getSupperEmptyView() != null);
        settle();
        View empty = rows.mAdapter.getSupperEmptyView();
        assertTrue(empty.isShown());
        assertEquals("还没有订单", ((TextView) empty.findViewById(R.id.empty_title)).getText().toString());
    }

    @Test
    public void failedFirstRequestShowsTheFailedViewWhoseReloadRequestsAgain() throws Exception {
        tinyServer("500", "{\"rst\":200,\"list\":[{\"name\":\"A1\"},{\"name\":\"A2\"}]}");
        Rows rows = fragment();
        waitFor(() -> rows.mAdapter.getSupperEmptyView() != null);
        settle();
        assertEquals("网络错误或服务器异常", lastToast());
        View reload = rows.mAdapter.getSupperEmptyView().findViewById(R.id.tv_reload);
        assertTrue(reload.isShown());
        reload.performClick();
        waitFor(() -> rows.mAdapter.getData().size() == 2);
        settle();
        assertEquals("A1", row(rows.mRecyclerView, 0));
        assertEquals("A2", row(rows.mRecyclerView, 1));
    }
}
