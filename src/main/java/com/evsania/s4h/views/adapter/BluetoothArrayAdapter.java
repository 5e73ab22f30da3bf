package com.evsania.s4h.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Space;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evsania.s4h.R;

import java.util.List;

/**
 * Spinner adapter whose position 0 is a hint. That position is drawn as an empty Space in both the
 * closed and the dropdown view, and the selected row gets the highlight color.
 */
public class BluetoothArrayAdapter<T> extends ArrayAdapter<T> {

    // the index of the selected item
    private int mSelectedIndex = -1;

    public BluetoothArrayAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public BluetoothArrayAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public BluetoothArrayAdapter(Context context, int resource, int textViewResourceId, T[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    /**
     * -1, the default, highlights no row. Every visible row is redrawn.
     */
    public void setSelection(int index) {
        mSelectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // don't allow to display first item, because it's the hint for user, so for first item return new Space()
        if (position == 0) {
            // This Space can come back later as convertView. The call below swaps it for null so
            // the superclass inflates a real row that has text1.
            return new Space(parent.getContext());
        }

        // get the dropdown's view
        View parentView = super.getDropDownView(position, (convertView instanceof Space) ? null : convertView, parent);
        TextView textView = (TextView) parentView.findViewById(R.id.text1);
        if (position == mSelectedIndex) {
            textView.setTextColor(ContextCompat.getColor(parentView.getContext(), R.color.colorDropdownMenuSelected));
        } else {
            textView.setTextColor(ContextCompat.getColor(parentView.getContext(), R.color.textColorDropdownMenu));
        }

        return parentView;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {

        // don't allow to display first item, because it's the hint for user, so for first item return new Space()
        if (position == 0) {
            // Same rule as getView: a recycled Space is replaced by null before reuse, since a
            // Space has no text1.
            return new Space(parent.getContext());
        }

        // get the dropdown's view
        View parentView = super.getDropDownView(position, (convertView instanceof Space) ? null : convertView, parent);
        TextView textView = (TextView) parentView.findViewById(R.id.text1);
        if (position == mSelectedIndex) {
            textView.setTextColor(ContextCompat.getColor(parentView.getContext(), R.color.colorDropdownMenuSelected));
        } else {
            textView.setTextColor(ContextCompat.getColor(parentView.getContext(), R.color.textColorDropdownMenu));
        }

        return parentView;
    }
}
