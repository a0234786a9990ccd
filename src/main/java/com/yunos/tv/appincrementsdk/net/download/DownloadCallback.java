package com.yunos.tv.appincrementsdk.net.download;

/**
 * 下载引擎回调（下载线程），taskID 为 start 传入的对象
 */
public interface DownloadCallback {

    /// 排队等待
    void onDownloadWait(Object taskID, DownloadTask downloadTask);

    /// 开始下载，已下载字节数已知
    void onDownloadStart(Object taskID, DownloadTask downloadTask);

    /// 下载进度 0-100
    void onDownloadProgress(Object taskID, DownloadTask downloadTask, int progress);

    /// 暂停
    void onDownloadPause(Object taskID, DownloadTask downloadTask);

    /// 校验并改名为apk之后
    void onDownloadFinish(Object taskID, DownloadTask downloadTask);

    /// 取消之后，已停止写文件
    void onDownloadCancel(Object taskID, DownloadTask downloadTask);

    /// 下载错误
    void onDownloadError(Object taskID, DownloadTask downloadTask, DownloadErrorEnum error);
}
