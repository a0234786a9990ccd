/*
 * Runs AppIncrementSDK end to end against a GatewayServer that is started once for the class and
 * named in the sdk.gateway property. A dispatch either launches an installed app, or opens
 * ShotViewActivity and downloads the APK into the app's files directory before asking for its
 * install. Failures reach the DispatchAppListener, which records each call as one line in calls.
 * The gateway can hold the APK after its first kilobyte, so a test can act while the download is
 * in flight. After each test, destroy() releases any held download and tears down the SDK
 * singleton, so the next test starts with getInstance() returning null.
 */
package com.yunos.tv.appincrementsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.priritro.tv.all.common.ServerTestCase.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.yunos.tv.appincrementsdk.activity.ShotViewActivity;
import com.yunos.tv.appincrementsdk.business.AppIncrementSDK;
import com.yunos.tv.appincrementsdk.business.bean.BusinessError;
import com.yunos.tv.appincrementsdk.business.listener.DispatchAppListener;
import com.google.gson.Gson;
import com.yunos.tv.appincrementsdk.net.download.AppStatusEnum;
import com.yunos.tv.appincrementsdk.net.download.DownloadEvent;
import com.yunos.tv.appincrementsdk.net.download.DownloadInfo;
import com.yunos.tv.appincrementsdk.net.download.DownloadManager;
import com.yunos.tv.appincrementsdk.net.response.DispatchDetailResponse;
import com.yunos.tv.appincrementsdk.view.RightAngleHorizontalProgressView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.gateway.GatewayServer;

/**
 * The app increment SDK against the dispatch gateway stand-in (the sdk.gateway setting points at it).
 * Its requests and downloads run on worker threads; await runs the main looper until a condition holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class AppIncrementSDKTest {
    /**
     * The gateway answers this package with three screenshots and the 6292-byte demo APK; no test
     * installs it beforehand.
     */
    private static final String WEATHER = "com.demo.tv.weather";
    /**
     * Shared by all tests; started in startGateway and stopped in stopGateway.
     */
    private static GatewayServer gateway;

    private final Application app = RuntimeEnvironment.getApplication();
    /** What the listener received, one line a call. */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final DispatchAppListener listener = new DispatchAppListener() {
        @Override
        public void requestFailure(int code, String msg) {
            // Produces lines such as "requestFailure 5004 分发服务端错误", the exact form the assertions
            // compare.
            calls.add("requestFailure " + code + " " + msg);
        }

        @Override
        public void dispatchAppFailed(String packageName, BusinessError error) {
            calls.add("dispatchAppFailed " + packageName + " " + error);
        }
    };

    @BeforeClass
    public static void startGateway() {
        gateway = GatewayServer.start();
        // Every SDK request goes to the /router/rest path on this gateway.
        System.setProperty("sdk.gateway", gateway.address() + "/router/rest");
    }

    @AfterClass
    public static void stopGateway() {
        gateway.stop();
    }

    @After
    public void destroy() {
        // Releasing first lets a download still held by the gateway finish instead of staying
        // blocked after the test.
        gateway.releaseApk();
        // destroy() clears the singleton, so the next test's init runs from scratch; the null
        // check covers tests that never called init or already destroyed the SDK.
        if (AppIncrementSDK.getInstance() != null) {
            AppIncrementSDK.getInstance().destroy();
        }
    }

    private AppIncrementSDK init() {
        assertTrue(AppIncrementSDK.init(app));
        return AppIncrementSDK.getInstance();
    }

    /** Dispatches the package and returns the listener's calls once there is one. */
    private String dispatch(AppIncrementSDK sdk, String packageName) {
        // Cleared first, so only this dispatch's calls are joined into the returned string.
        calls.clear();
        sdk.startDispatchApp(packageName, packageName, listener);
        await("the listener", () -> !calls.isEmpty());
        return String.join("; ", calls);
    }

    private Intent awaitStarted() {
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes each intent, so the one-slot array keeps the intent the
        // moment the lambda sees it.
        await("an activity to start", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    private static byte[] demoApk() throws Exception {
        // The same file the gateway serves, so the download can be compared with it byte for byte.
        try (InputStream in = AppIncrementSDKTest.class.getResourceAsStream("/stub/gateway/files/demo.apk")) {
            return in.readAllBytes();
        }
    }

    @Test
    public void notInstalledAppShowsShotsDownloadsAndInstalls() throws Exception {
        // the page must be showing when the download ends, so the apk waits after its first 1 KB
        gateway.holdApk();
        // WEATHER isn't installed, so the SDK starts ShotViewActivity with the package name and
        // its screenshot list.
        init().startDispatchApp(WEATHER, "天气预报", listener);
        Intent shots = awaitStarted();
        assertEquals(ShotViewActivity.class.getName(), shots.getComponent().getClassName());
        assertEquals(WEATHER, shots.getStringExtra("packageName"));
        assertEquals(3, shots.getParcelableArrayListExtra("shotList").size());

        // Robolectric records the started intent but creates no activity from it, so the page is
        // built from that intent by hand.
        ActivityController<ShotViewActivity> controller = Robolectric.buildActivity(ShotViewActivity.class, shots).setup();
        ShotViewActivity page = controller.get();
        RightAngleHorizontalProgressView bar = page.findViewById(R.id.action_button);
        View big = page.findViewById(R.id.img_big);
        await("the first progress", () -> bar.getProgress() > 0);
        // Progress is a whole percent: 1024 * 100 / 6292 = 102400 / 6292 = 16.27, truncated to 16.
        assertEquals(16, bar.getProgress()); // 1024 of 6292 bytes
        gateway.releaseApk();
        Intent[] install = new Intent[1];
        // The install intent and the big screenshot can come in either order, so the intent is
        // kept once seen while the wait goes on for the screenshot.
        await("the install and the screenshot", () -> {
            if (install[0] == null) {
                install[0] = shadowOf(app).getNextStartedActivity();
            }
            return install[0] != null && big.getVisibility() == View.VISIBLE;
        });
        await("the page to close", page::isFinishing);

        File apk = new File(app.getFilesDir(), WEATHER + ".apk");
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals(Uri.fromFile(apk), install[0].getData());
        assertArrayEquals(demoApk(), Files.readAllBytes(apk.toPath()));
        assertEquals(100, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The status stays INSTALLING until the system reports the package.
        assertEquals(AppStatusEnum.INSTALLING, DownloadManager.getAppStatus(WEATHER));

        // The PACKAGE_ADDED broadcast for WEATHER moves the status to INSTALLED and deletes the
        // downloaded APK.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + WEATHER)));
        await("the apk to be removed", () -> !apk.exists());
        assertEquals(AppStatusEnum.INSTALLED, DownloadManager.getAppStatus(WEATHER));
        // A successful dispatch calls neither listener method.
        assertEquals(Arrays.asList(), calls);

        // the destroyed page no longer hears download events
        controller.destroy();
        // The event is delivered once idle() runs the main looper; its progress of 50 would show
        // on the bar if the page still listened.
        DownloadManager.getInstance().enqueueEvent(new DownloadEvent(new DownloadInfo(WEATHER, 50), AppStatusEnum.DOWNLOAD_PROGRESS));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, bar.getProgress());
    }

    @Test
    public void partDownloadIsResumed() throws Exception {
        byte[] demo = demoApk();
        File apk = new File(app.getFilesDir(), WEATHER + ".apk");
        // A .tmp file beside the target holds the first 3000 bytes, the partial download the SDK
        // should continue.
        Files.write(new File(apk + ".tmp").toPath(), Arrays.copyOf(demo, 3000));
        List<Integer> progress = new CopyOnWriteArrayList<>();
        DownloadManager.DownloadListener events = (DownloadEvent event) -> {
            if (event.getStatus() == AppStatusEnum.DOWNLOAD_PROGRESS) {
                progress.add(event.getProgress());
            }
        };
        DownloadManager.getInstance().addListener(events);

        init().startDispatchApp(WEATHER, "天气预报", listener);
        await("the apk", apk::isFile);
        // The first recorded progress is then compared with 3000 * 100 / 6292 = 300000 / 6292 = 47
        // in integer division.
        await("the download to complete", () -> DownloadManager.getAppStatus(WEATHER) == AppStatusEnum.DOWNLOAD_COMPLETED);
        // 3000 of 6292 bytes were there: progress starts past them, not at 0.
        assertTrue(progress.get(0) >= 3000 * 100 / 6292);
        // The finished file must match the whole APK and no .tmp may be left.
        assertArrayEquals(demo, Files.readAllBytes(apk.toPath()));
        assertFalse(new File(apk + ".tmp").exists());
        // The SDK logs "event continue" under the ut tag when it resumes a download.
        assertTrue(ShadowLog.getLogsForTag("ut").stream().anyMatch(log -> log.msg.equals("event continue")));
        assertEquals(Arrays.asList(), calls);
    }

    @Test
    public void installedAppIsLaunchedFromTheCurrentPage() throws Exception {
        ComponentName clock = new ComponentName("com.demo.tv.clock", "com.demo.tv.clock.MainActivity");
        // Both packages are installed in the shadow package manager, but only the clock gets an
        // activity.
        for (String packageName : new String[] {clock.getPackageName(), "com.demo.tv.service"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packageName;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // A MAIN/LAUNCHER filter on MainActivity gives the clock a launch intent the SDK can
        // resolve.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(clock);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(clock, launcher);

        AppIncrementSDK sdk = init();
        // A resumed activity serves as the current page; the launch intent is read from its
        // shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.startDispatchApp(clock.getPackageName(), "时钟", listener);
        // The launch is synchronous: the intent is there right after startDispatchApp, with no
        // await.
        assertEquals(clock, shadowOf(host).getNextStartedActivity().getComponent());
        assertEquals(Arrays.asList(), calls);
        // installed but with nothing to launch
        assertEquals("dispatchAppFailed com.demo.tv.service START_APP_FAILED", dispatch(sdk, "com.demo.tv.service"));
    }

    @Test
    public void gatewayErrorsReachTheListener() {
        AppIncrementSDK sdk = init();
        // Each package name draws a different gateway answer: a missing app comes back as
        // dispatchAppFailed, while failed requests pass their code and message to requestFailure.
        assertEquals("dispatchAppFailed com.demo.tv.none REQUEST_APP_NOT_EXIST", dispatch(sdk, "com.demo.tv.none"));
        assertEquals("requestFailure 5004 分发服务端错误", dispatch(sdk, "com.demo.tv.busy"));
        assertEquals("requestFailure 1001 签名无效", dispatch(sdk, "com.demo.tv.badsign"));
        // With port 1 on loopback, where the test expects no listener, the request itself fails
        // and yields code 5002.
        System.setProperty("sdk.gateway", "http://127.0.0.1:1/router/rest");
        try {
            assertEquals("requestFailure 5002 网络请求失败", dispatch(sdk, WEATHER));
        } finally {
            System.setProperty("sdk.gateway", gateway.address() + "/router/rest");
        }
        // None of these dispatches started an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void failedDownloadsCloseThePageAndLeaveNoFiles() {
        AppIncrementSDK sdk = init();
        // sha1 of the served apk differs from the detail's
        gateway.holdApk();
        sdk.startDispatchApp("com.demo.tv.broken", "校验失败应用", listener);
        // The page is built while the APK is held, so it exists to be closed when the download
        // fails.
        ShotViewActivity page = Robolectric.buildActivity(ShotViewActivity.class, awaitStarted()).setup().get();
        gateway.releaseApk();
        await("the listener", () -> !calls.isEmpty());
        await("the page to close", page::isFinishing);
        assertEquals(Arrays.asList("dispatchAppFailed com.demo.tv.broken DOWNLOAD_ERROR"), calls);
        // the apk url answers 404
        assertEquals("dispatchAppFailed com.demo.tv.gone DOWNLOAD_ERROR", dispatch(sdk, "com.demo.tv.gone"));
        assertEquals(AppStatusEnum.DOWNLOAD_ERROR, DownloadManager.getAppStatus("com.demo.tv.gone"));
        assertEquals(AppStatusEnum.DOWNLOAD_ERROR, DownloadManager.getAppStatus("com.demo.tv.broken"));
        // Neither failure leaves a .tmp or an .apk in the files directory.
        assertEquals(Arrays.asList(), Arrays.asList(app.getFilesDir().list()));
    }

    @Test
    public void sdkIsUsableOnlyBetweenInitAndDestroy() {
        assertNull(AppIncrementSDK.getInstance());
        AppIncrementSDK sdk = init();
        assertEquals("dispatchAppFailed com.demo.tv.none REQUEST_APP_NOT_EXIST", dispatch(sdk, "com.demo.tv.none"));
        sdk.destroy();
        calls.clear();
        assertNull(AppIncrementSDK.getInstance());
        // Code 3000 arrives only after destroy() returns, since calls was cleared in between.
        assertEquals(Arrays.asList("requestFailure 3000 SDK未初始化"), calls);
        // an init that throws part way (an application not yet attached) does not count: the next one runs every step
        assertFalse(AppIncrementSDK.init(new Application()));
        // init() asserts true here, so the failed attempt left nothing that blocks a full init.
        assertEquals("dispatchAppFailed com.demo.tv.none REQUEST_APP_NOT_EXIST", dispatch(init(), "com.demo.tv.none"));
    }

    @Test
    public void repliesPrintAndSerialise() throws Exception {
        Gson gson = new Gson();
        // The toString of an empty reply names its envelope field as null.
        assertEquals("DispatchDetailResponse{youku_ott_appcenter_dispatch_detail_response=null}",
                gson.fromJson("{}", DispatchDetailResponse.class).toString());
        String envelope = "{\"youku_ott_appcenter_dispatch_detail_response\":{\"msg_code\":\"0\",\"data\":{\"app_id\":\"1001\","
                + "\"screen_shot_list\":{%s}}}}";
        // An empty screen_shot_list object prints its list as null, not as empty.
        assertTrue(gson.fromJson(String.format(envelope, ""), DispatchDetailResponse.class).toString()
                .contains("screen_shot_list=ShotList{screenshotlist=null}"));
        DispatchDetailResponse reply = gson.fromJson(String.format(envelope,
                "\"screenshotlist\":[{\"preview\":\"p.png\",\"thumb_preview\":\"t.png\",\"app_id\":1001}]"), DispatchDetailResponse.class);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // writeObject throws unless every nested type is Serializable, and equal toString output
        // shows that the screenshots survive the round trip.
        new ObjectOutputStream(bytes).writeObject(reply);
        Object copy = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(reply.toString(), copy.toString());
    }
}
