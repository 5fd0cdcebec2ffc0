/*
 * Receives session events from MyWebSocketClient: start, error text, recognized results and close
 * details.
 */
package com.lorderel.LorderelStudent.utils.websocket;

import com.lorderel.LorderelStudent.entity.TranslateInfo;

public interface WebSocketCallBack {
    void started();
    void error(String msg);
    void result(TranslateInfo content);
    void close(int code, String reason, boolean remote);
}
