/*
 * Drives PlayerActivity against the course server. Each test opens the activity with videoId,
 * gradeId and optional featuresId extras, then calls the fake surface holder's callbacks by hand.
 * It then watches the private mediaPlayer field, the views on screen and what the server has
 * recorded. Before each test, both test videos get media info in ShadowMediaPlayer so their
 * addresses can be prepared. The tests cover: playback after a fresh login, remote-key control,
 * the redirect to the order page for videos not bought, toasts for missing ids, and where back
 * leads.
 */
package com.priritro.tv.all.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.priritro.sdk.manager.SanSDKManager;
import com.priritro.tv.all.common.activity.FeaturesActivity;
import com.priritro.tv.all.common.activity.OrderActivity;
import com.priritro.tv.all.common.activity.PlayerActivity;
import com.priritro.tv.all.common.pojo.ProductVo;
import com.priritro.tv.all.common.utils.PlayerUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.TimerTask;

public class PlayerActivityTest extends ServerTestCase {
    /**
     * Grade id sent as gradeId in most tests. Under it, vid-p01 plays straight away, while vid-p02
     * plays only after that grade's product is paid for.
     */
    private static final String PRIMARY = "84500042-a0a3-498a-a523-e8a9d010cc2c";

    /**
     * Both fields hold the result of the latest open call. Each call replaces them, so an earlier
     * activity is no longer reachable through them.
     */
    private ActivityController<PlayerActivity> controller;
    private PlayerActivity player;

    @Before
    public void registerVideos() {
        // ShadowMediaPlayer needs media info for a data source before it can play it. Each test
        // video is registered with a 4000 ms duration and no preparation delay. vid-none is left
        // out on purpose.
        for (String id : new String[]{"vid-p01", "vid-p02"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url(id)), new ShadowMediaPlayer.MediaInfo(4000, 0));
        }
    }

    private static String url(String videoId) {
        return "http://" + server.address() + "/3jidi_ott/video/" + videoId + ".mp4";
    }

    /** Starts the player with the extras its callers give; the host then creates the video surface. */
    private void open(String videoId, String gradeId, String featuresId) {
        // A null id is still put as an extra and reads back as null.
        // missingIdsOrAnUnknownVideoShowTheirToast relies on this to reach its toasts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("videoId", videoId)
                .putExtra("gradeId", gradeId).putExtra("featuresId", featuresId);
        // setup() takes the activity through create, start and resume until it is visible, so its
        // views exist before the surface callbacks run.
        controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        player = controller.get();
        SurfaceView surface = player.findViewById(R.id.player_sfv_id);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(surface)).getFakeSurfaceHolder();
        // Calls surfaceCreated on every callback the activity registered on the fake holder, as
        // the host does once the video surface exists.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    private MediaPlayer media() {
        // Reads the private field by reflection. It is null before a player exists and null again
        // after back from a features video.
        return ReflectionHelpers.getField(player, "mediaPlayer");
    }

    private void awaitPlaying() {
        // The null check covers the time before the address arrives. await keeps running the main
        // looper so worker results get delivered.
        await("playback", () -> media() != null && media().isPlaying());
    }

    private void press(int keyCode) {
        // A down then an up event makes one remote key press. For example, two DPAD_DOWN calls
        // lower the volume by two steps.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private String session() {
        // Session id the app keeps in its 3JIDI_APP_STORE preferences, or null when none is
        // stored.
        return player.getSharedPreferences("3JIDI_APP_STORE", 0).getString("SESSION_ID", null);
    }

    private void awaitToast(int message) {
        String expected = player.getString(message);
        awaitToast(expected);
    }

    @Test
    public void playsTheAddressAfterReLoginAndSavesTheLog() throws Exception {
        // An EXPIRED session is stored before opening. Playback then needs a new login, and the
        // next assertions check that the new session maps to this device's user on the server.
        RuntimeEnvironment.getApplication().getSharedPreferences("3JIDI_APP_STORE", 0).edit().putString("SESSION_ID", "EXPIRED").commit();
        open("vid-p01", PRIMARY, null);
        // Value before playback. The later await needs the field to grow past it, which the test
        // takes as a network-speed sample having run.
        long started = ReflectionHelpers.getField(player, "lastTimeStamp");
        awaitPlaying();
        assertEquals(DataSource.toDataSource(url("vid-p01")), shadowOf(media()).getDataSource());
        assertEquals(userId(), server.state.sessions.get(session()));
        await("the play log", () -> server.state.views.stream()
                .anyMatch(v -> v.videoId.equals("vid-p01") && v.userId.equals(userId())));
        await("a network-speed sample", () -> ReflectionHelpers.<Long>getField(player, "lastTimeStamp") > started);

        // Leaving the screen stops the samples.
        TimerTask task = ReflectionHelpers.getField(player, "task");
        // The task reference is read before destroy. Its scheduledExecutionTime is compared across
        // 2500 ms of real sleep, and an equal value shows no further run was scheduled.
        controller.pause().stop().destroy();
        long last = task.scheduledExecutionTime();
        Thread.sleep(2500);
        assertEquals(last, task.scheduledExecutionTime());
    }

    @Test
    public void keysAndScreenOffControlThePlayback() {
        open("vid-p01", PRIMARY, null);
        awaitPlaying();
        AudioManager audio = player.getSystemService(AudioManager.class);
        // Volume starts at 5. One UP press gives 6, then two DOWN presses give 4.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        ImageView icon = player.findViewById(R.id.player_pause_id);
        // The first centre press pauses and shows the icon_pause drawable. The second resumes and
        // hides the icon.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(media().isPlaying());
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(R.drawable.icon_pause, shadowOf(icon.getBackground()).getCreatedFromResId());
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(media().isPlaying());
        assertEquals(View.GONE, icon.getVisibility());

        player.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The screen-off broadcast is handled on the main looper, so idle() must run before
        // checking that playback paused.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(media().isPlaying());
        assertEquals(View.VISIBLE, icon.getVisibility());

        // Played to the end, centre replays from the start.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // Centre resumes, and five seconds of looper time run past the 4000 ms registered
        // duration. The shadow player completes and the icon switches to icon_replay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(media().isPlaying());
        assertEquals(R.drawable.icon_replay, shadowOf(icon.getBackground()).getCreatedFromResId());
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        awaitPlaying();
        // Replay must clear finishFlag on the PlayerUtils held in the player field. A position
        // under 1000 ms shows playback restarted from the start, not from where it ended.
        assertFalse(ReflectionHelpers.<PlayerUtils>getField(player, "player").finishFlag);
        assertTrue(media().getCurrentPosition() < 1000);
        assertEquals(View.GONE, icon.getVisibility());
    }

    @Test
    public void notBoughtOpensTheGradesFirstProductUntilTheGradeIsBought() throws Exception {
        open("vid-p02", PRIMARY, null);
        // vid-p02 is not bought for PRIMARY. The player starts OrderActivity with product
        // PD2012082300000GM1 in the vo extra and finishes itself.
        Intent order = awaitStarted(player);
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("PD2012082300000GM1", ((ProductVo) order.getSerializableExtra("vo")).getEntityid());
        assertTrue(player.isFinishing());

        // Orders the same product through the SDK under the current session and reads orderCode
        // from the JSON reply. Marking that order paid on the server state lets the next open play
        // vid-p02.
        String id = new JSONObject(SanSDKManager.addOrder("PD2012082300000GM1", null, null, 77, "", "30", session()))
                .getString("orderCode");
        server.state.orders.get(id).paid = true;
        open("vid-p02", PRIMARY, null);
        awaitPlaying();
        assertEquals(DataSource.toDataSource(url("vid-p02")), shadowOf(media()).getDataSource());
    }

    @Test
    public void missingIdsOrAnUnknownVideoShowTheirToast() {
        // Each open replaces the activity, and each awaitToast waits for its own text. The three
        // cases run in turn: no videoId, no gradeId, then a video the server doesn't know.
        open(null, PRIMARY, null);
        awaitToast(R.string.course_id_is_null);
        open("vid-p01", null, null);
        awaitToast(R.string.grade_id_is_null);
        // With nothing to play, the volume and pause keys do nothing.
        press(KeyEvent.KEYCODE_DPAD_UP);
        // These presses reach an activity with no player. The test only requires that they return
        // without error.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        open("vid-none", PRIMARY, null);
        awaitToast(R.string.course_no_exists);
    }

    @Test
    public void backBeforeTheAddressArrivesLeavesTheVideoUnplayed() {
        // The log count is taken first, so the await below waits for one entry more than were
        // there before.
        int logs = server.state.views.size();
        open("vid-p01", PRIMARY, null);
        // Back is pressed straight after open, without waiting for playback.
        press(KeyEvent.KEYCODE_BACK);
        await("the play log", () -> server.state.views.size() > logs);
        assertTrue(player.isFinishing());
    }

    @Test
    public void backFromAFeaturesVideoReopensThatFeaturesPage() {
        // With featuresId set, back leads to FeaturesActivity, passing that id as topicId with
        // fromType home, and releases mediaPlayer.
        open("vid-p01", PRIMARY, "zh-p01");
        awaitPlaying();
        press(KeyEvent.KEYCODE_BACK);
        Intent features = awaitStarted(player);
        assertEquals(FeaturesActivity.class.getName(), features.getComponent().getClassName());
        assertEquals("zh-p01", features.getStringExtra("topicId"));
        assertEquals("home", features.getStringExtra("fromType"));
        assertTrue(player.isFinishing());
        assertEquals(null, ReflectionHelpers.getField(player, "mediaPlayer"));
    }
}
