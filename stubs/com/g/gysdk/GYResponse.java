/*
 * Stand-in for the GY (Getui) one-key login SDK (com.g.gysdk): an SDK answer. msg is a JSON text,
 * e.g. {"errorCode":"-20303","errorMsg":"..."} for a failure.
 */
package com.g.gysdk;

public class GYResponse {

    private final boolean success;
    private final int code;
    private final String gyuid;
    private final String msg;

    GYResponse(boolean success, int code, String gyuid, String msg) {
        this.success = success;
        this.code = code;
        this.gyuid = gyuid;
        this.msg = msg;
    }

    public String getGyuid() {
        return gyuid;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "GYResponse{success=" + success + ", code=" + code + ", gyuid='" + gyuid + "', msg='" + msg + "'}";
    }
}
