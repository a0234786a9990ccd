/*
 * Tests the grade, topic and features screens with Robolectric, against server data the test can
 * read and change through server.state. Helpers start an activity with one extra and read row
 * texts by asking each adapter for a fresh view. A reload is detected by comparing the adapter
 * reference from before a click with the current one, so the tests rely on each loaded page
 * replacing the adapter. The tests cover headers, subject lists, paging the main grid nine entries
 * at a time, and the activity and extras each entry kind starts. One test nulls a feature's list
 * in the shared server state and restores it in finally.
 */
package com.priritro.tv.all.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.priritro.tv.all.common.activity.ActivityActivity;
import com.priritro.tv.all.common.activity.FeaturesActivity;
import com.priritro.tv.all.common.activity.GradeActivity;
import com.priritro.tv.all.common.activity.HomeActivity;
import com.priritro.tv.all.common.activity.PlayerActivity;
import com.priritro.tv.all.common.activity.ProductActivity;
import com.priritro.tv.all.common.activity.TopicActivity;
import com.priritro.tv.all.common.manager.ui.view.custom.CustomDialog;
import com.priritro.tv.all.common.pojo.ConfigVo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stub.course.State;

public class GradeTopicFeaturesTest extends ServerTestCase {
    /**
     * Grade id most tests open; the player intents below are expected to carry it as gradeId, even
     * when the player is reached from a topic or features page.
     */
    private static final String PRIMARY = "84500042-a0a3-498a-a523-e8a9d010cc2c";

    /** Starts an activity with the intent its caller gives: the class and one extra. */
    private static <T extends Activity> T start(Class<T> type, String key, String value) {
        // setup() drives the activity through create, start and resume, so any loading started in
        // those callbacks is already underway on return.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts of an adapter's rows, read from the views the adapter makes. */
    private static List<String> rows(AdapterView<?> view, int textId) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = (ListAdapter) view.getAdapter();
        // A null adapter gives an empty list instead of failing, and getCount is read on every
        // pass.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a new row, so the text comes from the
            // adapter's own binding rather than from a recycled view.
            texts.add(((TextView) adapter.getView(i, null, view).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // ---- grade page

    private GradeActivity grade;
    /**
     * Reassigned by every openGrade call, so inside a loop they always point at the latest grade
     * activity's grids.
     */
    private AdapterView<?> main, subjects, bottom;

    private void openGrade(String gradeid) {
        grade = start(GradeActivity.class, "gradeid", gradeid);
        main = grade.findViewById(R.id.grade_mainGird_gv);
        subjects = grade.findViewById(R.id.grade_subjectGrid_gv);
        bottom = grade.findViewById(R.id.grade_bottomGird_gv);
        // Only the main and bottom grids are waited for; the subject grid and head tag are then
        // read straight away.
        await("the grids", () -> main.getAdapter() != null && bottom.getAdapter() != null);
    }

    private List<String> mainTitles() {
        return rows(main, R.id.gradeMain_name_tv);
    }

    /** Clicks a button or subject and waits for the main grid's next page. */
    private void awaitPage(Runnable click) {
        // The reference is captured before the click; the wait then ends only once a different
        // adapter object is installed.
        Object before = main.getAdapter();
        click.run();
        await("the next page", () -> main.getAdapter() != before);
    }

    /** Clicks a paging button that has no page to go to, and waits for its toast. */
    private void awaitToast(int button, int message) {
        Object before = main.getAdapter();
        grade.findViewById(button).performClick();
        String expected = grade.getString(message);
        // The adapter must still be the same object after the toast, which proves the button
        // loaded no page.
        awaitToast(expected);
        assertTrue(main.getAdapter() == before);
    }

    private boolean pagingShown() {
        // Both buttons must be visible; with one page of entries the tests below expect them
        // hidden.
        return grade.findViewById(R.id.grade_prePage_btn).getVisibility() == View.VISIBLE
                && grade.findViewById(R.id.grade_nextPage_btn).getVisibility() == View.VISIBLE;
    }

    @Test
    public void gradePageShowsSubjectsAndGridsAndBackGoesHome() {
        openGrade(PRIMARY);
        assertEquals("小学", text(grade, R.id.grade_headTag_tv));
        assertEquals(List.of("语文", "数学", "英语"), rows(subjects, R.id.gradeSuject_name_tv));
        // The first page holds exactly nine titles, and the first subject has more, so paging
        // shows.
        assertEquals(List.of("古诗两首", "识字一", "阅读理解专题", "名师精讲", "寒假活动",
                "第1课 古诗复习", "第2课 识字复习", "第3课 朗读", "第4课 写字"), mainTitles());
        assertTrue(pagingShown());
        assertEquals(6, bottom.getAdapter().getCount());
        assertEquals("古诗两首", ((ConfigVo) bottom.getAdapter().getItem(0)).getTitle());
        View cell = bottom.getAdapter().getView(0, null, bottom);
        assertEquals("古诗两首", ((TextView) cell.findViewById(R.id.home_bottom_item_tv)).getText().toString());
        awaitPicture(cell.findViewById(R.id.home_bottom_item_iv), 32);

        // The back key goes through dispatchKeyEvent, and it is expected to start the home page
        // and finish this one.
        grade.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(HomeActivity.class.getName(), shadowOf(grade).getNextStartedActivity().getComponent().getClassName());
        assertTrue(grade.isFinishing());
    }

    @Test
    public void eachGradeShowsItsTitleAndItsOwnEntries() {
        // Columns: grade id, head tag, first subject, first main title, and the bottom grid's
        // entry count.
        String[][] grades = {
                {"9700469b-cd66-4c0f-b820-e1b1a145286b", "初中", "数学", "一元二次方程", "3"},
                {"b0173ab0-1e42-4709-8ff6-c24efc1bd4d3", "高中", "数学", "函数的单调性", "3"},
                {"fd495ce8-4f27-11e2-9cd6-0edd75db562b", "中考", "数学", "中考数学压轴题", "2"},
                {"031d09bc-4f28-11e2-9cd6-0edd75db562b", "高考", "语文", "高考作文指导", "3"}};
        for (String[] g : grades) {
            openGrade(g[0]);
            assertEquals(g[1], text(grade, R.id.grade_headTag_tv));
            assertEquals(g[2], rows(subjects, R.id.gradeSuject_name_tv).get(0));
            assertEquals(g[3], mainTitles().get(0));
            // Each of these grades fits its first subject on one page, so no paging buttons are
            // expected.
            assertFalse(pagingShown());
            assertEquals(Integer.parseInt(g[4]), bottom.getAdapter().getCount());
        }
    }

    @Test
    public void mainGridPagesNineAtATimeAndEachSubjectStartsAtItsFirstPage() {
        // Before the first page has loaded there is no page to go to.
        grade = Robolectric.buildActivity(GradeActivity.class, new Intent().putExtra("gradeid", PRIMARY)).create().get();
        grade.findViewById(R.id.grade_nextPage_btn).performClick();
        // Uses the inherited string overload, because the field main is still unset for this
        // activity.
        awaitToast(grade.getString(R.string.noNextPage));
        openGrade(PRIMARY);
        awaitToast(R.id.grade_prePage_btn, R.string.noPrePage);
        awaitPage(() -> grade.findViewById(R.id.grade_nextPage_btn).performClick());
        // The first subject has eleven entries: nine on page one, and the remaining two here.
        assertEquals(List.of("第5课 看图说话", "第6课 单元测试"), mainTitles());
        assertTrue(pagingShown());
        awaitToast(R.id.grade_nextPage_btn, R.string.noNextPage);

        // Another subject shows its first page.
        awaitPage(() -> subjects.performItemClick(null, 1, 1));
        assertEquals(List.of("分数的意义"), mainTitles());
        assertFalse(pagingShown());

        awaitPage(() -> subjects.performItemClick(null, 2, 2));
        assertEquals(List.of("Unit 1 Hello"), mainTitles());
        awaitPage(() -> subjects.performItemClick(null, 0, 0));
        // Returning to the first subject starts again at its first page of nine rather than at
        // page two.
        assertEquals(9, mainTitles().size());
    }

    /**
     * Always waits on the current grade activity, so it must follow an openGrade call.
     */
    private Intent click(AdapterView<?> grid, int position) {
        grid.performItemClick(null, position, position);
        return awaitStarted(grade);
    }

    private static void assertOpens(Class<?> type, String key, String value, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getStringExtra(key));
    }

    @Test
    public void gradeEntriesOpenByTheirKind() {
        openGrade(PRIMARY);
        // Main positions 0, 2, 3 and 4 map to player, topic, features and activity pages; position
        // 1 is not clicked.
        Intent player = click(main, 0);
        assertOpens(PlayerActivity.class, "videoId", "vid-p01", player);
        assertEquals(PRIMARY, player.getStringExtra("gradeId"));
        assertOpens(TopicActivity.class, "topicId", "zt-p01", click(main, 2));
        assertOpens(FeaturesActivity.class, "topicId", "zh-p01", click(main, 3));
        assertOpens(ActivityActivity.class, "picid", "act-ok", click(main, 4));

        player = click(bottom, 0);
        assertOpens(PlayerActivity.class, "videoId", "vid-p01", player);
        assertEquals(PRIMARY, player.getStringExtra("gradeId"));
        Intent page = click(bottom, 1);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // Only the path suffix is checked, so the check holds whatever host the server runs on.
        assertTrue(page.getDataString().endsWith("/3jidi_ott/page/summer"));
        assertOpens(TopicActivity.class, "topicId", "zt-p01", click(bottom, 2));
        assertEquals(ProductActivity.class.getName(), click(bottom, 3).getComponent().getClassName());
        Intent link = click(bottom, 4);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString().endsWith("/3jidi_ott/page/study"));
        // Position 5 starts no activity; it shows the app's CustomDialog instead.
        bottom.performItemClick(null, 5, 5);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // ---- topic and features

    @Test
    public void topicShowsKindsAndCoursesAndOpensThePlayer() {
        TopicActivity topic = start(TopicActivity.class, "topicId", "zt-p01");
        AdapterView<?> kinds = topic.findViewById(R.id.topic_course_kind_lv);
        AdapterView<?> courses = topic.findViewById(R.id.topic_course_lv);
        await("the kinds", () -> kinds.getAdapter() != null);
        assertEquals("小学语文专题：阅读理解", text(topic, R.id.topic_headline_tv));
        assertEquals(List.of("基础篇", "提高篇", "拓展篇"), rows(kinds, R.id.home_topic_left_item_lv));
        // Before any kind is clicked, the course list shows the first kind's courses.
        assertEquals(List.of("古诗两首", "识字一"), rows(courses, R.id.topic_course_right_lv_item_name_tv));

        Object before = courses.getAdapter();
        // Selecting kind 1 must install a new course adapter, detected by the same reference
        // comparison as awaitPage.
        kinds.performItemClick(null, 1, 1);
        await("the kind's courses", () -> courses.getAdapter() != before);
        assertEquals(List.of("识字一", "分数的意义"), rows(courses, R.id.topic_course_right_lv_item_name_tv));
        View row = courses.getAdapter().getView(1, null, courses);
        assertEquals("主讲：李老师", ((TextView) row.findViewById(R.id.topic_course_right_lv_item_teachername_tv)).getText().toString());
        awaitPicture(row.findViewById(R.id.topic_course_right_lv_item_iv), 32);

        courses.performItemClick(null, 1, 1);
        Intent player = awaitStarted(topic);
        assertOpens(PlayerActivity.class, "videoId", "vid-p03", player);
        assertEquals(PRIMARY, player.getStringExtra("gradeId"));

        // A topic with no course kinds lists none.
        TopicActivity empty = start(TopicActivity.class, "topicId", "zt-p02");
        AdapterView<?> noKinds = empty.findViewById(R.id.topic_course_kind_lv);
        await("the kinds", () -> noKinds.getAdapter() != null);
        assertEquals(0, noKinds.getAdapter().getCount());
    }

    @Test
    public void featuresListsNumberedVideosAndARowOpensThePlayer() {
        FeaturesActivity features = start(FeaturesActivity.class, "topicId", "zh-p01");
        AdapterView<?> list = features.findViewById(R.id.features_lv);
        await("the list", () -> list.getAdapter() != null);
        // Each row is numbered from 1 and joined to its title with "、".
        assertEquals(List.of("1、古诗两首", "2、识字一", "3、分数的意义", "4、Unit 1 Hello"), rows(list, R.id.features_lv_item_tv));
        awaitPicture(features.findViewById(R.id.features_bgpic_iv), 32);

        list.performItemClick(null, 2, 2);
        Intent player = awaitStarted(features);
        assertOpens(PlayerActivity.class, "videoId", "vid-p03", player);
        assertEquals(PRIMARY, player.getStringExtra("gradeId"));
        assertEquals("zh-p01", player.getStringExtra("featuresId"));
        // Unlike the grade page, the features page finishes itself after starting the player.
        assertTrue(features.isFinishing());

        // A second instance, because the first one is already finishing.
        FeaturesActivity other = start(FeaturesActivity.class, "topicId", "zh-p01");
        other.findViewById(R.id.features_back_btn).performClick();
        assertTrue(other.isFinishing());

        // A features topic whose reply holds no video list shows an empty list.
        State.Feature feature = server.state.feature("zh-p01");
        List<State.FeatureItem> items = feature.list;
        // This changes shared server state; the finally block puts the list back even when an
        // assertion fails.
        feature.list = null;
        try {
            FeaturesActivity none = start(FeaturesActivity.class, "topicId", "zh-p01");
            AdapterView<?> noVideos = none.findViewById(R.id.features_lv);
            await("the list", () -> noVideos.getAdapter() != null);
            assertEquals(0, noVideos.getAdapter().getCount());
        } finally {
            feature.list = items;
        }
    }
}
