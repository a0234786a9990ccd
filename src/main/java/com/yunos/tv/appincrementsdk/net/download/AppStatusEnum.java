package com.yunos.tv.appincrementsdk.net.download;

/**
 * 应用状态
 */

public enum AppStatusEnum {

    INSTALLING(0),//安装中
    DOWNLOAD_COMPLETED(0),//下载完成
    DOWNLOAD_PAUSED(0),//暂停下载
    DOWNLOAD_PROGRESS(0),//下载进度
    DOWNLOAD_START(0),//开始下载
    DOWNLOAD_WAIT(0),//等待下载

    INSTALLED(1),//已经安装
    DOWNLOAD_ERROR(1),//下载错误
    UNKNOWN(1);//未知

    /**
     * Category 0 groups the wait, download and installing states.
     */
    private int category;//category 1 表示已安装/下载错误/未知
    private AppStatusEnum(int category) {
        this.category = category;
    }
}
