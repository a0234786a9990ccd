package com.yunos.tv.appincrementsdk.imageload.entity;

/**
 * IN_SAMPLE modes only shrink, by an integer inSampleSize; 4 turns 1000x800 into 250x200.
 */
public enum  ImageScaleType {
    /**
     * Doesn't scale image, just decodes source image into memory.
     */
    NONE,
    /**
     * Scales image down by power of 2. (<i>2, 4, 8, 16 ...</i>).
     */
    IN_SAMPLE_POWER_OF_2,
    /**
     * Scales image down by an integer number as inSampleSize. (<i>2, 3, 4, 5...</i>).
     */
    IN_SAMPLE_INT,
    /** Scales image to exactly defined size */
    EXACTLY,
    /**
     * Scales image to exactly defined size without keeping the aspect ratio.
     */
    EXACTLY_STRETCHED;

}
