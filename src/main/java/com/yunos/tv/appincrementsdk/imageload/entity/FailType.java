/*
 * Five plain constants naming categories of image-load failure, with no fields.
 */
package com.yunos.tv.appincrementsdk.imageload.entity;

public enum  FailType {
        unknown,
        filetype,
        file_not_exist,
        network,
        decode_error;
}
