/*
 * Monthly data-detail list for the shops and date passed in, with an optional type filter. Each
 * fetch posts the date, shop ids and any chosen types. It then shows the per-row ChartBean list
 * together with net totals summed across all rows. Picking types in the dialog updates the filter
 * label and fetches again with the new selection.
 */
package com.mirelio.business.manager2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.http.HttpUtil;
import com.android.library.http.RequestListener;
import com.android.library.inject.OnClick;
import com.android.library.inject.ViewInject;
import com.android.library.util.NumberUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mirelio.business.manager2.R;
import com.mirelio.business.manager2.adapter.DataDetailAdapter;
import com.mirelio.business.manager2.bean.BParams;
import com.mirelio.business.manager2.bean.ChartBean;
import com.mirelio.business.manager2.dialog.TypeDialog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataDetailActivity extends BActivity {
    @ViewInject(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private DataDetailAdapter mDataDetailAdapter;
    @ViewInject(R.id.count)
    TextView mTextCount;
    @ViewInject(R.id.pos)
    TextView mTextPos;
    @ViewInject(R.id.amount)
    TextView mTextAmount;
    private TypeDialog typeDialog;
    /**
     * Month key sent as btime; comes from the "date" extra.
     */
    private String date;
    private List<Integer> list;
    /**
     * Type ids chosen in the dialog; null or empty means no types are sent.
     */
    private List<Integer> types;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_detail);
        setBTitle("数据明细");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mDataDetailAdapter = new DataDetailAdapter();
        mDataDetailAdapter.bindToRecyclerView(mRecyclerView);
        mDataDetailAdapter.setEmptyView(R.layout.empty);
        mRecyclerView.setAdapter(mDataDetailAdapter);
        date = getIntent().getStringExtra("date");
        // Shop ids from the "ids" extra, sent unchanged as shopids on every fetch.
        list = (List<Integer>) getIntent().getSerializableExtra("ids");
        getData();
    }

    @OnClick(R.id.pos)
    public void OnClick(View view) {
        // Built on the first tap and reused on later taps.
        if (typeDialog == null) {
            typeDialog = new TypeDialog(mContext);
            typeDialog.setComit(new TypeDialog.Comit() {
                @Override
                public void comit(List<String> ns, List<Integer> ids) {
                    types = ids;
                    // Names are joined with slashes and the leading one dropped: ["A","B"] gives
                    // "/A/B", then "A/B".
                    if (types.size() > 0) {
                        StringBuilder mStringBuilder = new StringBuilder();
                        for (String n : ns) {
                            mStringBuilder.append("/");
                            mStringBuilder.append(n);
                        }
                        mStringBuilder.deleteCharAt(0);
                        mTextPos.setText(mStringBuilder.toString());
                    } else {
                        // An empty choice shows the all label, and getData then sends no types
                        // key.
                        mTextPos.setText("全部");
                    }
                    getData();
                }
            });
        }
        typeDialog.show();
    }

    private void getData() {
        showBDialog();
        BParams params = new BParams(mContext);
        params.setUrl("https://shop-api.example/merchant/tj/month/report");
        params.put("btime", date);
        if (types != null && types.size() > 0) {
            params.put("types", types);
        }
        params.put("shopids", list);
        HttpUtil.post(mContext, params, new RequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                closeBDialog();
                JSONArray array = result.optJSONArray("list");
                Gson gson = new Gson();
                List<ChartBean> mChartBeans = gson.fromJson(array.toString(), new TypeToken<List<ChartBean>>() {
                }.getType());
                long amount = 0;
                int count=0;
                // Totals are net of refunds: a row with receive 500, refund 100, receivec 5 and
                // refundc 1 adds 400 to the amount and 4 to the count.
                for (ChartBean mChartBean : mChartBeans) {
                    amount = amount + (mChartBean.receive - mChartBean.refund);
                    count+=(mChartBean.receivec-mChartBean.refundc);
                }
                mTextCount.setText(count+"(笔)");
                mTextAmount.setText("￥" + NumberUtil.formatTwoNumber(amount, 2));
                // Replaces the whole list, so each fetch shows only the latest result.
                mDataDetailAdapter.replaceData(mChartBeans);
            }

            @Override
            public void onError(JSONObject errorCode) {
                // On failure the previous list and totals stay as they were.
                closeBDialog();
            }
        });

    }
}
