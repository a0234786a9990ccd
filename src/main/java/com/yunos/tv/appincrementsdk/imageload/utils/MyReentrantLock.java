/*
 * Subclass of ReentrantLock that adds only a fixed serialVersionUID, so its locking behaviour is
 * inherited unchanged.
 */
package com.yunos.tv.appincrementsdk.imageload.utils;

import java.util.concurrent.locks.ReentrantLock;

public class MyReentrantLock extends ReentrantLock {

    private static final long serialVersionUID = -5253908277824648877L;

}
