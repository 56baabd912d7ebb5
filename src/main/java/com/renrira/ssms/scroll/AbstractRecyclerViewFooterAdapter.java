/*
 * Keeps a private copy of the items and, when the user scrolls down to the last row, sets a
 * loading flag, appends a null footer item that renders as a centred progress bar, and calls the
 * listener. The subclass answers with addItems, which drops the footer first, or with
 * removeItem(null); both clear the flag so the next scroll to the end can load again.
 */
package com.renrira.ssms.scroll;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that asks its listener for more items when it is scrolled to its end, showing a
 * progress row (a null item) at the foot until the items arrive or removeItem(null) is called.
 */
public abstract class AbstractRecyclerViewFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null items get VIEW_TYPE_FOOTER and every other item gets VIEW_TYPE_ITEM, so subclasses
     * always receive viewType 1.
     */
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_FOOTER = 2;

    protected final Context context;
    private final List<T> dataSet;
    /**
     * True from the scroll that added the footer until removeItem(null) or resetItems runs; while
     * true, no further load is requested.
     */
    private boolean loading;

    public AbstractRecyclerViewFooterAdapter(Context context, RecyclerView recyclerView, List<T> dataSet, OnLoadMoreListener onLoadMoreListener) {
        this.context = context;
        this.dataSet = dataSet != null ? new ArrayList<>(dataSet) : new ArrayList<>();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // Only downward scrolls with a linear layout manager, while nothing is loading,
                // can ask for more.
                if (loading || onLoadMoreListener == null || dy <= 0 || !(view.getLayoutManager() instanceof LinearLayoutManager)) {
                    return;
                }
                LinearLayoutManager manager = (LinearLayoutManager) view.getLayoutManager();
                // With 20 rows, seeing position 19 means the end is reached.
                if (manager.findLastVisibleItemPosition() >= getItemCount() - 1) {
                    // Set before the post so scroll events that arrive before it runs do not queue
                    // a second footer; the insert is posted because RecyclerView does not accept
                    // adapter notifications inside a scroll callback.
                    loading = true;
                    view.post(() -> {
                        addItem(null);
                        onLoadMoreListener.onLoadMore();
                    });
                }
            }
        });
    }

    public abstract RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindBasicItemView(RecyclerView.ViewHolder holder, int position);

    public T getItem(int position) {
        return dataSet.get(position);
    }

    public List<T> getDataSet() {
        return dataSet;
    }

    private void addItem(T item) {
        dataSet.add(item);
        notifyItemInserted(dataSet.size() - 1);
    }

    public void addItems(List<T> items) {
        // Drops the footer and clears the loading flag: 20 items plus a footer become 20, so the
        // new items are announced from position 20.
        removeItem(null);
        int start = dataSet.size();
        dataSet.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    /**
     * Replaces everything, footer included, and clears the loading flag.
     */
    public void resetItems(List<T> items) {
        loading = false;
        dataSet.clear();
        dataSet.addAll(items);
        notifyDataSetChanged();
    }

    public void removeItem(T item) {
        // indexOf matches by equals, and null matches the first null; only that first match is
        // removed.
        int index = dataSet.indexOf(item);
        if (index >= 0) {
            dataSet.remove(index);
            notifyItemRemoved(index);
        }
        // The flag is cleared even when no footer was present, so a listener can end a load that
        // produced nothing.
        if (item == null) {
            loading = false;
        }
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    @Override
    public int getItemViewType(int position) {
        return dataSet.get(position) == null ? VIEW_TYPE_FOOTER : VIEW_TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FOOTER) {
            FrameLayout footer = new FrameLayout(parent.getContext());
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            footer.addView(new ProgressBar(parent.getContext()), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return onCreateBasicItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Footer rows have nothing to bind.
        if (getItemViewType(position) == VIEW_TYPE_ITEM) {
            onBindBasicItemView(holder, position);
        }
    }
}
