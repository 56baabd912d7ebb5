/*
 * Lists fee concessions per student, filtered by concession head. onCreate starts two requests,
 * one for the head list that fills a popup and one for the unfiltered concession list. Picking a
 * head in the popup updates the label, closes the popup and fetches again with that head's pk. A
 * leading "ALL HEADS" entry has no pk, so picking it fetches the unfiltered list again. updateView
 * shows the total concession and replaces the list adapter on each result.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.renrira.ssms.adapters.FeeConcessionListAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ConcessionHead;
import com.renrira.ssms.model.SchoolFeeConcession;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SchoolFeeConcessionActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TextView feeConcessionView;
    private StickyListHeadersListView listView;

    /**
     * Null until the head list loads; the popup has no items before then, so onItemClick cannot
     * run without it.
     */
    private ArrayAdapter<ConcessionHead> concessionHeadAdaptor;
    private ListPopupWindow concessionHeadList;
    private TextView concessionHeadName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_fee_concession);

        setupGenericToolbar("Fee Concession", false);

        // Created before loadConcessionHeads so the success callback always has a popup to attach
        // its adapter to.
        concessionHeadList = new ListPopupWindow(this);

        // Both requests are enqueued before the views below are looked up, so their callbacks rely
        // on these fields being assigned before the results are handled.
        loadConcessionHeads();
        fetchData(null);

        feeConcessionView = (TextView) findViewById(R.id.fee_concession);
        listView = (StickyListHeadersListView) findViewById(R.id.fee_concession_list);

        concessionHeadName = (TextView) findViewById(R.id.class_name);
        View downArrow = findViewById(R.id.down_arrow);

        concessionHeadList.setAnchorView(concessionHeadName);
        // ListPopupWindow takes these sizes in pixels, so the popup's on-screen size varies with
        // screen density.
        concessionHeadList.setWidth(500);
        concessionHeadList.setHeight(850);
        // A modal popup holds touch focus until an item is chosen or it is dismissed.
        concessionHeadList.setModal(true);
        concessionHeadList.setOnItemClickListener(this);

        downArrow.setOnClickListener(e -> {
            concessionHeadList.show();
        });
    }

    private void loadConcessionHeads() {

        User user = Util.getUser(getBaseContext());

        AppService appService = ServiceLoader.createService(AppService.class);

        Call<ZResponse> call = appService.concessionHeads("mobile", user.getToken());

        call.enqueue(new CallbackHandlerImpl<ConcessionHead[]>(this, true, true, ConcessionHead[].class) {
            // Both failure paths are empty, so a failed head load leaves the popup with no items
            // and the label unchanged.
            @Override
            protected void failure(Response<ZResponse> response) {

            }

            @Override
            protected void failure(Throwable throwable) {

            }

            @Override
            protected void success(ConcessionHead[] concessionHeads) {

                // The result of Arrays.asList is fixed-size, so it is copied into an ArrayList
                // before the ALL HEADS entry is inserted.
                List<ConcessionHead> list = new ArrayList<>(Arrays.asList(concessionHeads));

                // leading entry with no pk stands for all concession heads
                list.add(0, new ConcessionHead(null, "ALL HEADS"));

                // The adapter is built from an array copy of the list, so adapter positions and
                // list positions stay in the same order.
                SchoolFeeConcessionActivity.this.concessionHeadAdaptor = new ArrayAdapter<ConcessionHead>(SchoolFeeConcessionActivity.this,
                        android.R.layout.simple_list_item_1, list.toArray(new ConcessionHead[0])) {

                    @Override
                    public long getItemId(int position) {
                        // The ALL HEADS entry maps to id 0; any other head uses its pk, e.g. pk 7
                        // gives id 7.
                        return list.get(position).getPk() == null ? 0 : list.get(position).getPk();
                    }
                };

                concessionHeadList.setAdapter(SchoolFeeConcessionActivity.this.concessionHeadAdaptor);
                // The label starts at ALL HEADS, which matches the unfiltered fetchData(null) call
                // made in onCreate.
                concessionHeadName.setText(SchoolFeeConcessionActivity.this.concessionHeadAdaptor.getItem(0).getName());
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The toolbar's home arrow behaves like the back button.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * A null pk asks for concessions across all heads; it is used at start-up and when ALL HEADS
     * is picked.
     */
    private void fetchData(Long pk) {

        User user = Util.getUser(getBaseContext());

        AppService appService = ServiceLoader.createService(AppService.class);

        Call<ZResponse> call = appService.feeConcessionList("mobile", user.getToken(),
                pk);

        // Each failure path and the success path turn the indicator off again.
        showProgress(true);

        call.enqueue(new CallbackHandlerImpl<SchoolFeeConcession>(this, true, true, SchoolFeeConcession.class) {
            @Override
            protected void failure(Throwable throwable) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                showProgress(false);
            }

            @Override
            protected void success(SchoolFeeConcession schoolFeeConcession) {
                showProgress(false);

                updateView(schoolFeeConcession);
            }

        });

    }

    private void updateView(SchoolFeeConcession schoolFeeConcession) {

        feeConcessionView.setText(String.format("Concession : %s",
                Util.formatRupee(this, schoolFeeConcession.getAmount())));

        // A new adapter replaces the old one on every fetch, so the list always shows the latest
        // head's result.
        FeeConcessionListAdapter feeConcessionListAdapter = new FeeConcessionListAdapter(this,
                Arrays.asList(schoolFeeConcession.getStudents()));

        listView.setAdapter(feeConcessionListAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // Position i comes from the popup, so index 0 is ALL HEADS and its pk is null.
        ConcessionHead concessionHead = this.concessionHeadAdaptor.getItem(i);

        this.concessionHeadName.setText(concessionHead.getName());

        this.concessionHeadList.dismiss();

        fetchData(concessionHead.getPk());

    }
}
