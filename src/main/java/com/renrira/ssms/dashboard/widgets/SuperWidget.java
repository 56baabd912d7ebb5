package com.renrira.ssms.dashboard.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;

/**
 * One card of the dashboard: it gets the dashboard's figures and shows its own part of them.
 * Its options (from the dashboard answer) go to the screens that the card opens.
 */
public abstract class SuperWidget {

    private JsonObject options;

    public JsonObject getOptions() {
        return options;
    }

    public void setOptions(JsonObject options) {
        this.options = options;
    }

    /** The dashboard's figures, before the card is asked whether it shows. */
    public void setData(JsonObject data) {
    }

    public boolean shouldShowWidget() {
        return true;
    }

    public abstract View getView(ViewGroup parent, Context context, JsonObject options, JsonObject data);
}
