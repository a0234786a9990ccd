/*
 * Bean holding a result string and two url strings, wapurl and wapImgurl, each stored as given and
 * null until set.
 */
package com.priritro.tv.all.common.pojo;

public class QrCodeVo {
    private String result;
    private String wapurl;
    private String wapImgurl;


    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getWapurl() {
        return wapurl;
    }

    public void setWapurl(String wapurl) {
        this.wapurl = wapurl;
    }

    public String getWapImgurl() {
        return wapImgurl;
    }

    public void setWapImgurl(String wapImgurl) {
        this.wapImgurl = wapImgurl;
    }

}
