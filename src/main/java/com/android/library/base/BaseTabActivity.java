/*
 * Builds a tabbed screen with a TabLayout strip above a ViewPager, inflated into the parent
 * activity's content area, and a back button that closes the screen. Subclasses implement init(),
 * which runs once the views and the fragment cache exist, and call addFragment there to supply
 * titles and fragment classes. The adapter builds each fragment by reflection on first request,
 * passes per-page arguments through one-argument public methods named by the map keys, and stores
 * it in mFragmentCache by position. Each page change updates mLastPosition and mCurrentPosition
 * before onPagerChanged runs, and the getters read fragments back from the cache.
 */
package com.android.library.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.library.R;
import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class BaseTabActivity extends NormalActivity implements
		ViewPager.OnPageChangeListener {

	protected ViewPager mPager;// 页卡内容
	/**
	 * Position that was current before the latest onPageSelected; starts at 0 like
	 * mCurrentPosition.
	 */
	protected int mLastPosition;
	private TabLayout mIndicator;
	private String[] mTitleText;

	@Override
	public void addViewIntoContent(Bundle savedInstanceState) {
		addView(R.layout.activity_base_tab);

		// The cache must exist before init(), because subclasses call addFragment from it and the
		// adapter reads and fills this map.
		mFragmentCache = new HashMap<>();

		mIndicator = findViewById(R.id.indicator);
		mPager = findViewById(R.id.pager);
		mPager.addOnPageChangeListener(this);

		// Makes the selected-tab indicator as wide as the tab's content rather than the whole tab.
		mIndicator.setTabIndicatorFullWidth(false);

		mIndicator.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				mPager.setCurrentItem(tab.getPosition());
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});

		// Replaces the listener NormalActivity set on this view in onCreate, because this method
		// runs after it; here the button finishes directly and onBack is not consulted.
		findViewById(R.id.left_view).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Runs last so that mPager and mIndicator are already bound when subclasses add pages.
		init();
	}
	protected final void setTabColor(int color){
		mIndicator.setSelectedTabIndicatorColor(color);
		// Unselected tabs get black text and the selected tab takes the given color, matching the
		// indicator.
		mIndicator.setTabTextColors(getResources().getColor(R.color.black), color);
	}

	/**
	 * 添加 ViewPager 的 Fragment 页面
	 * 
	 * @param titles
	 *            标题数据
	 * @param fragments
	 *            fragment对象
	 * 
	 */
	protected final void addFragment(String[] titles,
			List<Class<? extends Fragment>> fragments) {
		addFragment(titles, fragments, null);
	}
	
	/**
	 * 添加 ViewPager 的 Fragment 页面
	 * 
	 * @param titles
	 *            标题数据
	 * @param fragments
	 *            fragment对象
	 * @param argMap
	 * 			     参数map
	 * 
	 */
	protected final <T> void addFragment(String[] titles,
			List<Class<? extends Fragment>> fragments,
			Map<Integer, Map<String, T>> argMap) {

		this.mTitleText = titles;

		mPager.setAdapter(new TabPageIndicatorAdapter<T>(
				getSupportFragmentManager(), fragments, titles, argMap));
		// Keeps every page alive once created: with 3 fragments the limit is 3, so swiping never
		// destroys a page and the cached instances stay attached.
		mPager.setOffscreenPageLimit(fragments.size());
		// Links the tabs to the pager, so tab labels come from getPageTitle and swiping moves the
		// indicator.
		mIndicator.setupWithViewPager(mPager);
	}

	// ----------------------- ViewPager 事件/数据处理 ------------------------------
	// ========================== ViewPager Fragment 数据
	private Map<Integer, Fragment> mFragmentCache;

	/**
	 * The page count is the size of the class list, and titles needs at least that many entries
	 * because getPageTitle indexes it by position.
	 */
	class TabPageIndicatorAdapter<T> extends FragmentPagerAdapter {
		private List<Class<? extends Fragment>> mList;
		private String[] mTitles;
		Map<Integer, Map<String, T>> argMap;

		public TabPageIndicatorAdapter(FragmentManager fm,
				List<Class<? extends Fragment>> list, String[] titles, Map<Integer, Map<String, T>> argMap) {
			super(fm);
			this.mList = list;
			this.mTitles = titles;
			this.argMap = argMap;
		}

		@Override
		public Fragment getItem(int position) {
			// A cached fragment for this position is returned as is, so arguments are applied only
			// the first time a page is built.
			Fragment fragment = mFragmentCache.get(position);
			if (fragment == null) {
				// argMap is keyed by page position; a missing entry gives null and the fragment is
				// created without arguments.
				fragment = createNewFragment(position, mList.get(position), argMap == null ? null : argMap.get(position));
			}
			return fragment;
		}

		// 创建Fragment实例，并通过反射调用同名方法传入参数
		private <T> Fragment createNewFragment(int position, Class<? extends Fragment> fragmentClass, Map<String, T> args){
			try {
				Fragment fragment = fragmentClass.newInstance();
				if(args != null && args.size() != 0){
					Iterator it = args.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry<String, T> item = (Map.Entry<String, T>) it.next();
						String key = item.getKey();
						T value = item.getValue();
						try {
							// Looks up a public method named exactly like the key whose single
							// parameter type is the value's runtime class; for key "setCount" and
							// an Integer value it asks for setCount(Integer). A missing or
							// differently typed method is logged and skipped, and the remaining
							// entries are still applied.
							Method setMethod = fragmentClass.getMethod(key, value.getClass());
							try {
								setMethod.invoke(fragment, value);
							} catch (IllegalArgumentException e1) {
								e1.printStackTrace();
							} catch (InvocationTargetException e1) {
								e1.printStackTrace();
							}
						} catch (SecurityException e1) {
							e1.printStackTrace();
						} catch (NoSuchMethodException e1) {
							e1.printStackTrace();
						}
					}
				}

				// Only fragments that were instantiated get cached; if newInstance throws, the
				// outer catch logs it and null is returned.
				mFragmentCache.put(position, fragment);
				return fragment;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		// Pages the system restores after a recreation skip getItem; they are cached here too.
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			// On a normal first build this stores the same object getItem already cached, so the
			// entry always matches the attached instance.
			mFragmentCache.put(position, fragment);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTitles[position];
		}

		@Override
		public int getCount() {
			return mList.size();
		}
	}

	/**
	 * Reads the cache at the position recorded by onPageSelected; a page not built yet gives null.
	 */
	protected Fragment getCurrentFragment() {
		if (mCurrentPosition <= mFragmentCache.size()) {
			return mFragmentCache.get(mCurrentPosition);
		}
		return null;
	}

	protected final void setPosition(int position) {
		// Out-of-range positions are ignored; addFragment must have set the adapter first, since
		// getAdapter returns null before that.
		if (position >= 0 && position < mPager.getAdapter().getCount()) {
			mPager.setCurrentItem(position);
		}
	}
	
	protected final int getCurrentPositon(){
		return mCurrentPosition;
	}

	protected Fragment getFragment(int position) {
		if (position <= mFragmentCache.size()) {
			return mFragmentCache.get(position);
		}
		return null;
	}

	/**
	 * Changed only in onPageSelected, so it stays 0 until the first page change.
	 */
	private int mCurrentPosition;

	/**
	 * 初始化数据
	 * 
	 */
	protected abstract void init();

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Saved before overwriting: moving from page 0 to page 2 leaves mLastPosition 0 and
		// mCurrentPosition 2 when onPagerChanged runs.
		mLastPosition = mCurrentPosition;
		mCurrentPosition = position;
		onPagerChanged(position);
	}

	/**
	 * ViewPager页面切换事件
	 * 
	 * @param index
	 * 
	 */
	protected void onPagerChanged(int index) {

	}
}
