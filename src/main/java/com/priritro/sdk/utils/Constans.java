/*
 * Holds string and int constants: service endpoint addresses, most formed by appending an action
 * path to DOMAIN, plus slot code strings, fixed identifier strings and one image size. Every field
 * is a static final String or int set from a constant expression, so the compiler copies each
 * value into any class that reads it. A change here reaches only those callers that are
 * recompiled. The class keeps no state and needs no call order.
 */
package com.priritro.sdk.utils;

/**
 * Serves only as a namespace of static fields; it declares no methods and no instance state.
 */
public class Constans {

    //论证视频是否买断
    public final static String CHECK_IS_VIDEO = "http://203.0.113.10/3jidi_ott/course/course!isPlayVideo.do";
    // 判断当前用户有没有这个章的练习
    public final static String CHECK_EXERCISE = "http://203.0.113.10/3jidi_ott/course/course!hasExercise.do";
    // 判断活动是否过期
    public final static String IS_VALID_ACTIVITY = "http://203.0.113.10/3jidi_ott/activity/activity!isValidActivity.do";

    /**
     * Prefix for most addresses below. The three fields above spell out the same host literally
     * instead of using DOMAIN, and so does the address in SDKManager, so a change of host must be
     * made in those places too.
     */
    public final static String DOMAIN = "http://203.0.113.10/3jidi_ott";
    //微信二维码
    public final static String ALIPAY_QR_URL = DOMAIN + "/user/user!send.do";

    /**
     * Joined at compile time like the rest: DOMAIN plus "/user/user!notifyUrl.do" becomes one
     * literal that callers receive whole.
     */
    public final static String BACK_URL_FOR_SHAFA = DOMAIN + "/user/user!notifyUrl.do";
    // 认证状态查看
    public static final String AUTHORITY = DOMAIN
            + "/authority/authority!authority.do";
    // 查看字段
    public static final String FIND_CONFIGURL = DOMAIN + "/common!findConfig.do";
    //手机版的查看字段
    public static final String FIND_CONFIGURL_PAGING = DOMAIN + "/common!findConfigPaging.do";

    /**
     * The action name findGradeAndSubject also appears under /product/product! in FIND_COVERAGE;
     * the two addresses differ only in the path before the '!'.
     */
    public static final String FIND_GRADE_AND_SUBJECT = DOMAIN + "/common!findGradeAndSubject.do";


    //	 OTT查询产品包
    // 根据用户ID查询OTT机顶盒用户已购买产品包
    public final static String FIND_USER_BUY_PRODUCT = DOMAIN
            + "/user/user!findUserBuyProduct.do";
    // 根据用户ID查询新OTT机顶盒用户已购买产品包
    public final static String FIND_USER_NEWOTT_BUY_PRODUCT = DOMAIN
            + "/user/user!findNewOttUserBuyProduct.do";

    //生成订单前的调用
    public final static String BUY_PRODUCT = DOMAIN + "/user/user!buyProduct.do";
    // 根据产品名称查询产品包详情
    public final static String FIND_PRODUCT = DOMAIN
            + "/product/product!findProduct.do";
    // 查询产品包的年级和科目信息
    public final static String FIND_COVERAGE = DOMAIN + "/product/product!findGradeAndSubject.do";
    // 根据产品ID查询产品包详情
    public final static String FINDPRODUCTID = DOMAIN + "/product/product!findProductId.do";
    // 查询模块详情
    public final static String FIND_BASEINFO = DOMAIN
            + "/course/course!findBaseinfo.do";
    // 查询专题课程
    public final static String FIND_ZT_COURSE = DOMAIN + "/course/course!findZtCourse.do";
    // 查询专题课程分类
    public final static String FIND_ZT_COURSE_KIND = DOMAIN + "/course/course!findZtCourseKind.do";
    // 播放
    public final static String PLAY_VIDEO = DOMAIN + "/course/course!playVideo.do";
    /**
     * Sits beside PLAY_VIDEO; the NewOtt addresses in this class pair with an older address for
     * the same action and differ only in the action suffix.
     */
    public final static String PLAY_VIDEO_NEWOTT = DOMAIN + "/course/course!playVideoNewOtt.do";
    // 查询视频详情
    public final static String FIND_VIDEO_DETAIL = DOMAIN
            + "/course/course!videoDetail.do";
    // 查询交易记录
    public final static String FIND_CONSUMELOG = DOMAIN
            + "/user/user!queryConsumelog.do";
    // 查询新OTT机顶盒交易记录
    public final static String QUERY_NEWOTT_CONSUME_LOG = DOMAIN
            + "/user/user!queryNewOttConsumelog.do";
    // 查询用户信息
    public final static String FIND_USERINFO = DOMAIN
            + "/user/user!queryUserInfo.do";
    //提交购入小米模块
    public final static String XIAOMIORDERBYPRODUCT = DOMAIN
            + "/user/user!xiaoMiOrderByProduct.do";
    // 根据产品下单
    public final static String ORDERBYPRODUCT = DOMAIN
            + "/user/user!orderByProduct.do";

    /**
     * Uses the /user/user! prefix shared by the order and payment addresses around it; only the
     * action after the '!' differs.
     */
    public final static String OTT_ADDORDER = DOMAIN
            + "/user/user!addOrder.do";
    // 订单支付之后的调用
    public final static String AFTER_ORDERPAID = DOMAIN
            + "/user/user!afterOrderPaid.do";
    /**
     * This field and SAVE_DANGBEI_TRADE also follow the DOMAIN plus /user/user! pattern.
     */
    public final static String DANGBEI_ORDERBYPRODUCT = DOMAIN
            + "/user/user!dangBeiOrderByProduct.do";
    public final static String SAVE_DANGBEI_TRADE = DOMAIN
            + "/user/user!saveDangBeiTrade.do";
    //判断用户是否购买
    public final static String PAYTIME = DOMAIN + "/user/user!paytime.do";
    //购买次数
    public final static String FINDBUYTIMELIMIT = DOMAIN + "/user/user!findBuyTimeLimit.do";
    // 查询系统信息(消息处理)
    public final static String FIND_MESSAGE = DOMAIN + "/frontpage/front-page!findMessage.do";
    // 查询OTT系统信息
    public final static String FIND_SYSTEM_MESSAGE = DOMAIN
            + "/common!findSystemMessage.do";
    // 查询用户个人信息
    public final static String FIND_USER_MESSAGE = DOMAIN
            + "/user/user!findUserMessage.do";
    // 查询用户个人信息
    public final static String FIND_NEWOTT_USERMESSAGE = DOMAIN
            + "/user/user!findNewOttUserMessage.do";
    // 修改用户个人信息的状态(是否已读)
    public final static String UPDATE_USER_MESSAGE_STATE = DOMAIN
            + "/user/user!changeMessageState.do";
    // 更新学分
    public final static String UPDATE_CREDITS = DOMAIN
            + "/user/user!updateCredits.do";
    // 计算用户使用观看VIP的时间
    public final static String PAYCALLBACK = DOMAIN
            + "/user/user!payCallBack.do";
    // 查询OTT新推出网课包VIP信息
    public final static String FIND_PRODUCT_NEWOTT = DOMAIN
            + "/product/product!findProductNewOtt.do";
    //修改用户购买包的状态： 产品包明细界面
     public final static String FIND_NEWOTT_USERBUY = DOMAIN
            + "/user/user!findNewOttUserbuy.do";

    //查看学习记录
    public final static String FIND_VIEWRECORD = DOMAIN + "/user/user!queryViewRecord.do";
    //查看新OTT学习记录
    public final static String QUERY_NEWOTT_VIEWRECORD = DOMAIN + "/user/user!queryNewOttViewRecord.do";
    //增加学习记录
    public final static String SAVE_VIEWRECORD_NEWOTT = DOMAIN + "/course/course!saveViewRecordNewOtt.do";
    /**
     * Points at saveViewRecord, the counterpart of SAVE_VIEWRECORD_NEWOTT above, even though the
     * field name uses VIDEO_LOG rather than VIEWRECORD.
     */
    public final static String SAVE_VIDEO_LOG = DOMAIN + "/course/course!saveViewRecord.do";
    //查询支付宝是否成功
    public final static String FIND_ALIPAY_ISORDER = DOMAIN + "/user/user!AlipayCallBack.do";
    //检查订单状态
    public final static String OTT_CHECK_ORDERS_STATE = DOMAIN + "/user/user!checkOrderState.do";
    //资讯
    public final static String OTT_FIND_ACTIVITY = DOMAIN + "/activity/activity!findActivity.do";
    /**
     * The activity addresses from here to SAVERECORD share the /activity/activity! prefix;
     * SAVERECORD lacks the OTT_ prefix that most of its neighbours carry.
     */
    public final static String FIND_ACTIVITY_BY_ID = DOMAIN + "/activity/activity!findActivityById.do";
    public final static String OTT_FINDGIFTBYACTIVITYID = DOMAIN + "/activity/activity!findGiftByActivityId.do";
    public final static String OTT_FIND_GIFT = DOMAIN + "/activity/activity!findGift.do";
    public final static String OTT_UPDATE_ISUSED = DOMAIN + "/activity/activity!updateIsUsed.do";
    public final static String OTT_FINDALLACTIVITYGIFTBYAPPCODE = DOMAIN + "/activity/activity!findAllActivityGiftByAppCode.do";
    public final static String OTT_FIND_RECORD = DOMAIN + "/activity/activity!findRecord.do";
    public final static String SAVERECORD = DOMAIN + "/activity/activity!saveRecord.do";
    //市场应用
    public final static String FIND_APP_BY_ID = DOMAIN + "/market/market!findAppDetailById.do";
    /**
     * Both market addresses here use the /market/market! prefix.
     */
    public final static String FIND_APP_WAP_URL = DOMAIN + "/market/market!findAppWapUrl.do";
    public final static String FIND_RELATED_APP = DOMAIN + "/market/market!findRelatedApp.do";
    //查询OTT广告
    public final static String FINDOTTAD = DOMAIN + "/activity/activity!findOttAd.do";
    //代办接口地址
    public final static String PAY_FOR_WAP = DOMAIN + "/common!findWapUrl.do";
    //zhixue接口
    public final static String FIND_ZHZTINFO = DOMAIN + "/zhzt/zhzt!findZhZtinfo.do";
    //免费的那个要更新的ZT
    public final static String UPDATE_OTTZT = DOMAIN + "/xml/version_zt.xml";
    /**
     * 栏目配置信息
     */
    public static final String PHONE_FIND_CONFIGURL = DOMAIN
            + "/c/config/find";//查询配置信息

    /**
     * 栏目年级列表
     */
    public static final String PHONE_FIND_GRADE_LIST = DOMAIN
            + "/g/list/find";//查询年级信息

    /**
     * 栏目科目列表
     */
    public static final String PHONE_FIND_GRADE_SUBJECT_LIST = DOMAIN
            + "/g/list/find/subject";//查询科目信息
    /**
     * 栏目所有消息列表
     */
    public static final String PHONE_FIND_MESSAGE_LIST = DOMAIN
            + "/m/list/find";//查询消息记录

    /**
     * 栏目所有系统消息列表
     */
    public static final String PHONE_FIND_SYSMESSAGE_LIST = DOMAIN
            + "/m/list/sysfind";//查询消息记录

    /**
     * 栏目最近消息列表
     */
    public static final String PHONE_FIND_HOWMESSAGE_LIST = DOMAIN
            + "/m/list/findten";//查询消息记录
    /**
     * 栏目知识点 点击后列表显示（热点）
     */
    public static final String PHONE_FIND_TOPICS_BY_ID = DOMAIN
            + "/t/topics/find";

    /**
     * Like the other PHONE_ fields, this address uses a slash-separated path with no .do action,
     * unlike the addresses above them.
     */
    public static final String PHONE_FIND_TOPICS_LIST = DOMAIN
            + "/t/list/topics/find";
    /**
     * 栏目科目知识点列表
     */
    public static final String PHONE_FIND_SUBJECT_LIST = DOMAIN
            + "/t/topics/subjectfind";

    /**
     * 知识点相关知识点
     */
    public static final String PHONE_FIND_RELEVANT_TOPICS = DOMAIN
            + "/t/relevant/topics/find";

    /**
     * 根据视频ID查询视频
     */
    public static final String PHONE_FIND_VIDEO_BY_ID = DOMAIN
            + "/v/video/find";

    /**
     * Points at a static XML file under DOMAIN, as UPDATE_OTTZT does, rather than at an action.
     */
    public static final String UPDATE_APP = DOMAIN + "/xml/version.xml";
    /**
     * Slot codes whose values equal their field names; for example, OTT_TV_MARKET_SY_01 holds
     * "OTT_TV_MARKET_SY_01". Renaming a field therefore leaves the value it carries unchanged.
     */
    public static final String OTT_TV_MARKET_SY_01 = "OTT_TV_MARKET_SY_01";
    public static final String OTT_TV_MARKET_SY_02 = "OTT_TV_MARKET_SY_02";
    public static final String OTT_TV_MARKET_SY_03 = "OTT_TV_MARKET_SY_03";
    public static final String OTT_TV_MARKET_SY_04 = "OTT_TV_MARKET_SY_04";
    /**
     * Three numbered APP_SY_AD codes follow the same rule: the value matches the name.
     */
    public static final String APP_SY_AD_01 = "APP_SY_AD_01";
    public static final String APP_SY_AD_02 = "APP_SY_AD_02";
    public static final String APP_SY_AD_03 = "APP_SY_AD_03";
    /**
     * Three more numbered codes; each value again equals its field name.
     */
    public static final String CK_ITV_NEWSY_AD_01 = "CK_ITV_NEWSY_AD_01";
    public static final String CK_ITV_NEWSY_AD_02 = "CK_ITV_NEWSY_AD_02";
    public static final String CK_ITV_NEWSY_AD_03 = "CK_ITV_NEWSY_AD_03";
    /**
     * The ZT codes come in MAIN and BOTTOM pairs for each of five two-letter groups: CZ, GZ, GK,
     * XX and ZK.
     */
    public static final String CK_ITV_ZT_CZ_MAIN = "CK_ITV_ZT_CZ_MAIN";
    public static final String CK_ITV_ZT_CZ_BOTTOM = "CK_ITV_ZT_CZ_BOTTOM";
    public static final String CK_ITV_ZT_GZ_MAIN = "CK_ITV_ZT_GZ_MAIN";
    public static final String CK_ITV_ZT_GZ_BOTTOM = "CK_ITV_ZT_GZ_BOTTOM";
    public static final String CK_ITV_ZT_GK_MAIN = "CK_ITV_ZT_GK_MAIN";
    public static final String CK_ITV_ZT_GK_BOTTOM = "CK_ITV_ZT_GK_BOTTOM";
    public static final String CK_ITV_ZT_XX_MAIN = "CK_ITV_ZT_XX_MAIN";
    public static final String CK_ITV_ZT_XX_BOTTOM = "CK_ITV_ZT_XX_BOTTOM";
    public static final String CK_ITV_ZT_ZK_MAIN = "CK_ITV_ZT_ZK_MAIN";
    public static final String CK_ITV_ZT_ZK_BOTTOM = "CK_ITV_ZT_ZK_BOTTOM";
    /**
     * Fixed identifier strings in UUID text form; nothing in this class derives or checks them.
     */
    public static final String PRIMARY_ID = "84500042-a0a3-498a-a523-e8a9d010cc2c";
    public static final String HIGH_ID = "b0173ab0-1e42-4709-8ff6-c24efc1bd4d3";
    public static final String JUNIOR_ID = "9700469b-cd66-4c0f-b820-e1b1a145286b";
    public static final String HIGH_EXAM_ID = "031d09bc-4f28-11e2-9cd6-0edd75db562b";
    public static final String JUNIOR_EXAM_ID = "fd495ce8-4f27-11e2-9cd6-0edd75db562b";
    /**
     * Built from DOMAIN under the /bigzt/bigzt! prefix, which it shares with
     * OTT_ITV_FIND_ZT_ELEMENT.
     */
    public static final String OTT_ITV_FIND_ELEMENT_VIDEO_BY_ID = DOMAIN + "/bigzt/bigzt!findElementVideoById.do";
    /**
     * Plain lowercase literals, unlike the uppercase slot codes above, numbered with three-digit
     * suffixes.
     */
    public static final String OTT_TV_BIG_ZT_CODE_CZYW001 = "czyw001";
    public static final String OTT_TV_BIG_ZT_CODE_XXYW001 = "xxyw001";
    public static final String OTT_TV_BIG_ZT_CODE_XXYW002 = "xxyw002";
    public static final String OTT_ITV_FIND_ZT_ELEMENT = DOMAIN + "/bigzt/bigzt!findZtElement.do";
    //大主题的推荐位
    public static final int BOTTOM_IMG_WIDTH = 260;
    /**
     * Paired with BOTTOM_IMG_WIDTH as a 260 by 154 size, a width-to-height ratio of about 1.69;
     * this class records no unit.
     */
    public static final int BOTTOM_IMG_HEIGHT = 154;

}
