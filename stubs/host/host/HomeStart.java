// Host stand-in for the start command (README): Android is this app's host, and here Robolectric stands in for it.
// It starts the course server stand-in, points the app's server setting at it, launches HomeActivity as the
// launcher would, lets the background results arrive, prints the texts on the screen and writes a PNG of it
// (target/home.png). It is run by the start command only, not by the test command.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priritro.tv.all.common.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stub.course.CourseServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class HomeStart {

    @Test
    public void start() throws Exception {
        CourseServer server = CourseServer.start();
        System.setProperty("course.server", server.address());
        System.out.println("course server stand-in at http://" + server.address() + "/3jidi_ott");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView marquee = home.findViewById(com.priritro.tv.all.common.R.id.home_marque_mtv);
        long end = System.currentTimeMillis() + 15000;
        // The marquee is the last background result; the pictures come a little after it.
        while (System.currentTimeMillis() < end && (marquee.length() == 0 || System.currentTimeMillis() < end - 12000)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        View screen = home.getWindow().getDecorView();
        System.out.println("---- texts on the screen ----");
        print(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The first draw starts the lists' layout animations. Their clock is the drawing time of a real frame,
        // which this host doesn't draw, so they are ended as time would end them; the second draw shows them done.
        screen.draw(new Canvas(bitmap));
        endAnimations(screen);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("---- screen written to target/home.png ----");
        server.stop();
    }

    private static void endAnimations(View view) {
        view.clearAnimation();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                endAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
