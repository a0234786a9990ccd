/*
 * Wraps each operation of one remote HTTP service as a static method that packs its arguments into
 * a String-to-String map and posts it through HttpClientUtils.post, returning whatever string that
 * call returns. No method reads or writes shared state, and each call builds its own fresh
 * HashMap, so the methods are independent and can be called in any order or from several threads
 * without affecting one another. Every post sits in a try block whose catch prints the stack trace
 * and yields null, so null is what a caller sees when the post throws. Methods that take
 * JSESSIONID put the session id into the same map under the key "Cookie".
 */
package com.priritro.sdk.manager;

import com.priritro.sdk.utils.HttpClientUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static methods and no fields, so there is nothing to construct or initialize before
 * calling any of them.
 */
public class SanSDKManager {

    /**
     * pagenum is converted with String.valueOf, which resolves to the Object overload for an
     * Integer. A value of 3 is sent as "3", and a null pagenum becomes the four-letter text "null"
     * rather than throwing.
     */
    public static String findConfig(String categorykind,String gradeid,String subjectid,Integer pagenum) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("categorykind",categorykind);
        params.put("gradeid",gradeid);
        params.put("subjectid",subjectid);
        params.put("pagenum",String.valueOf(pagenum));
        // Starts as null so that, if post throws, the catch leaves it untouched and the method
        // returns null. The same pattern repeats in nearly every method below.
        String result = null;
        try {
            // The charset argument is the literal "UTF-8" here and in every other call in this
            // class.
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/common!findConfig.do","UTF-8",params);
        }catch (Exception e){
            // The exception is printed and not rethrown, so the caller never sees it; the null
            // left in result is the only trace of the failure.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends the same three filter keys as findConfig to a separate paging endpoint, replacing
     * pagenum with the pair pageNO and pageSize. For example, pageNO 2 and pageSize 20 go out as
     * "2" and "20", and a null for either goes out as "null".
     */
    public static String findConfigPaging(String categorykind,String gradeid,String subjectid,Integer pageNO,Integer pageSize){
        Map<String,String> params = new HashMap<String, String>();
        params.put("categorykind",categorykind);
        params.put("gradeid",gradeid);
        params.put("subjectid",subjectid);
        params.put("pageNO",String.valueOf(pageNO));
        params.put("pageSize",String.valueOf(pageSize));
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/common!findConfigPaging.do","UTF-8",params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Posts gradeid and type to the common grade-and-subject endpoint. findCoverage posts gradeid
     * alone to a same-named endpoint under product, so the two methods reach different URLs and
     * are not interchangeable.
     */
    public static String findGradeAndSubject(String gradeid,String type){
        Map<String,String> params = new HashMap<String, String>();
        params.put("gradeid",gradeid);
        params.put("type",type);
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/common!findGradeAndSubject.do","UTF-8",params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Takes no arguments and passes post a null map instead of an empty one; findOttAd does the
     * same.
     */
    public static String findMessage(){
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/frontpage/front-page!findMessage.do","UTF-8",null);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A single-key request keyed by ztid. findZtCourseKind and findZtCourse reuse that key and add
     * a page number or a kind filter.
     */
    public static String findBaseinfo(String ztid){
        Map<String,String> params = new HashMap<String, String>();
        params.put("ztid",ztid);
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/course/course!findBaseinfo.do","UTF-8",params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public static String findZtCourseKind(String ztid,Integer pageNO){
        Map<String,String> params = new HashMap<String, String>();
        params.put("ztid",ztid);
        params.put("pageNO",String.valueOf(pageNO));
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/course/course!findZtCourseKind.do","UTF-8",params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Extends the findZtCourseKind request with kindid. Both methods convert pageNO with
     * String.valueOf, so a null page number is sent as "null".
     */
    public static String findZtCourse(String ztid,String kindid,Integer pageNO){
        Map<String,String> params = new HashMap<String, String>();
        params.put("ztid",ztid);
        params.put("kindid",kindid);
        params.put("pageNO",String.valueOf(pageNO));
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/course/course!findZtCourse.do","UTF-8",params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * videoid is the shared key for this method, checkIsPlay, playVideo, checkExercise and
     * saveVideoLog, so the same id string can be passed through each of them.
     */
    public static String findVideoDetail(String videoid){
        Map<String,String> params = new HashMap<String, String>();
        params.put("videoid",videoid);
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/course/course!videoDetail.do","UTF-8",params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The user id is sent under the mixed-case key "userId", while the video id uses the
     * lower-case "videoid". Map keys are case-sensitive, so renaming either key changes what the
     * request carries.
     */
    public static String checkIsPlay(String videoid,String userid){
        Map<String,String> params = new HashMap<String, String>();
        params.put("videoid",videoid);
        params.put("userId",userid);
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/course/course!isPlayVideo.do","UTF-8",params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The session id travels inside the parameter map under the key "Cookie". It is not a separate
     * argument to post, matching every other method here that takes JSESSIONID.
     */
    public static String playVideo(String videoid,String JSESSIONID,String apkCode){
        Map<String,String> params = new HashMap<String, String>();
        params.put("videoid",videoid);
        params.put("Cookie",JSESSIONID);
        // apkCode is optional. When it is null the key is left out entirely, so the map holds two
        // entries instead of three, with none mapped to null.
        if (apkCode != null){
            params.put("apkCode",apkCode);
        }
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/course/course!playVideo.do","UTF-8",params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public static String checkExercise(String videoid) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("videoid",videoid);
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/course/course!hasExercise.do","UTF-8",params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds exactly the same map as playVideo, including the optional apkCode, but posts it to
     * the view-record endpoint. A caller can therefore pass the same three arguments to both
     * methods.
     */
    public static String saveVideoLog(String videoid,String JSESSIONID,String apkCode) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("videoid",videoid);
        params.put("Cookie",JSESSIONID);
        if (apkCode != null){
            params.put("apkCode",apkCode);
        }
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/course/course!saveViewRecord.do","UTF-8",params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The ztid argument is sent under the key "id", not "ztid" as in findBaseinfo and the course
     * methods.
     */
    public static String findZhZtinfo(String ztid) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("id",ztid);
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/zhzt/zhzt!findZhZtinfo.do","UTF-8",params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends only gradeid. findProductNewOtt builds the identical one-entry map but posts it to a
     * different product endpoint.
     */
    public static String findProduct(String gradeid) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("gradeid", gradeid);
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/product/product!findProduct.do","UTF-8",params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public static String findCoverage(String gradeid) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("gradeid", gradeid);
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/product/product!findGradeAndSubject.do","UTF-8",params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The map's only entry is the session id. findUserBuyProduct, findConsumelog, findViewRecord
     * and findUserMessage use the same one-entry shape against their own endpoints.
     */
    public static String findUserInfo(String JSESSIONID) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("Cookie", JSESSIONID);
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/user/user!queryUserInfo.do","UTF-8",params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public static String findUserBuyProduct(String JSESSIONID) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("Cookie", JSESSIONID);
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/user/user!findUserBuyProduct.do","UTF-8",params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Pairs the entity id with the session. The key is the lower-case "entityid", the spelling the
     * order methods also use.
     */
    public static String buyProduct(String entityid,String JSESSIONID) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("entityid", entityid);
        params.put("Cookie", JSESSIONID);
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/user/user!buyProduct.do","UTF-8",params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Unlike the other session-bound calls, this one sends the session id under the key
     * "sessionId" instead of "Cookie". It goes alongside the order id and trade number.
     */
    public static String afterOrderPaid(String orderid,String tradeNumber,String sessionId) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("orderid", orderid);
        params.put("tradeNumber", tradeNumber);
        params.put("sessionId", sessionId);
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/user/user!afterOrderPaid.do","UTF-8",params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public static String findConsumelog(String JSESSIONID) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("Cookie", JSESSIONID);
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/user/user!queryConsumelog.do","UTF-8",params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public static String findViewRecord(String JSESSIONID) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("Cookie", JSESSIONID);
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/user/user!queryViewRecord.do","UTF-8",params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public static String findUserMessage(String JSESSIONID) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("Cookie", JSESSIONID);
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/user/user!findUserMessage.do","UTF-8",params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends an explicit userId rather than a session id, together with gradeid, and posts to the
     * common findWapUrl endpoint.
     */
    public static String payForWap(String userId,String gradeid) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("gradeid", gradeid);
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/common!findWapUrl.do", "UTF-8", params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Pairs the session id with a single messageId. The returned string is the only result; null
     * covers the case where the post threw.
     */
    public static String changeMessageState(String JSESSIONID,String messageId){
        Map<String,String> params = new HashMap<String, String>();
        params.put("Cookie", JSESSIONID);
        params.put("messageId", messageId);
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/user/user!changeMessageState.do", "UTF-8", params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Concatenating with "" gives the same text as String.valueOf. A count of 5 becomes "5", and a
     * null count becomes "null" with no exception.
     */
    public static String findSystemMessage(Integer systemMessageCount) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("systemMessageCount", systemMessageCount+"");
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/common!findSystemMessage.do", "UTF-8", params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public static String findActivityById(String id) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("id", id);
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/activity/activity!findActivityById.do", "UTF-8", params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends the same single "id" entry as findActivityById, but to the validity-check endpoint.
     */
    public static String isValidActivity(String id) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("id", id);
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/activity/activity!isValidActivity.do", "UTF-8", params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public static String findAppById(String id) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("id", id);
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/market/market!findAppDetailById.do", "UTF-8", params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * kind and count are stringified by concatenation, so kind 1 and count 6 go out as "1" and
     * "6", and null for either goes out as "null".
     */
    public static String findRelatedApp(String id,Integer kind,Integer count) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("kind", kind+"");
        params.put("count",count+"");
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/market/market!findRelatedApp.do", "UTF-8", params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public static String findAppWapUrl(String id) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("id", id);
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/market/market!findAppWapUrl.do", "UTF-8", params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends five entries. orderByProductByActivity posts to this same endpoint but replaces coin
     * with activityId, so the two requests differ only in which of those keys they carry.
     */
    public static String orderByProduct(String entityid,String gradeid,String videoid,String coin,String JSESSIONID) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("entityid", entityid);
        params.put("gradeid", gradeid);
        params.put("videoid", videoid);
        params.put("coin", coin);
        params.put("Cookie", JSESSIONID);
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/user/user!orderByProduct.do", "UTF-8", params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public static String findOttAd() {
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/activity/activity!findOttAd.do", "UTF-8", null);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Unlike most methods here, the map is built inside the try. Any exception raised while
     * filling it is caught as well and turns into a null result.
     */
    public static String findZtElement(String code,String kind,String elementId,String edition) {
        // Declared without an initial value, so every path must assign it: the try stores the post
        // result and the catch stores null.
        String result;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("code",code);
            params.put("kind",kind);
            params.put("elementId",elementId);
            // edition is optional. A null edition leaves the key out rather than mapping it to
            // null.
            if(edition!=null)
                params.put("edition",edition);
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/bigzt/bigzt!findZtElement.do", "UTF-8", params);
        }catch (Exception e){
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Follows the findZtElement pattern: result is assigned in both the try and the catch, and any
     * exception yields null.
     */
    public static String findElementVideoById(String elementId) {
        String result;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("elementId",elementId);
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/bigzt/bigzt!findElementVideoById.do", "UTF-8", params);
        }catch (Exception e){
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * This overload and the next one post to the same send endpoint. This one omits coin and the
     * other adds it as a fifth entry; Java picks between them by the number of String arguments,
     * four or five.
     */
    public static String alipayQRPay(String entityid,String type,String activityId,String JSESSIONID) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("entityid", entityid);
        params.put("type", type);
        params.put("activityId", activityId);
        params.put("Cookie", JSESSIONID);
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/user/user!send.do", "UTF-8", params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public static String alipayQRPay(String entityid,String type,String activityId,String coin,String JSESSIONID) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("entityid", entityid);
        params.put("type", type);
        params.put("activityId", activityId);
        params.put("coin", coin);
        params.put("Cookie", JSESSIONID);
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/user/user!send.do", "UTF-8", params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Takes the same five arguments and builds the same five keys as orderByProduct, differing
     * only in the endpoint it posts to.
     */
    public static String xiaoMiOrderByProduct(String entityid,String gradeid,String videoid,String coin,String JSESSIONID) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("entityid", entityid);
        params.put("gradeid", gradeid);
        params.put("videoid", videoid);
        params.put("coin", coin);
        params.put("Cookie", JSESSIONID);
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/user/user!xiaoMiOrderByProduct.do", "UTF-8", params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Pairs the session id with gradeid; both are sent as they are, and a null gradeid stays a
     * null map value.
     */
    public static String findBuyTimeLimit(String JSESSIONID,String gradeid) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("Cookie", JSESSIONID);
        params.put("gradeid", gradeid);
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/user/user!findBuyTimeLimit.do", "UTF-8", params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * This method and the next three each send the session id plus appKey. By contrast,
     * findUserBuyProduct, findConsumelog, findViewRecord and findUserMessage send the session id
     * alone.
     */
    public static String findUserNewOTTBuyProduct(String JSESSIONID,String appKey) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("Cookie", JSESSIONID);
        params.put("appKey", appKey);
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/user/user!findNewOttUserBuyProduct.do", "UTF-8", params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public static String findNewOttConsumelog(String JSESSIONID,String appKey) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("Cookie", JSESSIONID);
        params.put("appKey", appKey);
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/user/user!queryNewOttConsumelog.do", "UTF-8", params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public static String findNewOttViewRecord(String JSESSIONID,String appKey) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("Cookie", JSESSIONID);
        params.put("appKey", appKey);
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/user/user!queryNewOttViewRecord.do", "UTF-8", params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public static String findNewOttUserMessage(String JSESSIONID,String appKey) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("Cookie", JSESSIONID);
        params.put("appKey", appKey);
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/user/user!findNewOttUserMessage.do", "UTF-8", params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same gradeid-only map as findProduct, posted to the product endpoint this method names.
     */
    public static String findProductNewOtt(String gradeid) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("gradeid", gradeid);
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/product/product!findProductNewOtt.do", "UTF-8", params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public static String findNewOttUserbuy(String gradeid,String JSESSIONID) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("gradeid", gradeid);
        params.put("Cookie", JSESSIONID);
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/user/user!findNewOttUserbuy.do", "UTF-8", params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Records a tradeNo against an orderid for the session. Both of the first two parameters are
     * plain Strings, so swapping them at a call site still compiles but sends each value under the
     * other's key.
     */
    public static String saveDangBeitrade(String tradeNo,String orderid,String JSESSIONID) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("tradeNo", tradeNo);
        params.put("orderid", orderid);
        params.put("Cookie", JSESSIONID);
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/user/user!saveDangBeiTrade.do", "UTF-8", params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Takes six String parameters, and activityId is the fourth argument but the last entry put.
     * Put order has no effect on the request, because HashMap does not keep insertion order.
     */
    public static String dangBeiOrderByProduct(String entityid, String gradeid,String videoid,String activityId, String coin,String JSESSIONID) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("entityid", entityid);
        params.put("gradeid", gradeid);
        params.put("videoid", videoid);
        params.put("coin", coin);
        params.put("Cookie", JSESSIONID);
        params.put("activityId", activityId);
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/user/user!dangBeiOrderByProduct.do", "UTF-8", params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends only the orderid, with no session entry.
     */
    public static String checkOrderState(String orderid) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("orderid", orderid);
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/user/user!checkOrderState.do", "UTF-8", params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Declared final, which for a static method only stops a subclass from hiding it. The call
     * otherwise behaves like the non-final methods.
     */
    public static final String findActivity(String appCode,String appType,String JSESSIONID) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("appCode", appCode);
        params.put("appType", appType);
        params.put("Cookie", JSESSIONID);
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/activity/activity!findActivity.do", "UTF-8", params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends the activity id under "id", the same key findActivityById and isValidActivity use.
     */
    public static final String findGiftByActivityId(String id) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("id", id);
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/activity/activity!findGiftByActivityId.do", "UTF-8", params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The Integer type is sent under the key "orderType" via String.valueOf, so type 2 goes out as
     * "2" and a null type as "null". The other six arguments keep their own names as keys.
     */
    public static String addOrder(String entityid, String gradeid,String videoid,Integer type,String activityId,String coin,String JSESSIONID) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("entityid", entityid);
        params.put("gradeid", gradeid);
        params.put("videoid", videoid);
        params.put("orderType", String.valueOf(type));
        params.put("activityId", activityId);
        params.put("coin", coin);
        params.put("Cookie", JSESSIONID);
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/user/user!addOrder.do", "UTF-8", params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * activityId is sent under the generic key "id", as in findGiftByActivityId, findRecord and
     * saveRecord.
     */
    public static String findGift(String activityId,String JSESSIONID) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("id", activityId);
        params.put("Cookie", JSESSIONID);
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/activity/activity!findGift.do", "UTF-8", params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Adds appType to the findGift map shape: the activity id under "id" plus the session under
     * "Cookie".
     */
    public static String findRecord(String activityId,String appType,String JSESSIONID) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("id", activityId);
        params.put("appType", appType);
        params.put("Cookie", JSESSIONID);
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/activity/activity!findRecord.do", "UTF-8", params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Shares its endpoint with orderByProduct but carries activityId and no coin entry.
     */
    public static String orderByProductByActivity(String entityid,String gradeid,String videoid,String activityId,String JSESSIONID) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("entityid", entityid);
        params.put("gradeid", gradeid);
        params.put("videoid", videoid);
        params.put("activityId", activityId);
        params.put("Cookie", JSESSIONID);
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/user/user!orderByProduct.do", "UTF-8", params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * type is sent as "buyType", not "orderType" as in addOrder, and no session entry is included.
     * Only orderid, buyType and coin are posted.
     */
    public static String paytime(String orderid,Integer type,String coin){
        Map<String,String> params = new HashMap<String, String>();
        params.put("orderid", orderid);
        params.put("buyType", String.valueOf(type));
        params.put("coin", coin);
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/user/user!paytime.do", "UTF-8", params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Takes only a recordId and sends no session entry.
     */
    public static String updateIsUsed(String recordId){
        Map<String,String> params = new HashMap<String, String>();
        params.put("recordId",recordId);
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/activity/activity!updateIsUsed.do", "UTF-8", params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Posts the trade number with the session to the user callback endpoint. A null return
     * includes the case where the post threw.
     */
    public static String alipayIsOrder(String tradeNo,String JSESSIONID) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("tradeNo", tradeNo);
        params.put("Cookie", JSESSIONID);
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/user/user!AlipayCallBack.do", "UTF-8", params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The credits argument is sent under the key "coin", the same key the order methods use for
     * their coin value.
     */
    public static String updateCredits(String credits,String JSESSIONID) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("coin", credits);
        params.put("Cookie", JSESSIONID);
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/user/user!updateCredits.do", "UTF-8", params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public static String findAllActivityGiftByAppCode(String appCode){
        Map<String,String> params = new HashMap<String, String>();
        params.put("appCode",appCode);
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/activity/activity!findAllActivityGiftByAppCode.do", "UTF-8", params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The entity id goes out under "entityId" with a capital I, while the order methods use
     * "entityid". HashMap keys are case-sensitive, so these are two different keys.
     */
    public static String findProductId(String price,String entityId){
        Map<String,String> params = new HashMap<String, String>();
        params.put("price",price);
        params.put("entityId",entityId);
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/product/product!findProductId.do", "UTF-8", params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends four entries: activityId under "id", giftId, giftNum, and the session under "Cookie".
     * giftNum is already a String, so its format is whatever the caller passes.
     */
    public static String saveRecord(String activityId,String giftId,String giftNum,String JSESSIONID) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("id", activityId);
        params.put("giftId", giftId);
        params.put("giftNum", giftNum);
        params.put("Cookie", JSESSIONID);
        String result = null;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott/activity/activity!saveRecord.do", "UTF-8", params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

}
