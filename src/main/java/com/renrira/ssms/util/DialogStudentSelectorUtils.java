/*
 * Shows a themed dialog with a student tab and a staff tab, and when a user is picked in either
 * tab's list it asks the server to resend that user's password to a stored mobile number.
 * showDialog inflates the layout, binds the TabLayout to the ViewPager and installs a pager
 * adapter whose constructor builds both list fragments and registers this class as their listener.
 * A pick arrives in onSelect, which starts an asynchronous Retrofit request, shows progress, and
 * dismisses the dialog at once without waiting. The request result reaches the caller through the
 * progress indicator's callback as true or false.
 */
package com.renrira.ssms.util;

import android.app.Dialog;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.renrira.ssms.Interfaces.IProgressIndicator;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.common.model.StaffProfile;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.fragments.UsersListFragment;
import com.renrira.ssms.model.StudentProfile;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class DialogStudentSelectorUtils implements UsersListFragment.OnUsersListFragmentInteractionListener {

	private AppCompatActivity activity;
	private Dialog mDialog;
	private ViewPager viewPager;
	private IProgressIndicator progressIndicator;
	private String mobile;

	/**
	 * Moves the pager, with smooth scrolling, to the tapped tab's position; the null check covers
	 * the pager, which is assigned only in showDialog.
	 */
	private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
		@Override
		public void onTabSelected(TabLayout.Tab tab) {
			if (viewPager != null) {
				viewPager.setCurrentItem(tab.getPosition(), true);
			}
		}

		@Override
		public void onTabUnselected(TabLayout.Tab tab) {
		}

		@Override
		public void onTabReselected(TabLayout.Tab tab) {
		}
	};
	private RecyclerView recyclerView;

	/**
	 * mobile is both the destination passed to resendPassword and the number shown in the progress
	 * message.
	 */
	public DialogStudentSelectorUtils(AppCompatActivity activity, IProgressIndicator progressIndicator, String mobile) {
		this.activity = activity;
		this.progressIndicator = progressIndicator;
		this.mobile = mobile;
	}

	public void showDialog(StaffProfile[] staffProfileArray, StudentProfile[] studentProfileArray) {
		if (mDialog == null) {
			mDialog = new Dialog(activity, R.style.CustomDialogTheme);
		}
		mDialog.setContentView(R.layout.dialog_students);
		mDialog.show();
		TabLayout tabLayout = mDialog.findViewById(R.id.tab_layout);
		viewPager = mDialog.findViewById(R.id.view_pager);
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.addOnTabSelectedListener(tabSelectedListener);
		// The page count is fixed from the tab layout's tab count at this moment and is what
		// getCount later returns.
		UsersListPagerAdapter pagerAdapter = new UsersListPagerAdapter(activity.getSupportFragmentManager(),
				tabLayout.getTabCount());
		// Arrays.asList wraps the arrays as fixed-size lists; a null array throws a
		// NullPointerException here.
		List<StaffProfile> staffProfiles = Arrays.asList(staffProfileArray);
		pagerAdapter.setStaffList(staffProfiles);
		pagerAdapter.setStudentProfileList(Arrays.asList(studentProfileArray));
		viewPager.setAdapter(pagerAdapter);
		mDialog.setOnDismissListener(dialogInterface -> {

		});
		mDialog.setOnCancelListener(dialogInterface -> {
		});
	}

	@Override
	public void onSelect(long id) {
		AppService appService = ServiceLoader.createService(AppService.class);
		Call<ZResponse> call = appService.resendPassword("mobile", id, mobile);
		progressIndicator.showProgress("Sending password on " + mobile);
		// Both failure overloads, one for a thrown error and one for an error Response, hide
		// progress and report false; only success reports true and shows a toast.
		call.enqueue(new CallbackHandlerImpl<JsonObject>(activity, true, true, JsonObject.class) {
			@Override
			protected void failure(Throwable e) {
				progressIndicator.hideProgress();
				progressIndicator.callback(false);
			}

			@Override
			protected void failure(Response<ZResponse> response) {
				progressIndicator.hideProgress();
				progressIndicator.callback(false);
			}

			@Override
			protected void success(JsonObject jsonObject) {
				progressIndicator.hideProgress();
				progressIndicator.callback(true);
				Toast.makeText(activity.getApplicationContext(), "Password sent successfully",
						Toast.LENGTH_LONG)
						.show();
			}
		});
		// Runs right after queuing, so the dialog is gone before the response arrives; the
		// callbacks use only the activity and progress indicator, not the dialog.
		mDialog.dismiss();
	}

	/**
	 * Throws if called before showDialog, since the dialog is created lazily there.
	 */
	public void dismissDialog() {
		mDialog.dismiss();
	}

	/**
	 * Holds exactly two fragments, students at index 0 and staff at index 1, so getItem fails for
	 * any position above 1 or after clear empties the list.
	 */
	private class UsersListPagerAdapter extends FragmentPagerAdapter {
		private final List<BaseFragment> mFragmentList = new ArrayList<>();
		private int tabsCount;
		private List<StudentProfile> studentProfileList;
		private List<StaffProfile> staffList;

		public UsersListPagerAdapter(FragmentManager fm, int tabsCount) {
			super(fm);
			this.tabsCount = tabsCount;
			UsersListFragment studentsFragment = UsersListFragment.newInstance(-46);
			studentsFragment.setStudentList(getStudentProfileList());
			// Both fragments report selections back to this outer class, which is how onSelect
			// gets the chosen id.
			studentsFragment.setOnListFragmentInteractionListener(DialogStudentSelectorUtils.this);
			UsersListFragment staffsFragment = UsersListFragment.newInstance(-62);
			staffsFragment.setStaffList(getStaffList());
			staffsFragment.setOnListFragmentInteractionListener(DialogStudentSelectorUtils.this);

			mFragmentList.add(0, studentsFragment);
			mFragmentList.add(1, staffsFragment);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragmentList.get(position);
		}

		public void clear() {
			mFragmentList.clear();
		}

		@Override
		public int getCount() {
			return tabsCount;
		}

		public List<StudentProfile> getStudentProfileList() {
			return studentProfileList;
		}

		public void setStudentProfileList(List<StudentProfile> studentProfileList) {
			this.studentProfileList = studentProfileList;
		}

		public List<StaffProfile> getStaffList() {
			return staffList;
		}

		public void setStaffList(List<StaffProfile> staffList) {
			this.staffList = staffList;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Position 0 is titled Students; every other position falls through to Staffs.
			if (position == 0) {
				return "Students";
			}
			return "Staffs";
		}
	}

}
