/*
 * Lists the business errors the SDK reports to its clients. Each error pairs a code in the 5000
 * range with a message.
 */
package com.yunos.tv.appincrementsdk.business.bean;

/**
 * SDK回调给客户端的业务错误，5000段不与服务端、本地错误码重复
 */
public enum BusinessError {

    CURRENT_CONTEXT_NULL(5001, "当前页面为空，无法启动应用"),
    REQUEST_FAIL(5002, "网络请求失败"),
    REQUEST_APP_NOT_EXIST(5003, "请求的应用不存在"),
    DISPATCH_SERVER_ERROR(5004, "分发服务端错误"),
    DOWNLOAD_ERROR(5005, "应用下载失败"),
    START_APP_FAILED(5006, "应用启动失败");

    /**
     * Both fields are public and not final, so they can be read directly, as in error.errorCode.
     */
    public int errorCode;
    public String errorMsg;

    BusinessError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
