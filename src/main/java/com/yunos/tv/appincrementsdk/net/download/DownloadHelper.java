/*
 * Starts and tracks APK downloads. startDownload opens the screenshot activity, resolves a local
 * path and hands a DownloadTask to the shared DownloadManager2. That manager's callbacks land in
 * DownloadEventHandler, which turns each one into a DownloadEvent queued on DownloadManager's
 * singleton, records tracking events, installs the APK on finish and reports errors to the
 * listener. The class keeps static state shared by all downloads: the latest listener, the single
 * manager and a coarse status. APK files are looked up on the sdcard first and then in internal
 * storage, with a .tmp file counting as a partial download.
 */
package com.yunos.tv.appincrementsdk.net.download;

import android.content.Intent;
import android.text.TextUtils;

import com.yunos.tv.appincrementsdk.activity.ShotViewActivity;
import com.yunos.tv.appincrementsdk.business.AppIncrementSDK;
import com.yunos.tv.appincrementsdk.business.bean.BusinessError;
import com.yunos.tv.appincrementsdk.business.listener.DispatchAppListener;
import com.yunos.tv.appincrementsdk.net.response.DispatchDetailResponseData;
import com.yunos.tv.appincrementsdk.net.response.ShotViewBean;
import com.yunos.tv.appincrementsdk.ut.UTErrorCode;
import com.yunos.tv.appincrementsdk.ut.UTTracker;
import com.yunos.tv.appincrementsdk.util.ActivityTracker;
import com.yunos.tv.appincrementsdk.util.AppLauncher;
import com.yunos.tv.appincrementsdk.util.ErrorCodeParser;
import com.yunos.tv.appincrementsdk.util.FilePaths;
import com.yunos.tv.appincrementsdk.util.SdkLog;
import com.yunos.tv.appincrementsdk.util.StorageUtils;
import com.yunos.tv.appincrementsdk.util.UrlUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * http下载帮助类
 */

public class DownloadHelper {
	/**
	 * Replaced by each startDownload call, so only the most recent caller's listener receives
	 * dispatchAppFailed. It stays null until the first start.
	 */
	private static DispatchAppListener listener;
    /**
     * Created once when the class loads; every start and cancel here goes through it, and its
     * callbacks arrive at DownloadEventHandler.
     */
    private static DownloadManager2 downloadManager = new DownloadManager2(1, new DownloadEventHandler(),0.25F);
	
 
    /**
     * Coarse state written by the callbacks below through setStatus.
     */
    private static enum Status {
        PROCESS, // 正在下载
        PAUESED_LACKSPACE,// 存储空间不足导致的暂停
        PAUESED_NET, // 网络失败导致下载的暂停
        IDLE // 空状态，默认状态
    }

    /**
     * Package-visible with no lock. It starts IDLE, becomes PROCESS on start or progress,
     * PAUESED_LACKSPACE on storage or space errors, and IDLE after a cancel or after a finish that
     * triggers installation.
     */
    static Status status = Status.IDLE;
    

	/*
	 * apk下载
	 * */
    public static void startDownload(String packageName, DispatchDetailResponseData appInfo, DispatchAppListener appListener) {
        // An empty name cannot serve as task id or file name, so nothing is started and the
        // listener is left unchanged.
        if (TextUtils.isEmpty(packageName)) {
            SdkLog.error("app_increment_sdk", "download apk but packageName is empty!");
            return;
        }
        listener = appListener;

        // Screenshots open before the download starts, because onDownloadFinish installs the APK
        // only while that activity is still showing.
        showScreenShots(packageName,appInfo); // 显示截屏页面

        // This is either an existing .apk or .tmp location or the string none for a fresh
        // download; the task also receives both candidate paths from getStoragePaths.
        String localPath = getStoragePath(packageName);
        String url = UrlUtils.toDownloadUrl(appInfo.getApk_url());

        // The package name doubles as the task id, and the callbacks cast taskID back to String
        // for file lookups and status updates.
        DownloadTask downloadTask = new DownloadTask(packageName, getStoragePaths(packageName), localPath, url, appInfo.getApp_name(), 0L, appInfo.getSha1());
        downloadManager.start(packageName, downloadTask);
        SdkLog.info("app_increment_sdk", "packageName:" + packageName + ", storage path:" + localPath + ", download url:" + url);

    }
    private static void showScreenShots(String packageName,DispatchDetailResponseData appInfo) {
        DispatchDetailResponseData.ShotList screenShotList = appInfo.getScreen_shot_list();
        // A missing or empty screenshot list only logs and tracks an error; startDownload still
        // proceeds with the download.
        if (screenShotList == null || screenShotList.getScreenshotList() == null || screenShotList.getScreenshotList().size() <= 0) {
            SdkLog.info("app_increment_sdk", "app shot list data is null!");
            UTTracker.trackError(UTErrorCode.UT_SHOT_LIST_NULL_ERROR.message, UTErrorCode.UT_SHOT_LIST_NULL_ERROR.code, "app shot list is null!");
            return;
        }
        ArrayList<ShotViewBean> shotList = screenShotList.getScreenshotList();
        Intent intent = new Intent(AppIncrementSDK.getInstance().getContext(), ShotViewActivity.class);
        // NEW_TASK lets startActivity succeed from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("packageName",packageName);
        // The list goes in as a Parcelable ArrayList extra, as ShotViewActivity reads it.
        intent.putParcelableArrayListExtra("shotList",shotList);

        AppIncrementSDK.getInstance().getContext().startActivity(intent);
        SdkLog.info("app_increment_sdk", "app shot list size:"+screenShotList.getScreenshotList().size());

    }

    public static void setStatus(Status state) {
        if(status != state) {
            status = state;
        }
    }


	/**
     * 取消相应的apk下载任务，重置相应数据
     * @param taskID
     */
    public static void cancelDownload(Object taskID){
    	SdkLog.info("app_increment_sdk", " ----------- downloadManager.downloadCancel ");
        // A package that is INSTALLING is not cancelled, so its APK is not pulled out from under
        // the installer. The cast relies on task ids being package names.
        if (DownloadManager.getAppStatus((String)taskID) != AppStatusEnum.INSTALLING) {
            downloadManager.cancel(taskID);
        }
    }

    public static void deleteDownloadFiles(String packageName) {
        // The finished APK and its .tmp partial share the resolved path. The APK is kept while its
        // package is INSTALLING, but the .tmp file is deleted regardless.
        String filePath = getStoragePath(packageName);
        File installedFile = new File(filePath);
        File temFile = new File(filePath+".tmp");
        if (installedFile.exists() && installedFile.isFile() && DownloadManager.getAppStatus(packageName) != AppStatusEnum.INSTALLING) {
            installedFile.delete();// 删除安装包文件
        }

        if (temFile.exists() && temFile.isFile()) {
            temFile.delete();
        }
    }

    public static boolean isApkDownloaded(String packageName) {
        // Returns true only for a completed APK. If only the .tmp partial exists, getStoragePath
        // still returns the .apk path, but that file does not exist, so the result is false.
        File installedFile = new File(getStoragePath(packageName));
        if(installedFile.exists() && installedFile.isFile()) {
            return true;
        }
        return false;
    }

    /**
     * 根据可用的存储情况查找安装包路径，安装包或临时文件都不存在时返回 "none"
     * @param packageName
     * @return
     */
    public static String getStoragePath(String packageName) {
    	String storageName = toStorageName(packageName);
    	String path;
    	// The search checks the sdcard only when it is available, then internal storage. At each
    	// place, either name.apk or name.apk.tmp counts as a hit, and the .apk path is returned in
    	// both cases. For example, with the sdcard unavailable and only internal pkg.apk.tmp
    	// present, the result is the internal pkg.apk path.
    	if (StorageUtils.isSdcardAvailable()) {
    		path = FilePaths.getSdcardDir() + storageName + ".apk";
    		File file = new File(path);
			if (file.exists() && file.isFile()) {
				return path;
			} else {
				File temFile = new File(path+".tmp");
				if(temFile.exists() && temFile.isFile()){
					return path;
				}
			}
		}
		path = StorageUtils.getInternalDir() + storageName + ".apk";
    	File file = new File(path);
		if (file.exists() && file.isFile()) {
			return path;
		} else {
			File temFile = new File(path+".tmp");
			if(temFile.exists() && temFile.isFile()){
				return path;
			}
		}
    	// Marks that neither location holds a file; startDownload passes this value on as the new
    	// task's local path.
    	return "none";
    }

    private static String[] getStoragePaths(String packageName) {
        String storageName = toStorageName(packageName);
        // The order matches the search in getStoragePath: sdcard first, internal second. The paths
        // are built without checking whether the files exist or whether the sdcard is available.
        return new String[] { FilePaths.getSdcardDir() + storageName + ".apk", StorageUtils.getInternalDir() + storageName + ".apk" };
    }

    private static String toStorageName(String packageName ) {
        if (packageName.length() > 150 || packageName.startsWith("http://")) {
            return UrlUtils.toFileName(packageName);
        } else {
            return packageName;
        }
    }

/**
 * 更新应用状态
 * @param packageName 包名
 * @param appStatus 应用下载状态
 */
public static void updateAppStatus(String packageName, AppStatusEnum appStatus) {
    // Events go to DownloadManager's singleton queue, not to the DownloadManager2 instance held
    // above.
    postEvent(new DownloadEvent(packageName, appStatus));
	}
	private static void postEvent(DownloadEvent event) {
		DownloadManager.getInstance().enqueueEvent(event);
	}


	/**
	 * Most callbacks convert the task into a DownloadInfo through ErrorCodeParser, stamp the
	 * matching AppStatusEnum and post it as a DownloadEvent. Some also update status and tracking.
	 * Cancel posts nothing and only cleans up files.
	 */
	private static class DownloadEventHandler implements DownloadCallback {

        @Override
        public void onDownloadWait(Object taskID, DownloadTask downloadTask) {
        	SdkLog.info("app_increment_sdk", taskID + " , downloadHelper.downloadWait");
        	DownloadInfo data = ErrorCodeParser.toDownloadInfo(downloadTask);
        	data.setStatus(AppStatusEnum.DOWNLOAD_WAIT);
            postEvent(new DownloadEvent(data, AppStatusEnum.DOWNLOAD_WAIT));
        }

		@Override
		public void onDownloadStart(Object taskID, DownloadTask downloadTask) {
			SdkLog.info("app_increment_sdk", taskID + " , downloadHelper.downloadStart");
            setStatus(Status.PROCESS);
        	DownloadInfo data = ErrorCodeParser.toDownloadInfo(downloadTask);
        	data.setStatus(AppStatusEnum.DOWNLOAD_START);
            postEvent(new DownloadEvent(data, AppStatusEnum.DOWNLOAD_START));
            // 已有下载数据时统计续传
            // Bytes already present at start mean a resumed download, which is tracked as
            // "continue".
            if (downloadTask.getDownloadedBytes() > 0L) {
                SdkLog.info("app_increment_sdk", "commit download continue event.");
                UTTracker.trackEvent("continue");
            }
        }

		@Override
		public void onDownloadFinish(Object taskID, DownloadTask downloadTask) {
			SdkLog.info("app_increment_sdk", taskID + " , downloadHelper.downloadFinish");
        	DownloadInfo data = ErrorCodeParser.toDownloadInfo(downloadTask);
        	data.setStatus(AppStatusEnum.DOWNLOAD_COMPLETED);
			postEvent(new DownloadEvent(data, AppStatusEnum.DOWNLOAD_COMPLETED));

            SdkLog.info("app_increment_sdk", "commit download success event.");
            UTTracker.trackEvent("succ");
            // The APK is installed only if the screenshot page is still open. Otherwise the file
            // stays on disk and status is not reset to IDLE.
            if(ActivityTracker.getInstance().isShowing(ShotViewActivity.class)) {
                AppLauncher.installApk((String) taskID,downloadTask.getLocalPath());
                setStatus(Status.IDLE);
            }else{
                SdkLog.info("app_increment_sdk", "download complete ,but shot view not show,return!");
            }

            // The screenshot page is finished on both branches, so it closes whether or not
            // installation started.
            ActivityTracker.getInstance().finish(ShotViewActivity.class);

		}
		
    	@Override
		public void onDownloadCancel(Object taskID, DownloadTask downloadTask) {
    		SdkLog.info("app_increment_sdk", taskID + " , downloadHelper.downloadCancel");
            // Cancelling removes the partial file and the finished APK, though the APK is kept if
            // INSTALLING, and then resets status.
            deleteDownloadFiles((String)taskID);
            setStatus(Status.IDLE);
		}

        @Override
        public void onDownloadPause(Object taskID, DownloadTask downloadTask) {
            SdkLog.info("app_increment_sdk", taskID + " , downloadHelper.downloadPause");
        	DownloadInfo data = ErrorCodeParser.toDownloadInfo(downloadTask);
        	data.setStatus(AppStatusEnum.DOWNLOAD_PAUSED);
        	// A pause that arrives after the APK is already complete is reported as 100 instead of
        	// the task's last progress.
        	if (isApkDownloaded((String) taskID)) {
        		data.setProgress(100);
        	}
        	postEvent(new DownloadEvent(data, AppStatusEnum.DOWNLOAD_PAUSED, data.getProgress()));
        	SdkLog.error("app_increment_sdk", "commit download stop event.");
        	UTTracker.trackEvent("stop");
        }

        @Override
        public void onDownloadProgress(Object taskID, DownloadTask downloadTask, int progress) {
            SdkLog.info("app_increment_sdk", taskID + " , downloadHelper.downloadProgress , downloadProgress = " + progress);
            setStatus(Status.PROCESS);
        	DownloadInfo data = ErrorCodeParser.toDownloadInfo(downloadTask);
        	data.setProgress(progress);
        	data.setStatus(AppStatusEnum.DOWNLOAD_PROGRESS);
            postEvent(new DownloadEvent(data,AppStatusEnum.DOWNLOAD_PROGRESS, progress));
        }

        @Override
        public void onDownloadError(Object taskID, DownloadTask downloadTask,
                                    DownloadErrorEnum error) {
        	
            String failReason = "未知错误";

            SdkLog.error("app_increment_sdk", taskID + " , downloadHelper.downloadError error = " + error.getMessage());

            // Storage and space errors count as a pause: status becomes PAUESED_LACKSPACE, a pause
            // event is posted and the task is not cancelled. Every other error posts
            // DOWNLOAD_ERROR, or INSTALLED for a broken file of an installed app, and cancels the
            // task through cancelDownload, which skips INSTALLING packages.
            switch (error) {
            case DOWNLOAD_STORAGE_FAILED: // 存储失败
                setStatus(Status.PAUESED_LACKSPACE);
                onDownloadPause(taskID, downloadTask);
                failReason = error.getMessage();
                break;
            case DOWNLOAD_NET_FAILED:// 断网
                failReason = error.getMessage();
                updateAppStatus((String) taskID, AppStatusEnum.DOWNLOAD_ERROR);
                cancelDownload(taskID);
                break;
                case DOWNLOAD_LACK_OF_SPACE: // 存储空间不足
                    setStatus(Status.PAUESED_LACKSPACE);
                    onDownloadPause(taskID, downloadTask);
                    failReason = error.getMessage();
                    break;
            case DOWNLOAD_FILE_NOT_EXISTS: // 下载文件不存在
                failReason = error.getMessage();
                updateAppStatus((String) taskID, AppStatusEnum.DOWNLOAD_ERROR);
                cancelDownload(taskID);
                break;
            case DOWNLOAD_FILE_BROKEN: // 文件已损坏
                // A corrupt-file report for an app that is already on the device is reported as
                // INSTALLED instead of as an error.
                if (StorageUtils.isAppInstalled(AppIncrementSDK.getInstance().getContext(), downloadTask.getPackageName())) {
                    failReason = "应用已安装";
                    updateAppStatus((String) taskID, AppStatusEnum.INSTALLED);
                    cancelDownload(taskID);
                } else {
                    failReason = "服务暂时无法使用，请稍后重试";
                    updateAppStatus((String) taskID, AppStatusEnum.DOWNLOAD_ERROR);
                    cancelDownload(taskID);
                }
                break;
            default:
                updateAppStatus((String) taskID ,AppStatusEnum.DOWNLOAD_ERROR);
                cancelDownload(taskID);
                break;
            }
             SdkLog.error("app_increment_sdk","download error,msg:" + failReason);
            // Pause-type errors also reach the listener as DOWNLOAD_ERROR and close the screenshot
            // page. With no listener set yet, the page stays open.
            if( listener != null)
             {
                 listener.dispatchAppFailed((String) taskID, BusinessError.DOWNLOAD_ERROR);
                 ActivityTracker.getInstance().finish(ShotViewActivity.class);// 关闭截屏页面
             }

            UTTracker.trackFailure(failReason);
            // The report includes the URL and sha1 so the failing download can be identified.
            UTTracker.trackError(UTErrorCode.UT_DOWNLOAD_FILE_ERROR.message, UTErrorCode.UT_DOWNLOAD_FILE_ERROR.code, failReason + ", download url:" + downloadTask.getUrl() + ", sha1:" + downloadTask.getSha1());

        }

    }
}
