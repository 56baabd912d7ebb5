/*
 * Shows the guest dashboard: a welcome line with the school name, a paged strip of top menus, a
 * grid of quick menus and a logout action in the toolbar. onCreate reads the menus from
 * ContentProvider as a map keyed 1 for the slider and 2 for the grid. It splits the slider menus
 * into MenuSlideFragment pages of four held by the local ViewPagerAdapter, and routes clicks from
 * both through one MenuClickHelper built for the current user. onCreateOptionsMenu wires the
 * logout view so it logs out, clears preferences and restarts at LoginActivity with the
 * institution settings.
 */
package com.renrira.ssms.guest;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.JsonElement;
import com.renrira.ssms.LoginActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.Interfaces.OnUserLogoutListner;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.adaptors.ActionMenuAdapter;
import com.renrira.ssms.common.model.ActionMenu;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.ExpandableHeightGridView;
import com.renrira.ssms.helper.MenuClickHelper;
import com.renrira.ssms.model.School;
import com.renrira.ssms.student.fragments.MenuSlideFragment;
import com.renrira.ssms.util.ContentProvider;
import com.renrira.ssms.util.DialogProgressBarUtils;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;
import com.renrira.ssms.viewpagerdotsindicator.WormDotsIndicator;

import java.util.ArrayList;
import java.util.List;

public class GuestMainActivity extends BaseActivity
{

	/**
	 * Created once in onCreate and shared by every slide page and the quick menu grid, so all menu
	 * clicks go through the same helper for the current user.
	 */
	private MenuClickHelper menuClickHelper;
	/**
	 * Created on the first logout click and hidden in the logout callback.
	 */
	DialogProgressBarUtils progressBarUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guest_main);
		setupGenericToolbar("Dashboard", true, false);
		View topMenuSliderLayout = findViewById(R.id.top_menu_slider_layout);
		final ExpandableHeightGridView quickMenuGridView = (ExpandableHeightGridView) findViewById(R.id.quick_menu_list_rv);
		quickMenuGridView.setExpanded(true);
		User user = Util.getUser(this);
		if (this.menuClickHelper == null)
		{
			this.menuClickHelper = new MenuClickHelper(this, user);
		}

		// The welcome text is replaced only when the user has a school with a non-empty name;
		// otherwise the layout's own text stays.
		School school = user.getSchool();
		if (school != null)
		{
			final TextView welcomeMessage = findViewById(R.id.welcome_message);
			if (!TextUtils.isEmpty(school.getName()))
			{
				welcomeMessage.setText(String.format("WELCOME TO %s", school.getName().toUpperCase()));

			}
		}

		SparseArray<ArrayList<ActionMenu>> actionMenuMap = ContentProvider.getActionMenus(this);

		// key 1: top slider menus
		ArrayList<ActionMenu> topMenusList = actionMenuMap.get(1);
		ViewPagerAdapter topMenusViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
		ViewPager topMenusViewPager = findViewById(R.id.top_menus_view_pager);
		topMenusViewPager.setAdapter(topMenusViewPagerAdapter);
		final WormDotsIndicator dotsIndicator = findViewById(R.id.dots_indicator);
		// The indicator is bound before any pages are added; notifyDataSetChanged below tells the
		// pager that the page count changed.
		dotsIndicator.setViewPager(topMenusViewPager);
		if (!CollectionUtils.isEmpty(topMenusList))
		{
			topMenuSliderLayout.setVisibility(View.VISIBLE);
			// Dots show only when there is more than one page, that is, more than four menus.
			dotsIndicator.setVisibility(topMenusList.size() > 4 ? View.VISIBLE : View.GONE);
			// Consumes the list in place, four items at a time: each page copies the first four,
			// then they are removed from the front. The ArrayList copy is needed because a subList
			// view would become invalid after those removals. For example, 10 menus give pages of
			// 4 and 4 and leave 2 for the last page below; exactly 4 skip the loop and form a
			// single page.
			while (topMenusList.size() > 4)
			{
				List<ActionMenu> subList = new ArrayList<>(topMenusList.subList(0, 4));
				topMenusList.remove(0);
				topMenusList.remove(0);
				topMenusList.remove(0);
				topMenusList.remove(0);
				MenuSlideFragment menuSlideFragment = new MenuSlideFragment();
				ActionMenu[] menus = subList.toArray(new ActionMenu[subList.size()]);
				menuSlideFragment.setMenus(menus);
				menuSlideFragment.setMenuClickHelper(menuClickHelper);
				topMenusViewPagerAdapter.addFrag(menuSlideFragment, null);
			}
			// The remaining one to four menus form the last page; toArray copies them, so the
			// subList view is not kept.
			if (topMenusList.size() > 0)
			{
				List<ActionMenu> subList = topMenusList.subList(0, topMenusList.size());
				MenuSlideFragment menuSlideFragment = new MenuSlideFragment();
				ActionMenu[] menus = subList.toArray(new ActionMenu[subList.size()]);
				menuSlideFragment.setMenus(menus);
				menuSlideFragment.setMenuClickHelper(menuClickHelper);

				topMenusViewPagerAdapter.addFrag(menuSlideFragment, null);
			}
			topMenusViewPagerAdapter.notifyDataSetChanged();
		}
		else
		{
			// With no top menus the whole slider area is hidden.
			topMenuSliderLayout.setVisibility(View.GONE);
		}
		// key 2: quick menus
		ArrayList<ActionMenu> quickMenuList = actionMenuMap.get(2);
		// Without quick menus the grid is left with no adapter and no click listener.
		if (CollectionUtils.isEmpty(quickMenuList))
		{
			return;
		}
		ActionMenuAdapter quickMenuAdapter = new ActionMenuAdapter(this, quickMenuList);
		quickMenuGridView.setAdapter(quickMenuAdapter);
		quickMenuAdapter.notifyDataSetChanged();

		// A click looks up the item in the adapter by position and hands it to the shared helper.
		quickMenuGridView.setOnItemClickListener((parent, view, position, id) ->
		{
			ActionMenu item = quickMenuAdapter.getItem(position);
			menuClickHelper.handleMenuClick(item);
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.guest_main_menu, menu);
		MenuItem menuItem = menu.findItem(R.id.logout_view);
		View actionView = menuItem.getActionView();
		// The listener is attached to the text inside the item's custom action view, not to the
		// menu item itself.
		View logoutView = actionView.findViewById(R.id.logout_view_txt);
		logoutView.setOnClickListener(v -> {
			Log.e("progressBarUtils", "logout called");
			if (progressBarUtils == null)
			{
				progressBarUtils = new DialogProgressBarUtils(this);
			}
			// inst_settings is read from the current user before logoutAll runs and is passed to
			// LoginActivity as an extra.
			JsonElement instSettingsElement = Util.getCurrentUser(this).get("inst_settings");
			String instSettings = instSettingsElement.getAsString();
			Util.logoutAll(this, progressBarUtils, new OnUserLogoutListner()
			{
				@Override
				public void onLogout(boolean status)
				{
					// Runs when logoutAll reports back, whatever the status: the progress dialog
					// is hidden and the stored preferences are cleared before the login screen
					// starts.
					progressBarUtils.hide();
					PreferencesUtil.clear(GuestMainActivity.this);
					Intent intent = new Intent(GuestMainActivity.this, LoginActivity.class);
					intent.putExtra("inst_settings", instSettings);
					// NEW_TASK together with CLEAR_TASK removes the existing activities, so Back
					// on the login screen does not return to the dashboard.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					finish();
				}
			});
		});
		return true;
	}

	/**
	 * Pager adapter over fragments added in order by addFrag; fragments and titles sit in two
	 * parallel lists that stay the same length, so one position indexes both.
	 */
	class ViewPagerAdapter extends FragmentPagerAdapter
	{
		private final List<Fragment> mFragmentList = new ArrayList<>();
		private final List<String> mFragmentTitleList = new ArrayList<>();

		ViewPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			return mFragmentList.get(position);
		}

		@Override
		public int getCount()
		{
			return mFragmentList.size();
		}

		void addFrag(Fragment fragment, String title)
		{
			mFragmentList.add(fragment);
			mFragmentTitleList.add(title);
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			// onCreate passes null titles, so these pages have no title.
			return mFragmentTitleList.get(position);
		}
	}
}
