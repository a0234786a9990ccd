/*
 * Holds the application details of a dispatch reply: size, id, download URL, name, icon,
 * description, version name and number, a sha1 string, and the screenshots wrapped in ShotList.
 * Every scalar is a String, including the size and the version number, so any numeric comparison
 * needs parsing first. Only getters are declared, so values arrive through deserialization and are
 * read-only for callers.
 */
package com.yunos.tv.appincrementsdk.net.response;

import java.io.Serializable;
import java.util.ArrayList;

public class DispatchDetailResponseData implements Serializable {

    private String app_size;
    private String app_id;
    private String apk_url;
    private String app_name;
    private String app_icon;
    private String app_desc;
    private String app_version;
    private String app_version_number;
    /**
     * This field is kept only as the reply's string; nothing in this class checks it against any
     * file.
     */
    private String sha1;
    /**
     * This is a wrapper object rather than the array, so reaching the screenshots takes
     * getScreen_shot_list().getScreenshotList(), and either step can return null.
     */
    private ShotList screen_shot_list;

    public String getApp_size() {
        return app_size;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getApk_url() {
        return apk_url;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getApp_icon() {
        return app_icon;
    }

    public String getApp_desc() {
        return app_desc;
    }

    public String getApp_version() {
        return app_version;
    }

    public String getApp_version_number() {
        return app_version_number;
    }

    public String getSha1() {
        return sha1;
    }

    public ShotList getScreen_shot_list() {
        return screen_shot_list;
    }

    @Override
    public String toString() {
        // The output nests ShotList.toString, which in turn lists each ShotViewBean through
        // ArrayList's own toString.
        return "DispatchDetailResponseData{" +
                "app_size='" + app_size + '\'' +
                ", app_id='" + app_id + '\'' +
                ", apk_url='" + apk_url + '\'' +
                ", app_name='" + app_name + '\'' +
                ", app_icon='" + app_icon + '\'' +
                ", app_desc='" + app_desc + '\'' +
                ", app_version='" + app_version + '\'' +
                ", app_version_number='" + app_version_number + '\'' +
                ", sha1='" + sha1 + '\'' +
                ", screen_shot_list=" + screen_shot_list +
                '}';
    }

    /**
     * This non-static inner class wraps the screenshot array. getScreenshotList returns that list,
     * and the list is null if the reply did not fill it.
     */
    public class ShotList implements Serializable {
        private ArrayList<ShotViewBean> screenshotlist;

        /**
         * Returns the stored list itself, so a caller that changes the list changes this object's
         * contents.
         */
        public ArrayList<ShotViewBean> getScreenshotList() {
            return screenshotlist;
        }

        @Override
        public String toString() {
            // The list prints as null when the reply did not fill it. The outer toString reaches
            // here whenever screen_shot_list is non-null.
            return "ShotList{" +
                    "screenshotlist=" + screenshotlist +
                    '}';
        }
    }

}
