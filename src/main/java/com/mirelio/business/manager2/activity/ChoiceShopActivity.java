/*
 * Type-choice screen with area and tree buttons; the click handler acts only on tree, which opens
 * ShopListActivity with the isfirstin extra set to true. Title and title-bar background come from
 * the BActivity helpers.
 */
package com.mirelio.business.manager2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.library.inject.OnClick;
import com.mirelio.business.manager2.R;

public class ChoiceShopActivity extends BActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_shop);
        setBTitle("选择类型");
        setTitleLayoutBac();
    }

    @OnClick({R.id.area, R.id.tree})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.tree:
                goTree();
                break;
        }
    }

    private void goTree() {
        Intent intent = new Intent(mContext, ShopListActivity.class);
        intent.putExtra("isfirstin", true);
        startActivity(intent);
    }
}
