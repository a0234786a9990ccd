/*
 * Gathers device identifiers and storage paths, and runs the app's self-update flow. The static
 * helpers read the telephony device ID, the Wi-Fi MAC address, the Android ID and the kernel
 * version from /proc/version; getUUID picks which identifier to hash from the first character of
 * that version. An instance drives updates: checkUpdate fetches a version XML on a worker thread,
 * stores the URL, file name and optional flag in fields, and posts what 100 or -100 to a handler.
 * The handler either updates inline views or opens a dialog or HomeActivity. showNoticeDialog and
 * down then fetch the APK into the app folder on external storage, and installApk hands the file
 * to the package installer, while progress goes into the shared builder field.
 */
package com.priritro.tv.all.common.utils;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.priritro.sdk.utils.HttpClientUtils;
import com.priritro.tv.all.common.R;
import com.priritro.tv.all.common.activity.BaseActivity;
import com.priritro.tv.all.common.activity.HomeActivity;
import com.priritro.tv.all.common.activity.CopyOfProductBuyActivity;
import com.priritro.tv.all.common.manager.ui.view.custom.CustomDialog;
import com.priritro.tv.all.common.pojo.ProductVo;
import com.priritro.tv.all.common.utils.dom.DomParserUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class ToolUtils {
    /**
     * 得到设备ID
     * 
     * @param context
     * @return
     */
    public static String getDeviceId(Context context) {
        // Returns whatever the telephony service reports; getUUID hashes this value only when the
        // kernel version starts with "2".
        TelephonyManager tm = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    /**
     * 获取本机MAC地址
     * 
     * @param context
     * @return
     */
    public static String getLocalMacAddress(Context context) {
        // Reads the MAC from the current Wi-Fi connection info.
        WifiManager wifi = (WifiManager) context.getSystemService(context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    /**
     * @Description: 得到Android_ID
     * @param context
     * @return String
     */
    public static String getSecure(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * @Description: 得到UUID
     * @param context
     * @return String
     */
    public static String getUUID(Context context) {
        ConfigUtils.findIsFree(context, -1);
        String id = getID();
        // Example: a version of "2.6.35" hashes the device ID, while "3.10.0" hashes the Android
        // ID instead.
        if (id.startsWith("2")) { // 内核版本号以2开头时使用设备ID
            return Md5Util.md5(getDeviceId(context));
        } else {
            return Md5Util.md5(getSecure(context));
        }
    }

    /**
     * 读取/proc/version中的内核版本号
     * 
     * @return String
     */
    public static String getID() {
        String str = "";
        String ver = "";
        try {
            // Runs cat as a child process and joins every output line with no separator, so ver
            // holds the whole file as one string.
            Process pp = Runtime.getRuntime().exec("cat /proc/version");
            InputStream outs = pp.getInputStream();
            InputStreamReader isrout = new InputStreamReader(outs);
            BufferedReader brout = new BufferedReader(isrout, 8 * 1024);
            while ((str = brout.readLine()) != null) {
                ver = ver + str;
            }
            brout.close();
            pp.destroy();
            if (ver != "") {
                String keyword = "version ";
                // Keeps the text after the first "version " up to the next space; "Linux version
                // 3.4.0 (build@host)" yields "3.4.0".
                int index = ver.indexOf(keyword);
                String result = ver.substring(index + keyword.length());
                index = result.indexOf(" ");
                return result.substring(0, index);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Reached when reading throws or the output was empty.
        return null;
    }

    /**
     * 得到SD的根路径
     * 
     * @return String
     */
    public static String getSDCardPath() {
        // 判断SDCard是否存在
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        // A path is returned only when the storage state is MEDIA_MOUNTED; otherwise the result is
        // null.
        if (sdCardExist) {
            // 获取根目录
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;

    }

    /**
     * 得到SDcard文件路径
     * 
     * @return String
     */
    public static String getAppFileInSDCardPath() {
        // The result ends with a separator so a file name can be appended directly.
        return getSDCardPath() + File.separator + "3jidi_ott" + File.separator;
    }

    /**
     * Builder of the most recent dialog from showNoticeDialog or showBuyDialog; the download
     * progress callback in down writes into it.
     */
    private CustomDialog.Builder builder;

    /**
     * Set only when the positive button of the notice dialog is clicked, so a finished download
     * dismisses only that dialog.
     */
    private DialogInterface dialogInterface;

    /**
     * Written by checkUpdate's worker thread when the server version is newer, then read by the
     * handler and by down.
     */
    private String APK_DOWN_LOAD_URL;

    private String APK_FILE_NAME;

    /**
     * Parsed version XML; checkUpdate reads its version, url, name and optional keys.
     */
    private HashMap<String, String> xmlResult;

    private String APK_OPTIONAL;

    /**
     * Set together with mUpdateTextTv only when checkUpdate receives both views; when both are
     * non-null, the handler updates them in place instead of opening a dialog or HomeActivity.
     */
    private Button mVersionUpdateBtn;

    private TextView mUpdateTextTv;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // 100 means the server has a newer version, and msg.obj carries the Context. With
            // inline views the button is shown and the download is delegated to
            // BaseActivity.updateNewApk; without them the notice dialog opens with a null type, so
            // cancelling it goes to HomeActivity.
            case 100:
                Context context100 = (Context) msg.obj;
                if (mVersionUpdateBtn != null && mUpdateTextTv != null) {
                    mUpdateTextTv.setText(context100.getString(R.string.help_update_01_text)
                            + ToolUtils.getLocalVersion(context100).versionName
                            + context100.getString(R.string.help_update_02_text));
                    mVersionUpdateBtn.setVisibility(View.VISIBLE);
                    ((BaseActivity) context100).updateNewApk(mVersionUpdateBtn, APK_DOWN_LOAD_URL, APK_OPTIONAL);
                } else {
                    showNoticeDialog(context100, APK_DOWN_LOAD_URL, APK_OPTIONAL, null);
                }
                break;
            // -100 means no newer version or a failed check. Without inline views the app moves to
            // HomeActivity and finishes the current screen, which requires the context to be a
            // BaseActivity.
            case -100:
                Context context = (Context) msg.obj;
                if (mVersionUpdateBtn != null && mUpdateTextTv != null) {
                    mUpdateTextTv.setText(context.getString(R.string.help_update_01_text)
                            + ToolUtils.getLocalVersion(context).versionName + context.getString(R.string.help_no_update_text));
                    mVersionUpdateBtn.setVisibility(View.GONE);
                } else {
                    Intent intent = new Intent(context, HomeActivity.class);
                    context.startActivity(intent);
                    ((BaseActivity) context).finish();
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Views passed here stay stored across calls, so a later call with null views still updates
     * the earlier ones. The network request runs on a new thread because it blocks.
     */
    public void checkUpdate(final Context context, Button button, TextView textView) {
        if (button != null && textView != null) {
            mVersionUpdateBtn = button;
            mUpdateTextTv = textView;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Read before the request; it falls back to 1 when the package info can't be
                    // obtained.
                    int versionCode = getVersionCode(context);
                    String path = HttpClientUtils.url("http://203.0.113.10/3jidi_ott/xml/version.xml");
                    URL url = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Only the connect phase is bounded, at 5 seconds.
                    conn.setConnectTimeout(5000);
                    conn.setRequestMethod("GET");
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream inStream = conn.getInputStream();
                        DomParserUtils parser = new DomParserUtils();
                        xmlResult = parser.parseXml(inStream, String.valueOf(ConfigUtils.findIsFree(context, -1).get("type")));
                        inStream.close();
                        conn.disconnect();
                        // A missing or empty parse result counts as no update.
                        if (xmlResult == null || xmlResult.isEmpty()) {
                            handler.sendMessage(handler.obtainMessage(-100, context));
                            return;
                        }
                        // A missing or non-numeric version throws, and the catch below reports
                        // -100. Example: server 12 and local 10 posts 100, while 10 against 10
                        // posts -100.
                        int serviceCode = Integer.valueOf(xmlResult.get("version"));
                        if (serviceCode > versionCode) {
                            // These fields are written before sendMessage, so the handler sees
                            // them when it runs.
                            APK_DOWN_LOAD_URL = xmlResult.get("url");
                            APK_FILE_NAME = xmlResult.get("name");
                            APK_OPTIONAL = xmlResult.get("optional");
                            Message message = new Message();
                            message.obj = context;
                            message.what = 100;
                            handler.sendMessage(message);
                        } else {
                            handler.sendMessage(handler.obtainMessage(-100, context));
                        }
                    } else {
                        handler.sendMessage(handler.obtainMessage(-100, context));
                    }
                } catch (Exception e) {
                    // 检查失败时按没有新版本处理
                    e.printStackTrace();
                    // Any exception, including network and parse failures, is treated like having
                    // no newer version.
                    handler.sendMessage(handler.obtainMessage(-100, context));
                }
            }
        }).start();

    }

    /**
     * The type "other" switches the title and message texts. On cancel, "setting" and "other" keep
     * the user on the current screen, while null or any other value opens HomeActivity and
     * finishes the current activity. When apk_optional is "true" the download is forced: it starts
     * at once and the dialog gets no buttons.
     */
    public void showNoticeDialog(final Context context, final String downUrl, final String apk_optional, final String type) {
        builder = new CustomDialog.Builder(context);
        builder.setTitle(R.string.app_down_title);
        if (TextUtils.equals("other", type)) {
            builder.setTitle(R.string.app_down_apk_title);
        }
        builder.setOptional(apk_optional);
        // 是否强制下载(服务器中Optional字段配置)
        if (TextUtils.equals("true", apk_optional)) {
            builder.setMessage(R.string.app_down_optional_content);
            // Starts before the dialog is shown, which is safe here only because builder is
            // already assigned for the progress callbacks. dialogInterface stays unset on this
            // path, so a finished download does not dismiss the dialog.
            down(context, downUrl);
        } else {
            builder.setMessage(R.string.app_down_content);
            if (TextUtils.equals("other", type)) {
                builder.setMessage(R.string.app_down_apk);
            }
            builder.setPositiveButton(R.string.app_down_ok, new android.content.DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialogInterface = dialog;
                    down(context, downUrl);
                }
            });
            builder.setNegativeButton(R.string.app_down_cancel, new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (TextUtils.isEmpty(type) || !(TextUtils.equals("setting", type) || TextUtils.equals("other", type))) {

                        Intent intent = new Intent(context, HomeActivity.class);
                        context.startActivity(intent);
                        ((BaseActivity) context).finish();
                    }
                }
            });
        }
        builder.create().show();
    }

    /**
     * A URL already stored by checkUpdate takes precedence, and downUrl is used only when that
     * field is empty. The file name comes only from APK_FILE_NAME.
     */
    public void down(final Context context, String downUrl) {
        if (TextUtils.isEmpty(APK_DOWN_LOAD_URL)) {
            APK_DOWN_LOAD_URL = downUrl;
        }
        String downPath = ToolUtils.getAppFileInSDCardPath();
        File file = new File(downPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        downPath = downPath + "/" + APK_FILE_NAME;
        File file1 = new File(downPath);
        if (file1.exists()) {
            // Any earlier file with the same name is removed before the download writes to that
            // path.
            file1.delete();
        }
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.download(APK_DOWN_LOAD_URL, downPath, true, new AjaxCallBack<File>() {
            @Override
            public void onStart() {
                super.onStart();
                System.out.println("开始下载...");
            }

            @Override
            public void onLoading(long count, long current) {

                System.out.println("下载中...");

                // 计算下载百分比
                int progress = (int) (((float) current / count) * 100);
                // 已下载大小为0或等于总大小时按100%处理
                if (current == count || current == 0) {
                    progress = 100;
                }
                // Progress goes to the builder of the latest dialog, so that builder must exist
                // before the download reports progress.
                builder.setProgress(progress);

                System.out.println("下载进度..." + progress + "%");

            }

            @Override
            public void onSuccess(File t) {
                super.onSuccess(t);
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
                // Launches the installer with the downloaded file's absolute path.
                installApk(context, t == null ? "null" : t.getAbsoluteFile().toString());
                System.out.println("下载完成..." + (t == null ? "null" : t.getAbsoluteFile().toString()));

            }
        });
    }

    /**
     * 安装Apk
     * 
     * @param context
     * @param path
     *            Apk文件的路径
     */
    public void installApk(Context context, String path) {
        // An empty path stops here without starting any activity.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-activity context start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
        context.startActivity(intent);

    }

    /**
     * @param context
     * @return PackageInfo
     */
    public static PackageInfo getLocalVersion(Context context) {
        // Stays null when the package name is not found, after the stack trace is printed.
        PackageInfo pi = null;
        PackageManager pm = context.getPackageManager();
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * Any failure, including a null PackageInfo from getLocalVersion, leaves the default of 1.
     */
    private int getVersionCode(Context ctx) {
        int versionCode = 1;
        try {
            versionCode = getLocalVersion(ctx).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Replaces the shared builder. The positive button opens CopyOfProductBuyActivity with the
     * product under the "vo" extra, and both buttons dismiss the dialog.
     */
    public void showBuyDialog(final Context context, final ProductVo vo) {
        builder = new CustomDialog.Builder(context);
        builder.setTitle(R.string.title_exit);
        builder.setMessage(R.string.way_of_phone_scan_pay);
        builder.setPositiveButton(R.string.phone_scan_pay, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(context, CopyOfProductBuyActivity.class);
                intent.putExtra("vo", vo);
                context.startActivity(intent);

                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.update_app_soft_cancel, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Animates from start to end over 400 ms. The X scale follows the value, while the Y scale
     * maps it into 0.4 to 1: a value of 0 gives 0.4, 0.5 gives 0.7, and 1 gives 1.0.
     */
    @SuppressLint("NewApi")
    public static void startScaleTo(final View view, float start, float end) {
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(400);
        animator.start();

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                view.setScaleX(value);
                view.setScaleY(0.4F + 0.6F * value);
            }
        });
    }

}
