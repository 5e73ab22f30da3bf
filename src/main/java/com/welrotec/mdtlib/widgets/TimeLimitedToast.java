/*
 * Shows a long toast as soon as it is constructed. It then schedules on CTHandler a task that
 * cancels the toast after closeAfter milliseconds and runs onClose. close() cancels early and
 * clears onClose, so when the scheduled task later fires it finds no toast and no callback.
 */
package com.welrotec.mdtlib.widgets;

import android.content.Context;
import android.widget.Toast;

import com.welrotec.mdtlib.concurrency.CTHandler;

public class TimeLimitedToast {
    private Context context;
    private String text;
    private int closeAfter;
    private Toast _toast;
    private Runnable onClose;

    public TimeLimitedToast(Context context, int textId, int closeAfter) {
        this(context, context.getString(textId), closeAfter);
    }

    public TimeLimitedToast(Context context, String text, int closeAfter) {
        this.context = context;
        this.text = text;
        this.closeAfter = closeAfter;
        show();
    }

    /**
     * onClose is assigned after show() has already posted the task. This still works because the
     * task reads the field only when it runs.
     */
    public TimeLimitedToast(Context context, int textId, int closeAfter, Runnable onClose) {
        this(context, context.getString(textId), closeAfter);
        this.onClose = onClose;
    }

    private void show() {
        _toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        _toast.show();
        // close() never removes this posted task. The task relies on the null checks to do nothing
        // after an early close.
        CTHandler.get().postDelayed(new Runnable() {
            @Override public void run() {
                if (_toast != null) {
                    _toast.cancel();
                }
                _toast = null;
                if (onClose != null) {
                    onClose.run();
                }
            }
        }, closeAfter);
    }

    public void close() {
        if (_toast == null) {
            return;
        }
        _toast.cancel();
        _toast = null;
        onClose = null;
    }
}
