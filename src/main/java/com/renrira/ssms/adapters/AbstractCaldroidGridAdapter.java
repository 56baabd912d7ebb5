/*
 * Abstract base over Caldroid's month grid adapter. It passes the month, year and both data maps
 * straight to the superclass and returns each cell view that the superclass builds.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.roomorama.caldroid.CaldroidGridAdapter;
import com.roomorama.caldroid.CellView;

import java.util.Map;

public abstract class AbstractCaldroidGridAdapter extends CaldroidGridAdapter {
	
	public AbstractCaldroidGridAdapter(Context context, int month, int year,
			Map<String, Object> caldroidData,
			Map<String, Object> extraData) {
		super(context, month, year, caldroidData, extraData);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		if (view instanceof CellView) {
			CellView cellView = (CellView) view;
		}
		return view;
	}

}
