/*
 * Drives a MediaPlayer that renders into a SurfaceView, and keeps a seek bar, two time labels, a
 * loading view and a pause/replay icon in step with playback. The constructor hooks the surface
 * callbacks and starts a one-second timer, and each tick posts to handleProgress, which refreshes
 * the labels and the bar on the handler's thread. When the surface appears, surfaceCreated wires
 * the display, buffering, completion, error and seek-bar listeners. playUrl, pause, the fast seeks
 * and the seek bar share seekPosition as the resume point, and stop releases both the timer and
 * the player.
 */
package com.priritro.tv.all.common.utils;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.priritro.tv.all.common.R;

import java.util.Timer;
import java.util.TimerTask;

public class PlayerUtils implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, SurfaceHolder.Callback {
    private SurfaceHolder surfaceHolder;
    /**
     * Set to null by stop() and by the error listener; after that, the methods that check for null
     * do nothing.
     */
    public MediaPlayer mediaPlayer;
    public Timer mTimer;

    private SeekBar mSeekBar;

    private TextView mPlayTimeTv;
    private TextView totalTimeTv;
    private SurfaceView mSurfaceView;
    private LinearLayout playerLoading;

    private String durTime;
    private String posTime;
    private ImageView pauseTv;

    private int videoWidth;
    private int videoHeight;
    public int num = 0;
    /**
     * Resume point in milliseconds, read by play() and by playUrl's prepared callback.
     */
    private int seekPosition = 0;
    private int seekStep = 1000;
    /**
     * Set on completion; it tells playUrl to reset the player before it sets a new data source.
     */
    public boolean finishFlag = false;
    private int currentProgress;
    private int bufferedPercent;
    private long pos;
    private int position;
    private int duration;

    public PlayerUtils(MediaPlayer mPlayer, SurfaceView mSfv, SeekBar mSb, TextView mPTv, TextView dur, LinearLayout playerLoading, ImageView pauseTv) {
        this.mSeekBar = mSb;
        this.mPlayTimeTv = mPTv;
        this.totalTimeTv = dur;
        this.mSurfaceView = mSfv;
        this.mediaPlayer = mPlayer;
        this.playerLoading = playerLoading;
        this.pauseTv = pauseTv;
        surfaceHolder = mSurfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.setKeepScreenOn(true);
        mTimer = new Timer();
        // Runs on the timer's thread, so it only posts to handleProgress. That handler is a field
        // initializer, so it already exists when the first tick fires.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Skips updates while the user holds the seek bar, so the timer does not pull the
                // thumb away from their finger.
                if (mSeekBar.isPressed()) {
                    return;
                }
                handleProgress.sendEmptyMessage(0);
                num++;
            }
        }, 0, 1000);
        num = 0;
    }

    public void setTimeTv(TextView mPlayTimeTv, TextView totalTimeTv) {
        this.mPlayTimeTv = mPlayTimeTv;
        this.totalTimeTv = totalTimeTv;
    }

    public void play() {
        // Resumes from the position saved by pause() or by the last seek.
        mediaPlayer.seekTo(seekPosition);
        mediaPlayer.start();
    }

    /**
     * 播放指定地址的音频
     */
    public void playUrl(String videoUrl) {
        try {
            // A completed player is not idle, so it must be reset before setDataSource is allowed.
            if (finishFlag) {
                mediaPlayer.reset();
            }
            mediaPlayer.setDataSource(videoUrl);
            mediaPlayer.prepareAsync();
            // Starts playback once the player is prepared, then jumps to any saved position.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                    if (seekPosition > 0) {
                        mediaPlayer.seekTo(seekPosition);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        if (mediaPlayer != null) {  // 如果正在播放,就暂停当前播放
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                seekPosition = mediaPlayer.getCurrentPosition();// 保存当前播放位置
            } else {  // 如果当前暂停,就继续播放
                mediaPlayer.start();
            }
        }
    }

    /**
     * 停止播放音频
     */
    public void stop() {
        try {
            // The timer is cancelled first, so no further tick reaches a released player.
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按照指定地址重播
     */
    public void resetPlay(String videoUrl) {
        playUrl(videoUrl);
        playerLoading.setVisibility(View.GONE);
        mSeekBar.setProgress(0);
        // Replaces the listener that playUrl just set, so a replay starts at 0 rather than at the
        // saved seekPosition.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
            }
        });
        finishFlag = false; // 恢复完成标志为false
    }

    /**
     * 快进播放
     */
    public void fastForward() {
        if (mediaPlayer != null) {
            seekPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.seekTo(seekPosition + seekStep);
        }
    }

    /**
     * 快退播放
     */
    public void fastBackward() {
        if (mediaPlayer != null) {
            seekPosition = mediaPlayer.getCurrentPosition();
            // Clamped at 0, so rewinding at 500 ms goes to 0 rather than -500.
            mediaPlayer.seekTo(Math.max(0, seekPosition - seekStep));
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int bufferingProgress) {
        bufferedPercent = bufferingProgress;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        videoWidth = mediaPlayer.getVideoWidth();
        videoHeight = mediaPlayer.getVideoHeight();
        if (videoHeight != 0 && videoWidth != 0) {
            mediaPlayer.start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) { // visible
        try {
            // Attaching the display needs a live surface, so the player is wired here, when the
            // surface is created.
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // finishFlag makes the next playUrl reset the player, and the icon switches to
                    // replay.
                    finishFlag = true;
                    pauseTv.setBackgroundResource(R.drawable.icon_replay);
                    pauseTv.setVisibility(View.VISIBLE);
                    playerLoading.setVisibility(View.GONE);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false makes MediaPlayer also call the completion listener, which
                    // then shows the replay icon.
                    mediaPlayer.release();
                    mediaPlayer = null;
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 进度条改变事件
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only drags by the user seek here; progress set by handleProgress arrives with
                // fromUser false and is ignored.
                if (mediaPlayer != null && fromUser) {
                    if (mediaPlayer.isPlaying()) {
                        // Shown while playing and hidden again by handleProgress once buffering
                        // catches up; a paused player hides it.
                        playerLoading.setVisibility(View.VISIBLE);
                    } else {
                        playerLoading.setVisibility(View.GONE);
                    }
                    // Maps bar progress to milliseconds: duration 120,000, progress 50 and max 100
                    // give 60,000.
                    seekPosition = mediaPlayer.getDuration() * progress
                            / seekBar.getMax();    // 计算跳转位置
                    mPlayTimeTv.setText(DateUtils.showTime(seekPosition));
                    mediaPlayer.seekTo(seekPosition);
                }
            }
        });
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {    // Invisible
        // Only a playing player is stopped, and stop() also cancels the progress timer.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            stop();
        }
    }


    @SuppressLint("HandlerLeak")
    public Handler handleProgress = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            try {
                if (mediaPlayer != null) {
                    // Refreshes only while playing, so the labels and the bar stay as they were
                    // during a pause.
                    if (mediaPlayer.isPlaying()) {
                        position = mediaPlayer.getCurrentPosition();
                        duration = mediaPlayer.getDuration();
                        posTime = DateUtils.showTime(position);
                        durTime = DateUtils.showTime(duration);
                        mPlayTimeTv.setText(posTime);
                        totalTimeTv.setText(durTime);
                        if (duration > 0) {
                            // Scales the position to the bar: max 100, position 30,000 and
                            // duration 120,000 give 25. The duration check avoids dividing by zero
                            // before the duration is known.
                            pos = mSeekBar.getMax() * position / duration;
                            mSeekBar.setProgress((int) pos);
                        }
                        currentProgress = duration > 0 ? mSeekBar.getMax() * mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration() : 0;
                        // Hides the loading view once the bar position is at or below the buffered
                        // percentage, e.g. 25 against 40.
                        if (currentProgress <= bufferedPercent) {
                            playerLoading.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception ex) {
            }
        }
    };
}
