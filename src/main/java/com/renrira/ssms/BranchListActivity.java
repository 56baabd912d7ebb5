/*
 * Lists the stored user's branches as single-choice rows, with the current branch checked. Tapping
 * another branch asks the server to switch to it. Util.switchUser then reloads the user for the
 * same user_pk, and the main screen opens whether that reload succeeds or fails. Tapping the
 * branch already in use sends nothing.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.Branch;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CallbackListener;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * The branches the staff member works in; choosing another switches the branch on the server,
 * reloads the application data and opens the main screen again.
 */
public class BranchListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_branch_list);
        setupGenericToolbar("Branches");

        User user = Util.getUser(this);
        // A user with no branch list gets an empty list instead of null, so the loops and the
        // click handler work on zero rows.
        List<Branch> branches = user.getBranches() != null ? user.getBranches() : new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (Branch branch : branches) {
            names.add(branch.getName());
        }

        ListView listView = findViewById(R.id.branch_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Row positions match list indexes because names was built from branches in the same
        // order.
        for (int i = 0; i < branches.size(); i++) {
            if (branches.get(i).getPk() == user.getBranch_pk()) {
                listView.setItemChecked(i, true);
            }
        }
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Branch branch = branches.get(position);
            // The current branch is compared by pk, so tapping it again makes no request.
            if (branch.getPk() != user.getBranch_pk()) {
                switchBranch(user, branch);
            }
        });
    }

    private void switchBranch(User user, Branch branch) {
        AppService appService = ServiceLoader.createService(AppService.class);
        appService.switchBranch("mobile", user.getToken(), branch.getPk())
                .enqueue(new CallbackHandlerImpl<JsonElement>(this, true, true, JsonElement.class) {
                    @Override
                    protected void success(JsonElement data) {
                        // Only after the server accepts the switch is the user reloaded, so the
                        // stored user data follows the new branch.
                        Util.switchUser(BranchListActivity.this, user.getUser_pk(), new CallbackListener() {
                            @Override
                            public void onSuccess() {
                                Util.openMainActivity(BranchListActivity.this);
                            }

                            @Override
                            public void onFailure() {
                                // The main screen opens even when the reload fails, so the user is
                                // never left on this list after a switch.
                                Util.openMainActivity(BranchListActivity.this);
                            }
                        });
                    }

                    @Override
                    protected void failure(Throwable t) {
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                    }
                });
    }
}
