/*
 * Array adapter that shows the selected row in a highlight colour and puts a divider under every
 * row except the last, in both the closed view and the dropdown list. Callers set the highlighted
 * position with setSelection, which forces a redraw. getView and getDropDownView then read that
 * index and the last-item index fixed at construction.
 */
package com.evsania.s4h.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evsania.s4h.R;

import java.util.List;

public class HighLightArrayAdapter<T> extends ArrayAdapter<T> {

    // the index of the selected item
    private int mSelectedIndex = -1;

    // last item's index
    private int mLastItem = -1;

    public HighLightArrayAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public HighLightArrayAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
        super(context, resource, textViewResourceId, objects);
        // The last index is taken once from the constructor's list. For four items it is 3, so
        // rows 0 to 2 get a divider and row 3 does not. The three-argument constructor leaves it
        // at -1, so no divider is shown.
        mLastItem = objects.size() - 1;
    }

    public HighLightArrayAdapter(Context context, int resource, int textViewResourceId, T[] objects) {
        super(context, resource, textViewResourceId, objects);
        mLastItem = objects.length - 1;
    }

    public void setSelection(int index) {
        // The initial value -1 matches no position, so no row is highlighted. notifyDataSetChanged
        // makes the host view rebind so colours follow the new index.
        mSelectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // get the super's view
        View parentView = super.getView(position, convertView, parent);
        TextView textView = (TextView) parentView.findViewById(R.id.text1);
        if (position == mSelectedIndex) {
            textView.setTextColor(ContextCompat.getColor(parentView.getContext(), R.color.colorDropdownMenuSelected));
        } else {
            // This branch resets a recycled view that was highlighted for another position.
            textView.setTextColor(ContextCompat.getColor(parentView.getContext(), R.color.textColorDropdownMenu));
        }

        View view = parentView.findViewById(R.id.divider);
        // A layout without a divider view skips this step instead of failing.
        if (view != null) {
            if (position < mLastItem) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }
        return parentView;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {

        // get the super's dropdown's view
        View parentView = super.getDropDownView(position, convertView, parent);
        TextView textView = (TextView) parentView.findViewById(R.id.text1);
        if (position == mSelectedIndex) {
            textView.setTextColor(ContextCompat.getColor(parentView.getContext(), R.color.colorDropdownMenuSelected));
        } else {
            textView.setTextColor(ContextCompat.getColor(parentView.getContext(), R.color.textColorDropdownMenu));
        }

        View view = parentView.findViewById(R.id.divider);
        if (view != null) {
            if (position < mLastItem) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }
        return parentView;
    }
}
