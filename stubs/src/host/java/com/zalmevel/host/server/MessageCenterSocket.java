/*
 * Stand-in for the message-center socket of the app's backend (host-only, not part of the app):
 * a web socket on 127.0.0.1 that MessageWebSocketService reaches at <socket service>/mc with the
 * session id of its login. It sends the logged-in user the messages that the endpoints left for
 * the user (BackendStore.User.socketMessages), each once, as soon as the user is connected.
 */
package com.zalmevel.host.server;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class MessageCenterSocket extends WebSocketServer {

    private final BackendStore store;
    private final CountDownLatch started = new CountDownLatch(1);
    /** Open connections and the user each belongs to. */
    private final Map<WebSocket, BackendStore.User> users = new ConcurrentHashMap<>();

    private MessageCenterSocket(BackendStore store) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.store = store;
    }

    /** Starts the socket on a free port and returns once it listens. */
    static MessageCenterSocket open(BackendStore store) {
        MessageCenterSocket socket = new MessageCenterSocket(store);
        socket.start();
        try {
            if (!socket.started.await(10, TimeUnit.SECONDS)) {
                throw new IllegalStateException("the message-center socket did not start");
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return socket;
    }

    void close() {
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        URI uri = URI.create(handshake.getResourceDescriptor());
        String sessionId = null;
        for (String pair : uri.getRawQuery() == null ? new String[0] : uri.getRawQuery().split("&")) {
            if (pair.startsWith("jsessionid=")) {
                sessionId = URLDecoder.decode(pair.substring("jsessionid=".length()), StandardCharsets.UTF_8);
            }
        }
        synchronized (store) {
            BackendStore.Session session = sessionId == null ? null : store.sessions.get(sessionId);
            if (!"/mc".equals(uri.getPath()) || session == null) {
                conn.close(CloseFrame.POLICY_VALIDATION, "no session");
                return;
            }
            users.put(conn, session.user);
            deliver(session.user);
        }
    }

    /** Sends the user's waiting messages to the user's open connections; they stay waiting while there is none. */
    void deliver(BackendStore.User user) {
        synchronized (store) {
            for (Map.Entry<WebSocket, BackendStore.User> entry : users.entrySet()) {
                if (entry.getValue() == user && entry.getKey().isOpen()) {
                    for (Object message : user.socketMessages) {
                        entry.getKey().send(message.toString());
                    }
                    user.socketMessages.clear();
                }
            }
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        users.remove(conn);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            // the socket itself failed (not one connection): let open() give up at once
            started.countDown();
        }
    }
}
