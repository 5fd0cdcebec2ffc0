package com.lorderel.LorderelStudent.utils;

import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ClientHandshakeBuilder;

/**
 * Describe:握手请求带 Origin 头的 WebSocket 协议草案
 */
public class DraftWithOrigin extends Draft_6455 {

    private String mOrigin;

    public DraftWithOrigin(String origin) {
        this.mOrigin = origin;
    }

    /**
     * The client copies its draft when it connects, so the copy must keep the origin.
     */
    @Override
    public Draft copyInstance() {
        return new DraftWithOrigin(mOrigin);
    }

    @Override
    public ClientHandshakeBuilder postProcessHandshakeRequestAsClient(ClientHandshakeBuilder request) {
        super.postProcessHandshakeRequestAsClient(request);
        request.put("Origin", mOrigin);
        return request;
    }
}
