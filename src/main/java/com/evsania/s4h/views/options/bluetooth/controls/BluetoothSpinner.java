/*
 * A Spinner whose dropdown opens only when its adapter holds more than one item, so there is never
 * a chooser with nothing else to pick.
 */
package com.evsania.s4h.views.options.bluetooth.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class BluetoothSpinner extends Spinner {
    public BluetoothSpinner(Context context) {
        super(context);
    }

    public BluetoothSpinner(Context context, int mode) {
        super(context, mode);
    }

    public BluetoothSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BluetoothSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BluetoothSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
    }

    @Override
    public boolean performClick() {
        // Example: with no adapter, or an adapter whose getCount() is 0 or 1, the tap is ignored
        // and false reports the click as unhandled. With 2 or more items, the normal Spinner click
        // runs and opens the list.
        if (getAdapter() != null && getAdapter().getCount() > 1) {
            return super.performClick();
        }
        return false;
    }
}
