package com.renrira.ssms.base;

import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.renrira.ssms.R;

/**
 * A grid of the users whose birthday it is: the screen sets its title and date in initialize(),
 * fetches the birthdays in fetchServerData() and shows them with registerGridViewAdapter().
 */
public abstract class UsersBirthdayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users_birthday);
        setupGenericToolbar(activityTitle());
        GridView gridView = findViewById(R.id.birthday_grid);
        gridView.setEmptyView(findViewById(R.id.birthday_empty));
        initialize();
        fetchServerData();
    }

    protected void registerGridViewAdapter(BaseAdapter adapter) {
        GridView gridView = findViewById(R.id.birthday_grid);
        gridView.setAdapter(adapter);
    }

    public abstract void initialize();

    public abstract void fetchServerData();

    public abstract String activityTitle();
}
