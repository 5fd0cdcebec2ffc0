/*
 * Adds one enable flag to the SDK's GlobalState.
 */
package com.lorderel.LorderelStudent.entity;

import com.herewhite.sdk.domain.GlobalState;

public class CustomGlobalState extends GlobalState {

    private boolean isEnable;

    /**
     * The boxed Boolean is unboxed on assignment, so the argument must not be null.
     */
    public CustomGlobalState(Boolean isEnable) {
        this.isEnable = isEnable;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }
}
