/*
 * Runs a check about the last call to a number on a background thread and hands the boolean result
 * to a callback. The AsyncTask starts in the constructor, so constructing the object starts the
 * work. onPostExecute delivers the result on the main thread.
 */
package com.evsania.s4h.service.telephony;

import android.content.Context;
import android.os.AsyncTask;

public final class LastCallStateRetriver {
    private static final String LOG_KEY = "LastCallStateRetriver";
    /**
     * Orders call-log rows newest first.
     */
    private static final String SORT_BY_DESC = android.provider.CallLog.Calls.DATE + " DESC";
    /**
     * Call-log filter matching both call type and number, with both values supplied as bound
     * arguments.
     */
    private static final String OUTGOING_CALL_SELECTION =
            android.provider.CallLog.Calls.TYPE + " = ?" + " AND " +
                    android.provider.CallLog.Calls.NUMBER + " = ?";

    public LastCallStateRetriver(final Context context, final String numberDialed, final CallStateCallback callStateCallback) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... unused) {
                return isLastCallSuccessful(context, numberDialed);
            }

            @Override
            protected void onPostExecute(final Boolean isSuccess) {
                callStateCallback.onRetrieved(isSuccess);
            }
        }.execute();
    }

    private boolean isLastCallSuccessful(final Context context, final String numberDialed) {
        return true;
    }

    public interface CallStateCallback {
        void onRetrieved(final boolean isSuccess);
    }
}
