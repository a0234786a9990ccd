/*
 * Entry point of an SDK that opens an app if it is installed; otherwise it asks a dispatch server
 * for the app's details, downloads and installs it, and reports results and errors to a caller's
 * listener. All state is static. init builds the single instance once under a class lock, sets
 * channel and package constants, starts the UUID, tracking and image-loading helpers, and
 * registers a package-install receiver plus a lifecycle callback that records the resumed
 * activity. startDispatchApp stores the requested package and listener in shared fields, which the
 * network callbacks, the download task and the install receiver read later. destroy removes the
 * registrations.
 */
package com.yunos.tv.appincrementsdk.business;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.yunos.tv.appincrementsdk.constant.AppConstants;
import com.yunos.tv.appincrementsdk.util.ActivityTracker;
import com.yunos.tv.appincrementsdk.util.AppLauncher;
import com.yunos.tv.appincrementsdk.util.ErrorCodeParser;
import com.yunos.tv.appincrementsdk.util.PackageUtils;
import com.yunos.tv.appincrementsdk.util.SdkLog;
import com.yunos.tv.appincrementsdk.util.TaskExecutor;
import com.yunos.tv.appincrementsdk.util.image.ImageLoader;
import com.yunos.tv.appincrementsdk.business.bean.BusinessError;
import com.yunos.tv.appincrementsdk.business.listener.DispatchAppListener;
import com.yunos.tv.appincrementsdk.net.HttpClient;
import com.yunos.tv.appincrementsdk.net.ResponseCallback;
import com.yunos.tv.appincrementsdk.net.download.AppStatusEnum;
import com.yunos.tv.appincrementsdk.net.download.DownloadHelper;
import com.yunos.tv.appincrementsdk.net.error.DispatchServerError;
import com.yunos.tv.appincrementsdk.net.error.LocalError;
import com.yunos.tv.appincrementsdk.net.response.DispatchDetailResponse;
import com.yunos.tv.appincrementsdk.net.response.DispatchDetailResponseData;
import com.yunos.tv.appincrementsdk.ut.ChannelUtil;
import com.yunos.tv.appincrementsdk.ut.UTErrorCode;
import com.yunos.tv.appincrementsdk.ut.UTTracker;
import com.yunos.tvtaobao.uuid.CloudUUID;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用程序增量Sdk
 */
public class AppIncrementSDK {

    /// log标签
    private static final String Tag = "app_increment_sdk";
    /// 单例
    private static AppIncrementSDK appIncrementSDK = null;
    /// 上下文
    private static Application mApplication;
    /// 是否已初始化
    private static boolean isInit = false;
    /// 当前包名
    private static String currentPackageName;
    /// 当前回调
    private static DispatchAppListener currentDispatchListener;
    /// 页面生命周期回调
    private static Application.ActivityLifecycleCallbacks activityLifecycleCallbacks;

    /**
     * 初始化sdk
     */
    public static boolean init(Application application) {
        // 1 传入的参数不能为空
        if (application == null) {
            // Thrown before the try block, so this exception reaches the caller instead of turning
            // into a false result.
            throw new IllegalArgumentException("application must be not null!");
        }

        try {
            // 2 如果单例为空
            if (appIncrementSDK == null) {
                // 3 同步
                synchronized (AppIncrementSDK.class) {
                    // 4 如果单例为空
                    if (appIncrementSDK == null) {
                        // 5 开始初始化
                        long startTime = System.currentTimeMillis();
                        // mApplication is set first because initializeAppConstant and the helper
                        // initialisers below read it.
                        mApplication = application;
                        appIncrementSDK = new AppIncrementSDK();
                        initializeAppConstant();
                        CloudUUID.init(application, SdkLog.isDebug());
                        // 5.1 初始化UT统计SDK
                        UTTracker.init(application);
                        // 5.2 初始化图片异步加载
                        ImageLoader.init(mApplication);
                        // 5.3 注册Sdk的广播接收者，用于监听android系统安装或替换应用的系统广播
                        registerBroadcast(mApplication);
                        // 5.4 注册ActivityLifecycleCallbacks接口，方便检测当前页面视图
                        registerActivityLifecycleCallbacks(mApplication);
                        // 5.5 SDK初始化完毕
                        isInit = true;
                        Log.d(Tag, "increment sdk init time:" + (System.currentTimeMillis() - startTime) + "ms");
                    } else {
                        Log.d(Tag, "sdk already init!");
                        // The instance appeared while this thread waited for the lock, so the call
                        // reports success without running the steps again.
                        isInit = true;
                    }
                }
            } else {
                Log.d(Tag, "sdk already init!");
                isInit = true;
            }
            // True on every path that did not throw, including repeat calls.
            return isInit;
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e(Tag, "init increment sdk error! " + t.getMessage());
            isInit = false;
            // An unfinished init keeps no instance, so the next init runs every step again.
            appIncrementSDK = null;
            return isInit;
        }
    }

    /**
     * 初始化应用程序常量
     */
    private static void initializeAppConstant() {
        // Copies the channel reported by ChannelUtil and the host application's own package name
        // into AppConstants.
        AppConstants.channel = ChannelUtil.getChannel(mApplication);
        AppConstants.packageName = mApplication.getPackageName();
    }

    /**
     * 获取SDK实例对象
     */
    public static AppIncrementSDK getInstance() {
        // Before init, or after destroy, this returns null. The only notice is a log line and a
        // requestFailure sent to the listener from the latest startDispatchApp call, if there was
        // one.
        if (!isInit) {
            Log.e(Tag, "please init increment sdk first!");
            // 回调SDK客户端，错误信息：sdk未初始化
            if (currentDispatchListener != null) {
                currentDispatchListener.requestFailure(LocalError.SDK_UN_INIT_ERROR.code,
                        LocalError.SDK_UN_INIT_ERROR.message);
            }
        }
        return appIncrementSDK;
    }

    /**
     * 销毁单例资源
     */
    public void destroy() {
        // Call only after a successful init: it dereferences mApplication and unregisters the
        // receiver and callback registered there. The stored package and listener stay set.
        isInit = false;
        mApplication.unregisterReceiver(installBroadcastReceiver);
        mApplication.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        mApplication = null;
        appIncrementSDK = null;
    }

    /**
     * 获取上下文
     */
    public Application getContext() {
        return mApplication;
    }

    /**
     * 开始分发应用
     */
    public void startDispatchApp(String requestPackage, String appName, DispatchAppListener dispatchAppListener) {
        // 1 包名和监听器不能为空
        if (TextUtils.isEmpty(requestPackage) || dispatchAppListener == null) {
            throw new IllegalArgumentException("packageName and dispatchAppListener must be not null!");
        }

        // 2 提交统计事件
        UTTracker.prepare();
        UTTracker.commitDispatch(requestPackage, appName);

        // 3 获取当前正在检测的包名
        currentPackageName = requestPackage;
        // 4 获取当前回调
        currentDispatchListener = dispatchAppListener;
        // 5 根据当前包名，判断是否安装
        boolean isInstalled = PackageUtils.isInstalled(mApplication, requestPackage);

        // The shared package and listener were just replaced, so callbacks still pending from an
        // earlier call are delivered to the newest listener.
        SdkLog.debug(Tag, "packageName:" + currentPackageName + ",isInstalled:" + isInstalled);

        // Launching needs an activity, taken from the last one the lifecycle callback saw resume.
        // If none has resumed since init, the listener gets CURRENT_CONTEXT_NULL instead.
        if (isInstalled) {
            // 6 直接启动应用
            if (ActivityTracker.getInstance().getCurrentActivity() != null) {
                AppLauncher.launch(ActivityTracker.getInstance().getCurrentActivity(), requestPackage, appName, currentDispatchListener);
            } else {
                SdkLog.e(Tag, "current activity is null,can not start activity!");
                if (currentDispatchListener != null) {
                    currentDispatchListener.dispatchAppFailed(requestPackage, BusinessError.CURRENT_CONTEXT_NULL);
                }
            }
        } else {
            // 7 从服务器下载应用
            SdkLog.debug(Tag, "app not installed,start download.");
            tryDownloadApp(requestPackage);
        }
    }

    /**
     * 尝试从服务器申请，下载应用
     */
    private void tryDownloadApp(final String packageName) {
        // The request carries two form values, each a JSON-encoded map. "system" holds fixed
        // channel and data-version values; "params" holds the requested package and this host
        // app's own package as fromApk.
        Map<String, String> params = new HashMap<String, String>();

        // system
        Map<String, String> systemParamMap = new HashMap<String, String>();
        systemParamMap.put("channelId", "app_store");
        systemParamMap.put("dataVersion", "4.0");

        // business
        Map<String, String> businessParamMap = new HashMap<String, String>();
        businessParamMap.put("packageName", packageName);
        businessParamMap.put("fromApk", mApplication.getPackageName());

        params.put("system", new Gson().toJson(systemParamMap));
        params.put("params", new Gson().toJson(businessParamMap));

        // Each callback reads currentDispatchListener when it fires, not when the request is sent.
        HttpClient.request("https://gw.api.taobao.com/router/rest", "youku.ott.appcenter.dispatch.detail", params,
                new ResponseCallback<DispatchDetailResponse>() {
            @Override
            protected void requestFailure(IOException exception) {
                Log.e(Tag, "request Fail ,msg:" + exception.getMessage());
                // 回调SDK客户端，错误信息：网络请求异常
                if (currentDispatchListener != null) {
                    currentDispatchListener.requestFailure(BusinessError.REQUEST_FAIL.errorCode, BusinessError.REQUEST_FAIL.errorMsg);
                }
            }

            @Override
            protected void responseSuccess(DispatchDetailResponse response) {
                // A null response is dropped without notifying the listener.
                if (response != null) {
                    try {
                        DispatchDetailResponse.OuterDetailData dispatchDetailResponse = response.getDispatchDetailResponse();
                        if (dispatchDetailResponse != null) {
                            // msg_code is a string, so success is decided by comparing it with the
                            // decimal form of the success code. Any other code goes to
                            // handleBusinessErrorCallBack.
                            if (String.valueOf(DispatchServerError.COMMON_SUCCESS.code).equals(dispatchDetailResponse.getMsg_code())) {
                                DispatchDetailResponseData responseData = dispatchDetailResponse.getData();
                                // A success with no data is reported as a server error.
                                if (responseData != null) {
                                    SdkLog.debug(Tag, "response success,app data : " + responseData.toString());
                                    startDownloadApp(packageName, responseData);
                                } else {
                                    handleBusinessErrorCallBack(dispatchDetailResponse);
                                }
                            }
                            // 服务器返回错误
                            else {
                                handleBusinessErrorCallBack(dispatchDetailResponse);
                            }
                        } else if (currentDispatchListener != null) {
                            // 回复中没有分发详情，回调服务端错误
                            currentDispatchListener.requestFailure(BusinessError.DISPATCH_SERVER_ERROR.errorCode,
                                    BusinessError.DISPATCH_SERVER_ERROR.errorMsg);
                        }
                    } catch (Exception e) {
                        // Errors while handling the response are only logged and tracked; no
                        // listener callback is made for them.
                        SdkLog.e(Tag, "response handle error,msg : " + e.getMessage());
                        UTTracker.commitError(UTErrorCode.UT_DATA_HANDLE_ERROR.message, UTErrorCode.UT_DATA_HANDLE_ERROR.code, e.getMessage());
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected void responseFailure(String msg, int code) {
                Log.e(Tag, "response fail, msg:" + msg + " ,code:" + code);
                // 回调SDK客户端，透传服务端返回的错误码和错误信息
                if (currentDispatchListener != null) {
                    // Unlike the other failure paths, this one passes the server's own code and
                    // message through unchanged.
                    currentDispatchListener.requestFailure(code, msg);
                }
            }
        });
    }

    /**
     * 下载并且安装应用
     */
    private void startDownloadApp(final String packageName, final DispatchDetailResponseData app) {
        // The download runs on the TaskExecutor rather than on the thread delivering the HTTP
        // callback. It reads the listener that is current when the task starts.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                DownloadHelper.startDownload(packageName, app, currentDispatchListener);
            }
        });
    }

    /**
     * 处理服务器业务错误回调
     */
    private void handleBusinessErrorCallBack(DispatchDetailResponse.OuterDetailData dispatchDetailResponse) {
        // A msg_code equal to the unknown-error code is reported as REQUEST_APP_NOT_EXIST through
        // dispatchAppFailed. Any other code, including a success code that arrived without data,
        // becomes the generic DISPATCH_SERVER_ERROR through requestFailure, and the server message
        // then appears only in the tracking event.
        int errorCode = ErrorCodeParser.toInt(dispatchDetailResponse.getMsg_code());
        String errorMsg = dispatchDetailResponse.getMsg_info();
        SdkLog.e(Tag, "request fail,errorCode:" + errorCode + ",errorMsg:" + errorMsg);
        if (errorCode == DispatchServerError.COMMON_UNKNOW_ERROR.code) {
            if (currentDispatchListener != null) {
                currentDispatchListener.dispatchAppFailed(currentPackageName, BusinessError.REQUEST_APP_NOT_EXIST);
            }
            UTTracker.commitError(UTErrorCode.UT_REQUEST_APP_NOT_EXIST_ERROR.message, UTErrorCode.UT_REQUEST_APP_NOT_EXIST_ERROR.code, currentPackageName);
        } else {
            if (currentDispatchListener != null) {
                currentDispatchListener.requestFailure(BusinessError.DISPATCH_SERVER_ERROR.errorCode,
                        BusinessError.DISPATCH_SERVER_ERROR.errorMsg);
            }
            UTTracker.commitError(UTErrorCode.UT_DISPATCH_SERVER_ERROR.message, UTErrorCode.UT_DISPATCH_SERVER_ERROR.code, errorMsg);
        }
    }

    /**
     * 注册应用程序安装状态的广播
     */
    private static void registerBroadcast(final Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // ADDED and REPLACED cover fresh installs and updates. These broadcasts carry a package:
        // data URI, so without the package scheme the filter would match none of them.
        filter.addDataScheme("package");
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        // The receiver is registered on the application context and stays registered until destroy.
        context.registerReceiver(installBroadcastReceiver, filter);
    }

    /**
     * 应用安装广播接收者
     */
    private static BroadcastReceiver installBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // Handling moves off the receiver's thread to the TaskExecutor, with the intent
            // captured as final. The data string "package:a.b" becomes "a.b" after the
            // eight-character prefix is cut.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // 获取接收到的系统广播的action
                    String action = intent.getAction();
                    // 获取包名，去掉"package:"前缀
                    String packageName = intent.getDataString().substring(8);

                    // 如果action是安装包行为
                    if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                        // 如果安装的是当前正在分发的包
                        if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(packageName)) {
                            SdkLog.debug(Tag, "install finish,delete apk file!" + packageName);
                            // Only for the package currently being dispatched: the status is set to
                            // installed first, so the apk (kept while INSTALLING) is deleted.
                            DownloadHelper.updateAppStatus(packageName, AppStatusEnum.INSTALLED);
                            DownloadHelper.deleteDownloadFiles(packageName);
                        }
                    }
                    // 如果action是替换行为
                    else if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
                        // 如果替换的是当前正在分发的包
                        if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(packageName)) {
                            // A replacement only logs here; unlike an install, it neither updates
                            // the status nor deletes downloaded files.
                            SdkLog.debug(Tag, "app has been replaced!" + packageName);
                        }
                    }

                    // The success event below is committed only for the package being dispatched.
                    if (!packageName.equals(currentPackageName)) {
                        return;
                    }
                    // For the current package, an install and a replacement both commit the same
                    // success event.
                    SdkLog.debug(Tag, "app install success,packageName:" + packageName);
                    SdkLog.debug(Tag, "commit app install success event.");
                    // 提交应用安装成功的事件
                    UTTracker.commitEvent("succ", null);
                }
            });
        }
    };

    /**
     * 注册ActivityLifecycleCallbacks回调
     */
    private static void registerActivityLifecycleCallbacks(Application application) {
        // Only onActivityResumed does anything: it hands each resumed activity to ActivityTracker,
        // which startDispatchApp uses to launch installed apps. The object is kept in a static
        // field so destroy can unregister the same instance.
        activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ActivityTracker.getInstance().setCurrentActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

}
