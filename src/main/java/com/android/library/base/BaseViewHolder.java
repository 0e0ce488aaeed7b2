/*
 * Holds one inflated list-item view and caches its child views by id, for adapters that recycle
 * rows. getInstance either inflates a new row and stores the holder as the row's tag, or takes
 * that holder back off a recycled row and updates its position. The setters find children through
 * getView and return the holder so calls can be chained.
 */
package com.android.library.base;

import android.content.Context;
import android.text.SpannableString;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseViewHolder {
	private View mConvertView;
	private SparseArray<View> mViews;
	private int mPosition;

	private BaseViewHolder(Context context, ViewGroup parent, int position,
			int layoutId) {
		mPosition = position;
		mViews = new SparseArray<View>();
		// Uses the parent only for layout parameters and does not attach, since the list adds the
		// row itself.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
				false);

		mConvertView.setTag(this);
	}

	public static BaseViewHolder getInstance(Context context, ViewGroup parent,
			int position, int layoutId, View convertView) {
		if (convertView == null) {
			return new BaseViewHolder(context, parent, position, layoutId);
		} else {
			// A recycled convertView must have been made by this class, because its tag is cast to
			// BaseViewHolder.
			BaseViewHolder holder = (BaseViewHolder) convertView.getTag();
			holder.mPosition = position;
			return holder;
		}
	}

	public View getConvertView() {
		return mConvertView;
	}

	public int getPosition() {
		return mPosition;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		// Each id is searched in the row once; later calls are answered from the SparseArray.
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	public BaseViewHolder setText(int viewId, String text) {
		TextView view = getView(viewId);
		// A null text leaves the old text in place, which on a recycled row is whatever the last
		// bound item set.
		if( text != null ){
			view.setText(text);
		}
		return this;
	}

	public BaseViewHolder setText(int viewId, SpannableString text) {
		TextView view = getView(viewId);
		if( text != null ){
			view.setText(text);
		}

		return this;
	}

	public BaseViewHolder setImageView(int viewId, int resId) {
		ImageView view = getView(viewId);
		// Resource ids of 0 or less are ignored and the current image remains.
		if( view != null && resId > 0) {
			view.setImageResource(resId);
		}
		return this;
	}
	
	public BaseViewHolder setChecked(int viewId, boolean check){
		CheckBox cb = getView(viewId);
		if(cb != null){
			cb.setChecked(check);
		}
		
		return this;
	}

}
