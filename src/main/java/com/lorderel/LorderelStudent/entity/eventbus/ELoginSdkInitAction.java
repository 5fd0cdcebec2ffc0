/*
 * Event carrying one flag, fixed by the constructor and readable through isInit.
 */
package com.lorderel.LorderelStudent.entity.eventbus;

public class ELoginSdkInitAction {
    private boolean isInit;

    public ELoginSdkInitAction(boolean isInit) {
        this.isInit = isInit;
    }

    public boolean isInit() {
        return isInit;
    }
}
