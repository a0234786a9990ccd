/*
 * Robolectric tests against the stub server of ServerTestCase, which check the home page's
 * activity entries, the activity page and the app QR page. Several tests change server.state and
 * restore it in finally blocks, so the shared stub data stays the same for later tests. Toasts are
 * checked by comparing counts before and after an action, so an earlier toast with the same text
 * cannot make a check pass.
 */
package com.priritro.tv.all.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.priritro.tv.all.common.activity.ActivityActivity;
import com.priritro.tv.all.common.activity.HomeActivity;
import com.priritro.tv.all.common.activity.QrCodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.course.State;

/** Activity entries (BaseActivity.isValidActivity), the activity page and the app QR page. */
public class ActivityPagesTest extends ServerTestCase {

    /**
     * Waits until both lists have adapters and the course4 radio button has text. Clicks made
     * before the server data arrives would hit empty views.
     */
    private static HomeActivity openHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        GridView bottom = home.findViewById(R.id.home_bottomGird_gv);
        ListView left = home.findViewById(R.id.home_left_config_lv);
        await("the entries", () -> bottom.getAdapter() != null && left.getAdapter() != null
                && ((TextView) home.findViewById(R.id.home_course4_rb)).getText().length() > 0);
        return home;
    }

    /** Runs the click and waits for a new toast with the message. */
    private static void assertToast(int message, Runnable click) {
        // The count is taken before the click, so only a toast shown after it can end the wait.
        int before = ShadowToast.shownToastCount();
        click.run();
        await("a toast", () -> ShadowToast.shownToastCount() > before);
        // The expected text is resolved from the resource id, then compared with the text of the
        // newest toast.
        assertEquals(RuntimeEnvironment.getApplication().getString(message), toastText());
    }

    private static QrCodeActivity openQr(String appId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QrCodeActivity.class).putExtra("appId", appId);
        // setup runs the create and resume steps, so any error toast is already posted when this
        // returns.
        return Robolectric.buildActivity(QrCodeActivity.class, intent).setup().get();
    }

    @Test
    public void validActivityOpensItsUrlOrTheActivityPageWhichBackCloses() {
        HomeActivity home = openHome();
        ((RadioButton) home.findViewById(R.id.home_course4_rb)).performClick();
        Intent url = awaitStarted(home);
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("http://" + server.address() + "/3jidi_ott/page/summer", url.getDataString());

        ((ListView) home.findViewById(R.id.home_left_config_lv)).performItemClick(null, 1, 1);
        Intent page = awaitStarted(home);
        assertEquals(ActivityActivity.class.getName(), page.getComponent().getClassName());
        // The started intent is replayed into a new ActivityActivity, because Robolectric only
        // records started activities and does not launch them.
        Activity activity = Robolectric.buildActivity(ActivityActivity.class, page).setup().get();
        awaitPicture(activity.findViewById(R.id.activity_bgpic_iv), 32);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachValidityCodeShowsItsToast() {
        State.Config entry = null;
        for (State.Config c : server.state.configs) {
            // Finds the home config entry that points at "act-ok", so it can be cleared below and
            // restored afterwards.
            if ("CK_ITV_NEWSY_AD_01".equals(c.categorykind) && "act-ok".equals(c.entityId)) entry = c;
        }
        State.Activity over = server.state.activity("act-over");
        // A missing entity id should show id_is_empty for left item 1.
        entry.entityId = null;
        try {
            HomeActivity home = openHome();
            ListView left = home.findViewById(R.id.home_left_config_lv);
            GridView bottom = home.findViewById(R.id.home_bottomGird_gv);
            assertToast(R.string.id_is_empty, () -> left.performItemClick(null, 1, 1));
            // Bottom item 2 shows "act-over". Each later step changes one more field, so each
            // toast comes from the next check, in the order unpublished, not started and not
            // found.
            assertToast(R.string.activity_already_finish, () -> bottom.performItemClick(null, 2, 2));
            over.published = false;
            assertToast(R.string.activity_not_publish, () -> bottom.performItemClick(null, 2, 2));
            over.published = true;
            // A start time far in the future should show activity_not_start once the page counts
            // as published again.
            over.starttime = "2099-01-01 00:00:00";
            assertToast(R.string.activity_not_start, () -> bottom.performItemClick(null, 2, 2));
            // Renaming the id makes the lookup miss, which gives activity_not_found.
            over.id = "act-gone";
            assertToast(R.string.activity_not_found, () -> bottom.performItemClick(null, 2, 2));
        } finally {
            // These values are restored even if an assertion fails, so tests that run later see
            // the original server data.
            entry.entityId = "act-ok";
            over.id = "act-over";
            over.published = true;
            over.starttime = "2000-01-01 00:00:00";
        }
    }

    @Test
    public void qrPageShowsTheAppsPictureAndOkCloses() {
        QrCodeActivity qr = openQr("app-01");
        awaitPicture(qr.findViewById(R.id.qrcode_image_iv), 24);
        qr.findViewById(R.id.qrcode_ok_btn).performClick();
        assertTrue(qr.isFinishing());
    }

    @Test
    public void qrPageErrorCodesShowTheirToasts() {
        // Each openQr sits inside the click, because the toast is posted while the page is set up.
        // The ids cover a null id, an unknown app, an unpublished app and a deleted app.
        assertToast(R.string.id_is_empty, () -> openQr(null));
        assertToast(R.string.app_not_found, () -> openQr("app-none"));
        assertToast(R.string.app_not_publish, () -> openQr("app-02"));
        assertToast(R.string.app_was_delete, () -> openQr("app-03"));
    }
}
