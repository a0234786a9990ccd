/*
 * Holds shared constants as a module-type enumeration, fully qualified class names, package names
 * and a table of service URIs. There are no methods and no mutable fields, so there is no call
 * order or runtime state to keep. Several names point at the same package, and the fully qualified
 * class names sit under the package names listed further down.
 */
package com.obbetia.framework.constants;

public class ModuleConstants {

    // module type
    public enum ModuleType {
        /**
         * Ordinals count from zero in declaration order, so this constant is ordinal 0 and
         * inserting or reordering constants shifts every later ordinal.
         */
        SKY_MODUAL_RANDOM,
        /**
         * Ordinals from this constant (1) through SKY_MODULE_PUSH_SERVICE (14) follow the same
         * order as the fourteen entries of SERVICE_URIS, one position behind:
         * SKY_MODULE_TV_SERVICE is ordinal 6 and the TVService URI is index 5.
         */
        SKY_MODULE_SYSTEM_SERVICE,
        SKY_MODULE_APP_SERVICE,
        SKY_MODULE_MEDIA_SERVICE,
        SKY_MODULE_DE_SERVICE,
        SKY_MODULE_USER_SERVICE,
        SKY_MODULE_TV_SERVICE,
        SKY_MODULE_NET_SERVICE,
        SKY_MODULE_UIVIEW_SERVICE,
        SKY_MODULE_SUI_SERVICE,
        SKY_MODULE_COOCAA_SERVICE,
        SKY_MODULE_IM_SERVICE,
        /**
         * Its SERVICE_URIS entry at index 11 spells the class as SserviceSend, which does not
         * match this constant's name.
         */
        SKY_MODULE_SERVICE_SEND, 
        SKY_MODULE_SEARCH_SERVICE,
        SKY_MODULE_PUSH_SERVICE,
        SKY_MODULE_VIDEO_PLAYER,
        SKY_MODULE_PICTURE_PLAYER,
        SKY_MODULE_MUSIC_PLAYER,
        SKY_MODULE_HOME,
        SKY_MODULE_INFO_SERVICE,
        SKY_MODULE_DEPARTMENT_STORE_SERVICE,
        SKY_MODULE_LAUNCHER,
        SKY_MODULE_FACTORY,
        SKY_MODULE_HOMEPAGE,
        SKY_MODULE_RADIO_PLAYER,
        SKY_MODULE_BROWSER,
        SKY_MODULE_LOADER_SERVICE,

        /**
         * Declared last, so its ordinal equals the number of constants before it (27 here). It
         * only stays a correct count while every new module goes above it.
         */
        SKY_MODULE_COUNT,
    }
    
    // class names
    public static final String MEDIA_SERVICE = "com.tianci.media.service.main.MediaService";
    /**
     * The class names in this group are full dotted class names. Most begin with one of the
     * package constants below, for example PLAYER_CLASS with PLAYER_PACKAGE.
     */
    public static final String PUSH_SERVICE = "com.skworth.push.PushService";
    public static final String UI_LOGIC_SERVICE = "com.obbetia.colorful.uilogic.UILogicService";
    public static final String MEDIA_SCENCE_SERVICE = "com.obbetia.service.scenceservice.MediaScenceService";
    public static final String NET_SCENCE_SERVICE = "com.obbetia.service.scenceservice.NetScenceService";
    public static final String TV_SCENCE_SERVICE = "com.obbetia.service.scenceservice.TVScenceService";
    public static final String PLAYER_SCENCE_SERVICE = "com.obbetia.service.scenceservice.PlayerScenceService";
    public static final String USER_SCENCE_SERVICE = "com.obbetia.service.scenceservice.UserScenceService";
    public static final String DE_SCENCE_SERVICE = "com.obbetia.service.scenceservice.DEScenceService";
    public static final String UI_COMMON_FULL_PACKAGE = "com.tianci.uicommon";
    public static final String UI_CONTENT_FULL_PACKAGE = "com.tianci.uicontent";
    public static final String UI_TV_FULL_PACKAGE = "com.tianci.uitv";
    public static final String UI_OTHER_FULL_PACKAGE = "com.tianci.uiother";
    public static final String PLAYER_CLASS = "com.tianci.player.Player";
    public static final String APP_STORE_FULL_PACKAGE = "com.tianci.appstore";
    public static final String PICTURE_PLAYER_ACTIVITY = "com.tianci.pictureplayer.activity.PlayerActivity";
    public static final String DE_SERVICE = "com.tianci.de.DEService";
    public static final String LOADER_SERVICE = "com.tianci.loader.loaderservice.LoaderService";
    public static final String PUSH_SCENCE_SERVICE = "com.obbetia.service.scenceservice.PushScenceService";
    public static final String AD_SERVICE = "com.tianci.ad.AdService";
    public static final String SUI_SERVICE = "com.tianci.sui.SUIService";
    /**
     * Both picture player activities are named PlayerActivity and differ only in their package, so
     * the full string is needed to tell them apart.
     */
    public static final String PICTURE_PLAYER_4K_ACTIVITY = "com.tianci.pictureplayer4K.activity.PlayerActivity";
    
    // common 
    public static final int NO_VALUE = -1;
    
    // package
    public static final String FAKE_UI_LOGIC_PACKAGE = "com.fake.uilogic";
    /**
     * Values are bare dotted package names with no trailing dot.
     */
    public static final String SYSTEM_PACKAGE = "com.tianci.system";
    public static final String TV_PACKAGE = "com.tianci.tv";
    public static final String USER_PACKAGE = "com.tianci.user";
    public static final String MEDIA_PACKAGE = "com.tianci.media";
    public static final String PUSH_PACKAGE = "com.tianci.push";
    public static final String COLORFUL_UI_LOGIC_PACKAGE = "com.obbetia.colorful.uilogic";
    /**
     * The UI_COMMON, UI_CONTENT, UI_TV, UI_OTHER and APP_STORE package constants hold the same
     * strings as their _FULL_PACKAGE counterparts above, so either name compares equal.
     */
    public static final String UI_COMMON_PACKAGE = "com.tianci.uicommon";
    public static final String UI_CONTENT_PACKAGE = "com.tianci.uicontent";
    public static final String UI_TV_PACKAGE = "com.tianci.uitv";
    public static final String UI_OTHER_PACKAGE = "com.tianci.uiother";
    public static final String PLAYER_PACKAGE = "com.tianci.player";
    public static final String APP_STORE_PACKAGE = "com.tianci.appstore";
    public static final String PICTURE_PLAYER_PACKAGE = "com.tianci.pictureplayer";
    public static final String DE_PACKAGE = "com.tianci.de";
    public static final String LOADER_PACKAGE = "com.tianci.loader";
    public static final String AD_PACKAGE = "com.tianci.ad";
    public static final String SUI_PACKAGE = "com.tianci.sui";
    /**
     * A plain prefix test against PICTURE_PLAYER_PACKAGE also matches this 4K package, because
     * this name begins with that string.
     */
    public static final String PICTURE_PLAYER_4K_PACKAGE = "com.tianci.pictureplayer4K";

    // class names
    public static final String SYSTEM_ACTIVITY = "com.tianci.system.SystemActivity";
    public static final String SKY_TV_SERVICE = "com.tianci.tv.service.SkyTvService";
    public static final String USER_SERVICE = "com.tianci.user.UserService";
    
    // uri name
    public static final String[] SERVICE_URIS = {
        "tianci://com.obbetia.service.systemservice/com.obbetia.service.SystemService", 
        "tianci://com.obbetia.service.appservice/com.obbetia.service.AppService", 
        "tianci://com.obbetia.service.mediaservice/com.obbetia.service.MediaService", 
        "tianci://com.obbetia.service.deservice/com.obbetia.service.DEService", 
        "tianci://com.obbetia.service.userservice/com.obbetia.service.UserService", 
        "tianci://com.obbetia.service.tvservice/com.obbetia.service.TVService", 
        "tianci://com.obbetia.service.netservice/com.obbetia.service.NetService", 
        "tianci://com.obbetia.service.uiviewservice/com.obbetia.service.UIViewService", 
        "tianci://com.obbetia.service.suiservice/com.obbetia.service.SUIService", 
        "tianci://com.obbetia.service.coocaaservice/com.obbetia.service.CoocaaService", 
        "tianci://com.obbetia.service.imservice/com.obbetia.service.IMService", 
        "tianci://com.obbetia.service.servicesend/com.obbetia.service.SserviceSend", 
        "tianci://com.obbetia.service.searchservice/com.obbetia.service.SearchService", 
        "tianci://com.obbetia.service.pushservice/com.obbetia.service.PushService", 
    };
}
