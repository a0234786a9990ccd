package com.yunos.tv.appincrementsdk.imageload.entity;

/**
 * imageloader的类型, VIEW点中一般用户显示图像的，LISTENER表示监听类型,BACKSTAGE表示后台类型
 */
public enum ControllerType {

    // 在UI上的图像加载
    VIEW,
    // 监听类型
    LINSTNER,
    // 后台下载类型
    BACKSTAGE;

}
