/*
 * Outcome callback of a permission request, called by PermissionHelper.processPermissionResult.
 * SimpleProceed lets callers override only the outcomes they need.
 */
package com.lorderel.LorderelStudent.utils.permission;

public interface IProceed {

    void granted();

    void denied();

    void cancel();

    public static class SimpleProceed implements IProceed {
        @Override
        public void granted() {

        }

        @Override
        public void denied() {

        }

        @Override
        public void cancel() {

        }
    }

}
