/*
 * Defines three server-side error codes with messages, declared in descending order (1002, 1001,
 * 1000), so ordinal() does not follow the code order.
 */
package com.yunos.tv.appincrementsdk.net.error;

public enum TopServerError {

    //ISP服务端错误
    UNKNOWN_ERROR(1002, "未知错误原因"), INVALID_SIGNATURE(1001, "签名无效"), INVALID_APP_KEY(1000, "APP KEY无效");
    public int code;
    public String message;

    TopServerError(int code, String message){
        this.code = code;
        this.message = message;
    }
}
