package com.evsania.s4h.views.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evsania.s4h.R;

import java.util.ArrayList;
import java.util.Collection;

/**
 * RecyclerView adapter over a list of strings. One row can be highlighted, and every row except
 * the last shows a divider.
 */
public class CommonRecyclerViewAdapter extends RecyclerView.Adapter<CommonRecyclerViewAdapter.ItemViewHolder> {

    /**
     * The caller's list is kept as is, so clear, add and addAll change that list too.
     */
    private ArrayList<String> mDataset;
    private int mSelectedIndex = -1;
    private RecyclerViewClickListener itemListener;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        // each data item is just a string in this case
        TextView textView;
        View divider;
        RecyclerViewClickListener listener;
        ItemViewHolder(LinearLayout itemView) {
            super(itemView);
            // The layout must provide text1 and divider, because onBindViewHolder uses both
            // without null checks.
            textView = itemView.findViewById(R.id.text1);
            divider = itemView.findViewById(R.id.divider);

            // Only the text view is clickable, not the whole row.
            textView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports the layout position at click time. This can differ from the adapter position
            // while an update is pending.
            listener.recyclerViewListClicked(v, this.getLayoutPosition());
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public CommonRecyclerViewAdapter(ArrayList<String> myDataset, RecyclerViewClickListener itemListener) {
        mDataset = myDataset;
        this.itemListener = itemListener;
    }

    /**
     * Returns null for a position at or past the end. A negative position throws.
     */
    public String getItem(int position) {
        if (position < mDataset.size()) {
            return mDataset.get(position);
        }

        return null;
    }

    public void clear() {
        mDataset.clear();
        notifyDataSetChanged();
    }

    public void add(String item) {
        // A full rebind is needed because the row that used to be last must get its divider back.
        mDataset.add(item);
        notifyDataSetChanged();
    }

    public void addAll(Collection<String> collection) {
        mDataset.addAll(collection);
        notifyDataSetChanged();
    }

    /**
     * -1, the default, highlights no row.
     */
    public void setSelection(int index) {
        mSelectedIndex = index;
        notifyDataSetChanged();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public CommonRecyclerViewAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent,
                                                     int viewType) {
        // create a new view
        LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.center_spinner_dropdown_item, parent, false);

        ItemViewHolder vh = new ItemViewHolder(v);
        vh.listener = itemListener;
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(CommonRecyclerViewAdapter.ItemViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        final String content = mDataset.get(position);

        holder.textView.setText(content);

        if (position == mSelectedIndex) {
            holder.textView.setTextColor(ContextCompat.getColor(holder.textView.getContext(), R.color.colorDropdownMenuSelected));
        } else {
            holder.textView.setTextColor(ContextCompat.getColor(holder.textView.getContext(), R.color.textColorDropdownMenu));
        }

        // With 3 items, rows 0 and 1 show the divider and row 2 hides it. INVISIBLE keeps the
        // space, so row heights stay the same.
        if (position < mDataset.size() - 1) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.INVISIBLE);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

}
