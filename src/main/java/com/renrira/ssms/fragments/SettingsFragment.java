/*
 * Builds the settings screen for the logged-in user from Util.getUser. It shows a header with
 * photo, name and a role-specific detail line, the current session and branch names, and rows that
 * each launch another activity. The options of the "Profile" menu are looked up once by
 * getProfileOptions and sent as the "options" extra with the profile, session and branch intents.
 * Logging out asks for confirmation, calls Util.logoutAll, then clears preferences and restarts at
 * LoginActivity in a fresh task, passing on the saved inst_settings value.
 */
package com.renrira.ssms.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.JsonObject;
import com.renrira.ssms.AboutSchoolActivity;
import com.renrira.ssms.BranchListActivity;
import com.renrira.ssms.ChangePasswordActivity;
import com.renrira.ssms.Interfaces.OnUserLogoutListner;
import com.renrira.ssms.LoginActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.SessionListActivity;
import com.renrira.ssms.SettingsActivity;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.common.model.Staff;
import com.renrira.ssms.common.model.Student;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.model.AppSetting;
import com.renrira.ssms.model.Menu;
import com.renrira.ssms.student.MyProfileActivity;
import com.renrira.ssms.util.DialogProgressBarUtils;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

public class SettingsFragment extends BaseFragment {

	/**
	 * Takes no arguments, because everything the screen shows is read from the stored user and app
	 * settings when the view is created.
	 */
	public static SettingsFragment newInstance() {
		return new SettingsFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The container is still passed with attachToRoot false, so its layout params apply while
		// the fragment manager does the attaching.
		LayoutInflater l = LayoutInflater.from(getContext());

		View v = l.inflate(R.layout.settings_fragment, container, false);

		User user = Util.getUser(getContext());

		CircularImageView imageView = v.findViewById(R.id.imageView);

		// Loads the user's image into the circular view and shows the user_circle drawable until
		// the load completes.
		Glide.with(getContext())
				.load(user.getImage())
				.placeholder(R.drawable.user_circle)
				.into(imageView);

		((TextView) v.findViewById(R.id.textLabel)).setText(user.getName());

		TextView detailTextLabel = v.findViewById(R.id.detailTextLabel);

		// Students show "class-section (registration no)", for example "5-A (R123)". Every other
		// user is cast to Staff and shows "designation (code)".
		if (user instanceof Student) {
			detailTextLabel.setText(String.format("%s (%s)", ((Student) user).getClass_name() + "-" + ((Student) user).getSection_name(), ((Student) user).getRegisteration_no()));
		} else {
			detailTextLabel.setText(String.format("%s (%s)", ((Staff) user).getDesignation(), ((Staff) user).getCode()));
		}

		((TextView) v.findViewById(R.id.current_session_text)).setText(String.valueOf(user.getSchool().getCurrent_session_name()));
		((TextView) v.findViewById(R.id.current_branch_text)).setText(String.valueOf(user.getSchool().getName()));

		// Computed once and captured by the three listeners below. It is null when there is no
		// Profile menu, and then the intents carry no "options" extra.
		JsonObject profileOptions = getProfileOptions(user);

		v.findViewById(R.id.profile_row).setOnClickListener(view -> {
			// Students open the imported student MyProfileActivity. Staff open the one in the base
			// package, which is fully qualified here because both classes have the same simple
			// name.
			Class activityClass = (user instanceof Student ? MyProfileActivity.class : com.renrira.ssms.MyProfileActivity.class);
			Intent intent = new Intent(getContext(), activityClass);
			if (profileOptions != null) {
				intent.putExtra("options", profileOptions.toString());
			}
			getContext().startActivity(intent);
		});

		v.findViewById(R.id.change_session_row).setOnClickListener(view -> {
			// For students the row stays clickable but does nothing; only staff can switch
			// session.
			if (!(user instanceof Student)) {
				Intent intent = new Intent(getContext(), SessionListActivity.class);
				if (profileOptions != null) {
					intent.putExtra("options", profileOptions.toString());
				}
				getContext().startActivity(intent);
			}
		});

		v.findViewById(R.id.change_branch_row).setOnClickListener(view -> {
			// The same student check applies here, so only staff can reach the branch list.
			if (!(user instanceof Student)) {
				Intent intent = new Intent(getContext(), BranchListActivity.class);
				if (profileOptions != null) {
					intent.putExtra("options", profileOptions.toString());
				}
				getContext().startActivity(intent);
			}
		});

		AppSetting appSetting = Util.getAppSetting(getContext());

		View changePasswordView = v.findViewById(R.id.change_password_row);
		// When the app setting restricts password reset, the row is hidden and no click listener
		// is attached.
		if(appSetting.isRestrict_password_reset()) {
			changePasswordView.setVisibility(View.GONE);
		} else {
			changePasswordView.setVisibility(View.VISIBLE);
			changePasswordView.setOnClickListener(view -> {
				Intent intent = new Intent(getContext(), ChangePasswordActivity.class);
				getContext().startActivity(intent);
			});
		}

		v.findViewById(R.id.about_us_row).setOnClickListener(view -> {
			Intent intent = new Intent(getContext(), AboutSchoolActivity.class);
			getContext().startActivity(intent);
		});

		// The not_setting row is visible only when Util.isChineseModel() returns true, but its
		// click listener is attached either way.
		if(Util.isChineseModel()) {
			v.findViewById(R.id.not_setting).setVisibility(View.VISIBLE);
		} else {
			v.findViewById(R.id.not_setting).setVisibility(View.GONE);
		}
		v.findViewById(R.id.not_setting).setOnClickListener(view -> {
			Intent intent = new Intent(getContext(), SettingsActivity.class);
			getContext().startActivity(intent);
		});

		v.findViewById(R.id.log_out_row).setOnClickListener(view -> {
			MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext());
			builder.setTitle("Are you sure you want to logout?");
			builder.setMessage("this will also logout all users from your device");
			builder.setNegativeButton("Cancel", (dialog, which) -> {
				dialog.dismiss();
			});
			builder.setPositiveButton("Ok", (dialog, which) -> {

				// Lazily creates the progress helper field inherited from BaseFragment and reuses
				// it on later logout attempts.
				if (progressBarUtils == null) {
					progressBarUtils = (new DialogProgressBarUtils(getContext()));
				}

				// The activity and inst_settings are captured before logoutAll. The callback
				// clears preferences before starting LoginActivity, and it still has to pass
				// inst_settings on.
				FragmentActivity activity = getActivity();
				JsonObject currentUser = Util.getCurrentUser(activity);
				String inst_settings = currentUser.get("inst_settings").getAsString();

				Util.logoutAll(activity, progressBarUtils, new OnUserLogoutListner() {
					@Override
					public void onLogout(boolean success) {
						PreferencesUtil.clear(activity);
						Intent loginIntent = new Intent(activity, LoginActivity.class);
						loginIntent.putExtra("inst_settings", inst_settings);
						// NEW_TASK together with CLEAR_TASK removes the existing task's
						// activities, so pressing Back on the login screen cannot return to the
						// logged-in screens.
						loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						activity.startActivity(loginIntent);
						activity.finish();
					}
				});
			});
			builder.show();
		});

		return v;
	}

	/**
	 * Walks school, then app_settings, then menus, and returns null if any of them is null.
	 * Otherwise it returns the options of the first menu whose name equals "Profile" exactly, case
	 * included, or null if no menu matches.
	 */
	private JsonObject getProfileOptions(User user) {
		if (user.getSchool() != null) {
			if (user.getSchool().getApp_settings() != null) {
				if (user.getSchool().getApp_settings().getMenus() != null) {
					for (Menu menu : user.getSchool().getApp_settings().getMenus()) {
						if (menu.getName().equals("Profile")) {
							return menu.getOptions();
						}
					}
				}
			}
		}
		return null;
	}

	@Override
	public String getTitle() {
		return "Settings";
	}
}
