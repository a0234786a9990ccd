/*
 * Five constants naming an image source's scheme, with no fields or parsing logic.
 */
package com.yunos.tv.appincrementsdk.imageload.entity;

public enum  ImageScheme {
    HTTP,
    FILE,
    DRAWABLE,
    ASSETS,
    CONTENT
}
