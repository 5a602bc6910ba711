package com.melsalia.sockets;

import android.util.Log;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONObject;

/**
 * Bridges one socket event to a SocketListener. The event name fixed at construction selects the
 * branch taken in call.
 */
public class EmitterListener implements Emitter.Listener {
    private final String TAG = getClass().getCanonicalName();
    private String event;
    private SocketListener listener;

    public EmitterListener(String event, SocketListener listener) {
        this.event = event;
        this.listener = listener;
    }

    @Override
    public void call(Object... args) {
        switch (event) {
            case Socket.EVENT_CONNECT:
                Log.e(TAG, "========Socket.EVENT_CONNECT");
                break;
            case Socket.EVENT_DISCONNECT:
                Log.e(TAG, "========Socket.EVENT_DISCONNECT");
                break;
            case Socket.EVENT_CONNECT_ERROR:
                Log.e(TAG, "========Socket.EVENT_CONNECT_ERROR");
                break;
            default:
                // Connection lifecycle events are only logged. Other events reach the listener
                // only when the first argument is a JSONObject, so arrays, strings or no payload are
                // dropped.
                if (args.length > 0 && args[0] != null && listener != null && args[0] instanceof JSONObject) {
                    listener.onSocketReceived(event, (JSONObject) args[0]);
                }
                break;
        }
    }
}
