package com.melsalia.sockets;

import android.util.Log;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Wraps one socket.io client built from a Builder. Events given to the Builder are registered in
 * connect and unregistered in disconnect.
 */
public class SocketHelper {
    private final String TAG = getClass().getCanonicalName();
    private SocketListener listener;
    private String[] eventsArray;
    private Socket socket;

    private SocketHelper(Builder builder) {
        this.eventsArray = builder.events;
        this.listener = builder.listener;

        // If the URL does not parse, the exception is only printed and socket stays null. Only
        // destroy checks for null.
        try {
            socket = IO.socket(builder.socketUrl);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    public void connect() {
        // Each call adds a fresh EmitterListener per event, even when earlier ones are still
        // registered.
        socket.on(Socket.EVENT_CONNECT, new EmitterListener(Socket.EVENT_CONNECT, listener));
        socket.on(Socket.EVENT_DISCONNECT, new EmitterListener(Socket.EVENT_DISCONNECT, listener));
        socket.on(Socket.EVENT_CONNECT_ERROR, new EmitterListener(Socket.EVENT_CONNECT_ERROR, listener));

        if (eventsArray != null) {
            for (int i = 0; i < eventsArray.length; i++) {
                socket.on(eventsArray[i], new EmitterListener(eventsArray[i], listener));
            }
        }

        if (!socket.connected()) {
            socket.connect();
        }
    }

    /**
     * When not connected, the payload is not queued. The call only starts a connection, and this
     * event is never emitted.
     */
    public void send(final String socketEvent, JSONObject jsonObject) {
        if (socket.connected()) {
            socket.emit(socketEvent, jsonObject, new Ack() {
                @Override
                public void call(Object... args) {
                    // The ack's second argument is forwarded under the same event name as incoming
                    // server messages. An ack with fewer arguments, or no listener, forwards nothing.
                    if (args.length > 1 && args[1] instanceof JSONObject && listener != null)
                        listener.onSocketReceived(socketEvent, (JSONObject) args[1]);
                    Log.e(TAG, "===EMIT====" + Arrays.toString(args));
                }
            });
        } else
            socket.connect();

    }

    /**
     * Handlers are removed whether or not the connection is still up, so the next connect does
     * not add a second set. The connection itself stays open until destroy.
     */
    public void disconnect() {
        socket.off(Socket.EVENT_CONNECT);
        socket.off(Socket.EVENT_DISCONNECT);
        socket.off(Socket.EVENT_CONNECT_ERROR);
        if (eventsArray != null) {
            for (int i = 0; i < eventsArray.length; i++) {
                socket.off(eventsArray[i]);
            }
        }
    }

    /**
     * Closes the socket also while it is still connecting or reconnecting.
     */
    public void destroy() {
        if (socket != null)
            socket.disconnect();
    }

    public static class Builder {
        private String socketUrl;
        private String[] events;
        private SocketListener listener;

        public Builder(String socketUrl) {
            this.socketUrl = socketUrl;
        }

        /**
         * Replaces rather than appends, so a second call discards the events from the first.
         */
        public Builder addEvent(String... events) {
            this.events = events;
            return this;
        }

        public Builder addListener(SocketListener listener) {
            this.listener = listener;
            return this;
        }

        public SocketHelper build() {
            return new SocketHelper(this);
        }
    }

}
