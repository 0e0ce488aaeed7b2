/*
 * BaseAdapter for ListView-style widgets backed by a List<T>. getView obtains a BaseViewHolder for
 * the position, lets the subclass fill it through the abstract getView(holder, item) and returns
 * its convert view. The replace and remove methods change the backing list and then call
 * notifyDataSetChanged so the widget redraws.
 */
package com.android.library.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 公用的BaseAdapter
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mBeanList = new ArrayList<>();
	protected LayoutInflater mInflater;
	protected int mLayoutId;

	/**
	 * 初始化基本对象并且直接赋值
	 */
	public BaseListAdapter(Context context, List<T> lists, int layoutId) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mLayoutId = layoutId;
		// The caller's list itself becomes the backing list, so later changes to it show up here.
		// With null, the empty ArrayList is kept.
		if (lists != null) {
			mBeanList = lists;
		}
	}

	public BaseListAdapter(Context context, int layoutId) {
		this(context, null, layoutId);
	}

	/**
	 * 更新数据
	 */
	public void notifyDataSetChanged(List<T> datas) {
		// Replaces the contents in place instead of swapping the list, so a list obtained from
		// getDatas stays current.
		mBeanList.clear();
		mBeanList.addAll(datas);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mBeanList.size();
	}

	@Override
	public T getItem(int position) {
		return mBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseViewHolder holder = BaseViewHolder.getInstance(mContext, parent, position, mLayoutId, convertView);
		getView(holder, getItem(position));
		return holder.getConvertView();
	}

	/**
	 * 需要重写该方法,为传入的convertView设置具体内容
	 */
	public abstract void getView(BaseViewHolder helper, T item);

	public List<T> getDatas() {
		return mBeanList;
	}

	/**
	 * 删除item
	 */
	public void removeItem(T t) {
		this.mBeanList.remove(t);
		notifyDataSetChanged();
	}

	/**
	 * 删除item
	 */
	public void removeItem(int index) {
		// Indexes at or past the end are ignored. With T as Integer, an int argument selects this
		// overload over removeItem(T) under Java's overload rules.
		if (index >= mBeanList.size()) {
			return;
		}
		this.mBeanList.remove(index);
		notifyDataSetChanged();
	}
}
