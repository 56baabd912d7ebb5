/*
 * Shows a paged list of assignments filtered by a date range and a set of class sections, fetching
 * ten at a time from AssignmentService into a sticky-header adapter. Filters are edited in a panel
 * that expands and collapses. The section chooser reports back through onActivityResult, and the
 * date picker updates selectedDateRange. Pressing load, swiping to refresh, or returning from the
 * add or detail screens calls refreshData, which clears the adapter and resets page before
 * fetchData runs. fetchData reads page, the filters and pageSize, and its callback sets
 * hasMoreData, which decides whether scrolling asks for another page.
 */
package com.renrira.ssms.assignments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Pair;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrira.ssms.AllClassesActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.SweetAlert.SweetAlertErrorDialog;
import com.renrira.ssms.SweetAlert.SweetAlertSuccessDialog;
import com.renrira.ssms.adapters.InfiniteScrollListener;
import com.renrira.ssms.assignments.adapter.AssignmentsByStaffAdapter;
import com.renrira.ssms.assignments.model.Assignment;
import com.renrira.ssms.assignments.service.AssignmentService;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.DateUtil;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class AssignmentsActivity extends BaseActivity {
  private SwipeRefreshLayout swipeRefreshLayout;

  private AssignmentsByStaffAdapter mAdapter;
  /**
   * Permission flags read from the "options" JSON extra. Each stays false when options is missing,
   * cannot be converted, or lacks the key.
   */
  private boolean askTeacher;
  private boolean newAssignment;
  private boolean deleteAssignment;
  private boolean editAssignment;

  /**
   * The collapsed summary and the expanded filter editor; the load, edit and collapse buttons keep
   * exactly one of the two visible.
   */
  private View filterViewSmall;
  private View filterViewLarge;

  /**
   * One builder is reused each time the date field is tapped, so its selection and constraints are
   * reset before every build.
   */
  private MaterialDatePicker.Builder<Pair<Long, Long>> builder;

  private TextView dateRangeTextSmall;
  private TextView dateRangeText;
  private TextView sectionsTextSmall;
  private TextView sectionsText;

  private User user;
  /**
   * Used both as the request limit and as the full-page test: a response of exactly 10 items means
   * more may follow.
   */
  private int pageSize = 10;
  /**
   * Counts requests sent since the last reset; fetchData uses page * pageSize as the offset and
   * then increments page.
   */
  private int page;
  /**
   * Starts false and is set by each response, so scrolling loads nothing until a response reports
   * a full page (or refreshData sets it).
   */
  private boolean hasMoreData;
  /**
   * Starts empty, so the first fetch sends "[]" as the section filter.
   */
  private List<ClassSection> selectedSections = new ArrayList<>();
  /**
   * Request codes for the add and detail screens; the section chooser uses 221 instead.
   */
  public static final int ADD_ASSIGNMENT = 1;
  public static final int ASSIGNMENT_DETAIL = 2;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_assignments);
    setupGenericToolbar("Assignments");

    String options = getIntent().getStringExtra("options");
    if (options != null) {
      JsonObject jsonObject = Util.convert(options, JsonObject.class);
      if (jsonObject != null) {
        // A flag is true only when its key is present and holds true.
        askTeacher = jsonObject.has("ask_teacher") && jsonObject.get("ask_teacher").getAsBoolean();
        newAssignment =
            jsonObject.has("new_assignment") && jsonObject.get("new_assignment").getAsBoolean();
        deleteAssignment =
            jsonObject.has("delete_assignment")
                && jsonObject.get("delete_assignment").getAsBoolean();
        editAssignment =
            jsonObject.has("edit_assignment") && jsonObject.get("edit_assignment").getAsBoolean();
      }
    }
    // The add button appears only when the options allow new assignments.
    findViewById(R.id.add_assignment).setVisibility(newAssignment ? View.VISIBLE : View.GONE);

    swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
    swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent);
    swipeRefreshLayout.setOnRefreshListener(
        () -> refreshAssignmentList());

    filterViewSmall = findViewById(R.id.filter_view_small);
    filterViewLarge = findViewById(R.id.filter_view_large);
    dateRangeTextSmall = findViewById(R.id.date_range_text_small);
    dateRangeText = findViewById(R.id.date_range);
    sectionsTextSmall = findViewById(R.id.sections_text_small);
    sectionsText = findViewById(R.id.classes);

    MaterialButton editFilterButton = findViewById(R.id.edit_filter_button);
    View collapseButton = findViewById(R.id.collapse_button);
    MaterialButton loadButton = findViewById(R.id.load_assignments);

    // One transition is shared by the three panel toggles; ORDERING_TOGETHER runs its fade and
    // resize steps at the same time instead of one after another.
    AutoTransition autoTransition = new AutoTransition();
    autoTransition.setOrdering(TransitionSet.ORDERING_TOGETHER);

    loadButton.setOnClickListener(
        view -> {
          // Applies the current filters by reloading from the first page, then collapses the panel
          // to its summary.
          refreshData();

          ViewGroup viewGroup = findViewById(R.id.root);
          TransitionManager.beginDelayedTransition(viewGroup, autoTransition);
          filterViewSmall.setVisibility(View.VISIBLE);
          filterViewLarge.setVisibility(View.GONE);
        });

    editFilterButton.setOnClickListener(
        view -> {
          ViewGroup viewGroup = findViewById(R.id.root);
          TransitionManager.beginDelayedTransition(viewGroup, autoTransition);
          filterViewSmall.setVisibility(View.GONE);
          filterViewLarge.setVisibility(View.VISIBLE);
        });

    collapseButton.setOnClickListener(
        view -> {
          ViewGroup viewGroup = findViewById(R.id.root);
          TransitionManager.beginDelayedTransition(viewGroup, autoTransition);
          filterViewSmall.setVisibility(View.VISIBLE);
          filterViewLarge.setVisibility(View.GONE);
        });

    sectionsText.setOnClickListener(
        view -> {
          // Sends the current selection so the chooser opens with it pre-checked, copied into an
          // ArrayList because the Parcelable list extra requires one; the result arrives with code
          // 221.
          Intent intent = new Intent(this, AllClassesActivity.class);
          intent.putParcelableArrayListExtra("sections", new ArrayList<>(selectedSections));
          intent.putExtra("flag", AllClassesActivity.FLAG_SECTION_LIST);
          startActivityForResult(intent, 221);
        });

    // The range starts as a single day, today, and must be set before fetchData reads
    // selectedDateRange at the end of onCreate.
    long lYear = DateUtil.todayInUtcMilliseconds();
    selectedDateRange = new Pair<>(lYear, lYear);

    builder = MaterialDatePicker.Builder.dateRangePicker();
    builder.setTheme(Util.resolveOrThrow(this, R.attr.materialCalendarTheme));
    builder.setInputMode(MaterialDatePicker.INPUT_MODE_CALENDAR);
    dateRangeText.setOnClickListener(
        v -> {
          // Each opening preselects the stored range and opens the calendar at its start month.
          builder.setSelection(selectedDateRange);

          CalendarConstraints.Builder constraintsBuilder = new CalendarConstraints.Builder();
          constraintsBuilder.setOpenAt(selectedDateRange.first);
          builder.setCalendarConstraints(constraintsBuilder.build());

          MaterialDatePicker<Pair<Long, Long>> picker = builder.build();
          // The dialog cannot be dismissed by back or by tapping outside it; only its buttons
          // close it.
          picker.setCancelable(false);
          picker.addOnPositiveButtonClickListener(
              selection -> {
                if (selection != null) {
                  long start = selection.first;
                  long end = selection.second;
                  // Choosing a range only stores it and updates the labels; the list reloads only
                  // when load is pressed.
                  selectedDateRange = new Pair<>(selection.first, selection.second);
                  setDateRange(start, end);
                }
              });
          // showNow commits the fragment right away, tagged with the picker's own toString.
          picker.showNow(getSupportFragmentManager(), picker.toString());
        });

    setDateRange(lYear, lYear);

    StickyListHeadersListView listView = findViewById(R.id.assignment_list);
    user = Util.getUser(this);
    listView.setFitsSystemWindows(true);

    // The adapter starts empty, and the delete and edit flags tell it which actions to allow.
    listView.setAdapter(
        mAdapter =
            new AssignmentsByStaffAdapter(
                AssignmentsActivity.this,
                new ArrayList<Assignment>(),
                deleteAssignment,
                editAssignment));

    listView.setOnScrollListener(
        new InfiniteScrollListener(1) {
          @Override
          public void loadMore(int page, int totalItemsCount) {
            // Triggered only when new data needs to be appended to the list
            if (hasMoreData) {
              fetchData(false);
            }
          }
        });
    // Starts in the "all classes" state: the large section field is blank and the small summary is
    // hidden.
    setClassesList(new ArrayList<>(), true);
    // The first load shows a progress dialog; page is still 0 here, so the request asks for offset
    // 0.
    fetchData(true);
  }

  /**
   * Declared after onCreate but assigned there before any use.
   */
  private Pair<Long, Long> selectedDateRange;

  /**
   * Starts the add screen, passing askTeacher; a RESULT_OK return triggers a refresh in
   * onActivityResult.
   */
  public void addAssignment(View view) {
    Intent intent = new Intent(this, AddOrEditAssignmentActivity.class);
    intent.putExtra("ask_teacher", askTeacher);
    startActivityForResult(intent, ADD_ASSIGNMENT);
  }

  /**
   * Passes both date patterns to DateUtil and writes "start - end" into both the expanded and
   * collapsed labels so they stay in sync.
   */
  private void setDateRange(long startDate, long endDate) {
    Pair<String, String> dateRangeString =
        DateUtil.getDateRangeString(startDate, endDate, "d MMM", "d MMM, y");
    String text = String.format("%s - %s", dateRangeString.first, dateRangeString.second);

    dateRangeText.setText(text);
    dateRangeTextSmall.setText(text);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (data != null) {
      // The class selector reports its result with the same code it was started with
      if (requestCode == 221
          && resultCode == 221) {
        selectedSections = data.getParcelableArrayListExtra("sections");
        boolean selectAll = data.getBooleanExtra("All", false);
        setClassesList(selectedSections, selectAll);
      }
    }

    // After an add or detail screen returns RESULT_OK, the list reloads with the swipe spinner
    // showing.
    if ((requestCode == ADD_ASSIGNMENT || requestCode == ASSIGNMENT_DETAIL)
        && resultCode == RESULT_OK) {
      swipeRefreshLayout.setRefreshing(true);
      refreshData();
    }
  }

  /**
   * page must be reset before fetchData, which derives the offset from it. Clearing the adapter
   * first keeps the new results from being appended after the old ones.
   */
  private void refreshData() {
    mAdapter.clear();
    page = 0;
    hasMoreData = true;
    fetchData(false);
  }

  /**
   * A swipe has already set the spinner, so this only turns it on for refreshes started in code.
   */
  private void refreshAssignmentList() {
    if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
      swipeRefreshLayout.setRefreshing(true);
    }
    refreshData();
  }

  /**
   * With selectAll, the large field is cleared and the summary hidden; otherwise both show the
   * joined names. For example, sections A and B show "A, B".
   */
  private void setClassesList(List<ClassSection> sections, boolean selectAll) {
    String list = getCommaSeparatedString((List<?>) sections);
    sectionsText.setText(selectAll ? null : list);
    sectionsTextSmall.setText(list);
    sectionsTextSmall.setVisibility(selectAll ? View.GONE : View.VISIBLE);
  }

  private String getCommaSeparatedString(List<?> list) {
    StringBuilder stringBuilder = new StringBuilder();

    // Returning early keeps substring below from getting a negative end index when there are no
    // items.
    if (CollectionUtils.isEmpty(list)) {
      return stringBuilder.toString();
    }

    for (Object object : list) {
      stringBuilder.append(object.toString());
      stringBuilder.append(", ");
    }

    // Drops the trailing ", ": for [A, B] the builder holds "A, B, " (length 6), and substring(0,
    // 4) gives "A, B".
    return stringBuilder.substring(0, stringBuilder.length() - 2);
  }

  private void fetchData(boolean showProgress) {
    // Reloads the user if the field has not been set yet.
    if (user == null) {
      user = Util.getUser(this);
    }

    JsonArray array = new JsonArray();
    // The section filter is sent as a JSON array of the selected sections' pk values.
    for (ClassSection section : selectedSections) {
      array.add(section.getPk());
    }

    String startDate = Util.formatDate(new Date(selectedDateRange.first), "yyyy-MM-dd");
    String endDate = Util.formatDate(new Date(selectedDateRange.second), "yyyy-MM-dd");
    AssignmentService assignmentService = ServiceLoader.createService(AssignmentService.class);
    // Offset is page * pageSize; for example, the third request after a reset (page 2) asks for
    // items 20 to 29.
    Call<ZResponse> call =
        assignmentService.list(
            "mobile",
            user.getToken(),
            startDate,
            endDate,
            array.toString(),
            page * pageSize,
            pageSize);
    // page advances as soon as the request is built, before any response, so it counts requests
    // sent rather than pages received.
    ++page;

    if (showProgress) {
      showProgress("Loading Assignments...");
    }
    call.enqueue(
        new CallbackHandlerImpl<Assignment[]>(this, true, true, Assignment[].class) {

          @Override
          protected void failure(Throwable t) {
            // Both failure paths only clear the progress dialog and the spinner; hasMoreData and
            // the list are left as they were.
            if (showProgress) {
              AssignmentsActivity.this.hideProgress();
            }
            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
              swipeRefreshLayout.setRefreshing(false);
            }
          }

          @Override
          protected void failure(Response<ZResponse> response) {
            if (showProgress) {
              AssignmentsActivity.this.hideProgress();
            }
            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
              swipeRefreshLayout.setRefreshing(false);
            }
          }

          @Override
          protected void success(Assignment[] result) {
            if (showProgress) {
              AssignmentsActivity.this.showProgress(false);
            }
            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
              swipeRefreshLayout.setRefreshing(false);
            }
            // A non-empty result is appended, and more is expected only when it filled a page: 10
            // items keeps paging on, 7 stops it.
            if (result != null && result.length > 0) {
              mAdapter.addAll(Arrays.asList(result));
              mAdapter.notifyDataSetChanged();
              hasMoreData = pageSize == result.length;
            } else {
              // page was already incremented, so 1 means this was the first request since the last
              // reset; only then is the empty message shown.
              if (page == 1) {
                hasMoreData = false;
                Util.showToast(AssignmentsActivity.this, "No Assignment.", Toast.LENGTH_SHORT);
              } else {
                hasMoreData = false;
              }
            }
          }
        });
  }

  /**
   * Reads the user again instead of using the field, shows a progress dialog, and asks the server
   * to delete the assignment by its pk.
   */
  public void deleteAssignment(Assignment assignment) {
    User user = Util.getUser(this);
    showProgress("Deleting Assignment..");
    AssignmentService assignmentService = ServiceLoader.createService(AssignmentService.class);
    Call<ZResponse> call =
        assignmentService.delete("mobile", user.getToken(), assignment.getPk());
    call.enqueue(
        new CallbackHandlerImpl<JsonObject>(this, true, true, JsonObject.class) {
          @Override
          protected void failure(Throwable t) {
            AssignmentsActivity.this.hideProgress();
          }

          @Override
          protected void failure(Response<ZResponse> response) {
            AssignmentsActivity.this.hideProgress();
          }

          @Override
          protected void success(JsonObject result) {
            AssignmentsActivity.this.hideProgress();
            // The server's "success" flag decides the outcome, and its "message" is shown when
            // present; otherwise a default message for that outcome is used.
            boolean deleted = result.has("success") && result.get("success").getAsBoolean();
            String message =
                result.has("message")
                    ? result.get("message").getAsString()
                    : (deleted ? "Assignment Deleted Successfully !" : "Error deleting assignment.");
            if (deleted) {
              // Confirming the success dialog reloads the list from the first page so the deleted
              // item disappears.
              new SweetAlertSuccessDialog(AssignmentsActivity.this)
                  .setContentText(message)
                  .setConfirmClickListener(
                      sDialog -> {
                        swipeRefreshLayout.setRefreshing(true);
                        refreshData();
                      })
                  .show();
            } else {
              // On failure the error dialog shows and the list is left unchanged.
              new SweetAlertErrorDialog(AssignmentsActivity.this).setContentText(message).show();
            }
          }
        });
  }
}
