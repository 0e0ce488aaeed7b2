package com.mirelio.business.manager2.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.mirelio.business.manager2.R;

/**
 * The chart's marker on the given layout (chart_markview): date and value of the chosen day for
 * the month (top) and for the comparison month (bottom block). TongjiFragment takes the views
 * through the getters and fills them itself when a day is selected.
 */
public class MyMarkerView extends MarkerView {
    private final TextView mTopDate;
    private final TextView mTopData;
    private final View mButtonLayout;
    private final TextView mButtomDate;
    private final TextView mButtomData;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        mTopDate = findViewById(R.id.topdate);
        mTopData = findViewById(R.id.topdata);
        mButtonLayout = findViewById(R.id.buttonlayout);
        mButtomDate = findViewById(R.id.buttomdate);
        mButtomData = findViewById(R.id.buttomdata);
    }

    public TextView getmTopDate() {
        return mTopDate;
    }

    public TextView getmTopData() {
        return mTopData;
    }

    public View getmButtonLayout() {
        return mButtonLayout;
    }

    public TextView getmButtomDate() {
        return mButtomDate;
    }

    public TextView getmButtomData() {
        return mButtomData;
    }
}
