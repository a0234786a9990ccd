// Example for the app increment SDK (README): the caller's part, with Robolectric standing in for Android.
// It starts the dispatch gateway stand-in, points the sdk.gateway setting at it, inits the SDK from the
// application, and from a showing page dispatches one installed app (launched) and one package the gateway
// doesn't know, printing what the listener and the screen receive. It is run by its own command only.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.yunos.tv.appincrementsdk.business.AppIncrementSDK;
import com.yunos.tv.appincrementsdk.business.bean.BusinessError;
import com.yunos.tv.appincrementsdk.business.listener.DispatchAppListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.gateway.GatewayServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SdkExample {

    private volatile boolean answered;

    private final DispatchAppListener listener = new DispatchAppListener() {
        @Override
        public void requestFailure(int code, String msg) {
            System.out.println("  listener: requestFailure(" + code + ", " + msg + ")");
            answered = true;
        }

        @Override
        public void dispatchAppFailed(String packageName, BusinessError error) {
            System.out.println("  listener: dispatchAppFailed(" + packageName + ", " + error + " " + error.errorCode + " " + error.errorMsg + ")");
            answered = true;
        }
    };

    @Test
    public void start() throws Exception {
        GatewayServer gateway = GatewayServer.start();
        System.setProperty("sdk.gateway", gateway.address() + "/router/rest");
        System.out.println("dispatch gateway stand-in at " + gateway.address() + "/router/rest");

        // An app on the device: the installed package with a launcher activity.
        Application app = RuntimeEnvironment.getApplication();
        ComponentName clock = new ComponentName("com.demo.tv.clock", "com.demo.tv.clock.MainActivity");
        PackageInfo info = new PackageInfo();
        info.packageName = clock.getPackageName();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = clock.getPackageName();
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(clock);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(clock, launcher);

        // The caller inits the SDK with its application, then dispatches from a page that is showing.
        System.out.println("init: " + AppIncrementSDK.init(app));
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();

        System.out.println("dispatch com.demo.tv.clock (installed)");
        AppIncrementSDK.getInstance().startDispatchApp("com.demo.tv.clock", "时钟", listener);
        System.out.println("  screen starts: " + shadowOf(page).getNextStartedActivity());

        System.out.println("dispatch com.demo.tv.none (unknown to the gateway)");
        AppIncrementSDK.getInstance().startDispatchApp("com.demo.tv.none", "未知应用", listener);
        long end = System.currentTimeMillis() + 15000;
        while (!answered && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Intent started = shadowOf(page).getNextStartedActivity();
        System.out.println("  screen starts: " + (started == null ? "nothing" : started));

        AppIncrementSDK.getInstance().destroy();
        gateway.stop();
    }
}
