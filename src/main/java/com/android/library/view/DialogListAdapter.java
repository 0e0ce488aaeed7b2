/*
 * Fills a list with one row per text entry, with an optional image on the left of each row. Each
 * row is inflated from a layout once, and its views are cached in a Holder kept in the row's tag
 * so that recycled rows can be refilled directly. Images are shown only when the image array is
 * non-empty, and they are then indexed by the same position as the text.
 */
package com.android.library.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.library.R;

public class DialogListAdapter extends BaseAdapter {

    private String[] txtList;
    private int[] imageList;
    private LayoutInflater mInflater;
    private NormalDialog mDialog;

    /**
     * @param textList  为对应的文本内容
     * @param imageList 有元素则为左侧要显示的图片
     */
    public DialogListAdapter(Context context, NormalDialog dialog, String[] textList, int[] imageList) {
        this.txtList = textList;
        this.imageList = imageList;
        mInflater = LayoutInflater.from(context);
        mDialog = dialog;
    }

    @Override
    public int getCount() {
        return txtList.length;
    }

    @Override
    public Object getItem(int position) {
        return txtList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {//position是listview的item下标，从0开始
        Holder mHolder;
        // The holder is stored as the row's tag so that reused rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.dialog_list_item, null);
            mHolder = new Holder();
            mHolder.leftImage = convertView
                    .findViewById(R.id.dialog_item_image);
            mHolder.rightText = convertView
                    .findViewById(R.id.dialog_item_text);
            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }
        // The row layout may lack an image view, in which case only the text is set.
        if (mHolder.leftImage != null) {
            // A null or empty image array hides the image on every row; otherwise each text
            // position needs a matching image, e.g. three texts need three image ids.
            if (imageList != null && imageList.length != 0) {
                mHolder.leftImage.setImageResource(imageList[position]);
                mHolder.leftImage.setVisibility(View.VISIBLE);
            } else {
                mHolder.leftImage.setVisibility(View.GONE);
            }
        }
        mHolder.rightText.setText(txtList[position]);
        return convertView;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Caches the two views found when a row is first inflated.
     */
    class Holder {
        ImageView leftImage;
        TextView rightText;
    }
}
