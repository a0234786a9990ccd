/*
 * Defines the client-side error codes, each with a Chinese readable message: 3000 and 3001 cover
 * an uninitialized SDK and JSON parsing, and 9000 an unknown network error.
 */
package com.yunos.tv.appincrementsdk.net.error;

public enum LocalError {


    SDK_UN_INIT_ERROR(3000, "SDK未初始化"),    //sdk没有初始化
    JSON_PARSE_ERROR(3001, "Json数据解析异常"),    //json数据解析异常
    UNKNOWN_NET_ERROR(9000, "未知网络错误"),    //未知网络错误
    ;
    public int code;
    public String message;

    LocalError(int code, String message){
        this.code = code;
        this.message = message;
    }

}
