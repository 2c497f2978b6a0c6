/*
 * Wraps the Java-WebSocket client for the chat connection; its own handlers only log open, close
 * and errors, and they ignore incoming text.
 */
package com.cybebex.bixinshop.im.websocket;

import android.util.Log;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/** The chat socket; JWebSocketClientService overrides what it does with each event. */
public class JWebSocketClient extends WebSocketClient {

    public JWebSocketClient(URI serverUri) {
        super(serverUri);
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        Log.e("JWebSocketClient", "onOpen()");
    }

    /**
     * Received frames are dropped unless a subclass overrides this.
     */
    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        // Logs the close code and reason; the flag telling whether the server closed the
        // connection is not used.
        Log.e("JWebSocketClient", "onClose() " + code + " " + reason);
    }

    @Override
    public void onError(Exception ex) {
        Log.e("JWebSocketClient", "onError() " + ex);
    }
}
