/*
 * Plays a video full screen after fetching its play address from the SDK. onCreate reads the ids
 * from the intent, wraps a new MediaPlayer in PlayerUtils and starts a worker thread for the
 * address request. Each network call runs on its own thread and posts its raw reply to the handler
 * under a code: 1 for the address, 2 for the product and 3 for the play log. The handler passes
 * each reply to its parser on the main thread. A "00000" address reply starts playback and a play
 * log, while result 10002 looks up the grade's product and opens OrderActivity instead. Keys drive
 * volume and pause, a screen observer pauses when the screen turns off, and a timer prints receive
 * speed until onDestroy.
 */
package com.priritro.tv.all.common.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.priritro.sdk.manager.SanSDKManager;
import com.priritro.tv.all.common.R;
import com.priritro.tv.all.common.pojo.PlayerRes;
import com.priritro.tv.all.common.pojo.ProductVo;
import com.priritro.tv.all.common.service.ScreenObServer;
import com.priritro.tv.all.common.utils.DialogUtil;
import com.priritro.tv.all.common.utils.JsonUtils;
import com.priritro.tv.all.common.utils.PlayerUtils;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频支付播放
 */
public class PlayerActivity extends BaseActivity {

    @ViewInject(id = R.id.player_sfv_id)
    private SurfaceView mSurfaceView;                     //视频播放器视图
    @ViewInject(id = R.id.player_pause_id)
    private ImageView pauseIv;                            //暂停按钮
    @ViewInject(id = R.id.player_seekBar_id)
    private SeekBar mSeekBar;                             //播放进度条
    @ViewInject(id = R.id.player_play_time_tv_id)
    private TextView mPlayTimeTv;                         //视频播放时长
    @ViewInject(id = R.id.player_total_time_tv_id)
    private TextView mTotalTimeTv;                        //视频总时长
    @ViewInject(id = R.id.loading_lv_id)
    private LinearLayout playerLoading;

    /**
     * Created only when both videoId and gradeId are present, so onDestroy checks it for null.
     */
    private ScreenObServer screenObServer;
    /**
     * Read from intent extras in onCreate; a non-empty featuresId makes back reopen
     * FeaturesActivity with it as topicId.
     */
    private String videoId, gradeId, featuresId, fromType;
    private String numCode = null;

    /**
     * Filled from a result-0 address reply; the center key reuses its pay URL to restart a
     * finished video.
     */
    private PlayerRes playerRes;
    /**
     * Set only on the path where both ids are present, so null here means no player was built.
     */
    private AudioManager audioManager;

    /**
     * Both are set to null on back and on destroy, which is what the null checks in isNotEmpty and
     * playVideo rely on.
     */
    private PlayerUtils player = null;
    private MediaPlayer mediaPlayer;
    private ProductVo vo;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉状态栏，全屏播放
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Android requires window features to be requested before setContentView, otherwise it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.player_for_small);
        videoId = getIntent().getStringExtra("videoId");
        gradeId = getIntent().getStringExtra("gradeId");
        featuresId = getIntent().getStringExtra("featuresId");
        fromType = getIntent().getStringExtra("fromType");
        numCode = getIntent().getStringExtra("numCode");
        // With a missing id only a toast appears: no player, observer or timer is created, and the
        // empty layout stays on screen.
        if (TextUtils.isEmpty(videoId)) {
            DialogUtil.toast(getApplication(), getString(R.string.course_id_is_null));
        } else if (TextUtils.isEmpty(gradeId)) {
            DialogUtil.toast(this, getString(R.string.grade_id_is_null));
        } else {
            mediaPlayer = new MediaPlayer();
            player = new PlayerUtils(mediaPlayer, mSurfaceView, mSeekBar, mPlayTimeTv, mTotalTimeTv, playerLoading, pauseIv);
            // Fetches the address off the main thread; the reply returns through the handler as
            // message 1.
            new Thread(runnable).start();
            /**
             * 监听屏幕状态
             */
            screenObServer = new ScreenObServer(this);
            screenObServer.requestScreenStateUpdate(new ScreenObServer.ScreenStateListener() {
                @Override
                public void onScreenOn() {
                    doSomethingOnScreenOn();
                }

                @Override
                public void onScreenOff() {
                    doSomethingOnScreenOff();
                }
            });

            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            //启动定时器用于计算网速
            lastTotalRxBytes = getTotalRxBytes();
            lastTimeStamp = System.currentTimeMillis();
            timer = new Timer();
            // Runs first after 500 ms and then every 2000 ms, on the Timer's own thread rather
            // than the main thread.
            timer.schedule(task, 500, 2000);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // D-pad up and down change the music stream volume and show the system volume UI, once a
        // video is playing. The key still goes on to super.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && audioManager != null) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && audioManager != null) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        }
        // Before finishFlag is set, the pause icon is shown when the video was playing and hidden
        // when it was paused, and then player.pause() is called.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_ENTER) {
            if (isNotEmpty()) {
                if (!player.finishFlag) {
                    pauseIv.setBackgroundResource(R.drawable.icon_pause);
                    if (player.mediaPlayer.isPlaying()) {
                        pauseIv.setVisibility(View.VISIBLE);
                    } else {
                        pauseIv.setVisibility(View.GONE);
                    }
                    player.pause();
                } else { //播放完毕后，再次进入，视频重头开始播放
                    // After playback has finished, the stored pay URL is played again from the
                    // start.
                    player.resetPlay(playerRes.getPayurl());
                    pauseIv.setVisibility(View.GONE);
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * False before the player is built, after an id check failed, or after back or destroy
     * released it.
     */
    public boolean isNotEmpty() {
        if (player != null && player.mediaPlayer != null) {
            return true;
        }
        return false;
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://播放地址查询
                    String url_result = (String) msg.obj;
                    findVideoUrl(url_result);
                    break;
                case 2:
                    String grade_id_result = (String) msg.obj;
                    findOrderProductByGradeId(grade_id_result);
                    break;
                case 3:
                    String log_result = (String) msg.obj;
                    savePlayVideoLog(log_result);
                    break;
            }
        }
    };

    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            String result = SanSDKManager.playVideo(videoId, preferencesManager.getAuthority(), null);
            handler.sendMessage(handler.obtainMessage(1, result));
        }
    };

    public void findVideoUrl(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject object = new JSONObject(result);
                // A loginError reply triggers re-authorisation and then repeats the address
                // request, whose reply comes back as message 1 again.
                if (object.has("loginError")) {
                    taskUtils.authorityThread();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String result = SanSDKManager.playVideo(videoId,
                                    preferencesManager.getAuthority(), null);
                            handler.sendMessage(handler.obtainMessage(1, result));
                        }
                    }).start();
                } else if (object.has("result")) {
                    // A missing or non-numeric result throws JSONException, which is caught below;
                    // result codes not listed here are ignored.
                    int r_result = object.getInt("result");
                    switch (r_result) {
                        case 0:
                            cancelDialog();
                            // The whole reply is parsed again as PlayerRes, and its own result
                            // field must equal "00000" before playback starts.
                            playerRes = (PlayerRes) JsonUtils.changeToObject(result, PlayerRes.class);
                            if (playerRes == null || playerRes.getResult() == null) {
                                playError();
                            } else {
                                if (TextUtils.equals("00000", playerRes.getResult())) { //如果成功
                                    playVideo(playerRes.getPayurl());                            //直接播放
                                    mSeekBar.requestFocus();
                                } else {
                                    playError();
                                }
                            }
                            // The play log is sent after any result-0 reply, whether playback
                            // started or the error dialog was shown; its reply is message 3.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String result = SanSDKManager.saveVideoLog(videoId,
                                            preferencesManager.getAuthority(), null);
                                    handler.sendMessage(handler.obtainMessage(3, result));
                                }
                            }).start();
                            break;
                        // Results 10000 and 10001 only show a toast, so no video starts and the
                        // activity stays open.
                        case 10000:
                            DialogUtil.toast(this, getString(R.string.course_id_is_null));
                            break;
                        case 10001:
                            DialogUtil.toast(this, getString(R.string.course_no_exists));
                            break;
                        case 10002:
                            // Result 10002 requests the product for gradeId; the JSON array reply
                            // arrives as message 2.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String result = SanSDKManager.findProduct(gradeId);
                                    handler.sendMessage(handler.obtainMessage(2, result));
                                }
                            }).start();
                            break;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开始播放
     *
     * @param videoUrl
     */
    public void playVideo(String videoUrl) {
        // A reply that arrives after back was pressed finds the player released.
        if (player != null) {
            player.playUrl(videoUrl);
        }
    }

    /**
     * Opens OrderActivity with the first product in the array, then finishes this activity. For an
     * empty array, vo keeps whatever it held before, which is null on a first call. A JSON parse
     * error leaves the activity as it is.
     */
    public void findOrderProductByGradeId(String result) {
        cancelDialog();
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONArray array = new JSONArray(result);
                if (array != null && array.length() > 0) {
                    vo = (ProductVo) JsonUtils.changeToObject(array.getString(0), ProductVo.class);
                }
                Intent intent = new Intent(getApplication(), OrderActivity.class);
                intent.putExtra("vo", vo);
                startActivity(intent);
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only a loginError reply is acted on; any other log reply is dropped.
     */
    public void savePlayVideoLog(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject object = new JSONObject(result);
                // A loginError on the log reply asks for re-authorisation and repeats the log.
                if (object.has("loginError")) {
                    taskUtils.authorityThread();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String result = SanSDKManager.saveVideoLog(videoId,
                                    preferencesManager.getAuthority(), null);
                            handler.sendMessage(handler.obtainMessage(3, result));
                        }
                    }).start();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void playError() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        Dialog errorAlert = b.setTitle(getString(R.string.paly_error))
                .setMessage(getString(R.string.paly_error_msg))
                .setPositiveButton(getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // The order is finish() and then onBackPressed(), and the second
                                // call stops and releases the player and may start
                                // FeaturesActivity.
                                finish();
                                onBackPressed();
                            }
                        }
                ).create();
        errorAlert.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cancelDialog();
    }

    @Override
    protected void onDestroy() {
        // Each release step is null-checked because the missing-id path never creates these
        // objects. After onBackPressed the player fields are already null, so they are not
        // released a second time.
        super.onDestroy();
        if (screenObServer != null) {
            screenObServer.stopScreenStateUpdate();
        }
        if (player != null) {
            player.stop();
            player = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (timer != null) {
            timer.cancel();
        }
    }


    /**
     * 屏幕亮起来的时候要做的事情
     */
    private void doSomethingOnScreenOn() {

    }

    /**
     * 屏幕灭掉的时候要做的事情
     */
    private void doSomethingOnScreenOff() {
        // Shows the pause icon and pauses playback whenever the observer reports that the screen
        // went off.
        pauseIv.setVisibility(View.VISIBLE);
        player.pause();
    }

    @Override
    public void onBackPressed() {
        // Releases the player before super.onBackPressed() finishes the activity.
        if (player != null) {
            player.stop();
            player = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onBackPressed();
        /**
         * 如果是推荐页面返回来就返回原来的专题页面
         */
        if (!TextUtils.isEmpty(featuresId)) {
            Intent it = new Intent(getApplication(), FeaturesActivity.class);
            it.putExtra("topicId", featuresId);
            it.putExtra("fromType", "home");
            it.putExtra("numCode", numCode);
            startActivity(it);
        }
    }

    /***************************************
     * 获取流量数据
     *********************************************/
    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;

    TimerTask task = new TimerTask() {

        @Override
        public void run() {
            showNetSpeed();
        }
    };

    private void showNetSpeed() {
        long nowTotalRxBytes = getTotalRxBytes();
        long nowTimeStamp = System.currentTimeMillis();
        // Divides the KB received by the elapsed ms and multiplies by 1000. For example, 2048 KB
        // received over 2000 ms gives 2048*1000/2000 = 1024 KB per second.
        long speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));//毫秒转换
        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = nowTotalRxBytes;
        System.out.println("实时网速： " + speed + "kb/s");
    }

    private long getTotalRxBytes() {
        // Returns 0 when per-uid stats are unsupported; otherwise it returns the device-wide
        // received total in KB, with the remainder dropped by integer division, so 5,000,000 bytes
        // gives 4882.
        return TrafficStats.getUidRxBytes(getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024);//转为KB
    }
}
