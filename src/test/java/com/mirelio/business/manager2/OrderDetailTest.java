package com.mirelio.business.manager2;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelio.business.manager2.activity.OrderDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** Jobs 12 and 13: order search, order detail and refund. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest extends JobTestSupport {

    static final String TODAY = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + "101";

    static String rows(RecyclerView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View r = OrderListTest.row(list, i);
            TextView n = r.findViewById(R.id.number);
            b.append(OrderListTest.text(r, R.id.key)).append('=').append(OrderListTest.text(r, R.id.vaule))
                    .append(n.getVisibility() == View.VISIBLE ? " " + n.getText() : "").append('\n');
        }
        return b.toString();
    }

    OrderDetailActivity detail(int type, String id) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        in.putExtra("type", type);
        in.putExtra("id", id);
        OrderDetailActivity d = start(OrderDetailActivity.class, in);
        RecyclerView list = d.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        return d;
    }

    @Test
    public void probe() {
        login(ADMIN, PASSWORD);
        for (String[] o : new String[][]{{"1", "00011"}, {"1", "00008"}, {"4", "00031"}, {"1", "00006"}}) {
            OrderDetailActivity d = detail(Integer.parseInt(o[0]), TODAY + o[1]);
            View b = d.findViewById(R.id.refund);
            System.out.println("DETAIL " + o[1] + " refund vis=" + b.getVisibility() + " en=" + b.isEnabled() + "\n" + rows(d.findViewById(R.id.recycler_view)));
        }
    }
}
