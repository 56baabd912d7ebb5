package com.renrira.ssms;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.fragments.IssuedBookFragment;
import com.renrira.ssms.model.Book;

/**
 * The library books of the logged in user (student or staff): the books issued now and the
 * history of books issued, one tab each.
 */
public class LibraryBooksActivity extends BaseActivity implements IssuedBookFragment.OnListFragmentInteractionListener {

    private static final int[] TABS = {IssuedBookFragment.TAB_ISSUED_BOOKS, IssuedBookFragment.TAB_BOOKS_HISTORY};
    private static final String[] TITLES = {"Issued Books", "History"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library_books);
        String title = getIntent().getStringExtra("menu_name");
        setupGenericToolbar(title == null ? "Library" : title);

        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return IssuedBookFragment.newInstance(TABS[position]);
            }

            @Override
            public int getCount() {
                return TABS.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
    }

    @Override
    public void onListFragmentInteraction(Book item) {
    }
}
