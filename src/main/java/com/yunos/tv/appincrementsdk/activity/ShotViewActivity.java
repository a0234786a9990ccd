/*
 * Shows a full-screen slideshow of an app's screenshots while a corner progress bar follows that
 * app's download; the screenshot list and package name come from the starting intent. Thumbnails
 * for all entries load first and are cached by index. Their callbacks post a refresh. A refresh
 * uses the current thumbnail as the background, then loads the full-size image and reveals it only
 * if the index has not moved on. D-pad keys, arrow clicks and a self-rescheduling three-second
 * timer all change currentIndex. All of them route drawing through one Handler on the main thread.
 */
package com.yunos.tv.appincrementsdk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.tv.appincrementsdk.R;
import com.yunos.tv.appincrementsdk.util.DimenHelper;
import com.yunos.tv.appincrementsdk.util.SdkLog;
import com.yunos.tv.appincrementsdk.util.image.ImageLoader;
import com.yunos.tv.appincrementsdk.util.image.ImageRequestFactory;
import com.yunos.tv.appincrementsdk.imageload.ImageLoadListener;
import com.yunos.tv.appincrementsdk.imageload.ImageRequest;
import com.yunos.tv.appincrementsdk.imageload.entity.ImageResult;
import com.yunos.tv.appincrementsdk.imageload.entity.ImageSize;
import com.yunos.tv.appincrementsdk.net.download.DownloadEvent;
import com.yunos.tv.appincrementsdk.net.download.DownloadManager;
import com.yunos.tv.appincrementsdk.net.response.ShotViewBean;
import com.yunos.tv.appincrementsdk.ut.UTErrorCode;
import com.yunos.tv.appincrementsdk.ut.UTTracker;
import com.yunos.tv.appincrementsdk.view.RightAngleHorizontalProgressView;

import java.util.ArrayList;
import java.util.Properties;

/**
 * 应用截图活动页面
 */
public class ShotViewActivity extends BaseActivity2 implements DownloadManager.DownloadListener {

    /// log标签
    private final String logTag = "ShotViewActivity";
    /// 上下文
    private Context hostContext;

    /// 当前索引
    private int currentIndex;
    /// 图片个数
    private int totalCount;
    /// 视图容器
    private FrameLayout container;
    /// 左箭头
    private View leftArrow;
    /// 右箭头
    private View rightArrow;
    /// 展示大图
    private ImageView bigImage;
    /// 缩略图缓存
    private SparseArray<Bitmap> bitmapCache = new SparseArray<Bitmap>();

    /// 进度条
    private RightAngleHorizontalProgressView progressView;
    /// 进度条文本
    private TextView progressText;

    /// 前一个Activity传入的包名
    private String packageName;
    /// 前一个Activity传入的截图列表
    private ArrayList<ShotViewBean> shotList;

    /// 自动播放截图的间隔时间
    private final int autoAdvanceDelay = 3000;

    /**
     * Views are set up before readIntent because thumbnail callbacks and refreshes touch them, and
     * hostContext must be set before the placeholder views are built. Nothing here requests a
     * refresh directly, so the first screenshot appears only when a thumbnail callback or the
     * first auto-advance message posts one.
     */
    @Override
    protected void onCreate(Bundle data) {
        super.onCreate(data);

        // 1 选择布局
        setContentView(R.layout.activity_shot_view);

        // 2 初始化需要展示的控件
        initViews();

        // 3 加载intent数据
        readIntent();

        // 4 开启自动播放模式
        scheduleAutoAdvance();

        // 5 注册下载状态监听
        DownloadManager.getInstance().addListener(this);
    }

    /**
     * 初始化需要展示的控件
     */
    private void initViews() {
        hostContext = this;

        // 1 获取视图容器
        container = findViewById(R.id.view_container);

        // 2 获取左箭头
        leftArrow = findViewById(R.id.left_arrow);
        leftArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPrevious();
            }
        });

        // 3 获取右箭头
        rightArrow = findViewById(R.id.right_arrow);
        rightArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showNext();
            }
        });

        // 4 加载当前大图
        bigImage = findViewById(R.id.img_big);

        // 5 右下角进度条
        progressView = findViewById(R.id.action_button);
        progressText = findViewById(R.id.action_text);
        progressText.setText(R.string.app_shot_downloading);
    }

    /**
     * 加载intent数据
     */
    private void readIntent() {
        // Any exception here, such as from an absent list, is caught and reported as an
        // intent-parse error. In that case totalCount stays 0, which makes showCurrentShot return
        // early and keeps showNext from moving.
        try {
            // 1 读取启动intent
            Intent intent = getIntent();

            // 2 存储前一个活动页面中的包名
            packageName = intent.getStringExtra("packageName");

            // 3 读取截图列表，每条记录存储一张截图的描述信息
            shotList = intent.getParcelableArrayListExtra("shotList");

            // 4 更新截图列表的总数
            if (shotList != null) {
                totalCount = shotList.size();
            }

            SdkLog.debug(logTag, "packageName:" + packageName + ", totalCount:" + totalCount);

            // 5 从第1个截图开始显示
            currentIndex = 0;

            // 6 开始加载缩略图
            loadThumbnails();
        } catch (Exception e) {
            e.printStackTrace();
            UTTracker.commitError(UTErrorCode.UT_PARSE_INTENT_ERROR.message, UTErrorCode.UT_PARSE_INTENT_ERROR.code, e.getMessage());
        }
    }

    /**
     * 显示上一个截图
     */
    private boolean showPrevious() {
        // Stops at index 0 rather than wrapping; only autoAdvance wraps back to the start.
        if (currentIndex > 0) {
            currentIndex--;
            requestRefresh();
        }

        return (true);
    }

    /**
     * 显示下一个截图
     */
    private boolean showNext() {
        // With totalCount 3 the index moves 0, 1, 2 and then stays at 2. With totalCount 0 the
        // test is 0 < -1, so nothing happens.
        if (currentIndex < totalCount - 1) {
            currentIndex++;
            requestRefresh();
        }

        return (true);
    }

    /**
     * 按下按键事件：
     * 左/上，显示上一个
     * 下/右，显示下一个
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press counts, so holding a key moves one screenshot rather than one per
        // key repeat. The event still goes to super, so default handling also runs.
        if (event.getRepeatCount() == 0) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                showNext();
            }

            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                showPrevious();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 松开按键事件：
     * 返回/ESC，退出活动页面
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = false;

        if (event.getRepeatCount() == 0) {
            // Back and Escape close the page on release and are consumed; other keys fall through
            // to the default handling.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
                finish();
                ret = true;
            }
        }

        return (ret ? ret : super.onKeyUp(keyCode, event));
    }

    /**
     * 设置消息，刷新截图
     */
    private void requestRefresh() {
        // Dropping a pending refresh before posting a new one collapses a burst of thumbnail
        // callbacks and key presses into one refresh. That refresh reads currentIndex when it
        // runs, not when it was posted.
        handler.removeMessages(MSG_REFRESH);
        handler.sendEmptyMessage(MSG_REFRESH);
    }

    /**
     * 展示当前截图
     */
    private void showCurrentShot() {
        // 1 索引越界或控件、数据未就绪时不处理
        if (currentIndex < 0 || currentIndex >= totalCount || container == null || bigImage == null || shotList == null) {
            return;
        }

        // 2 从缓存缩略图集合中获取当前截图
        Bitmap bitmap = bitmapCache.get(currentIndex);

        // 3 如果缩略图不为空
        if (bitmap != null && !bitmap.isRecycled()) {
            // 3.1 以缩略图作为容器背景
            container.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }

        // 4 获取当前截图URL
        String currentPreview = shotList.get(currentIndex).getPreview();

        // 5 修改右箭头显示状态
        if (currentIndex < totalCount - 1) {
            // With totalCount 3 and currentIndex 2, the right arrow is removed and the left one
            // shown; at index 0 it is the reverse, and a single screenshot hides both.
            rightArrow.setVisibility(View.VISIBLE);
        } else {
            rightArrow.setVisibility(View.GONE);
        }

        // 6 修改左箭头显示状态
        if (currentIndex > 0) {
            leftArrow.setVisibility(View.VISIBLE);
        } else {
            leftArrow.setVisibility(View.GONE);
        }

        // 7 隐藏显示大图
        bigImage.setVisibility(View.INVISIBLE);

        // 8 获取当前显示的截图图片索引
        int mPosition = currentIndex;

        // 9 构建用于加载当前截图图片的请求
        ImageRequest request = ImageRequestFactory.create(currentPreview, DimenHelper.screenWidth, DimenHelper.screenHeight, false);

        // 10 加载当前截图
        ImageLoader.load(request, new ScreenshotLoadCallback(bigImage, mPosition));
    }

    /**
     * 加载缩略图
     */
    private void loadThumbnails() {
        // 1 如果缩略图集合为空
        if (bitmapCache != null && bitmapCache.size() == 0) {
            // 2 创建占位图
            View dummyView;

            // 3 遍历截图列表
            for (int i = 0; i < shotList.size(); i++) {
                // 3.1 创建占位图
                dummyView = new View(hostContext);
                // 3.2 向占位图添加标签，标签是截图索引
                dummyView.setTag(i);

                // 3.3 构建当前截图缩略图加载请求
                ImageRequest request = ImageRequestFactory.create(shotList.get(i).getThumbPreview(),
                    DimenHelper.getDimension(R.dimen.shot_img_w), DimenHelper.getDimension(R.dimen.shot_img_h), false);

                // 3.4 加载当前索引的截图缩略图
                ImageLoader.load(request, new ThumbnailLoadCallback(dummyView, i));
            }
        }
        // 4 如果缩略图集合不为空
        else {
            // 设置消息，刷新截图
            requestRefresh();
        }
    }

    /**
     * 显示进度条
     */
    private void showProgress() {
        // Thumbnail callbacks call this after posting their refresh, so the progress bar becomes
        // visible once a thumbnail result has arrived.
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public String getTag() {
        return logTag;
    }

    @Override
    public Properties getUtProperties() {
        return null;
    }

    /**
     * 监听下载事件，用于更新右下角进度条进度
     */
    @Override
    public void onDownloadEvent(DownloadEvent downloadEvent) {
        // 1 如果包名为空，或者当前下载事件为空，或者包名不一致
        if (TextUtils.isEmpty(packageName) || downloadEvent == null || !packageName.equals(downloadEvent.getPackageName())) {
            // 1.1 直接返回
            return;
        }

        SdkLog.debug(logTag, "packageName:" + downloadEvent.getPackageName() + ",currentStatus:" + downloadEvent.getStatus().name() + ",progress:"
            + downloadEvent.getProgress());

        // 2 根据回调进度，更新进度条进度
        switch (downloadEvent.getStatus()) {
            case DOWNLOAD_PROGRESS:
                // Only events for the package from the intent get this far. Progress above 100 is
                // clamped, e.g. 130 is shown as 100. INSTALLING fills the bar, and every other
                // status leaves it unchanged.
                progressView.setProgress(Math.min(100, downloadEvent.getProgress()), 0);
                break;
            case INSTALLING:
                progressView.setProgress(100, 0);
                break;
            default:
                break;
        }
    }

    /**
     * 开启自动切换模式
     */
    private void scheduleAutoAdvance() {
        // Removing first keeps at most one advance message pending, so calling this again restarts
        // the three-second wait instead of adding a second timer.
        handler.removeMessages(MSG_ADVANCE);

        handler.sendEmptyMessageDelayed(MSG_ADVANCE, autoAdvanceDelay);
    }

    /**
     * 每三秒进行一次自动切换
     */
    private void autoAdvance() {
        // The timer runs regardless of user input. With 3 shots the index goes 0, 1, 2, 0 every
        // three seconds, and each step schedules the next. A null list returns before
        // rescheduling, which stops the timer.
        if (shotList == null) {
            return;
        }

        // 1 如果已经展示了最后一张截图
        if (currentIndex >= shotList.size() - 1) {
            // 1.1 从第一张开始展示
            currentIndex = 0;
            // 1.2 刷新截图展示页面
            requestRefresh();
        }
        // 2 展示下一张截图
        else {
            showNext();
        }

        // 3 开启延迟消息，实现自动加载
        scheduleAutoAdvance();
    }

    /**
     * 释放资源
     */
    private void release() {
        // 1 释放大图内存
        if (bigImage != null) {
            // Detaches the full-size bitmap from the view before the field is set to null below.
            bigImage.setImageBitmap(null);
        }

        // 2 释放截图的缩略图内存
        if (bitmapCache != null) {
            // Clearing only drops the cache's references to the thumbnails.
            bitmapCache.clear();
        }

        // 3 释放引用
        bigImage = null;

        // 4 清除Handler消息
        handler.removeCallbacksAndMessages(null);

        // 5 注销下载状态监听
        DownloadManager.getInstance().removeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // release() runs after super.onDestroy and removes pending messages and the download
        // listener, so no refresh, advance or download event reaches a destroyed page.
        release();
    }

    /**
     * 处理消息
     */
    private Handler handler = new Handler() {
        // The Handler was built with the no-argument constructor while the activity was being
        // created, so refresh and advance messages run on that thread's looper, where the views
        // may be changed.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // 展示当前截图
                case MSG_REFRESH:
                    showCurrentShot();
                    break;
                // 自动切换
                case MSG_ADVANCE:
                    autoAdvance();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 展示当前截图回调函数
     */
    private class ScreenshotLoadCallback extends ImageLoadListener {

        /**
         * position is the index this load was requested for; it is compared with currentIndex when
         * the result arrives.
         */
        private int position;

        public ScreenshotLoadCallback(View placeholder, int position) {
            super(placeholder);
            this.position = position;
        }

        @Override
        public void onLoadSuccess(View placeholder, ImageResult imageResult, ImageRequest request) {
            // bigImage is null after release, so loads that finish after the page is destroyed are
            // dropped here.
            if (imageResult == null || request == null || bigImage == null) {
                return;
            }

            // 1 如果加载的截图索引与当前索引不一致
            if (this.position != currentIndex) {
                // For example, a load started for index 1 that finishes after the user has moved
                // to 2 is ignored. bigImage then stays invisible until index 2's own load arrives.
                return;
            }

            // 2 加载当前截图图像
            bigImage.setImageBitmap(imageResult.bitmap);

            // 3 显示当前截图
            bigImage.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadFailed(View placeholder, ImageRequest request) {
            // On failure bigImage stays invisible, so only the thumbnail background, if any, is
            // seen.
            SdkLog.debug(logTag, "screen shot load fail, position: " + currentIndex);
            super.onLoadFailed(placeholder, request);
        }
    }

    /**
     * 缩略图回调函数
     */
    private class ThumbnailLoadCallback extends ImageLoadListener {
        private int position;

        public ThumbnailLoadCallback(View placeholder, int position) {
            super(placeholder);
            this.position = position;
        }

        /**
         * 宽度与请求尺寸不一致且原图宽度不小于600时，按请求尺寸缩放
         */
        private Bitmap scaleBitmap(Bitmap bitmap, ImageRequest imageRequest) {
            // Example: a request width of 300 with a 900-wide bitmap gives a new bitmap scaled to
            // 300 wide at the request height. A 500-wide bitmap, or one already 300 wide, is
            // returned unchanged. Any exception also returns the input bitmap.
            try {
                if (imageRequest != null) {
                    ImageSize imageSize = imageRequest.getImageSize();
                    if (imageSize != null && bitmap != null && imageSize.width > 0 && bitmap.getWidth() != imageSize.width) {
                        if (bitmap.getWidth() >= 600) {
                            SdkLog.verbose("detail-image", "resize preview image from " + bitmap.getWidth() + " to " + imageSize.width);
                            Bitmap destbmp = Bitmap.createScaledBitmap(bitmap, imageSize.width, imageSize.height, true);
                            if (destbmp != null) {
                                bitmap = destbmp;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        public void onLoadSuccess(View placeholder, ImageResult imageResult, ImageRequest request) {
            SdkLog.debug(logTag, "thumbnail load complete.");

            if (placeholder == null || imageResult == null) {
                return;
            }

            Bitmap bmp = imageResult.bitmap;
            // Only a usable bitmap whose placeholder tag equals the index it was requested for is
            // cached, under that index.
            if (bmp != null && !bmp.isRecycled() && ((Integer) placeholder.getTag()) == position) {
                bmp = scaleBitmap(bmp, request);
                // A null from scaling falls back to the bitmap as loaded.
                if (bmp == null) {
                    bmp = imageResult.bitmap;
                }

                // 存储当前截图缩略图到缓存集合中
                if (bitmapCache != null) {
                    // Caching by index lets showCurrentShot find this thumbnail as a background.
                    // The refresh below runs whether or not the bitmap was cached, so the current
                    // page is redrawn once this thumbnail has settled.
                    bitmapCache.put(position, bmp);
                }
            }

            // 设置消息，刷新截图
            requestRefresh();

            showProgress();
        }

        @Override
        public void onLoadFailed(View placeholder, ImageRequest request) {
            // A failed thumbnail leaves its index uncached, so that screenshot gets no background
            // preview, but the page is still refreshed.
            super.onLoadFailed(placeholder, request);
            SdkLog.debug(logTag, "thumbnail load fail.");

            // 刷新截图展示页面
            requestRefresh();

            showProgress();
        }

    }

    /// 设置刷新消息
    private static final int MSG_REFRESH = 1;
    /// 设置自动切换消息
    private static final int MSG_ADVANCE = 2;
}
