/*
 * Shows a paginated, scroll-loaded list of communications fetched from AppService and sets up the
 * controls for writing a new one. onCreate reads the "options" JSON extra plus the stored user's
 * role and school settings. From these it chooses a speed dial for non-students, a single compose
 * button for students, or no compose control at all. It then builds the adapter, whose load-more
 * callback calls fetchData. onPostCreate issues the first request and onRestart clears the list
 * and starts over; page, limit and hasMoreData are shared between fetchData, its callbacks and
 * that reset. Every compose action goes through composeCommunication.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;
import com.renrira.ssms.adapters.CommunicationAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.AppSetting;
import com.renrira.ssms.model.Communication;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Response;

public class CommunicationActivity extends BaseActivity {

    /**
     * Mode strings passed as the "mode" extra to ComposeCommunicationActivity; they also serve as
     * the speed dial labels.
     */
    public static final String MODE_GROUP      = "Group";
    public static final String MODE_BROADCAST  = "Broadcast";

    /**
     * Paging state: each request asks for limit rows starting at offset page * limit, and
     * hasMoreData stops the load-more callback from fetching once a short page arrives. onRestart
     * resets all three, with limit dropping to 10.
     */
    int limit = 15;
    int page  = 0;
    boolean hasMoreData = true;

    private Toast mToast;
    private CommunicationAdapter mAdapter;
    private RecyclerView recyclerView;
    private ExtendedFloatingActionButton composeBtn;
    private SpeedDialView composeSpeedDialAction;

    /**
     * These are the defaults kept when the options extra omits a key; canSendAttachment stays
     * false unless the school's app settings enable it.
     */
    private boolean editable   = true;
    private boolean canSendAttachment = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_communication);

        if (showAllCommunications()) {
            setupGenericToolbar("All Communications");
        } else {
            setupGenericToolbar("Communication");
        }

        // The options extra is a JSON string. When it is absent or converts to null, editable
        // stays true, compose is not hidden and group chat is offered. Each key is read only if
        // present, so a missing key keeps its default.
        JsonObject options = Util.convert(getIntent().getStringExtra("options"), JsonObject.class);

        boolean hideCompose = false;
        boolean groups = true;
        if (options != null) {
            JsonElement editable = options.get("editable");
            JsonElement hide_compose = options.get("hide_compose");
            JsonElement group_chat = options.get("group_chat");

            if (editable != null) {
                this.editable = editable.getAsBoolean();
            }

            if (hide_compose != null) {
                hideCompose = hide_compose.getAsBoolean();
            }

            if (group_chat !=null) {
                groups = group_chat.getAsBoolean();
            }
        }

        User user = Util.getUser(this);
        boolean canCompose = false;
        // Only a role equal to "student", ignoring case, blocks the speed dial; a null role counts
        // as a non-student.
        if (user.getRole() != null && user.getRole().equalsIgnoreCase("student")) {
            canCompose = false;
        } else {
            canCompose = true;
        }

        // check app_setting
        AppSetting app_settings = user.getSchool().getApp_settings();
        // Without app settings on the user's school, attachments stay disallowed; the flag is
        // forwarded to both the adapter and the compose screen.
        if (app_settings != null) {
            canSendAttachment = app_settings.isSend_comm_attachment();
        }

        recyclerView = (RecyclerView) findViewById(R.id.communication_list_rv);
        composeBtn = (ExtendedFloatingActionButton) findViewById(R.id.compose_btn);
        composeSpeedDialAction = (SpeedDialView) findViewById(R.id.compose_action);

        // Compose controls appear only in the per-user list, when options did not set hide_compose
        // and the list is editable; in every other case both the speed dial and the button are
        // hidden.
        if (!showAllCommunications() && !hideCompose && editable) {

            if (canCompose) {

                // The speed dial is shown through a Handler post delayed by 100 ms, while the
                // extended button is hidden at once.
                new Handler().postDelayed(()-> composeSpeedDialAction.show(), 100);
                composeBtn.setVisibility(View.GONE);

                {
                    // non-student users compose through the speed dial actions
                    Collection<SpeedDialActionItem.Builder> dialActionItems = new ArrayList<>();
                    dialActionItems.add(new SpeedDialActionItem.Builder(R.id.action_broadcast, R.drawable.broadcast)
                            .setLabel(MODE_BROADCAST));

                    if (groups) {
                        dialActionItems.add(new SpeedDialActionItem.Builder(R.id.action_group_chat, R.drawable.group_chat)
                                .setLabel(MODE_GROUP));
                    }

                    // Styling is applied to the builders before create() turns them into items,
                    // because the built items are what the view receives.
                    decorateActionItems(dialActionItems);

                    ArrayList<SpeedDialActionItem> dialActionItemList = dialActionItems.stream()
                            .map(SpeedDialActionItem.Builder::create)
                            .collect(Collectors.toCollection(ArrayList::new));

                    // Actions are attached only when both broadcast and group exist. With
                    // group_chat false the list holds just broadcast, no actions are added, and
                    // tapping the main button is handled by onMainActionSelected below.
                    if (dialActionItems.size() > 1) {
                        composeSpeedDialAction.addAllActionItems(dialActionItemList);
                    }

                    composeSpeedDialAction.setOnChangeListener(new SpeedDialView.OnChangeListener() {
                        @Override
                        public boolean onMainActionSelected() {
                            // For a single action, the main button acts as that action and returns
                            // true. With two actions it returns false and the dial itself handles
                            // the tap. speedDialActionListener is a field initializer, so it is
                            // already set when onCreate runs.
                            if (speedDialActionListener != null && dialActionItemList.size() == 1) {
                                speedDialActionListener.onActionSelected(dialActionItemList.get(0));
                                return true;
                            }

                            return false;
                        }

                        @Override
                        public void onToggleChanged(boolean open) {
                            // No-op
                        }
                    });

                    composeSpeedDialAction.setOnActionSelectedListener(speedDialActionListener);
                }

            } else {

                // for communication from student to school show only compose if role is student
                new Handler().postDelayed(()-> composeSpeedDialAction.hide(), 100);
                composeBtn.setVisibility(View.VISIBLE);

                // Students get one button that always composes in group mode.
                composeBtn.setOnClickListener(view -> {
                    composeCommunication(MODE_GROUP);
                });
            }

        } else {
            new Handler().postDelayed(()-> composeSpeedDialAction.hide(), 100);
            composeBtn.setVisibility(View.GONE);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(CommunicationActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // The adapter's load-more callback fetches the next page without the progress indicator.
        // When hasMoreData is false it only passes null to removeItem, the same call every fetch
        // outcome makes.
        mAdapter = new CommunicationAdapter(this, recyclerView, new ArrayList<>(), () -> {
            if(hasMoreData) {
                fetchData(false);
            } else {
                mAdapter.removeItem(null);
            }
        }, !showAllCommunications(), editable, canSendAttachment);

        recyclerView.setAdapter(mAdapter);
    }

    private void decorateActionItems(Collection<SpeedDialActionItem.Builder> dialActionItems) {
        for (SpeedDialActionItem.Builder item : dialActionItems) {
            decorateActionItem(item);
        }
    }

    private void decorateActionItem(SpeedDialActionItem.Builder actionItem) {
        actionItem.setFabBackgroundColor(Util.getColor(this, R.color.material_grey_100))
                .setFabImageTintColor(Util.getColor(this, R.color.colorAccent));
    }

    /**
     * Returns false here. A true result switches the toolbar title, calls schoolCommunications
     * instead of communications, hides all compose controls and flips the adapter's fourth
     * argument.
     */
    protected boolean showAllCommunications() {
        return false;
    }

    private void composeCommunication(String mode) {
        Intent composeIntent = new Intent(CommunicationActivity.this, ComposeCommunicationActivity.class);
        composeIntent.putExtra("canSendAttachment", canSendAttachment);
        composeIntent.putExtra("mode", mode);
        startActivity(composeIntent);
    }

    //for listening scroll changes
    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (composeBtn.isShown()) {
                composeSpeedDialAction.hide();
                if (dy > 0) {
                    composeBtn.shrink();
                } else {
                    composeBtn.extend();
                }
            }
        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is attached when the window is attached and removed on detach, so it is
        // registered once per attachment.
        if (mScrollListener != null) {
            recyclerView.addOnScrollListener(mScrollListener);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mScrollListener != null) {
            recyclerView.removeOnScrollListener(mScrollListener);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The first page is requested here, after onCreate has built the adapter that the
        // callbacks fill.
        fetchData(true);
    }

    private void fetchData(boolean showProgress) {
        final User user = Util.getUser(getBaseContext());

        Call<ZResponse> call;

        AppService appService = ServiceLoader.createService(AppService.class);

        if (showAllCommunications()) {
            // Offset is page * limit: with limit 15, the first call asks for rows 0-14 and the
            // second for 15-29.
            call = appService.schoolCommunications("mobile", user.getToken(), page * limit, limit);
        } else {
            call = appService.communications("mobile", user.getToken(), page * limit, limit);
        }

        // page is advanced before the response arrives so the next load-more uses the next offset.
        // Each failure handler steps it back so a retry asks for the same rows.
        page++;

        if (showProgress) {
            showProgress(true);
        }
        call.enqueue(new CallbackHandlerImpl<Communication[]>(CommunicationActivity.this, true, true, Communication[].class) {
            @Override
            protected void failure(Throwable t) {
                if (showProgress) {
                    CommunicationActivity.this.showProgress(false);
                }
                page--;
                mAdapter.removeItem(null);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                if (showProgress) {
                    CommunicationActivity.this.showProgress(false);
                }
                page--;
                mAdapter.removeItem(null);
            }

            @Override
            protected void success(Communication[] communications) {
                if (showProgress) {
                    CommunicationActivity.this.showProgress(false);
                }
                mAdapter.removeItem(null);
                // A full page means more may follow: 15 rows with limit 15 keeps hasMoreData true,
                // while 9 rows sets it false. An empty result on the first page (page is 1 after
                // the increment) shows the not-found toast; an empty later page just stops paging.
                if (communications != null && communications.length > 0) {
                    // Notification status for "Communication" is updated only when some rows
                    // arrive.
                    user.updateNotificationStatus(getBaseContext(), "Communication");
                    mAdapter.addItems(new ArrayList<>(Arrays.asList(communications)));


                    hasMoreData = limit == communications.length;
                } else {
                    hasMoreData = false;
                    if (page == 1) {
                        mToast = Toast.makeText(getApplicationContext(),
                                "Communications Not Found", Toast.LENGTH_LONG);
                        mToast.show();
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        // Cancels the not-found toast so it is not left showing once the activity pauses.
        if(mToast != null) {
            mToast.cancel();
        }
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to the activity reloads from scratch. The list is emptied, paging restarts at
        // offset 0 with a page size of 10 instead of the initial 15, and the first page is fetched
        // with progress shown.
        mAdapter.resetItems(new ArrayList<>());

        page = 0;
        limit = 10;
        hasMoreData = true;

        fetchData(true);
    }

    private final SpeedDialView.OnActionSelectedListener speedDialActionListener = new SpeedDialView.OnActionSelectedListener() {
        @Override
        public boolean onActionSelected(SpeedDialActionItem actionItem) {
            // Maps speed dial item ids to compose modes; any other id does nothing. This listener
            // is also invoked directly by onMainActionSelected when only one action exists.
            int id = actionItem.getId();
            if (id == R.id.action_broadcast) {
                composeCommunication(MODE_BROADCAST);
            } else if (id == R.id.action_group_chat) {
                composeCommunication(MODE_GROUP);
            }
            return false;
        }
    };
}
