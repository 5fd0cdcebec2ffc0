/*
 * The public type selects the socket TranslateModule opens: 1 opens the student socket, and any
 * other value takes the teacher path.
 */
package com.lorderel.LorderelStudent.entity.eventbus;

public class StartWebSocketAction {
    public static final int WEB_SOCKET_TYPE_STUDENT = 1;
    public static final int WEB_SOCKET_TYPE_TEACHER = 2;

    public int type = 0;

    public StartWebSocketAction(int type) {
        this.type = type;
    }
}
