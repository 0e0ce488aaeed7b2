/*
 * Bottom-tab screen that pairs a CommonTabLayout with a ViewPager. onCreate inflates getLayoutId
 * and builds one TabEntity per title from the parallel title and icon arrays. It fills the pager
 * with getFragmentList through VpAdapter. Two listeners keep the views in sync: choosing a tab
 * moves the pager, and swiping the pager selects the tab. Subclasses supply titles, icons,
 * fragments and text colors by overriding the getters, whose defaults return null or 0.
 */
package com.android.library.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.library.R;
import com.android.library.view.TabEntity;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class BaseButtomActivity extends BaseActivity {
    public CommonTabLayout mTabLayout;
    public ViewPager mViewPager;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Index i is read from all three arrays, so both icon arrays must be at least as long as
        // getTitles(). Because the defaults return null, a subclass has to override these getters.
        for (int i = 0; i < getTitles().length; i++) {
            mTabEntities.add(new TabEntity(getTitles()[i], getIconSelectId()[i], getIconUnSelectId()[i]));
        }
        // The layout from getLayoutId must contain views with the ids tl_2 and vp_2.
        mTabLayout = findViewById(R.id.tl_2);
        mTabLayout.setTextSelectColor(setTextSelectColor());
        mTabLayout.setTextUnselectColor(setTextUnselectColor());
        mViewPager = findViewById(R.id.vp_2);
        // Keeps every page retained. With 4 titles the limit is 3, so none of the four fragments
        // is torn down when switching tabs.
        mViewPager.setOffscreenPageLimit(getTitles().length-1);
        mViewPager.setAdapter(new VpAdapter(getSupportFragmentManager(), getFragmentList()));
        mTabLayout.setTabData(mTabEntities);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mViewPager.setCurrentItem(0);
    }


    public int getLayoutId() {
        return R.layout.activity_base_buttom;
    }

    /**
     * 子类要提供选中状态iconId
     */
    public int[] getIconSelectId() {
       return null;
    }

    /**
     * 子类要提供未选中状态iconId
     */
    public int[] getIconUnSelectId() {
        return null;
    }

    /**
     * 子类提供要展示的fragment
     */
    public List<Fragment> getFragmentList() {
        return null;
    }

    /**
     * 子类提供展示的文字
     */
    public String[] getTitles() {
        return null;
    }

    /**
     * 子类提供选中的颜色
     */
    public int setTextSelectColor() {

        return 0;
    }

    /**
     * 子类提供未被选中的颜色
     */
    public int setTextUnselectColor() {
        return 0;
    }


    /**
     * Non-static inner adapter that serves pages straight from the given list. The page count is
     * the list size, so it has to match the number of titles the tab bar shows.
     */
    public class VpAdapter extends FragmentPagerAdapter {
        private List<Fragment> data;

        public VpAdapter(FragmentManager fm, List<Fragment> data) {
            super(fm);
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Fragment getItem(int position) {
            return data.get(position);
        }
    }
}
