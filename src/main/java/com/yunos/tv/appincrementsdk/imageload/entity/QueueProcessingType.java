package com.yunos.tv.appincrementsdk.imageload.entity;

/**
 * Type for indicating how to process URL queue which contains URLs submitted to load into ImageView on paused state.<br />
 */
public enum  QueueProcessingType {
    /**
     * No queue ordering
     */
    NONE,
    /**
     * First in, first out
     */
    FIFO,
    /**
     * Last in, first out
     */
    LIFO;

}
