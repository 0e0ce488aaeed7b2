/*
 * Drives a paged list backed by a JSON endpoint: on construction it reads its settings from
 * overridable hooks, wires pull-to-refresh and load-more on a SmartRefreshLayout, and sends a
 * first request. Each request posts the shared params with an offset and limit through HttpUtil.
 * The reply's "list" array is handed to the subclass's onSuccess for parsing. The parsed items
 * then replace or extend the adapter data. The running item count mCurrentIndex serves as the next
 * offset, and the reply's "total" and short pages decide when load-more is switched off. Empty and
 * failed replies swap in lazily built placeholder views.
 */
package com.android.library.base;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.library.R;
import com.android.library.http.HttpUtil;
import com.android.library.http.RequestListener;
import com.android.library.http.RequestParams;
import com.android.library.util.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

/**
 * index的参数有默认值，如果要修改可以在params中指定或者在子类中覆写
 */
public abstract class AbsBaseAdapter<D> extends BaseQuickAdapter<D, BaseViewHolder>{
	/**
	 * Offset and limit keys with their defaults; offsets count items, not pages, so a load-more
	 * after 40 items sends offset 40.
	 */
	final int START_PAGE = 0;
	final String PAGE_KEY = "offset";
	final int PAGE_SIZE = 20;
	final String SIZE_KEY = "limit";
	int mCurrentIndex = 0;

	Context mContext;
	int mTotalCount = 0; //页面数据总数的话，可以与mCurrentIndex来判断是否还有更多数据
	SmartRefreshLayout mRefreshLayout;
	View mEmptyView;
	View mFailedView;
	View mLoadingView;
	ImageView mLoadingImage;

	/**
	 * Starts as PULL_NONE; a positive getRefreshState() replaces it in setViewState.
	 */
	int pullState = PULL_NONE;
	/**
	 * Becomes FAILED in onError; the first pre-draw pass reads it to choose the failed view over
	 * the loading view.
	 */
	public int currentState = NONE;

	AnimationDrawable animationDrawable;
	RequestParams params;
	RecyclerView recyclerView;

	String requestUrl;

	String emptyTips;
	public static final int PULL_NONE = 4;
	public static final int PULL_DOWN = 1;
	public static final int PULL_UP = 2;
	public static final int PULL_ALL = 3;
	public static final int NONE = 0;
	public static final int FAILED = 1;

	/**
	 * 刷新模式，返回0时保持默认的PULL_NONE
	 */
	public int getRefreshState() {
		return 0;
	}

	/**
	 * 利用这个，setLoadingView才可以生效
	 */
	public SmartRefreshLayout getRefreshView() {
		return null;
	}


	/**
	 * 接口地址
	 */
	public String getUrl() {
		return null;
	}

	/**
	 * 请求参数
	 */
	public RequestParams getParams(){
		return null;
	}

	/**
	 * 点击事件
	 */
	public void onItemClick(BaseQuickAdapter adapter, View view, int position){}

	/**
	 * 滴答滴答滴答，米有header
	 */
	public View getHeader(){
		return null;
	}

	/**
	 * 滴答滴答滴答，米有footer
	 */
	public View getFooter(){
		return null;
	}

	public boolean isPinnedPosition(int position){
		return false;
	}

	/**
	 * 可以取那个recyclerView的数据
	 */
	@Override
	public abstract RecyclerView getRecyclerView();

	/**
	 * 请求返回的数据
	 */
	public List<D> onSuccess(String list,JSONObject object){
		return null;
	}

	/**
	 * 请求刚刚结束回调，可以先做一些事情
	 */
	public void onRequestResult(){}

	/**
	 * 放置在loadmore的时候，没数据
	 */
	public void onDataEmpty(){}

	/**
	 * Both constructors run initAdapter, so every overridden hook runs before the subclass's own
	 * field initializers.
	 */
	public AbsBaseAdapter(Context context, int layoutResId) {
		super(layoutResId);
		mContext = context;
		initAdapter();
	}

	public AbsBaseAdapter(Context context, int layoutResId, List<D> data) {
		super(layoutResId, data);
		mContext = context;
		initAdapter();
	}

	/**
	 * Order matters: params must exist before request, the refresh layout before the listeners and
	 * pre-draw hook, and the URL before the first request.
	 */
	private void initAdapter(){
		currentState = NONE;
		params = getParams();
		initRequestParams();
		recyclerView = getRecyclerView();
		if(recyclerView == null){
			throw new RuntimeException("view is null, please override getRecyclerView()");
		}
		requestUrl = getUrl();
		setViewState();
		setHeaderAndFooter();
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// Clicks arrive in adapter positions that include headers; with one header,
				// position 3 reaches the subclass as 2.
				int realPosition = position;
				if (getHeaderLayoutCount()>0){
					realPosition = position - getHeaderLayoutCount();
				}
				AbsBaseAdapter.this.onItemClick(adapter,view,realPosition);
			}
		});
		setPreLoadNumber(0);
		// Runs once on the first draw, since it unregisters itself: it shows the failed view if
		// the first request already failed, else the loading view when one was set. Returning
		// false cancels that one drawing pass.
		mRefreshLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				mRefreshLayout.getViewTreeObserver().removeOnPreDrawListener(this);
				if(currentState == FAILED){
						setEmptyView(getFailedView());
				}else{
					if(mLoadingView!=null){
						setEmptyView(mLoadingView);
					}
				}
				return false;
			}
		});
		request(false,false);
	}

	private void setViewState() {
		// Only positive values count, so the default 0 from getRefreshState keeps PULL_NONE.
		int pullState = getRefreshState();
		if (pullState > 0) {
			this.pullState = pullState;
		}
		mRefreshLayout = getRefreshView();
		// Both gestures start disabled and the switch below enables what the mode allows; without
		// a refresh view only PULL_NONE is accepted.
		if (mRefreshLayout != null) {
			mRefreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
			mRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
			mRefreshLayout.setEnableAutoLoadMore(false);
			mRefreshLayout.setEnableRefresh(false);
			mRefreshLayout.setEnableLoadMore(false);
		}else if(this.pullState!= PULL_NONE){
			throw new RuntimeException("view is null, please override getRefreshView()");
		}
		if(mRefreshLayout==null){
			return;
		}
		switch (this.pullState) {
		case PULL_DOWN:
			mRefreshLayout.setEnableRefresh(true);
			mRefreshLayout.setEnableLoadMore(false);
			setRefreshListener();
			break;
		case PULL_UP:
			mRefreshLayout.setEnableRefresh(false);
			mRefreshLayout.setEnableLoadMore(true);
			setLoadMoreListener();
			break;
		case PULL_ALL:
			mRefreshLayout.setEnableRefresh(true);
			mRefreshLayout.setEnableLoadMore(true);
			setRefreshListener();
			setLoadMoreListener();
			break;
		case PULL_NONE:
			mRefreshLayout.setEnableRefresh(false);
			mRefreshLayout.setEnableLoadMore(false);
			break;
		}
	}

	private void setRefreshListener() {
		mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				// A pull-down reloads from offset 0; load-more is re-enabled for modes that pull
				// up, since a short page may have turned it off.
				request(false, false);
				if(pullState==PULL_ALL||pullState==PULL_UP){
					mRefreshLayout.setEnableLoadMore(true);
				}
			}
		});
	}

	private void setLoadMoreListener() {
		mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				// Load-more continues from mCurrentIndex, the count of items already held.
				request(false,true);
			}
		});
	}

	/**
	 * 用这个隐藏loadmore
	 * @param enable
     */
	public void setEnableLoadMore(boolean enable){
		mRefreshLayout.setEnableLoadMore(enable);
	}

	private void setHeaderAndFooter(){
		View header = getHeader();
		if (header != null) {
			addHeaderView(header);
		}
		View footer = getFooter();
		if (footer != null) {
			addFooterView(footer);
		}
	}

	/**
	 * 主动刷新，但不是刷新整体数据
     */
	public void refresh(){
		// Refetches everything already shown in one call: with 40 items loaded it asks offset 0,
		// limit 60.
		request(true, false);
	}

	/**
	 * 主动刷新，整体
	 */
	public void allRefresh(){
		request(false, false);
	}

	/**
	 * An empty URL makes every request, including the one from the constructor, do nothing.
	 */
	private void request(final boolean isRefresh, final boolean isLoadMore) {
		if (TextUtils.isEmpty(requestUrl)) {
			return;
		}
		params.setUrl(requestUrl);
		if(isRefresh){
			// Exactly one branch picks the offset: refresh widens the limit, load-more continues
			// from the loaded count, and a plain request restarts at 0.
			params.put(PAGE_KEY, START_PAGE);
			params.put(SIZE_KEY, mCurrentIndex + PAGE_SIZE);
		}else if(isLoadMore){
			params.put(PAGE_KEY, mCurrentIndex);
		}else{
			params.put(PAGE_KEY, START_PAGE);
		}
		
		HttpUtil.post(mContext, params, new RequestListener() {
			@Override
			public void onSuccess(JSONObject object) {
				// The loading animation and both refresh indicators are finished before the reply
				// is examined.
				onRequestResult();
				if(animationDrawable!=null){
					animationDrawable.stop();
				}
				mRefreshLayout.finishRefresh();
				mRefreshLayout.finishLoadMore();
				if(object != null){
					// A missing "total" gives 0, which makes setEnd skip its end check.
					mTotalCount = object.optInt("total");
				}
				if(object!= null && object.optJSONArray("list")!= null){
					List<D> jsonArrayList = AbsBaseAdapter.this.onSuccess(object.optJSONArray("list").toString(),object);
					if(jsonArrayList==null||jsonArrayList.size()==0){
						// An empty page empties the list and shows the empty view unless it
						// answers a load-more on an already filled list; then only onDataEmpty
						// runs and a toast is shown.
						if (mCurrentIndex == 0 || !isLoadMore) {
							mData.clear();
							notifyDataSetChanged();
							setEmptyView(getEmptyView());
						} else {
							onDataEmpty();
							ToastUtil.show(mContext, "没有更多数据");
						}
						return;
					}
					// The index grows by the page size on load-more and is reset to it otherwise,
					// so it stays equal to the number of items held.
					if (isLoadMore) {
						mCurrentIndex += jsonArrayList.size();
						addData(jsonArrayList);
					}else{
						mCurrentIndex = jsonArrayList.size();
						setNewData(jsonArrayList);
					}
					// A short page is taken as the last one. For example, 13 items against
					// PAGE_SIZE 20 turns load-more off; a full page turns it on where the mode pulls up.
					if(jsonArrayList.size() < PAGE_SIZE){
						mRefreshLayout.setEnableLoadMore(false);
					}else if(pullState==PULL_ALL||pullState==PULL_UP){
						mRefreshLayout.setEnableLoadMore(true);
					}
					AbsBaseAdapter.this.notifyDataSetChanged();
				}else{
					if (mCurrentIndex == 0 || !isLoadMore) {
						mData.clear();
						notifyDataSetChanged();
						setEmptyView(getEmptyView());
					} else {
						onDataEmpty();
						ToastUtil.show(mContext, "没有更多数据");
					}
				}
			}

			@Override
			public void onError(JSONObject object) {
				currentState = FAILED;
				onRequestResult();
				if(animationDrawable!=null){
					animationDrawable.stop();
				}
				mRefreshLayout.finishRefresh();
				mRefreshLayout.finishLoadMore();
				// Failure shows the failed view only while nothing has been loaded; a failed
				// load-more leaves the list as it is.
				if(mCurrentIndex==0){
					setEmptyView(getFailedView());
				}
			}
		});
	}

	/**
	 * 如果没有数据，显示的view
	 */
	@Override
    public View getEmptyView() {
		// Inflated once; any tip set with setEmptyTips is applied again on each call.
		if(mEmptyView == null){
			mEmptyView = View.inflate(mContext, R.layout.layout_failed_view, null);
			mEmptyView.findViewById(R.id.empty_icon).setVisibility(View.VISIBLE);
		}
		if(!TextUtils.isEmpty(emptyTips)){
			((TextView)mEmptyView.findViewById(R.id.empty_title)).setText(emptyTips);
		}
        return mEmptyView;
    }

	/**
	 * Gives the library's own empty view, which the override above hides.
	 */
	public View getSupperEmptyView(){
		return super.getEmptyView();
	}

	/**
	 * empty返回布局中的text文本更改
	 */
	public void setEmptyTips(String emptyTips) {
		this.emptyTips = emptyTips;
	}

	/**
	 * 设置empty返回布局的图片
	 */
	public void setEmptyIcon(int resId){
		// Has effect only after getEmptyView has built the view; ids of 0 or below are ignored.
		if(mEmptyView ==null){
			return;
		}
		if(resId > 0){
			ImageView iv = mEmptyView.findViewById(R.id.empty_icon);
			iv.setVisibility(View.VISIBLE);
			iv.setImageResource(resId);
		}
	}

	public void setLoadingView(View loadingView){
		if(loadingView==null){
			ToastUtil.show(mContext, "loadingView is not be null");
			return;
		}
		mLoadingView = loadingView;
	}

	/**
	 * 加载中的view，并启动其中的帧动画
	 */
	public View getLoadingView() {
		// The default loading view is sized to the refresh layout's height at the time of the
		// first call.
		if(mLoadingView == null){
			mLoadingView =View.inflate(mContext, R.layout.layout_progress, null);
			int height = mRefreshLayout.getHeight();
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
			mLoadingView.setLayoutParams(layoutParams);
			mLoadingView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			mLoadingImage = mLoadingView.findViewById(R.id.iv_loading);
		}
		// A caller's own loading view (setLoadingView) has no loading image.
		if(animationDrawable==null && mLoadingImage!=null){
			animationDrawable = (AnimationDrawable) mLoadingImage.getDrawable();
		}
		if(animationDrawable!=null){
			animationDrawable.start();
		}
		return mLoadingView;
	}

	/**
	 * 刷新失败回显
	 */
	public View getFailedView(){
		if(mFailedView == null){
			mFailedView = View.inflate(mContext, R.layout.layout_nonet_view, null);
			// The reload button sends a first-page request again.
			mFailedView.findViewById(R.id.tv_reload).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					request(false, false);
				}
			});
		}
		return mFailedView;
	}

	@Override
	public void setNewData(List<D> data) {
		super.setNewData(data);
		// An empty or null list brings up the empty view; setEnd then checks the total.
		if(mData==null || mData.size()==0){
			setEmptyView(getEmptyView());
		}
		setEnd();
	}

	@Override
	public void addData(Collection<? extends D> newData) {
		super.addData(newData);
		setEnd();
	}

	private void setEnd() {
		// Only modes that pull up have load-more to turn off; with total 45, load-more stops once
		// 45 or more items are held.
		if(pullState==PULL_ALL||pullState==PULL_UP){
			if(mTotalCount>0){
				//相等的时候，有可能是最后一页数据相等，也有可能是全部数据相等
				if(mData.size()>=mTotalCount){
					mRefreshLayout.setEnableLoadMore(false);
				}
			}
		}
	}

	/**
	 * 设置自动刷新
	 */
	public void setRequestRefreshParams(RequestParams params){
		// Sends no request itself: autoRefresh is left to fire the refresh listener, which exists
		// only in PULL_DOWN and PULL_ALL modes.
		this.params = params;
		initRequestParams();
		mRefreshLayout.autoRefresh();
	}

	/**
	 * 设置参数并重新请求
	 */
	protected final void setRequestRequestParams(RequestParams params){
		this.params = params;
		initRequestParams();
		request(false, false);
	}

	private void initRequestParams() {
		// Resets the offset counter; a caller-supplied limit is kept and 20 is used only when none
		// is set.
		mCurrentIndex = 0;
		if(params == null){
			params = new RequestParams();
		}
		if(!params.containKey(SIZE_KEY) || params.getValue(SIZE_KEY)==null){
			params.put(SIZE_KEY, PAGE_SIZE);
		}
		params.put(PAGE_KEY,START_PAGE);
	}

	/**
	 * 获取当前是第几页数据
	 */
	public int getCurrentPage(){
		// Gives the number of items loaded, the same value used as the next offset, not a page
		// number.
		return mCurrentIndex;
	}
}
