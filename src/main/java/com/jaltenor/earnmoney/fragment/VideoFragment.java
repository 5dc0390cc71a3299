/*
 * Hosts a three-page ViewPager with tab icons: two VideoListFragment pages with page arguments 0
 * and 1, and a DownloadedFragment as the third. setupPager fills a FragmentPagerAdapter backed by
 * the child fragment manager and binds the TabLayout to it. It then sets each tab's icon, tinting
 * the selected one white and the rest grey. Both a tab-selected listener and a page-change
 * listener repaint the same icons to keep the tint current.
 */
package com.jaltenor.earnmoney.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltenor.earnmoney.R;
import com.jaltenor.earnmoney.other.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends Fragment {
    Context context;
    VideoListFragment listFragment;
    DownloadedFragment downloadedFragment;
    ViewPager viewPager;
    TabLayout tabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context  = getContext();
        View view = inflater.inflate(R.layout.frag_video, container, false);

        viewPager = view.findViewById(R.id.video_page);
        tabLayout = view.findViewById(R.id.video_tabs);

        // tabLayout is assigned just above because setupPager uses the field, not a parameter.
        setupPager(viewPager);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Pages are held in insertion order, so position n returns the nth fragment added.
     */
    class VideoPagerAdapter extends FragmentPagerAdapter{

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public VideoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment,String title){

            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every tab title is empty, so the tabs show only the icons set in setupPager.
            return "";
        }
    }

    public void setupPager(ViewPager viewPager){
        VideoPagerAdapter adapter = new VideoPagerAdapter(getChildFragmentManager());

        // Passes i = 0 and 1 build list pages and i = 2 builds the downloads page, so menuTitles
        // must have at least three entries.
        for(int i=0;i<3;i++){
            Fragment fragment ;
            String title;

            if(i<2){
                // Reassigned on each pass, so after the loop the field refers to the page-1 list
                // fragment.
                listFragment = new VideoListFragment();
                Bundle bundle = new Bundle();
                // Stored under "page" so each list fragment can read it from its arguments.
                bundle.putInt("page",i);
                listFragment.setArguments(bundle);
                fragment = listFragment;
                title = AppUtils.menuTitles[i];
            }
            else{
                downloadedFragment = new DownloadedFragment();
                fragment = downloadedFragment;
                title = AppUtils.menuTitles[i];
            }

            adapter.addFragment(fragment,title);
        }

        viewPager.setAdapter(adapter);

        // setupWithViewPager creates one tab per adapter page, so the getTabAt calls below depend
        // on this running first and on there being three pages.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setIcon(R.drawable.ic_home);
        tabLayout.getTabAt(1).setIcon(R.drawable.ic_popular);
        tabLayout.getTabAt(2).setIcon(R.drawable.ic_download);

        // The starting tint matches the pager's first page, 0: white for the first tab and grey
        // (#a8a8a8) for the others.
        tabLayout.getTabAt(0).getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(1).getIcon().setColorFilter(Color.parseColor("#a8a8a8"), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(2).getIcon().setColorFilter(Color.parseColor("#a8a8a8"), PorterDuff.Mode.SRC_IN);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getIcon().setColorFilter(Color.parseColor("#a8a8a8"), PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Repaints every tab; for example, selecting page 2 turns tab 2 white and tabs 0
                // and 1 grey.
                for(int i=0;i<tabLayout.getTabCount();i++){
                    if(position == i){
                        tabLayout.getTabAt(i).getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                    }
                    else
                        tabLayout.getTabAt(i).getIcon().setColorFilter(Color.parseColor("#a8a8a8"), PorterDuff.Mode.SRC_IN);
                }
            }
        });



    }
}
