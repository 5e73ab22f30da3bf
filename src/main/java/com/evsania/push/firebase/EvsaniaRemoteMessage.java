package com.evsania.push.firebase;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * A push message as the remote control reads it: the command text under the data key "message"
 * and the payload that goes with it under "payload". A key the message lacks reads as null.
 */
public final class EvsaniaRemoteMessage {
    public static final String MESSAGE_KEY = "message";
    public static final String PAYLOAD_KEY = "payload";

    private final String _message;
    private final String _payload;

    public EvsaniaRemoteMessage(final RemoteMessage remoteMessage) {
        final Map<String, String> data = remoteMessage.getData();
        _message = data.get(MESSAGE_KEY);
        _payload = data.get(PAYLOAD_KEY);
    }

    public String messageString() {
        return _message;
    }

    public String payloadString() {
        return _payload;
    }
}
