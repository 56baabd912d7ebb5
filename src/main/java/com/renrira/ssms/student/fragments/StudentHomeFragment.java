/*
 * Builds the student home screen from two menu lists returned by ContentProvider.getActionMenus.
 * Key 1 holds top menus, split into pages of up to four; each page is a MenuSlideFragment in a
 * ViewPager with a dot indicator. Key 2 holds quick menus shown in a grid. One MenuClickHelper
 * handles clicks from both the pages and the grid.
 */
package com.renrira.ssms.student.fragments;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.util.CollectionUtils;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.common.adaptors.ActionMenuAdapter;
import com.renrira.ssms.common.model.ActionMenu;
import com.renrira.ssms.common.model.Student;
import com.renrira.ssms.extended.ExpandableHeightGridView;
import com.renrira.ssms.helper.MenuClickHelper;
import com.renrira.ssms.util.ContentProvider;
import com.renrira.ssms.util.Util;
import com.renrira.ssms.viewpagerdotsindicator.WormDotsIndicator;

import java.util.ArrayList;
import java.util.List;

public class StudentHomeFragment extends BaseFragment {
    /**
     * Created on the first onCreateView and reused when the view is recreated, so it keeps the
     * student read at that first creation.
     */
    private MenuClickHelper menuClickHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_student_home, container, false);

        ExpandableHeightGridView quickMenuGrid = root.findViewById(R.id.quick_menu_list_rv);
        quickMenuGrid.setExpanded(true);

        Student student = Util.getStudent(getContext());


        if (menuClickHelper == null)
            menuClickHelper = new MenuClickHelper(getContext(), student);

        SparseArray<ArrayList<ActionMenu>> actionMenus = ContentProvider.getActionMenus(getContext());

        // key 1: top menus shown as pages of four
        ArrayList<ActionMenu> topMenus = actionMenus.get(1);


        // CollectionUtils.isEmpty treats null and empty alike, so a missing key skips the pager
        // setup entirely.
        if (!CollectionUtils.isEmpty(topMenus)) {

            WormDotsIndicator indicator = root.findViewById(R.id.dots_indicator);
            ViewPager viewPager = root.findViewById(R.id.top_menus_view_pager);
            // Uses the child fragment manager, so the page fragments belong to this fragment
            // rather than to the activity.
            ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

            // Dots show only when there is more than one page, that is, more than four menus.
            indicator.setVisibility(topMenus.size()>4?View.VISIBLE:View.GONE);

            // Each pass takes four menus from the front of the list returned by actionMenus,
            // shortening it in place. With 10 menus, two passes make pages of 4 and 4, and the
            // last 2 form the final page below. With exactly 4 left the loop stops, so a full
            // final page also comes from the block below.
            while(topMenus.size()>4) {
                // Copied first because subList is a view over topMenus, and the removals below
                // would invalidate it.
                List<ActionMenu> slideMenus = new ArrayList<>(topMenus.subList(0, 4));
                // Each remove(0) shifts the rest left, so four calls drop exactly the four items
                // just copied.
                topMenus.remove(0);
                topMenus.remove(0);
                topMenus.remove(0);
                topMenus.remove(0);
                MenuSlideFragment fragment = new MenuSlideFragment();
                ActionMenu[] array = slideMenus.toArray(new ActionMenu[0]);
                fragment.setMenus(array);
                fragment.setMenuClickHelper(menuClickHelper);
                adapter.addFrag(fragment, null);
            }
            if (topMenus.size()>0) {
                // The remaining 1 to 4 menus form the last page; toArray copies them, so the page
                // does not keep the sublist view.
                List<ActionMenu> slideMenus = topMenus.subList(0, topMenus.size());
                MenuSlideFragment fragment = new MenuSlideFragment();
                ActionMenu[] array = slideMenus.toArray(new ActionMenu[0]);
                fragment.setMenus(array);
                fragment.setMenuClickHelper(menuClickHelper);
                adapter.addFrag(fragment, null);
            }

            viewPager.setAdapter(adapter);
            indicator.setViewPager(viewPager);
        }

        // key 2: quick menus shown in the grid
        ArrayList<ActionMenu> quickMenus = actionMenus.get(2);

        if (!CollectionUtils.isEmpty(quickMenus)) {


            ActionMenuAdapter adapter = new ActionMenuAdapter(getActivity(), quickMenus);

            quickMenuGrid.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // Grid clicks go through the same helper as the pager pages.
            quickMenuGrid.setOnItemClickListener((parent, v, position, id) -> {
                ActionMenu menu = adapter.getItem(position);
                menuClickHelper.handleMenuClick(menu);
            });
        }

        return root;
    }

    @Override
    public String getTitle() {
        return "Home";
    }

    /**
     * Pager adapter over fragments added before it is attached. Titles are kept in a parallel
     * list, so index i of both lists belongs to page i.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Both lists grow together. Every caller here passes a null title, so getPageTitle returns
         * null for each page.
         */
        void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
