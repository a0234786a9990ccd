/*
 * Tests the home screen against server data: it fills the left list, course buttons, bottom grid
 * and marquee; it rotates a highlight across the four course buttons; it stores grades in FinalDb
 * and the session in the "3JIDI_APP_STORE" preferences; and entries and header buttons open the
 * expected pages. openHome keeps the activity controller so a test can pause and resume the page,
 * and it waits for the marquee before any view is read. Server state reached through server.state
 * is both checked and changed to drive what the next fetch returns.
 */
package com.priritro.tv.all.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.priritro.tv.all.common.activity.ActivityActivity;
import com.priritro.tv.all.common.activity.FeaturesActivity;
import com.priritro.tv.all.common.activity.GradeActivity;
import com.priritro.tv.all.common.activity.HomeActivity;
import com.priritro.tv.all.common.activity.PlayerActivity;
import com.priritro.tv.all.common.activity.ProductActivity;
import com.priritro.tv.all.common.activity.SettingActivity;
import com.priritro.tv.all.common.activity.TopicActivity;
import com.priritro.tv.all.common.activity.UserCenterActivity;
import com.priritro.tv.all.common.manager.ui.view.custom.CustomDialog;
import com.priritro.tv.all.common.pojo.ConfigVo;
import com.priritro.tv.all.common.pojo.GradeVo;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stub.course.State;

public class HomeActivityTest extends ServerTestCase {
    private static final String PRIMARY = "84500042-a0a3-498a-a523-e8a9d010cc2c";

    /**
     * Kept so a test can drive pause and resume on the same activity.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    /** Starts the home screen and waits for its last background result, the marquee. */
    private void openHome() {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        // Other views are read without a wait of their own, so they rely on having been filled
        // before the marquee.
        await("the marquee", () -> text(R.id.home_marque_mtv).length() > 0);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE; the file name matches the one OrderActivityTest reads.
        return home.getSharedPreferences("3JIDI_APP_STORE", 0);
    }

    @Test
    public void homeScreenIsFilledFromTheServerAndRotates() {
        openHome();
        ListView left = home.findViewById(R.id.home_left_config_lv);
        assertEquals(6, left.getAdapter().getCount());
        // Left list items are maps, and each entry's label is stored under the key "title".
        assertEquals("免费试听：古诗两首", ((Map<?, ?>) left.getAdapter().getItem(0)).get("title"));
        assertEquals("学习网站", ((Map<?, ?>) left.getAdapter().getItem(5)).get("title"));

        assertEquals("初中数学", text(R.id.home_course1_rb));
        assertEquals("初中物理专题", text(R.id.home_course2_rb));
        assertEquals("精品课程", text(R.id.home_course3_rb));
        assertEquals("暑期活动", text(R.id.home_course4_rb));
        ImageView picture = home.findViewById(R.id.home_rightPic_iv);
        awaitPicture(picture, 32);

        GridView bottom = home.findViewById(R.id.home_bottomGird_gv);
        assertEquals(7, bottom.getAdapter().getCount());
        assertEquals("函数的单调性", ((ConfigVo) bottom.getAdapter().getItem(0)).getTitle());
        // Only the path suffix of the picture URL is compared, so the server's host and port do
        // not matter.
        assertTrue(((ConfigVo) bottom.getAdapter().getItem(0)).getPicture().endsWith("/pic/red.png"));

        assertEquals("1. 寒假同步课程已上线     2. 新用户订购享优惠     3. 客服电话 400-000-0000     ",
                text(R.id.home_marque_mtv));

        // Focus on the bottom grid runs the rotation; its first step comes at once, the next 8 s later.
        bottom.requestFocus();
        await("a rotation step", () -> highlighted() > 0);
        int first = highlighted();
        // Steps wrap through buttons 1 to 4: after 4 comes 4 % 4 + 1 = 1, and after 2 comes 3.
        await("the next rotation step", () -> highlighted() == first % 4 + 1);

        // A right config reply without results leaves the course buttons working.
        home.findRightConfig("{}");
        home.findViewById(R.id.home_course1_rb).requestFocus();
        home.findViewById(R.id.home_course2_rb).requestFocus();
        assertTrue(home.findViewById(R.id.home_course2_rb).isFocused());
    }

    /** The course button the rotation highlights, 1 to 4, or 0. */
    private int highlighted() {
        int[] ids = {R.id.home_course1_rb, R.id.home_course2_rb, R.id.home_course3_rb, R.id.home_course4_rb};
        int found = 0;
        for (int i = 0; i < ids.length; i++) {
            if (home.findViewById(ids[i]).isSelected()) {
                // The first selected button stores its 1-based index; any later one turns the
                // result to -1, and it stays -1.
                found = found == 0 ? i + 1 : -1;
            }
        }
        return found;
    }

    @Test
    public void gradesAreStoredOnceAndExistingOnesKept() {
        FinalDb db = FinalDb.create(org.robolectric.RuntimeEnvironment.getApplication());
        // A row stored before the page opens, using PRIMARY's id with a different name, to show
        // whether the home page overwrites it.
        GradeVo old = new com.google.gson.Gson().fromJson("{\"gradeid\":\"" + PRIMARY + "\",\"gradename\":\"旧\"}", GradeVo.class);
        db.save(old);
        openHome();
        // Waits for one grade id to be stored, then expects every grade in server state to be
        // stored.
        await("the grades", () -> db.findById("031d09bc-4f28-11e2-9cd6-0edd75db562b", GradeVo.class) != null);
        for (State.Grade grade : server.state.grades) {
            assertNotNull(grade.gradename, db.findById(grade.gradeid, GradeVo.class));
        }
        // The pre-existing row keeps its old name, so grades already stored are not replaced.
        assertEquals("旧", db.findById(PRIMARY, GradeVo.class).getGradename());
    }

    @Test
    public void eachResumeStoresTheSessionFromTheServer() {
        openHome();
        await("the session", () -> prefs().getString("SESSION_ID", null) != null);
        State.User user = server.state.users.get(userId());
        // server.state.sessions maps a session id to a user id, so this ties the stored session to
        // the signed-in user.
        assertEquals(server.state.sessions.get(prefs().getString("SESSION_ID", null)), user.userId);
        assertEquals("DangBei", prefs().getString("VERSION_TYPE", ""));

        // Credits are changed on the server and the preferences are cleared, so only a new fetch
        // on resume can fill them again.
        user.credits = "12.50";
        prefs().edit().clear().commit();
        controller.pause().resume();
        await("the session again", () -> prefs().getString("SESSION_ID", null) != null);
        // Credits are stored as the server's string, not as a number.
        assertEquals("12.50", prefs().getString("CREDITS", "0"));
        assertEquals(user.userId, server.state.sessions.get(prefs().getString("SESSION_ID", null)));
    }

    @Test
    public void entriesOpenByTheirKind() {
        openHome();
        ListView left = home.findViewById(R.id.home_left_config_lv);
        GridView bottom = home.findViewById(R.id.home_bottomGird_gv);

        // Left list positions 0 to 5 open player, activity, topic, features, product and a web
        // link, in that order.
        left.performItemClick(null, 0, 0);
        Intent player = awaitStarted(home);
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("vid-p01", player.getStringExtra("videoId"));
        assertEquals(PRIMARY, player.getStringExtra("gradeId"));

        left.performItemClick(null, 1, 1);
        Intent activity = awaitStarted(home);
        assertEquals(ActivityActivity.class.getName(), activity.getComponent().getClassName());
        assertEquals("act-ok", activity.getStringExtra("picid"));

        left.performItemClick(null, 2, 2);
        Intent topic = awaitStarted(home);
        assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("zt-p01", topic.getStringExtra("topicId"));

        left.performItemClick(null, 3, 3);
        Intent features = awaitStarted(home);
        assertEquals(FeaturesActivity.class.getName(), features.getComponent().getClassName());
        assertEquals("zh-p01", features.getStringExtra("topicId"));

        left.performItemClick(null, 4, 4);
        assertEquals(ProductActivity.class.getName(), awaitStarted(home).getComponent().getClassName());

        left.performItemClick(null, 5, 5);
        Intent link = awaitStarted(home);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString().endsWith("/3jidi_ott/page/study"));

        // Bottom position 6 opens no page; it shows the app's CustomDialog.
        bottom.performItemClick(null, 6, 6);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ((RadioButton) home.findViewById(R.id.home_course2_rb)).performClick();
        Intent course = awaitStarted(home);
        assertEquals(TopicActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("zt-j01", course.getStringExtra("topicId"));
    }

    @Test
    public void headerButtonsOpenTheirPagesAndBackAsksToExit() {
        openHome();
        int[] grades = {R.id.header_primary_btn, R.id.header_junior_btn, R.id.header_high_btn,
                R.id.header_juniorExam_btn, R.id.header_highExam_btn};
        String[] ids = {PRIMARY, "9700469b-cd66-4c0f-b820-e1b1a145286b", "b0173ab0-1e42-4709-8ff6-c24efc1bd4d3",
                "fd495ce8-4f27-11e2-9cd6-0edd75db562b", "031d09bc-4f28-11e2-9cd6-0edd75db562b"};
        // Header buttons and grade ids pair up by index. Each start is read right after the click
        // with no wait, so these buttons start their pages synchronously.
        for (int i = 0; i < grades.length; i++) {
            home.findViewById(grades[i]).performClick();
            Intent grade = shadowOf(home).getNextStartedActivity();
            assertEquals(GradeActivity.class.getName(), grade.getComponent().getClassName());
            assertEquals(ids[i], grade.getStringExtra("gradeid"));
        }
        home.findViewById(R.id.header_userCenter_btn).performClick();
        assertEquals(UserCenterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.header_product_btn).performClick();
        assertEquals(ProductActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.header_setting_btn).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Back does not finish the page; it shows an AlertDialog asking whether to exit.
        home.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals(home.getString(R.string.message_exit), shadowOf(exit).getMessage().toString());
    }
}
