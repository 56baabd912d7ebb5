/*
 * Pages through Thoughts, showing each thought and its author, with edit and delete actions on
 * every row. Editing hands the thought's text, author and pk to ThoughtsListActivity.editThought,
 * so the context given to the constructor must be that activity or the cast fails. Deleting opens
 * a DialogDeleteThought for the item.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.ThoughtsListActivity;
import com.renrira.ssms.model.Thoughts;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.util.DialogDeleteThought;

import java.util.List;

public class ThoughtsAdapter extends AbstractRecyclerViewFooterAdapter<Thoughts> {

    public ThoughtsAdapter(Context context, RecyclerView rv, List<Thoughts> itemArrayList,
                           OnLoadMoreListener endlessListener) {
        super(context, rv, itemArrayList, endlessListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.thoughts_list_item, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder viewholder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) viewholder;
        Thoughts thoughts = getItem(position);

        myViewHolder.thoughtView.setText(thoughts.getThought());
        // A null author shows as empty text.
        myViewHolder.thoughtByView.setText(thoughts.getThought_by() == null ? "" : thoughts.getThought_by());
    }

    /**
     * Non-static so its listeners can use the adapter's context and getItem; the listeners are set
     * once here, when the holder is created, not on every bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView thoughtView;
        private final TextView thoughtByView;

        public MyViewHolder(View itemView) {
            super(itemView);
            thoughtView = itemView.findViewById(R.id.thought);
            thoughtByView = itemView.findViewById(R.id.thought_by);

            itemView.findViewById(R.id.edit_action).setOnClickListener(view -> {
                // The position is looked up on each tap, not stored at creation, because one
                // holder shows many items over time; NO_POSITION means the row no longer maps to
                // an item, so the tap is ignored.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    Thoughts thoughts = getItem(position);
                    ((ThoughtsListActivity) context).editThought(thoughts.getThought(), thoughts.getThought_by(), thoughts.getPk());
                }
            });
            itemView.findViewById(R.id.delete_action).setOnClickListener(view -> {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    new DialogDeleteThought(context).showDialog(getItem(position));
                }
            });
        }
    }
}
