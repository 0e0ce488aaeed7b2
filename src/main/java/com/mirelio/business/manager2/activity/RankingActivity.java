/*
 * Shows today's ranking in a ViewPager that holds one RankingFragment created for a ranking
 * endpoint, under the standard title bar. The SlidingTabLayout is hidden but still wired to the
 * pager in both directions: selecting a tab moves the pager, and a page change moves the tab.
 * MyPagerAdapter indexes mFragments and mTitles by the same position, so the two must stay the
 * same length.
 */
package com.mirelio.business.manager2.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.library.inject.ViewInject;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.mirelio.business.manager2.R;
import com.mirelio.business.manager2.fragment.RankingFragment;

import java.util.ArrayList;

public class RankingActivity extends BActivity implements OnTabSelectListener {

    @ViewInject(R.id.tl_2)
    SlidingTabLayout slidingTabLayout;
    @ViewInject(R.id.viewpager)
    ViewPager viewPager;

    /**
     * getPageTitle reads this array by the pager position, so it needs one title per fragment in
     * mFragments.
     */
    private final String[] mTitles = {"档口排名"};
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ranking);

        setBTitle("今日排名");
        setTitleLayoutBac();

        // The tab strip is hidden with a single page, but the listeners below still keep it in
        // step with the pager.
        slidingTabLayout.setVisibility(View.GONE);

        mFragments.add(RankingFragment.getInstance("https://shop-server.example/merchant/tj/shop/widow/ranking"));
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        slidingTabLayout.setOnTabSelectListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                slidingTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
        viewPager.setCurrentItem(0);
        slidingTabLayout.setViewPager(viewPager);
    }

    @Override
    public void onTabSelect(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }

    /**
     * The adapter returns the fragments already built in mFragments instead of creating them on
     * demand, and its count follows that list.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }
}
