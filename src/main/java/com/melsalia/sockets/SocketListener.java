/*
 * Callback taking a socket event name and the JSON object delivered with it.
 */
package com.melsalia.sockets;

import org.json.JSONObject;

public interface SocketListener {
    void onSocketReceived(String event, JSONObject jsonOB);
}
