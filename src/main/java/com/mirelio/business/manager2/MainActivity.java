/*
 * Bottom-tab main screen whose tabs depend on a stored role code. Role 4 gets only orders and
 * settings, and every other role also gets home and statistics. The title, icon and fragment
 * getters must return the same number of entries in the same order. After the first layout the
 * screen fetches the merchant profile, saves it and hands it to the home and settings pages, which
 * can ask for a refetch through userUpdate. If the server reports a role different from the stored
 * one, the user is sent to login.
 */
package com.mirelio.business.manager2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.library.base.BaseActivity;
import com.android.library.base.BaseButtomActivity;
import com.android.library.http.HttpUtil;
import com.android.library.http.RequestListener;
import com.android.library.util.SharedUtil;
import com.android.library.util.StatusBarUtil;
import com.google.gson.Gson;
import com.mirelio.business.manager2.activity.LoginActivity;
import com.mirelio.business.manager2.bean.BParams;
import com.mirelio.business.manager2.bean.LoginBean;
import com.mirelio.business.manager2.fragment.HomeFragment;
import com.mirelio.business.manager2.fragment.OrderFragment;
import com.mirelio.business.manager2.fragment.SetFragment;
import com.mirelio.business.manager2.fragment.TongjiFragment;
import com.mirelio.business.manager2.utils.OnUserInfoUpdate;
import com.mirelio.business.manager2.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends BaseButtomActivity implements OnUserInfoUpdate {
	/**
	 * Labels for the four-tab layout; index i lines up with index i of mIconSelect, mIconUnSelect
	 * and the list from getFragmentList.
	 */
	private String[] titlesNormal = {"首页", "统计","订单","设置"};
	private String[] titlesCashier = {"订单","设置"};
	private int[] mIconSelect = {
			R.mipmap.home,
			R.mipmap.tongji,R.mipmap.order,R.mipmap.set
	};
	private int[] mIconSelectCashier = {
			R.mipmap.order,R.mipmap.set
	};
	private int[] mIconUnSelect = {
			R.mipmap.home_un,
			R.mipmap.tongji_un,R.mipmap.order_un,R.mipmap.set_un
	};
	private int[] mIconUnSelectCashier = {
			R.mipmap.order_un,R.mipmap.set_un
	};
	private HomeFragment mHomeFragment;
	private TongjiFragment mTongjiFragment;
	private SetFragment mSetFragment;
	/**
	 * Role code from preferences, 0 when unset; 4 selects the two-tab layout, and it is compared
	 * with the server's rtype after each profile fetch.
	 */
	private int userType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read ahead of super.onCreate so the tab getters already see the stored role if the base
		// class calls them while it creates the screen.
		userType=SharedUtil.getInstance(this).getInt("B_SHOP_USERTYPE",0);
		super.onCreate(savedInstanceState);
		StatusBarUtil.setTranslucentForImageView(this, 0, null);//设置状态栏透明
		setAndroidNativeLightStatusBar(this,true);
		// The pages are made at the pager's first layout; a reply before that finds no views to fill.
		mViewPager.post(new Runnable() {
			@Override
			public void run() {
				getUserInfo();
			}
		});
	}

	@Override
	public String[] getTitles() {
		if(userType==4){
			return titlesCashier;
		}
		return titlesNormal;
	}

	@Override
	public int[] getIconSelectId() {
		if(userType==4){
			return mIconSelectCashier;
		}
		return mIconSelect;
	}

	@Override
	public int[] getIconUnSelectId() {
		if(userType==4){
			return mIconUnSelectCashier;
		}
		return mIconUnSelect;
	}

	@Override
	public int setTextSelectColor() {
		return ContextCompat.getColor(mContext,R.color.color_3897f6);
	}

	@Override
	public int setTextUnselectColor() {
		return ContextCompat.getColor(mContext,R.color.color_333333);
	}

	@Override
	public List<Fragment> getFragmentList() {
		List<Fragment> mList = new ArrayList<>();
		// For role 4 the home and statistics fields stay null, so later code checks them before
		// use.
		if(userType!=4) {
			mHomeFragment = new HomeFragment();
			mList.add(mHomeFragment);
			mHomeFragment.setOnUserListener(this);
		}
		if(userType!=4){
			mTongjiFragment = new TongjiFragment();
			mList.add(mTongjiFragment);
		}
		// Adds must follow the title order: home, statistics, orders, settings, or orders then
		// settings for role 4.
		mList.add(OrderFragment.getInstance(userType));
		mSetFragment = new SetFragment();
		mList.add(mSetFragment);
		mSetFragment.setOnUserListener(this);
		return mList;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// Only the statistics page receives the new intent, and it exists only for roles other
			// than 4.
			if(mTongjiFragment!=null){
				mTongjiFragment.setData(intent);
			}
		}
	}

	/**
	 * 获取商家信息
	 */
	private void getUserInfo() {
		BParams params = new BParams(mContext);
		params.setUrl("https://shop-api.example/merchant/login/detail");
		HttpUtil.post(mContext, params, new RequestListener() {
			@Override
			public void onSuccess(JSONObject result) {
				JSONObject mObject = result.optJSONObject("detail");
				Gson gson=new Gson();
				final LoginBean mBean=gson.fromJson(mObject.toString(),LoginBean.class);
				// Saved before the role check, so the fresh profile is stored even when the user
				// is sent back to login.
				Utils.saveUserInfo(mContext,mBean);
				// A stored role 4 with an rtype of 1, for example, means the tab set does not fit
				// this account, so the pages are not filled and login opens instead.
				if(mBean.rtype!=userType){//身份已变更，需要重新登录
					BaseActivity.clearExit();
					startActivity(new Intent(mContext, LoginActivity.class));
					return;
				}
				if(mHomeFragment!=null){
					mHomeFragment.setUserData(mBean);
				}
				if(mSetFragment!=null){
					mSetFragment.setUserData(mBean);
				}
			}

			@Override
			public void onError(JSONObject errorCode) {

			}
		});
	}

	/**
	 * 设置状态栏字体黑色
	 */
	public void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
		View decor = activity.getWindow().getDecorView();
		if (dark) {
			// setSystemUiVisibility replaces all earlier flags; true asks for dark status-bar
			// icons over a layout that extends under the bar.
			decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		} else {
			decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}
	}

	@Override
	public void userUpdate() {
		getUserInfo();
	}
}
