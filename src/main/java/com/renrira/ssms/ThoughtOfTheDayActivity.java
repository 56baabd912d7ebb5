/*
 * Shows one daily thought per page in a swipeable pager, with the newest thought on the last page.
 * A first request for index 0 is read only for its count, which sets the number of pages and
 * selects the last one. Each page, when the pager builds it, turns its position into a days-back
 * index and sends its own request for that single thought. While a page's request runs, its form
 * is hidden behind a tinted progress bar, and the arrows on each page are greyed out at the two
 * ends of the range.
 */
package com.renrira.ssms;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class ThoughtOfTheDayActivity extends BaseActivity {

    /**
     * Assigned just after the count request is enqueued, before that request's callback can run on
     * the main thread.
     */
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thought_of_the_day);

        setupGenericToolbar("Today's Thought");

        User user = Util.getUser(ThoughtOfTheDayActivity.this);

        // Only the "count" field of this reply is read; it becomes the number of pages in the
        // pager.
        Call<ResponseBody> call = ServiceLoader.createService(AppService.class).thought("mobile", user.getToken(), 0, 1, true);
        call.enqueue(new ThoughtOfTheDayDataListener(getBaseContext()));

        viewPager = findViewById(R.id.view_pager);
        // Keeps one page on each side alive, so neighbouring pages are built, and fetch their
        // thought, before the user swipes to them.
        viewPager.setOffscreenPageLimit(1);
    }

    private class ThoughtOfTheDayDataListener extends CallbackHandler<JsonObject> {

        public ThoughtOfTheDayDataListener(Context context) {
            super(ThoughtOfTheDayActivity.this, true, JsonObject.class);
        }

        @Override
        protected void success(JsonObject result) {
            // With count 5 the pager gets positions 0 to 4 and opens on 4, the page whose index is
            // 0; a count of zero or less leaves the pager without an adapter and shows a toast
            // instead.
            int count = result.get("count").getAsInt();
            if (count > 0) {
                ThoughtOfTheDayAdpater thoughtOfTheDayAdpater = new ThoughtOfTheDayAdpater(count);
                viewPager.setAdapter(thoughtOfTheDayAdpater);
                viewPager.setCurrentItem(count - 1);
            } else {
                Toast.makeText(getApplicationContext(),
                        "Today's thought is not defined.",
                        Toast.LENGTH_LONG)
                        .show();
            }
        }

        /**
         * Neither failure path sets an adapter, so the pager stays empty.
         */
        @Override
        protected void failure(Response<ResponseBody> response) {

        }

        @Override
        protected void failure(Throwable t) {

        }
    }

    /**
     * Builds each page on demand; the number of pages is fixed by the count given at construction.
     */
    private class ThoughtOfTheDayAdpater extends PagerAdapter {

        private int count;

        ThoughtOfTheDayAdpater(int count) {
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated root view as the page key, so identity
            // comparison matches a page to its view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View rootView = LayoutInflater.from(ThoughtOfTheDayActivity.this)
                    .inflate(R.layout.thought_of_the_day_item, container, false);

            // The view is added here and removed again in destroyItem, because the page key is the
            // view itself.
            container.addView(rootView);

            final TextView thoughtDateTextView = rootView.findViewById(R.id.thought_date);
            final TextView thoughtTextView = rootView.findViewById(R.id.thought);
            final TextView thoughtByTextView = rootView.findViewById(R.id.thought_by);
            final ProgressBar progressBar = rootView.findViewById(R.id.progress_indicator);
            progressBar.getIndeterminateDrawable().setColorFilter(Util.getColor(ThoughtOfTheDayActivity.this, R.color.colorPrimaryFast), PorterDuff.Mode.MULTIPLY);

            final View form = rootView.findViewById(R.id.app_form);

            // Distance from the last page, i.e. how many days back this thought is
            final int index = Math.abs((position - count) + 1);

            TextView right_arrow = rootView.findViewById(R.id.right_arrow);
            TextView left_arrow = rootView.findViewById(R.id.left_arrow);

            // With count 5, position 4 gives index 0 and position 0 gives index 4, so the right
            // arrow is live on every page but the newest and the left arrow on every page but the
            // oldest.
            if (index > 0) {
                right_arrow.setEnabled(true);
                right_arrow.setTextColor(Util.getColor(getBaseContext(), R.color.white));
            } else {
                right_arrow.setEnabled(false);
                right_arrow.setTextColor(Util.getColor(getBaseContext(), R.color.gray));
            }
            if (index < count - 1) {
                left_arrow.setEnabled(true);
                left_arrow.setTextColor(Util.getColor(getBaseContext(), R.color.white));
            } else {
                left_arrow.setEnabled(false);
                left_arrow.setTextColor(Util.getColor(getBaseContext(), R.color.gray));
            }

            User user = Util.getUser(ThoughtOfTheDayActivity.this);

            // Asks for exactly one thought, the one index days back, with the same other arguments
            // as the count request.
            Call<ResponseBody> call = ServiceLoader.createService(AppService.class)
                    .thought("mobile", user.getToken(), index, 1, true);

            // The form stays hidden and the spinner shown until one of the three callbacks below
            // swaps them back.
            form.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            call.enqueue(new CallbackHandler<JsonObject>(ThoughtOfTheDayActivity.this, true, JsonObject.class) {
                @Override
                protected void failure(Response<ResponseBody> response) {
                    form.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                protected void failure(Throwable t) {
                    form.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    // Only a network-level failure shows the no-connection toast; an HTTP error
                    // response just restores the form.
                    Toast.makeText(getApplicationContext(), getBaseContext().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }

                @Override
                protected void success(JsonObject result) {
                    form.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    thoughtDateTextView.setText(result.get("date").getAsString());
                    thoughtTextView.setText(result.get("thought").getAsString());
                    // thought_by may be missing or JSON null, and both show as empty text; date
                    // and thought are read without such a check.
                    if (result.get("thought_by") == null || result.get("thought_by").isJsonNull()) {
                        thoughtByTextView.setText("");
                    } else {
                        thoughtByTextView.setText(result.get("thought_by").getAsString());
                    }
                    // Each successful page load reports the "Thought" notification status through
                    // the user model.
                    user.updateNotificationStatus(ThoughtOfTheDayActivity.this, "Thought");
                }
            });

            return rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the root view that instantiateItem returned and added.
            container.removeView((View) object);
        }
    }
}
