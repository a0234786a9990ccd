/*
 * Robolectric tests of the course page against ServerTestCase's stub server. They cover a free
 * course (play button and player intent), a course that must be bought (order button, whose target
 * depends on the version type, until the grade is paid), a course without a grade, and missing or
 * unknown ids. The controller is kept so that a test can pause and resume the page to make it
 * check the purchase again.
 */
package com.priritro.tv.all.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priritro.sdk.manager.SanSDKManager;
import com.priritro.tv.all.common.activity.CopyOfProductBuyActivity;
import com.priritro.tv.all.common.activity.CourseActivity;
import com.priritro.tv.all.common.activity.HomeActivity;
import com.priritro.tv.all.common.activity.OrderActivity;
import com.priritro.tv.all.common.activity.PlayerActivity;
import com.priritro.tv.all.common.pojo.ProductVo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stub.course.State;

public class CourseActivityTest extends ServerTestCase {
    /**
     * The grade id these tests expect the courses to carry. It appears as the player's gradeId
     * extra and as the order product's discount value.
     */
    private static final String PRIMARY = "84500042-a0a3-498a-a523-e8a9d010cc2c";

    private ActivityController<CourseActivity> controller;
    private CourseActivity course;

    /** Starts the course page as its sender would: by intent with the extra videoId. */
    private void open(String videoId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseActivity.class);
        // A null videoId is allowed, so the missing-id test can start the page without the extra.
        controller = Robolectric.buildActivity(CourseActivity.class, intent.putExtra("videoId", videoId)).setup();
        course = controller.get();
    }

    private String text(int id) {
        return ((TextView) course.findViewById(id)).getText().toString();
    }

    private boolean visible(int id) {
        return course.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void awaitToast(int message) {
        String expected = course.getString(message);
        // Resolves the string resource and passes it to the text-based awaitToast inherited from
        // ServerTestCase.
        awaitToast(expected);
    }

    @Test
    public void detailIsShownAndPlayOpensThePlayerAndMenuHome() {
        open("vid-p01");
        await("the play button", () -> visible(R.id.course_play_video_btn));
        // vid-p01 can be played directly, so its order button must stay hidden.
        assertFalse(visible(R.id.course_course_order_btn));
        assertEquals("古诗两首", text(R.id.course_course_name_tv));
        assertEquals("王老师", text(R.id.course_teacher_name_tv));
        assertEquals("15:20", text(R.id.course_course_length_tv));
        assertEquals("古诗", text(R.id.course_course_tag_name_tv));
        assertEquals("小学语文：古诗朗读与赏析。", text(R.id.course_course_remark_tv));
        ImageView picture = course.findViewById(R.id.course_small_url_iv);
        awaitPicture(picture, 32);

        course.findViewById(R.id.course_play_video_btn).performClick();
        Intent player = awaitStarted(course);
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("vid-p01", player.getStringExtra("videoId"));
        assertEquals(PRIMARY, player.getStringExtra("gradeId"));

        // MENU is expected to go back to HomeActivity with CLEAR_TOP set, which removes the pages
        // above it.
        course.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        Intent home = awaitStarted(course);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void orderFollowsTheVersionTypeUntilTheGradeIsBought() throws Exception {
        open("vid-p02");
        await("the order button", () -> visible(R.id.course_course_order_btn));
        assertFalse(visible(R.id.course_play_video_btn));
        // The product is loaded separately from the detail. The order click needs it, so the test
        // reads the private field by reflection and waits for it to appear.
        await("the grade's product", () -> ReflectionHelpers.getField(course, "productVo") != null);

        // Any version but doMyBox: the phone-scan dialog, whose button opens the QR pay page.
        course.findViewById(R.id.course_course_order_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(course.getString(R.string.way_of_phone_scan_pay), shadowOf(dialog).getMessage().toString());
        // The neutral button of the phone-scan dialog leads to the QR pay page, carrying the
        // grade's product.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Intent pay = awaitStarted(course);
        assertEquals(CopyOfProductBuyActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("PD2012082300000GM1", ((ProductVo) pay.getSerializableExtra("vo")).getEntityid());

        // doMyBox: straight to the order page.
        course.preferencesManager.setAuthority(null, "doMyBox");
        course.findViewById(R.id.course_course_order_btn).performClick();
        Intent order = awaitStarted(course);
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        // The order intent uses the lowercase key "videoid". The product's discount field carries
        // the grade id.
        assertEquals("vid-p02", order.getStringExtra("videoid"));
        assertEquals(PRIMARY, ((ProductVo) order.getSerializableExtra("vo")).getDiscount());

        // Once the grade is bought, coming back from the order page shows the play button.
        String session = course.taskUtils.authority();
        // Places an order with the page's own session through the SDK, and then marks it paid
        // directly in the stub server's state.
        String id = new JSONObject(SanSDKManager.addOrder("PD2012082300000GM1", null, null, 77, "", "30", session))
                .getString("orderCode");
        server.state.orders.get(id).paid = true;
        // Pause and resume make the page check the purchase again, after which it should switch to
        // the play button.
        controller.pause().resume();
        await("the play button", () -> visible(R.id.course_play_video_btn));
        assertFalse(visible(R.id.course_course_order_btn));
    }

    @Test
    public void aCourseWithoutAGradeStillOpensThePlayer() {
        State.Video video = server.state.video("vid-p01");
        State.Id grade = video.grade;
        // The grade is removed from the stub video and put back in finally, so other tests still
        // see it.
        video.grade = null;
        try {
            open("vid-p01");
            await("the play button", () -> visible(R.id.course_play_video_btn));
            course.findViewById(R.id.course_play_video_btn).performClick();
            Intent player = awaitStarted(course);
            assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
            // A course without a grade should still open the player, with no gradeId extra.
            assertNull(player.getStringExtra("gradeId"));
        } finally {
            video.grade = grade;
        }
    }

    @Test
    public void missingOrUnknownCourseShowsItsToast() {
        open(null);
        awaitToast(R.string.course_id_is_null);
        // course now refers to this second page, so the visibility check below applies to the
        // unknown id.
        open("vid-none");
        awaitToast(R.string.course_no_exists);
        assertFalse(visible(R.id.course_play_video_btn) || visible(R.id.course_course_order_btn));
    }
}
