/*
 * Shop picker that loads the merchant's node tree once on create and flattens it into a single
 * list for ShopAdapter. A top-level node that has shops contributes those shops, while a node
 * without shops contributes itself, so the list mixes both levels. A tap opens MainActivity with
 * the adapter's list, but only when the adapter accepts the tapped id.
 */
package com.mirelio.business.manager2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.http.HttpUtil;
import com.android.library.http.RequestListener;
import com.android.library.inject.ViewInject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.mirelio.business.manager2.MainActivity;
import com.mirelio.business.manager2.R;
import com.mirelio.business.manager2.adapter.ShopAdapter;
import com.mirelio.business.manager2.bean.BParams;
import com.mirelio.business.manager2.bean.NlistBean;
import com.mirelio.business.manager2.bean.TreeBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShopListActivity extends BActivity implements BaseQuickAdapter.OnItemClickListener {

    @ViewInject(R.id.recycler_view)
    RecyclerView recyclerView;

    private ShopAdapter mShopAdapter;
    /**
     * Rebuilt on each successful load and cleared first, so a repeated load does not duplicate
     * rows.
     */
    List<NlistBean> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_list);
        setBTitle("按餐厅");
        setTitleLayoutBac();

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mShopAdapter = new ShopAdapter();
        mShopAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mShopAdapter);

        getData();


    }

    /**
     * 获取数据
     */
    private void getData() {
        showBDialog();
        BParams bParams = new BParams(mContext);
        // No extra fields are put on this request beyond the URL.
        bParams.setUrl("https://api.example/merchant/tree/list");

        HttpUtil.post(mContext, bParams, new RequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                closeBDialog();
                TreeBean result = new Gson().fromJson(jsonObject.toString(), TreeBean.class);
                mList.clear();
                List<TreeBean.NlistBean> parent = result.getNlist();
                //对象转换
                for (int i = 0; i < parent.size(); i++) {
                    List<TreeBean.NlistBean.ShoplistBean> childrens = parent.get(i).getShoplist();
                    // A null or empty shop list falls through to the else branch, which adds the
                    // parent node itself.
                    if (childrens != null && childrens.size() > 0) {
                        for (int j = 0; j < childrens.size(); j++) {
                            TreeBean.NlistBean.ShoplistBean data = childrens.get(j);
                            NlistBean nlistBean = new NlistBean();
                            nlistBean.setCtime(data.getCtime());
                            nlistBean.setId(data.getId());
                            nlistBean.setNdid(data.getNdid());
                            nlistBean.setPid(data.getPid());
                            nlistBean.setNdname(data.getNdname());
                            nlistBean.setRootid(data.getRootid());
                            nlistBean.setStatus(data.getStatus());
                            nlistBean.setType(data.getType());
                            mList.add(nlistBean);
                        }
                    } else {
                        // The same field-by-field copy as above, taken from the parent node
                        // instead of a shop.
                        TreeBean.NlistBean data = parent.get(i);
                        NlistBean nlistBean = new NlistBean();
                        nlistBean.setCtime(data.getCtime());
                        nlistBean.setId(data.getId());
                        nlistBean.setNdid(data.getNdid());
                        nlistBean.setPid(data.getPid());
                        nlistBean.setNdname(data.getNdname());
                        nlistBean.setRootid(data.getRootid());
                        nlistBean.setStatus(data.getStatus());
                        nlistBean.setType(data.getType());
                        mList.add(nlistBean);
                    }
                }
                mShopAdapter.replaceData(mList);
            }

            @Override
            public void onError(JSONObject jsonObject) {
                closeBDialog();
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        NlistBean bean = mShopAdapter.getData().get(position);
        // setIds decides whether the tap leads anywhere. Only a true result opens MainActivity,
        // passing the adapter's list as the list extra; this screen stays on the back stack.
        if (mShopAdapter.setIds(bean.getNdid())) {
            Intent intent = new Intent(mContext, MainActivity.class);
            intent.putExtra("list", (Serializable) mShopAdapter.getList());
            startActivity(intent);
        }

    }
}
