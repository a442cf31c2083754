/*
 * Builds the right-hand tabbed pager of channel lists. The "cm_tab", "favorite_tab" and
 * "smart_tab" preferences choose which pages join the basic page that is always present. setTab
 * and setFragment add titles and pages in the same order (basic, smart, favorite, CM), so tab
 * index and page index match. TabLayoutMediator then links the two, and the tab strip is hidden
 * when the basic page is alone.
 */
package com.prisatia.player.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.cyroza.monte.library.Monte;
import com.cyroza.monte.library.utils.ScaleUtils;
import com.prisatia.player.R;
import com.prisatia.player.data.Prisatia;

import java.util.ArrayList;

public class RightFragment extends Fragment {
    private View mRootView;
    private TabLayout mTabLayout;
    /**
     * Number of pages: the three flags plus one for the basic page.
     */
    private int mTabCount;
    private int mFvTab;
    private int mCmTab;
    private int mSmartTab;
    private String[] tabItems;

    private ViewPager2 viewPager;
    private ChannelFragmentPagerAdapter channelFragmentPagerAdapter;

    private SelectChannelFragment selectChannelFragment;
    private FavoriteChannelFragment favoriteChannelFragment;
    private SmartTabFragment smartTabFragment;
    private CMFragment cmFragment;

    public static RightFragment newInstance() {
        return new RightFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each flag is read as 0 or 1, defaulting to 0; only a value of 1 adds a page.
        mCmTab = Monte.configuration.sharedPreferences.getInt("cm_tab", 0) ;
        mFvTab = Monte.configuration.sharedPreferences.getInt("favorite_tab", 0) ;
        mSmartTab = Monte.configuration.sharedPreferences.getInt("smart_tab", 0) ;
        // Example: favorite 1, CM 1, smart 0 gives 3 pages.
        mTabCount = mFvTab + mCmTab + mSmartTab +1;

        mRootView = inflater.inflate(R.layout.fragment_right, container, false);
        setTab();
        setFragment();
        // On attach the mediator creates one tab per adapter item and titles it from tabItems by
        // position, so tabItems must have exactly one entry per page.
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(mTabLayout, viewPager,
                new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(TabLayout.Tab tab, int position) {
                        tab.setText(tabItems[position]);
                    }
                });
        tabLayoutMediator.attach();

        // With only the basic page, a one-tab strip is hidden.
        if(mTabCount == 1) {
            mTabLayout.setVisibility(View.GONE);
        }
        return mRootView;
    }

    private void setTab() {

        // The tab_height integer resource is scaled on the vertical axis.
        int tabHeight =  ScaleUtils.getInstance().getAdjustYValue(getContext(), getResources().getInteger(R.integer.tab_height));
        mTabLayout = mRootView.findViewById(R.id.tabLayout);
        mTabLayout.getLayoutParams().height = tabHeight;

        ArrayList<String> items = new ArrayList<>();
        items.add(getResources().getString(R.string.tab_item_01));
        // This order must match setFragment, or titles would label the wrong pages.
        if(mSmartTab == 1) {
            items.add(getResources().getString(R.string.tab_item_02));
        }
        if(mFvTab == 1) {
            items.add(getResources().getString(R.string.tab_item_05));
        }
        if(mCmTab == 1) {
            items.add(getResources().getString(R.string.tab_item_03));
        }

        tabItems = items.toArray(new String[items.size()]);
        for (int i = 0; i < items.size(); i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(tabItems[i]));
        }
    }

    private void setFragment() {
        viewPager = mRootView.findViewById(R.id.viewPager);
        // The adapter is bound to the activity, and every page fragment is created here up front.
        channelFragmentPagerAdapter = new ChannelFragmentPagerAdapter(getActivity());
        selectChannelFragment = SelectChannelFragment.newInstance();
        channelFragmentPagerAdapter.addFragment(selectChannelFragment);

        if(mSmartTab == 1) {
            smartTabFragment = SmartTabFragment.newInstance("BINDING", "UNBINDING", "SMART_SEARCHED");
            channelFragmentPagerAdapter.addFragment(smartTabFragment);
        }

        if(mFvTab == 1) {
            favoriteChannelFragment = FavoriteChannelFragment.newInstance(Prisatia.CHANNEL_TYPE.FAVORITE, "REFRESH_CHANNEL_FAVORITE");
            channelFragmentPagerAdapter.addFragment(favoriteChannelFragment);
        }

        if(mCmTab == 1) {
            cmFragment = CMFragment.newInstance("CM_PLAY", "REFRESH_CM");
            channelFragmentPagerAdapter.addFragment(cmFragment);
        }

        viewPager.setAdapter(channelFragmentPagerAdapter);
        // With at most four pages, keeping three on each side offscreen keeps every page alive
        // from any position.
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * Hands back the instances added through addFragment, indexed by page position, instead of
     * creating new ones.
     */
    private class ChannelFragmentPagerAdapter extends FragmentStateAdapter {
        private ArrayList<Fragment> fragmentList = new ArrayList<>();

        public ChannelFragmentPagerAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        public void addFragment(Fragment fragment) {
            fragmentList.add(fragment);
        }

        @Override
        public Fragment createFragment(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getItemCount() {
            return fragmentList.size();
        }
    }
}
