package com.evsania.s4h.views.adapter;

import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evsania.s4h.R;
import com.evsania.s4h.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Like CommonRecyclerViewAdapter, but each entry's text before its first space is shown in bold.
 */
public class IntervalsRecyclerViewAdapter extends RecyclerView.Adapter<IntervalsRecyclerViewAdapter.ItemViewHolder> {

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
        RecyclerViewClickListener itemListener;
        ItemViewHolder(LinearLayout itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text1);
            divider = itemView.findViewById(R.id.divider);

            textView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            itemListener.recyclerViewListClicked(v, this.getLayoutPosition());
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public IntervalsRecyclerViewAdapter(ArrayList<String> myDataset, RecyclerViewClickListener itemListener) {
        mDataset = myDataset;
        this.itemListener = itemListener;
    }

    /**
     * Returns the formatted text, not the raw string, and null for a position at or past the end.
     */
    public SpannableStringBuilder getItem(int position) {
        if (position < mDataset.size()) {
            String item = mDataset.get(position);
            // Every item must contain a space; otherwise indexOf gives -1 and substring throws.
            // For "15 min" the bold part is "15".
            return StringUtils.formatAStringPortionInBold(item, item.substring(0, item.indexOf(' ')), true);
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
     * -1, the default, highlights no row. Every bound row is redrawn.
     */
    public void setSelection(int index) {
        mSelectedIndex = index;
        notifyDataSetChanged();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public IntervalsRecyclerViewAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent,
                                                     int viewType) {
        // create a new view
        LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.center_spinner_dropdown_item, parent, false);

        ItemViewHolder vh = new ItemViewHolder(v);
        vh.itemListener = itemListener;
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(IntervalsRecyclerViewAdapter.ItemViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        final String content = mDataset.get(position);

        // text before the first space is shown in bold
        String prefix = content.substring(0, content.indexOf(' '));
        // Uses the same formatting as getItem, so both give the same text for a position.
        holder.textView.setText(StringUtils.formatAStringPortionInBold(content, prefix, true));

        if (position == mSelectedIndex) {
            holder.textView.setTextColor(ContextCompat.getColor(holder.textView.getContext(), R.color.colorDropdownMenuSelected));
        } else {
            holder.textView.setTextColor(ContextCompat.getColor(holder.textView.getContext(), R.color.textColorDropdownMenu));
        }

        // The divider shows on every row except the last. INVISIBLE keeps row heights the same.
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
