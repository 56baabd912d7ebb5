/*
 * Adapts a list of message templates for a list widget, showing each template's name in one row
 * layout. Items and counts come straight from the list passed in, and row ids come from each
 * template's pk.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.SmsTemplate;

import java.util.List;

public class SmsTemplatesArrayAdapter extends ArrayAdapter<SmsTemplate> {

    Context mContext;
    private LayoutInflater mInflater;
    private List<SmsTemplate> smsTemplateList = null;

    public SmsTemplatesArrayAdapter(Context context, List<SmsTemplate> smsTemplateList) {
        // -1 is passed as the row resource because getView inflates its own layout and does not
        // use it.
        super(context, -1, smsTemplateList);
        mContext = context;
        this.smsTemplateList = smsTemplateList;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public long getItemId(int position) {
        // With hasStableIds true, the pk serves as each row's id, so templates need distinct pks.
        return getItem(position).getPk();
    }

    @Override
    public int getCount() {
        return smsTemplateList.size();
    }

    @Override
    public SmsTemplate getItem(int position) {
            return smsTemplateList.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call; the recycled view argument is not used.
        View rowView = mInflater.inflate(R.layout.sms_templates_row_layout, viewGroup, false);
        TextView smsTemplateView = rowView.findViewById(R.id.title_template);

        SmsTemplate template = getItem(position);
        String name = template != null ? template.getName() : "";
        smsTemplateView.setText(name);

        return rowView;
    }
}
