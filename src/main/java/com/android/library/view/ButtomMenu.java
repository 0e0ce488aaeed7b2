/*
 * Shows a full-width dialog pinned to the bottom of the screen that lists string items above a
 * cancel control. The items must be supplied through setMenu before the dialog is first shown,
 * because onCreate reads the menus array once to build the list adapter. Tapping an item passes
 * its position to the registered listener and then dismisses the dialog, while the cancel control
 * only dismisses it.
 */
package com.android.library.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.library.R;

/**
 * 底部菜单
 */
public class ButtomMenu extends Dialog {

    /**
     * Keeps its previous value when setMenu gets an argument it rejects, so a bad later call
     * leaves the earlier items in place.
     */
    private String[] menus;

    public ButtomMenu(Context context) {
        super(context, R.style.normal_dialog);
    }

    public ButtomMenu(Context context, int theme) {
        super(context, theme);
    }

    protected ButtomMenu(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private OnItemClickListener onItemClickListener;

    private ListView mMenuItems;

    /**
     * Resource ids of zero or below are ignored rather than looked up.
     */
    public void setMenu(int menuRes) {
        if (menuRes > 0)
            menus = getContext().getResources().getStringArray(menuRes);
    }

    /**
     * A null or empty array is ignored, and an accepted array is stored as the same reference.
     */
    public void setMenu(String[] menu) {
        if (menu != null && menu.length > 0)
            menus = menu;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window mWindow = getWindow();
        // Requesting a window feature has to happen before setContentView, or Android throws.
        mWindow.requestFeature(Window.FEATURE_NO_TITLE);
        // Clearing the decor view's padding lets the MATCH_PARENT width reach both screen edges.
        mWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindow.setAttributes(lp);

        setContentView(R.layout.layout_buttom_menu);
        mMenuItems = findViewById(R.id.menu_content);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ButtomMenu.this.dismiss();
            }
        });
        // The adapter is built only here from the current menus, so calling setMenu after the
        // dialog is created does not change the list shown.
        mMenuItems.setAdapter(new MenuAdapter(getContext(), menus));
        mMenuItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != onItemClickListener) {
                    // The position is zero-based and matches the index in menus, e.g. tapping the
                    // second row reports 1.
                    onItemClickListener.OnItemClick(position);
                }
                // Dismisses after the listener runs, and also when no listener is set.
                ButtomMenu.this.dismiss();
            }
        });
    }


    public interface OnItemClickListener {
        void OnItemClick(int itemPosition);
    }

    class MenuAdapter extends BaseAdapter {
        Context mContext;
        int colorTxt;
        int height;
        String[] data;

        public MenuAdapter(Context context, String[] objects) {
            this.mContext = context;
            this.data = objects;
            // getDimension returns the dp value already converted to pixels, and the cast drops
            // any fraction.
            this.height = (int) mContext.getResources().getDimension(R.dimen.dp_50);
            this.colorTxt = mContext.getResources().getColor(R.color.black);
        }

        @Override
        public int getCount() {
            return data.length;
        }

        @Override
        public Object getItem(int position) {
            return data[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Only a newly created row gets its size, centring, colour and 16sp text; a recycled
            // row already carries that styling, so only its text is replaced.
            if (convertView == null) {
                convertView = new TextView(mContext);
                AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, height);
                TextView text = (TextView) convertView;
                text.setText(data[position]);
                text.setLayoutParams(param);
                text.setGravity(Gravity.CENTER);
                text.setTextColor(colorTxt);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            } else {
                TextView text = (TextView) convertView;
                text.setText(data[position]);
            }
            return convertView;
        }
    }
}
