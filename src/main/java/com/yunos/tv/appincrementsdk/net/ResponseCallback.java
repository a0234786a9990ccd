package com.yunos.tv.appincrementsdk.net;

import java.io.IOException;

/**
 * 网关请求回调，T 取自匿名子类的泛型参数
 */
public abstract class ResponseCallback<T> {

    /**
     * 网络请求异常
     */
    protected abstract void requestFailure(IOException exception);

    /**
     * 成功返回，已按 T 解析
     */
    protected abstract void responseSuccess(T response);

    /**
     * 网关或解析错误：错误信息，错误码
     */
    protected abstract void responseFailure(String msg, int code);
}
