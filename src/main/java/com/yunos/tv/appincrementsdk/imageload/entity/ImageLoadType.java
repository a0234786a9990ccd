/*
 * Four plain constants naming an image loading mode, with no fields or behaviour.
 */
package com.yunos.tv.appincrementsdk.imageload.entity;

/**
 * 加载的方式
 */
public enum ImageLoadType {

    memory, network, disk, work_disk

}
