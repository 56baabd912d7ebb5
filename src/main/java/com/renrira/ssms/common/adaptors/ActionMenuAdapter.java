package com.renrira.ssms.common.adaptors;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.common.model.ActionMenu;

import java.util.List;

public class ActionMenuAdapter extends BaseAdapter {

    private Activity context;
    private List<ActionMenu> actionMenus;

    public ActionMenuAdapter(Activity context, List<ActionMenu> actionMenus) {
        this.context = context;
        this.actionMenus = actionMenus;
    }

    @Override
    public int getCount() {
        return actionMenus.size();
    }

    @Override
    public ActionMenu getItem(int position) {
        return actionMenus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ActionMenu actionMenu = actionMenus.get(position);

        View v = LayoutInflater.from(context).inflate(R.layout.action_menu_item, parent, false);
        if (actionMenu.isNew()) {
            v.findViewById(R.id.new_option).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.new_option).setVisibility(View.GONE);
        }


        TextView title = v.findViewById(R.id.title);
        TextView icon = v.findViewById(R.id.icon);
        ImageView image = v.findViewById(R.id.image);


        if (actionMenu.getDrawable() > 0) {
            image.setImageResource(actionMenu.getDrawable());
            icon.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
        } else {
            icon.setText(context.getResources().getString(actionMenu.getIcon()));
            image.setVisibility(View.GONE);
            icon.setVisibility(View.VISIBLE);
        }
        title.setText(actionMenu.getTitle());

        final TextView notification_count = v.findViewById(R.id.notification_count);
        actionMenu.addPropertyChangeListener(event -> context.runOnUiThread(() -> {
            int unseenMessagesCount = (int) event.getNewValue();
            if (unseenMessagesCount > 0) {
                notification_count.setVisibility(View.VISIBLE);
                notification_count.setText(String.valueOf(event.getNewValue()));
                ActionMenuAdapter.this.animate(notification_count);
            } else {
                notification_count.setVisibility(View.INVISIBLE);
                notification_count.setText("0");
            }
        }));


        return v;
    }

    private void animate(View v) {

        ScaleAnimation a = new ScaleAnimation(0.6f, 1.3f, 0.6f, 1.3f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.45f);
        a.setDuration(600);
        a.setRepeatMode(Animation.REVERSE);

        a.setInterpolator(new AccelerateInterpolator());
        a.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        v.setAnimation(a);
    }

}
