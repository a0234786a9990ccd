package com.yunos.tv.appincrementsdk.business.listener;

import com.yunos.tv.appincrementsdk.business.bean.BusinessError;

/**
 * 分发结果回调（可能在后台线程）
 */
public interface DispatchAppListener {

    /**
     * 请求失败：错误码，错误信息
     */
    void requestFailure(int code, String msg);

    /**
     * 分发失败：包名，业务错误
     */
    void dispatchAppFailed(String packageName, BusinessError error);
}
