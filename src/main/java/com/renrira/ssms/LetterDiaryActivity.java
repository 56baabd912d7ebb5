/*
 * Shows the user's letters as a paged list that can be filtered by a search query. onCreate sets
 * up the list, its adapter and the search toolbar, and onPostCreate loads the first page.
 * fetchData shares the fields page, limit, hasMoreData, searchQuery and appService with the
 * adapter's load-more callback and the search listener. Each successful response adds its letters
 * to the adapter, and a full page marks that more may follow. clearAdapter resets paging before a
 * new search or a reload on restart, and circleReveal animates the search toolbar in and out.
 */
package com.renrira.ssms;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.adapters.LetterDiaryListAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.Letter;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

public class LetterDiaryActivity extends BaseActivity {

    private View appForm;
    private ProgressBar progressBar;
    private User user;
    private AppService service;
    /**
     * The request issued most recently. fetchData cancels it before starting another one, and the
     * failure callbacks compare their own call against it, so that only the latest load-more
     * request undoes its page step.
     */
    private Call<ZResponse> appService;
    private RecyclerView recyclerView;
    /**
     * Set to true whenever the last response filled a whole page; the load-more callback requests
     * another page only while this is true.
     */
    private boolean hasMoreData;
    /**
     * page is a zero-based page index and limit is the page size, so the server offset is page *
     * limit. For example, page 2 with limit 10 asks for letters 20 to 29.
     */
    private int page, limit;
    private LetterDiaryListAdapter mAdapter;
    /**
     * callSearch ignores the first query event it receives while this is true, and then clears the
     * flag.
     */
    private boolean isFirstTime;
    Toolbar searchToolBar;
    SearchView searchView;
    Menu search_menu;
    MenuItem item_search;
    /**
     * The active filter text. It is null until the user searches, and load-more requests pass it
     * along so that later pages stay within the same search.
     */
    private String searchQuery;
    private TextView noResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_letter_diary);
        isFirstTime = true;
        user = Util.getUser(this);
        service = ServiceLoader.createService(AppService.class);
        noResult=findViewById(R.id.no_result);
        setupGenericToolbar("Letter Diary");
        setupDrawer();
        appForm = findViewById(R.id.app_form);
        progressBar = findViewById(R.id.progress_indicator);

        // Resources.getColor(int, Theme) exists from API 23; older devices use the one-argument
        // form. MULTIPLY tints the spinner with the primary colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            progressBar.getIndeterminateDrawable().setColorFilter(
                    getResources().getColor(R.color.colorPrimaryFast, getTheme()),
                    PorterDuff.Mode.MULTIPLY);
        } else {
            progressBar.getIndeterminateDrawable().setColorFilter(
                    getResources().getColor(R.color.colorPrimaryFast),
                    PorterDuff.Mode.MULTIPLY);
        }

        recyclerView = findViewById(R.id.letter_diary_list_rv);
        setSearchToolbar();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setHasFixedSize(true);
        limit = 10;
        page = 0;
        hasMoreData = true;

        // The adapter is given the load-more callback. It moves page forward before fetching, so
        // the offset grows by limit; a failed load-more later moves it back.
        mAdapter = new LetterDiaryListAdapter(
                this,
                recyclerView,
                new ArrayList<>(),
                () -> {
                    // Once a short page has arrived, no further request is made, and only
                    // removeItem(null) is called.
                    if (hasMoreData) {
                        page += 1;
                        fetchData(false, searchQuery);
                    } else {
                        mAdapter.removeItem(null);
                    }
                }
        );

        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_letter_diary, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Reveals the search toolbar from the first action button slot, counted from the
                // right, with no overflow menu taken into account.
                circleReveal(R.id.searchtoolbar, 1, false, true);

            } else
                searchToolBar.setVisibility(View.VISIBLE);


            // Expanding the item opens the search view. Collapsing it later runs the collapse
            // listener set in setSearchToolbar, which hides the toolbar again.
            item_search.expandActionView();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // A visible but unfocused search view is collapsed first. submit clears the focus, so
        // after a search one back press closes the search instead of leaving the screen.
        if (searchView != null && searchView.isShown() && !searchView.isFocused()) {
            // Collapse the action view
            item_search.collapseActionView();
        } else {

            // Invoke the superclass to handle it.
            super.onBackPressed();
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has built the adapter and paging fields. It loads page 0 unfiltered,
        // with the full-screen progress view.
        fetchData(true, null);
    }

    private void fetchData(boolean showProgress, String searchQuery) {
        // isExecuted turns true as soon as a call is enqueued, so any earlier page or search
        // request is cancelled before the new one replaces it.
        if (appService != null && appService.isExecuted()) {
            appService.cancel();
        }

        String locale = "mobile";
        // For example, page 3 with limit 10 sends offset 30 and count 10. A null query asks for
        // the unfiltered list.
        appService = service.LetterDiary(locale, user.getToken(), page * limit, limit, searchQuery);
        // The final copy lets each callback tell whether it still belongs to the newest request.
        final Call<ZResponse> call = appService;

        if (showProgress) {
            showProgressView(true);
        }

        appService.enqueue(new CallbackHandlerImpl<Letter[]>(this, true,false, Letter[].class) {
            @Override
            protected void failure(Throwable t) {
                // A first load or a search load only restores the form. A load-more failure that
                // belongs to the latest call steps page back, so the next scroll asks for the same
                // offset again.
                if (showProgress) {
                    showProgressView(false);
                } else if (call == appService) {
                    page -= 1;
                    mAdapter.removeItem(null);
                }
            }
            @Override
            protected void failure(Response<ZResponse> response) {
                if (showProgress) {
                    showProgressView(false);
                } else if (call == appService) {
                    page -= 1;
                    mAdapter.removeItem(null);
                }
            }

            @Override
            protected void success(Letter[] letters) {
                if (showProgress) {
                    showProgressView(false);
                }
                // Every successful load passes the "NewLetterReceived" key to the user's
                // notification status.
                user.updateNotificationStatus(LetterDiaryActivity.this,"NewLetterReceived");
                Log.e("Array Length", String.valueOf(letters.length));

                // searchQuery here is the method parameter, which shadows the field. The
                // no-results text appears only when a non-empty query got an empty array back; for
                // example, "abc" with 0 letters shows "No Results Found For 'abc'".
                if (letters.length > 0 || searchQuery == null|| searchQuery.isEmpty()) {
                    noResult.setVisibility(View.GONE);

                } else {
                    noResult.setVisibility(View.VISIBLE);
                    noResult.setText("No Results Found For \'" + searchQuery + "\'");

                }
                mAdapter.removeItem(null);
                mAdapter.addItems(new ArrayList<>(Arrays.asList(letters)));
                // A full page suggests more may exist. For example, 10 letters with limit 10 keeps
                // loading, while 7 stops it. A last page of exactly 10 leads to one more request
                // that returns 0.
                hasMoreData = (limit == letters.length);

            }
        });
    }

    /**
     * While loading, the whole form is hidden. INVISIBLE keeps the spinner's layout space when it
     * is hidden.
     */
    private void showProgressView(boolean visible) {
        if (visible) {
            appForm.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            appForm.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to the screen throws away the loaded pages and reloads from page 0 with the
        // current query.
        clearAdapter();
        fetchData(true, searchQuery);
    }
    /**
     * search_menu, item_search and searchView are assigned only when the layout contains the
     * search toolbar.
     */
    public void setSearchToolbar() {
        searchToolBar = findViewById(R.id.searchtoolbar);
        if (searchToolBar != null) {
            searchToolBar.inflateMenu(R.menu.menu_search);
            search_menu = searchToolBar.getMenu();

            // The toolbar's navigation icon hides the search toolbar: it plays the reverse reveal
            // on API 21 and up, and sets it to GONE below that.
            searchToolBar.setNavigationOnClickListener(v -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    circleReveal(R.id.searchtoolbar, 1, false, false);
                } else {
                    searchToolBar.setVisibility(View.GONE);
                }
            });
            item_search = search_menu.findItem(R.id.m_search);
            // Returning true from both methods lets the item expand and collapse; collapsing also
            // hides the search toolbar.
            item_search.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    // Do something when collapsed
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        circleReveal(R.id.searchtoolbar, 1, false, false);
                    } else
                        searchToolBar.setVisibility(View.GONE);
                    return true; // Return true to collapse action view
                }

                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    // Do something when expanded
                    return true; // Return true to expand action view
                }
            });

            initSearchView();

        }

    }

    /**
     * Reads the private resource ids of TextView's cursor and selection handles by reflection,
     * loads those drawables and tints them with SRC_IN, then writes the array into the editor's
     * mCursorDrawable field. The write is the last step, so any failed lookup or cast is swallowed
     * before anything has changed.
     */
    private void setCursorDrawableColor(EditText editText, int color) {
        try {
            Field fCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            fCursorDrawableRes.setAccessible(true);
            int mCursorDrawableRes = fCursorDrawableRes.getInt(editText);

            Field fSelectHandleLeftRes = TextView.class.getDeclaredField("mTextSelectHandleLeftRes");
            fSelectHandleLeftRes.setAccessible(true);
            int mSelectHandleLeftRes = fSelectHandleLeftRes.getInt(editText);

            Field fSelectHandleRightRes = TextView.class.getDeclaredField("mTextSelectHandleRightRes");
            fSelectHandleRightRes.setAccessible(true);
            int mSelectHandleRightRes = fSelectHandleRightRes.getInt(editText);

            Field fEditor = TextView.class.getDeclaredField("mEditor");
            fEditor.setAccessible(true);
            Object editor = fEditor.get(editText);

            Field fCursorDrawable = editor.getClass().getDeclaredField("mCursorDrawable");
            fCursorDrawable.setAccessible(true);

            // The slots follow a fixed order: 0 is the cursor, 1 the left handle and 2 the right
            // handle.
            Drawable[] drawables = new Drawable[3];
            Resources res = editText.getContext().getResources();
            drawables[0] = res.getDrawable(mCursorDrawableRes);
            drawables[1] = res.getDrawable(mSelectHandleLeftRes);
            drawables[2] = res.getDrawable(mSelectHandleRightRes);
            drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawables[2].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            fCursorDrawable.set(editor, drawables);
        } catch (Throwable ignored) {
        }

    }

    public void initSearchView() {
        // Passed to setMaxWidth in pixels, so that the search view can widen up to 1000 px inside
        // the toolbar.
        final int minSearchWidth = 1000;

        searchView = (SearchView) search_menu.findItem(R.id.m_search).getActionView();

        LinearLayout searchEditFrame = searchView.findViewById(R.id.search_edit_frame);
        // Setting the margin on the existing LayoutParams object changes the edit frame's left
        // margin to zero.
        LinearLayout.LayoutParams v=(LinearLayout.LayoutParams)searchEditFrame.getLayoutParams();
        v.leftMargin=0;
        searchView.setSubmitButtonEnabled(false); //hide submit icon from edittext;

        searchView.setMaxWidth(minSearchWidth);

        // CLOSED BUTTON SEARCH VIEW
        ImageView v1 = (ImageView) searchView.findViewById(R.id.search_close_btn);

        v1.setImageResource(R.drawable.ic_close_24dp);

        // Tints the close button's background black with SRC_ATOP.
        v1.getBackground().setColorFilter(new PorterDuffColorFilter(
                Color.BLACK, PorterDuff.Mode.SRC_ATOP));


        EditText edEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        edEditText.setHint("Search...");
        edEditText.setHintTextColor(Color.LTGRAY);
        edEditText.setTextColor(getResources().getColor(R.color.black));

        /** Program to change the cursor color of SearchView widget */

        AutoCompleteTextView edittext = (AutoCompleteTextView) this.searchView.findViewById(R.id.search_src_text);

        // Puts the custom cursor drawable into TextView's private cursor resource field. If that
        // fails, the stack trace is printed and the default cursor stays.
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(edittext,R.drawable.search_cursor); //This sets the cursor resource ID to the custom search cursor drawable
        } catch (Exception e) {e.printStackTrace();}

        /** End of cursor color change program*/
        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {


                // Submitting runs the same search as typing. Clearing the focus afterwards is what
                // lets onBackPressed collapse the search view.
                callSearch(query);
                searchView.clearFocus();

                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every change in the text starts a fresh page-0 search, and fetchData cancels the
                // one still in flight.
                callSearch(newText);
                return true;
            }

            // After the first ignored event, it stores the query, resets paging and fetches with
            // the full progress view. An empty query sends "" and keeps the no-results text
            // hidden.
            public void callSearch(String query) {
                if (!isFirstTime) {
                    searchQuery = query;
                    clearAdapter();

                    fetchData(true, query);
                }
                isFirstTime = false;
            }

        });

    }

    /**
     * Must run before a fetch for a new query or a reload. Otherwise the offset page * limit would
     * continue from the old list's position.
     */
    private void clearAdapter() {
        mAdapter.resetItems(new ArrayList<>());
        mAdapter.notifyDataSetChanged();
        page = 0;
        limit = 10;
        hasMoreData = true;
    }

    /**
     * The reveal centre sits in the middle of the posFromRight-th action button from the right.
     * For example, with a 1080 px toolbar, a 144 px button size and posFromRight 1: 1080 - (144 -
     * 72) = 1008. The radius equals that x value, so the circle reaches the left edge.
     */
    public void circleReveal(int res, int posFromRight, boolean containsOverflow, final boolean isShow) {
        // The status bar turns grey during the animation. Callers use this method only on API 21
        // and up, where setStatusBarColor is available.
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.material_grey_500));
        final View myView = findViewById(res);

        int width = myView.getWidth();

        if (posFromRight > 0)
            width -= (posFromRight * getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material)) - (getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) / 2);
        if (containsOverflow)
            width -= getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material);

        int cx = width;
        int cy = myView.getHeight() / 2;
        Animator anim;
        if (isShow)
            anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, (float) width);
        else
            anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, (float) width, 0);

        anim.setDuration((long) 245);

        // When hiding, the primary colours are restored as the animation starts and the view turns
        // invisible at its end. When showing, the inherited toolbar turns white at the end.
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!isShow) {
                    myView.setVisibility(View.INVISIBLE);
                } else {
                    toolbar.setBackgroundColor(ContextCompat.getColor(LetterDiaryActivity.this, R.color.white));
                }

            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                if (!isShow) {
                    toolbar.setBackgroundColor(ContextCompat.getColor(LetterDiaryActivity.this, R.color.colorPrimary));
                    getWindow().setStatusBarColor(ContextCompat.getColor(LetterDiaryActivity.this, R.color.colorPrimaryDark));
                }
            }
        });


        // make the view visible and start the animation
        if (isShow)
            myView.setVisibility(View.VISIBLE);



        // start the animation
        anim.start();

    }


}
