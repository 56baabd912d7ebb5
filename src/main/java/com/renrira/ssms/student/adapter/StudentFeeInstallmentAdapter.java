/*
 * Shows fee installments as a checklist in which every row up to selectedMaxIndex is drawn as
 * checked. Callers set the installments, the selected index and whether due installments may be
 * left unselected. getView reads all three fields on every bind.
 */
package com.renrira.ssms.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.student.model.FeeInstallment;
import com.renrira.ssms.util.Util;

import java.util.List;

public class StudentFeeInstallmentAdapter extends BaseAdapter {

    private List<FeeInstallment> installments;
    private Context context;
    /**
     * Highest selected position; every row at or below it is drawn checked. It defaults to 0, so
     * the first row shows checked until it is set.
     */
    private int selectedMaxIndex;
    /**
     * When false, due installments are drawn checked whatever their index.
     */
    private boolean isDueInstallmentSelectionAllowed;

    public StudentFeeInstallmentAdapter(Context context) {
        this.context = context;
    }

    public void setInstallments(List<FeeInstallment> installments) {
        this.installments = installments;
    }

    public void setSelectedMaxIndex(int selectedMaxIndex) {
        this.selectedMaxIndex = selectedMaxIndex;
    }

    @Override
    public int getCount() {
        // An unset list counts as empty, so no rows appear before setInstallments is called.
        return installments == null ? 0 : installments.size();
    }

    @Override
    public FeeInstallment getItem(int i) {
        return installments.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        // A fresh row is inflated on every call and the recycled view is ignored.
        view = LayoutInflater.from(context).inflate(R.layout.fee_installment_item, parent, false);
        TextView name = view.findViewById(R.id.name);
        TextView amount = view.findViewById(R.id.amount);
        View unchecked = view.findViewById(R.id.unchecked);
        View checked = view.findViewById(R.id.checked);
        FeeInstallment installment = installments.get(i);
        name.setText(installment.getName());
        amount.setText(Util.formatRupee(context, Util.formatNumber(installment.getAmount())));
        View container = view.findViewById(R.id.fee_installment_view);

        // Example: with selectedMaxIndex 2, rows 0 to 2 are checked. Row 4 is also checked if it
        // is due and due selection is not allowed.
        if ((!isDueInstallmentSelectionAllowed && installment.isDue()) || selectedMaxIndex >= i) {
            container.setBackgroundResource(R.color.material_grey_100);
            unchecked.setVisibility(View.GONE);
            checked.setVisibility(View.VISIBLE);
        } else {
            container.setBackgroundResource(R.color.white);
            unchecked.setVisibility(View.VISIBLE);
            checked.setVisibility(View.GONE);
        }
        return view;
    }

    public void setDueInstallmentSelectionAllowed(boolean isDueInstallmentSelectionAllowed) {
        this.isDueInstallmentSelectionAllowed = isDueInstallmentSelectionAllowed;
    }
}
