/*
 * Shows the cash and bank balances from the "liquidity" object in accountData, formatted through
 * Util.formatRupee. Tapping the cash value opens CashBookActivity and tapping the bank value opens
 * BankBookActivity. Both launches forward the widget options as a string extra when they are
 * non-null.
 */
package com.renrira.ssms.dashboard.widgets;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrira.ssms.BankBookActivity;
import com.renrira.ssms.CashBookActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.util.Util;

public class LiquiditiesDashboardWidget extends SuperWidget {


	@Override
	public View getView(ViewGroup parent, Context context, JsonObject options, JsonObject accountData) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.layout_d_liquidities, parent, false);

		TextView bank = view.findViewById(R.id.bank_total);
		TextView cash = view.findViewById(R.id.cash_total);

		JsonObject liquidityAD = accountData.getAsJsonObject("liquidity");
		// An empty object gets zero balances so both reads below succeed. This changes the shared
		// accountData object, not a copy.
		if (liquidityAD.size() == 0) {
			liquidityAD.addProperty("cash_total", 0);
			liquidityAD.addProperty("bank_total", 0);
		}

		cash.setText(Util.formatRupee(context, liquidityAD.get("cash_total").getAsString()));
		bank.setText(Util.formatRupee(context, liquidityAD.get("bank_total").getAsString()));

		// Only the two amount views are clickable; the rest of the card has no listener.
		cash.setOnClickListener(v -> {
			Intent intent = new Intent(context, CashBookActivity.class);
			if (getOptions() != null) {
				intent.putExtra("options", getOptions().toString());
			}
			context.startActivity(intent);
		});

		bank.setOnClickListener(v -> {
			Intent intent = new Intent(context, BankBookActivity.class);
			if (getOptions() != null) {
				intent.putExtra("options", getOptions().toString());
			}
			context.startActivity(intent);

		});
		return view;
	}
}
