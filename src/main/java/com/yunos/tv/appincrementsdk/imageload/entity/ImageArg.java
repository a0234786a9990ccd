/*
 * Eight plain constants that select an image loading configuration; none carries fields.
 */
package com.yunos.tv.appincrementsdk.imageload.entity;

/**
 * loader的图片配置参数
 */
public enum ImageArg {

    normal, // 普通的原图

    thumbnail,

    middle,

    arg1,

    arg2,

    arg3,

    arg4,

    arg5

}
