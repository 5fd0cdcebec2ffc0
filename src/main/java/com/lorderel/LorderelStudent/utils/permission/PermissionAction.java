/*
 * Describes one permission request before launch: the permissions, two message texts and whether a
 * recreated proxy may keep going. Setters return this so a request builds in one chain.
 * PermissionHelper.start copies every field into Intent extras.
 */
package com.lorderel.LorderelStudent.utils.permission;

import java.io.Serializable;

public class PermissionAction implements Serializable{

    String goSettingDescribeMsg;
    String permissionDescribeMsg;
    /**
     * When false, a proxy recreated from saved state finishes at once without setting a result.
     * When true, it stays and can still report granted, denied or cancel.
     */
    boolean isSaveState = false;
    String[] permission;

    public PermissionAction(String[] permission) {
        this.permission = permission;
    }

    public String getPermissionDescribeMsg() {
        return permissionDescribeMsg;
    }

    /**
     * 权限描述和去设置页面的传递，二选一。
     * @param permissionDescribeMsg 权限描述
     */
    public PermissionAction setPermissionDescribeMsg(String permissionDescribeMsg) {
        this.permissionDescribeMsg = permissionDescribeMsg;
        return this;
    }

    public String getGoSettingDescribeMsg() {
        return goSettingDescribeMsg;
    }

    /**
     * 权限描述和去设置页面的传递，二选一。
     * @param goSettingDescribeMsg 去设置页面
     */
    public PermissionAction setGoSettingDescribeMsg(String goSettingDescribeMsg) {
        this.goSettingDescribeMsg = goSettingDescribeMsg;
        return this;
    }

    public String[] getPermission() {
        return permission;
    }

    public PermissionAction setPermission(String[] permission) {
        this.permission = permission;
        return this;
    }

    public boolean isSaveState() {
        return isSaveState;
    }

    public PermissionAction setSaveState(boolean saveState) {
        isSaveState = saveState;
        return this;
    }
}
