package com.evsania.s4h.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.annimon.stream.function.Consumer;

import java.util.Map;

/** Receiver of background events from EvsaNia service
 * Dispatches incoming events to handlers chosen by their source key
 */
public class BackgroundReceiver extends BroadcastReceiver {

    /** Assign events handlers
     *
     * @param buttonHandlers Map with string code and event handler as Consumer {@link com.annimon.stream.function.Consumer}
     */
    public BackgroundReceiver(final Map<String, Consumer<Intent>> buttonHandlers){
        // The caller's map is used as given, so later changes to it affect dispatch.
        _callbacks = buttonHandlers;
    }

    /** Receiver handler
     * Verifies whether handler for the incoming source key exists
     * if handler exists call it with intent information
     * if not ignore
     * @param context Context is not used
     * @param intent Intent with event information inside
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents without a SOURCE_KEY extra are ignored.
        String sourceKey = intent.getStringExtra("SOURCE_KEY");
        if (sourceKey == null)
            return;

        // Keys with no handler are ignored.
        if (_callbacks.containsKey(sourceKey)) {
            _callbacks.get(sourceKey).accept(intent);
        }
    }

    /** Processors of events {@link com.annimon.stream.function.Consumer}
     */
    private final Map<String, Consumer<Intent>> _callbacks ;
}
