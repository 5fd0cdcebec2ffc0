/*
 * Reports the choices a PermissionSafelyStateProxy subclass's explanation UI collects. The proxy's
 * intercept field maps them to asking again, deny, open settings or cancel.
 */
package com.lorderel.LorderelStudent.utils.permission;

public interface InterceptCallBack {

    void agree();

    void refuse();

    void goSetting();

    void dimiss();

    public static class SimpleInterceptCallBack implements InterceptCallBack {

        @Override
        public void agree() {

        }

        @Override
        public void refuse() {

        }

        @Override
        public void goSetting() {

        }

        @Override
        public void dimiss() {

        }

    }
}
