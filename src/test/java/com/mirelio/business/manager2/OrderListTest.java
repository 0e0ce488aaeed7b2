package com.mirelio.business.manager2;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelio.business.manager2.fragment.OrderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 10: the order list. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest extends JobTestSupport {

    static OrderFragment orders(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderFragment) return (OrderFragment) f;
        }
        throw new AssertionError("no order tab");
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static View row(RecyclerView list, int i) {
        RecyclerView.Adapter a = list.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return h.itemView;
    }

    /** The clickable view around the text shown, anywhere under root. */
    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View v = root;
            while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
            return v;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    static void dump(View root, String ind) {
        if (root.getVisibility() != View.VISIBLE) { System.out.println(ind + "(hidden " + root.getClass().getSimpleName() + ")"); return; }
        if (root instanceof TextView) System.out.println(ind + "T " + ((TextView) root).getText() + (root.isSelected() ? " [SEL]" : ""));
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), ind + " ");
        }
    }

    @Test
    public void probeFilter() {
        MainActivity main = login(ADMIN, PASSWORD);
        View v = orders(main).getView();
        RecyclerView list = v.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        v.findViewById(R.id.screen).performClick();
        com.mirelio.business.manager2.activity.ScreenActivity sc = next(main, com.mirelio.business.manager2.activity.ScreenActivity.class);
        waitFor(() -> find(sc.getWindow().getDecorView(), "午餐") != null);
        dump(sc.getWindow().getDecorView(), "");
        find(sc.getWindow().getDecorView(), "午餐").performClick();
        find(sc.getWindow().getDecorView(), "会员卡支付").performClick();
        click(sc, R.id.unit);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        dump(d.getWindow().getDecorView(), "D");
        find(d.getWindow().getDecorView(), "研发中心").performClick();
        System.out.println("DSHOW " + d.isShowing());
        dump(sc.getWindow().getDecorView(), "");
        click(sc, R.id.query);
        android.content.Intent res = org.robolectric.Shadows.shadowOf(sc).getResultIntent();
        System.out.println("RES " + res.getExtras());
        org.robolectric.Shadows.shadowOf(main).receiveResult(sc.getIntent(), android.app.Activity.RESULT_OK, res);
        waitFor(() -> list.getAdapter().getItemCount() < 20);
        System.out.println("AFTER " + list.getAdapter().getItemCount() + " " + text(v, R.id.total) + " " + text(v, R.id.vip) + " " + text(v, R.id.thoherpay) + " " + text(v, R.id.card));
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) { View r = row(list, i); System.out.println("ROW " + text(r, R.id.orderid) + "|" + text(r, R.id.cost) + "|" + text(r, R.id.timename) + "|" + text(r, R.id.paymark)); }
    }

    @Test
    public void probe() {
        MainActivity main = login(ADMIN, PASSWORD);
        View v = orders(main).getView();
        RecyclerView list = v.findViewById(R.id.recycler_view);
        com.scwang.smart.refresh.layout.SmartRefreshLayout srl = v.findViewById(R.id.smartRefreshLayout);
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        System.out.println("CHILDREN " + list.getChildCount());
        srl.autoLoadMore();
        waitFor(() -> list.getAdapter().getItemCount() > 20);
        System.out.println("COUNT " + list.getAdapter().getItemCount());
        System.out.println("STATE " + srl.getState() + " " + srl.autoLoadMore());
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        System.out.println("STATE " + srl.getState() + " " + srl.autoLoadMore()+ " " + srl.autoRefresh() + srl.getState());
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        System.out.println("REFRESH " + list.getAdapter().getItemCount() + " " + text(v, R.id.date));
        click(main, R.id.popu);
        android.widget.PopupWindow pw = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        System.out.println("POPUP " + pw + " " + (pw != null && pw.isShowing()));
        RecyclerView menu = pw.getContentView().findViewById(R.id.recycler_view);
        System.out.println("MENU " + menu.getChildCount());
        for (int i = 0; i < menu.getChildCount(); i++) System.out.println("M " + text(menu.getChildAt(i), R.id.text) + " " + ((TextView) menu.getChildAt(i).findViewById(R.id.text)).getCurrentTextColor());
        menu.getChildAt(3).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        System.out.println("AFTER " + text(v, R.id.popu) + " " + text(v, R.id.total) + " " + text(row(list, 0), R.id.pos));
        list.getChildAt(0).performClick();
        android.content.Intent in = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        System.out.println("INTENT " + in + " " + in.getExtras());
    }
}
