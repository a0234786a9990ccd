package com.priritro.tv.all.common;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stub.course.CourseServer;

/**
 * Runs the app against the course server stand-in: the server setting points at it. The app's
 * requests run on worker threads and post their results to the main looper, which await runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public abstract class ServerTestCase {
    protected static CourseServer server;

    @BeforeClass
    public static void startServer() {
        server = CourseServer.start();
        System.setProperty("course.server", server.address());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; fails after 30 s. */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity the given one started, once it has started one. */
    protected static Intent awaitStarted(Activity from) {
        Intent[] started = new Intent[1];
        await("an activity to start", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Waits until the view shows a downloaded picture of the given width (the loading image is 16 wide). */
    protected static void awaitPicture(ImageView view, int width) {
        await("a picture " + width + " wide", () -> view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width);
    }

    /** The text of the latest toast: DialogUtil shows it in a view of its own. */
    protected static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        View view = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.customToast_message_tv);
        return view != null ? ((TextView) view).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    protected static void awaitToast(String expected) {
        await("the toast " + expected, () -> expected.equals(toastText()));
    }

    protected static String userId() {
        return com.priritro.tv.all.common.utils.ToolUtils.getUUID(RuntimeEnvironment.getApplication());
    }
}
