/*
 * A floating overlay window, placed through WindowManager, that shows reading text in a scroll
 * area. The user can drag it, resize it from a corner handle, double-tap it to zoom, rotate it,
 * minimize it and auto-scroll it. The constructor runs initWindow, which sets context and copies
 * screen and size bounds from FloatParams, then initViews, which inflates the layout and wires
 * listeners. bindConfig must run before setReadInfo, which reads config without a null check. The
 * touch handlers edit the shared layoutParams and push them with updateViewLayout, while
 * floatParams mirrors the current size and is persisted through AppSettings.saveParams.
 */
package floatview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calralix.readfloatview.MainActivity;
import com.calralix.readfloatview.R;

import java.io.InputStream;

import share.ShareUtils;
import util.AppSettings;
import util.ReadConfig;
import util.WindowHelper;

/**
 * A FrameLayout holding the inflated layout as its one child. It also serves as the FloatCallback
 * that receives text through setReadInfo.
 */
public class FloatView extends FrameLayout implements FloatCallback {

    public Context context;
    public RelativeLayout contentWrap;
    public TextView infoText;
    public ImageView zoomButton;
    public ImageView refreshButton;
    public ImageView minButton;
    public ImageView closeButton;
    public ImageView appendButton;
    public ImageView rotateButton;
    public ImageView autoTipButton;
    public ImageView settingButton;
    public ConstraintLayout header;
    public ConstraintLayout bottomBar;
    public TextView titleBar;
    public ScrollView rootScroll;
    public Activity activity;
    // 布局参数
    public WindowManager.LayoutParams layoutParams = null;
    public WindowManager windowManager = null;
    /**
     * Keeps the current content width and height plus the screen and size bounds. setContentSize,
     * setWindowSize, resizeByDrag and getParams write to it, and this object is what gets saved.
     */
    public FloatParams floatParams = null;

    /**
     * Top offset in pixels. Every path that moves the window keeps layoutParams.y at or above this
     * value.
     */
    public int minY = 0;
    /**
     * Degrees, raised by 90 on each rotate click and set back to 0 by setWindowSize once it
     * reaches 360. The clamp methods and the zoom handle read it to decide which axis a value
     * belongs to.
     */
    public int rotation = 0;
    /**
     * Flips on every rotate click, so it is true after an odd number of clicks.
     */
    public boolean rotated = false;
    public boolean minimized = false;
    public ReadConfig config;
    public HorizontalScrollView appIconScroll;
    public ImageView cameraIcon;
    public ImageView qqIcon;
    public ImageView wechatIcon;
    public ImageView kuaiyinIcon;
    public ImageView jianyingIcon;
    public ImageView kuaishouIcon;
    public ImageView douyinIcon;
    /**
     * Static, so it is shared by every FloatView. bindConfig fills it from a raw resource, and
     * setReadInfo colours each displayed character that occurs in it.
     */
    public static String highlightText = "";
    /**
     * Latest finger position in screen coordinates. isTapGesture compares it with downRawX and
     * downRawY.
     */
    public float rawX;
    public float rawY;
    public float downRawX;
    public float downRawY;
    /**
     * Finger position inside the touched view at ACTION_DOWN. It is subtracted from the raw
     * position so the window's top-left corner keeps the same distance from the finger while
     * dragging.
     */
    public float touchOffsetX;
    public float touchOffsetY;
    public boolean dragging = false;
    public long lastTapTime;
    /**
     * screenHeight is the height left below minY, not the full screen height.
     */
    public int screenWidth;
    public int screenHeight;
    public int minWidth;
    public int maxWidth;
    public int minHeight;
    public int maxHeight;
    /**
     * Counts taps within the 300 ms double-tap window. tapTimeout and the ACTION_UP branch set it
     * back to 0.
     */
    public int tapCount = 0;
    /**
     * Set false for 1000 ms after a double tap, so a tapTimeout still pending in that time does
     * not report a single click.
     */
    public boolean canTap = true;
    public Handler uiHandler = new Handler(Looper.getMainLooper());
    public int scaleStep = 1; // 双击计数，偶数为60%，奇数为98%
    /**
     * True while the resize handle is held. moveListener then swallows events so a resize never
     * also drags the window.
     */
    public boolean touching = false;
    /**
     * Receives onClick after a confirmed single tap and onCloseClick from the close and settings
     * buttons. It may be null, and every use checks for that.
     */
    public FloatViewListener listener;

    /**
     * initWindow has to run first because it sets context, which initViews passes to
     * LayoutInflater. Any exception is only printed, so the view can be left partly built.
     */
    public FloatView(Context context, Activity activity, FloatParams params, WindowManager.LayoutParams layoutParams) {
        super(context);
        this.activity = activity;
        this.floatParams = params;
        this.layoutParams = layoutParams;
        try {
            this.initWindow();
            this.initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes its starting size from floatParams, so floatParams must already hold a width and
     * height when the constructor runs.
     */
    public final void initViews() {
        // 1. 初始化悬浮窗口的视图
        View v = LayoutInflater.from(context).inflate(R.layout.float_view, null);
        contentWrap = v.findViewById(R.id.content_wrap);
        infoText = v.findViewById(R.id.tv_info);
        infoText.setText(getResources().getString(R.string.str_default_info));
        zoomButton = v.findViewById(R.id.iv_zoom_btn);
        header = v.findViewById(R.id.clHeader);
        rootScroll = v.findViewById(R.id.sv_root);
        bottomBar = v.findViewById(R.id.tv_bottom);
        titleBar = v.findViewById(R.id.tv_bar);
        appendButton = v.findViewById(R.id.iv_append);
        refreshButton = v.findViewById(R.id.iv_refresh);
        rotateButton = v.findViewById(R.id.iv_rotate);
        autoTipButton = v.findViewById(R.id.iv_autotip);
        minButton = v.findViewById(R.id.iv_min);
        settingButton = v.findViewById(R.id.iv_setting);
        closeButton = v.findViewById(R.id.iv_close_window);
        appIconScroll = v.findViewById(R.id.hsv_app_icon);
        cameraIcon = v.findViewById(R.id.icon_camera);
        qqIcon = v.findViewById(R.id.icon_qq);
        wechatIcon = v.findViewById(R.id.icon_wechat);
        kuaiyinIcon = v.findViewById(R.id.icon_kuaiyin);
        jianyingIcon = v.findViewById(R.id.icon_jianying);
        kuaishouIcon = v.findViewById(R.id.icon_kuaishou);
        douyinIcon = v.findViewById(R.id.icon_douyin);

        zoomButton.setOnTouchListener(zoomListener); // 拖动改变大小
        contentWrap.setOnTouchListener(moveListener); // 拖动移动，双击缩放

        // Each button gets its own ButtonClickListener, and all of them route by view id.
        cameraIcon.setOnClickListener(new ButtonClickListener());
        qqIcon.setOnClickListener(new ButtonClickListener());
        wechatIcon.setOnClickListener(new ButtonClickListener());
        kuaiyinIcon.setOnClickListener(new ButtonClickListener());
        jianyingIcon.setOnClickListener(new ButtonClickListener());
        kuaishouIcon.setOnClickListener(new ButtonClickListener());
        douyinIcon.setOnClickListener(new ButtonClickListener());

        refreshButton.setOnClickListener(new ButtonClickListener());
        minButton.setOnClickListener(new ButtonClickListener());
        closeButton.setOnClickListener(new ButtonClickListener());
        settingButton.setOnClickListener(new ButtonClickListener());
        appendButton.setOnClickListener(new ButtonClickListener());
        rotateButton.setOnClickListener(new ButtonClickListener());
        autoTipButton.setOnClickListener(new ButtonClickListener());
        // API 29 and above hide refresh. bindConfig uses the same cut-off for the append button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            refreshButton.setVisibility(GONE);
        }
        // A finger on the text cancels a running auto-scroll. Returning false lets the ScrollView
        // still scroll by hand.
        rootScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(scrollAnimator != null && scrollAnimator.isRunning()){
                    scrollAnimator.cancel();
                }
                return false;
            }
        });
        // 设置初始尺寸
        int w = floatParams.width;
        int h = floatParams.height;
        setContentSize(w, h);
        addView(v); // 只添加一次
        contentWrap.post(new Runnable() {
            public void run() {
                updateWindowSize(w, h);
            }
        });
    }

    /**
     * For example, floatParams.screenHeight 2340 with minY 80 gives an available screenHeight of
     * 2260.
     */
    public final void initWindow() {
        this.context = this.getContext();
        this.windowManager = WindowHelper.getWindowManager(context);
        this.minY = floatParams.minY;
        this.screenWidth = floatParams.screenWidth; // 屏幕宽度
        screenHeight = floatParams.screenHeight - minY; // 减去顶部偏移后的可用高度
        maxWidth = floatParams.maxWidth;
        minWidth = floatParams.minWidth;
        maxHeight = floatParams.maxHeight;
        minHeight = floatParams.minHeight;
    }

    /**
     * Drags the window with one finger and turns taps into single-click or double-tap zoom events.
     * It always returns true, so it handles the whole gesture itself.
     */
    public final View.OnTouchListener moveListener = new View.OnTouchListener() {
        public boolean onTouch(View view, MotionEvent event) {
            if (touching)
                return true;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    dragging = false;
                    touchOffsetX = event.getX();
                    touchOffsetY = event.getY();
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    rawX = downRawX;
                    rawY = downRawY;
                    break;

                case MotionEvent.ACTION_MOVE:
                    rawX = event.getRawX();
                    rawY = event.getRawY();
                    // A drag only starts once the finger leaves the system touch slop. Until then
                    // the event may still become a tap.
                    if (!dragging) {
                        dragging = !isTapGesture();
                    } else {
                        // For example, touching at (40, 20) inside the view with the finger at raw
                        // (500, 700) puts the window at (460, 680).
                        int newX = (int) (rawX - touchOffsetX);
                        int newY = (int) (rawY - touchOffsetY);
                        if (newY < minY) newY = minY;
                        // Locks the same monitor that the synchronized updateWindowSize method
                        // uses.
                        synchronized (FloatView.this) {
                            if (windowManager != null) {
                                layoutParams.x = newX;
                                layoutParams.y = newY;
                                if(newY <= minY){
                                    layoutParams.y = minY;
                                }
                                windowManager.updateViewLayout(FloatView.this, layoutParams);
                            }
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // The first tap schedules tapTimeout for 300 ms, and tapTimeout reports a
                    // single click if no second tap arrives.
                    if (isTapGesture()) {
                        tapCount++;
                        if (tapCount == 1) {
                            lastTapTime = System.currentTimeMillis();
                            uiHandler.removeCallbacks(tapTimeout);
                            uiHandler.postDelayed(tapTimeout, 300);
                        } else if (tapCount == 2 && (System.currentTimeMillis() - lastTapTime) < 300) {
                            // scaleStep starts at 1, so the first double tap gives 2 % 2 = 0,
                            // which means 60% of both sizes. The next one gives 3, which means 98%
                            // of the width and 95% of the height. With a screen of 1080 by 2260,
                            // that is 648×1356, then 1058×2147.
                            int step = ++scaleStep % 2; // 在60%和98%之间切换
                            int w = 0,h = 0;
                            switch (step) {
                                case 0:
                                    w = (int)(0.6f * screenWidth);
                                    h = (int)(0.6f * screenHeight);
                                    break;
                                case 1:
                                    w = (int)(0.98f * screenWidth);
                                    h = (int)(0.95f * screenHeight);
                                    break;
                            }
                            setWindowSize(w, h);
                            AppSettings.saveParams(context, floatParams);
                            Log.d("licj", "handleScaleEvent width=" + w + ",height=" + h);
                            tapCount = 0;
                            canTap = false;
                            uiHandler.removeCallbacks(enableTap);
                            uiHandler.postDelayed(enableTap, 1000);
                        }
                    } else {
                        tapCount = 0;
                    }
                    dragging = false;
                    break;
            }
            return true;
        }
    };

    /**
     * Centres the window in the area below minY and sizes the content, swapping width and height
     * for 90 and 270 degrees. For example, 648×1356 on a 1080×2260 area with minY 80 gives x = 216
     * and y = 80 + 452 = 532. If the height is larger than the area, y is pinned to minY.
     */
    public final void setWindowSize(int width, int height) {
        if (windowManager != null) {
            layoutParams.width = width;
            layoutParams.height = height;
            layoutParams.x = (screenWidth - width) / 2;
            layoutParams.y = minY + (screenHeight - height) / 2;
            if(layoutParams.y <= minY){
                layoutParams.y = minY;
            }
            windowManager.updateViewLayout(FloatView.this, layoutParams);
            Log.i("licj", "Rotate after x,y===" + layoutParams.x + "," + layoutParams.y);
        }
        LayoutParams params = (LayoutParams) contentWrap.getLayoutParams();
        if(params != null){
            params.gravity = Gravity.CENTER;
            // This is the only place where rotation is wrapped back to 0.
            if (rotation == 360)
                rotation = 0;
            boolean noRotate = rotation == 0;
            // The resize handle appears only at 0 degrees.
            zoomButton.setVisibility(noRotate?View.VISIBLE:View.INVISIBLE); // 只有0度时显示
            if (rotation == 90 || rotation == 270) {
                params.height = width;
                params.width = height;
            } else {
                params.height = height;
                params.width = width;
            }
            floatParams.width = width;
            floatParams.height = height;
            contentWrap.setLayoutParams(params);
        }
    }

    /**
     * lastX and lastY belong to this listener instance and hold the last point applied to a
     * resize.
     */
    public final View.OnTouchListener zoomListener = new View.OnTouchListener() {
        int lastX = 0;
        int lastY = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touching = true;
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int x = (int) event.getRawX(), y = (int) event.getRawY();
                    double d = Math.sqrt((x - lastX) * (x - lastX) + (y - lastY) * (y - lastY));
                    // Moves shorter than 5 px are skipped without updating lastX and lastY, so
                    // small steps add up until they pass the threshold.
                    if(d < 5) return true;
                    // The screen-space delta is turned into a content-space delta for each
                    // rotation. For example, at 180 degrees a drag 10 right and 20 down becomes
                    // resizeByDrag(-10, -20).
                    int w = x - lastX, h = y - lastY;
                    if (rotation == 90) {
                        resizeByDrag(FloatView.this, -w, h);
                    } else if (rotation == 180) {
                        resizeByDrag(FloatView.this, -w, -h);
                    } else if (rotation == 270) {
                        resizeByDrag(FloatView.this, h, -w);
                    } else {
                        resizeByDrag(FloatView.this, w, h);
                    }
                    lastX = x;
                    lastY = y;
                    break;
                case MotionEvent.ACTION_UP:
                    touching = false;
                    break;
            }
            return true;
        }
    };

    /**
     * Fires 300 ms after the first tap. It reports a click only if no second tap came in and taps
     * are not blocked after a double tap.
     */
    public final Runnable tapTimeout = new Runnable() {
        @Override
        public void run() {
            if (tapCount == 1 && canTap && listener != null) {
                listener.onClick();
            }
            tapCount = 0;
        }
    };

    public final Runnable enableTap = new Runnable() {
        @Override
        public void run() {
            canTap = true;
        }
    };

    /**
     * Adds the drag delta to the stored size and clamps it. At 90 degrees it clamps width with
     * clampHeight and height with clampWidth instead. It then resizes both the window and the
     * content to that size and saves floatParams, which happens on every move step that passes the
     * threshold.
     */
    public static void resizeByDrag(FloatView floatView, int dx, int dy){
        int newWidth = floatView.floatParams.width + dx;
        newWidth = floatView.clampWidth(newWidth);
        int newHeight = floatView.floatParams.height + dy;
        newHeight = floatView.clampHeight(newHeight);
        if(floatView.rotation == 90){
            newWidth = floatView.clampHeight(floatView.floatParams.width + dx);
            newHeight = floatView.clampWidth(floatView.floatParams.height + dy);
        }
        Log.i("licj", "55 updateFloatWindowSize newWidth=" + newWidth + ",newHeight=" + newHeight);
        floatView.updateWindowSize(newWidth, newHeight);
        floatView.setContentSize(newWidth, newHeight);
        // The saved size is copied back from layoutParams, which updateWindowSize changes only
        // when windowManager is set.
        floatView.floatParams.width = floatView.layoutParams.width;
        floatView.floatParams.height = floatView.layoutParams.height;
        AppSettings.saveParams(floatView.context, floatView.floatParams);
    }

    /**
     * Changes only the window size and leaves x and y alone, unlike setWindowSize, which also
     * re-centres.
     */
    public final synchronized void updateWindowSize(int width, int height) {
        if (windowManager != null) {
            layoutParams.width = width;
            layoutParams.height = height;
            windowManager.updateViewLayout(FloatView.this, layoutParams);
        }
    }

    /**
     * Style is re-applied from config on each call. A null or 0 colour leaves the current colour
     * in place. Two newlines are always added to the end.
     */
    @Override
    public void setReadInfo(String msg) {
        if (infoText == null)
            return;
        infoText.setTextSize(config.fontSize);
        if (config.fontColor != null && config.fontColor != 0)
            infoText.setTextColor(config.fontColor);
        if (config.bgColor != null && config.bgColor != 0)
            contentWrap.setBackgroundColor(config.bgColor);
        if (config.fontBold) {
            infoText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            infoText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        if (!config.ruSheng)
            infoText.setText(msg + "\n\n");
        else {
            msg = msg + "\n\n";
            SpannableString ss = new SpannableString(msg);
            // Each single char of msg, including the added newlines, is looked up in
            // highlightText. Every match gets its own one-character LightRed span.
            for (int i = 0; i < msg.length(); i++) {
                String c = msg.substring(i, i + 1);
                if (highlightText.contains(c)) {
                    ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.LightRed)), i, i + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            infoText.setText(ss);
        }
    }


    /**
     * Counts as a tap only when the finger stays within the system touch slop on both axes,
     * measured from the down point.
     */
    public final boolean isTapGesture() {
        float slop = ViewConfiguration.get(context).getScaledTouchSlop();
        return Math.abs(downRawX - rawX) <= slop && Math.abs(downRawY - rawY) <= slop;
    }


    /**
     * At 90 or 270 degrees the height bounds are applied after the width bounds, so they win. For
     * example, maxWidth 1000 and maxHeight 800 turn 900 into 800.
     */
    public final int clampWidth(int value) {
        Log.i("licj", "mMaxWidth =" + maxWidth + ",mMinWidth=" + minWidth);
        value = maxWidth < value ? maxWidth : value;
        value = minWidth > value ? minWidth : value;
        if (rotation == 90 || rotation == 270) {
            value = maxHeight < value ? maxHeight : value;
            value = minHeight > value ? minHeight : value;
        }
        return value;
    }

    /**
     * The mirror of clampWidth: at 90 or 270 degrees the width bounds are applied last.
     */
    public final int clampHeight(int value) {
        Log.i("licj", "mMaxHeight =" + maxHeight + ",mMinHeight=" + minHeight);
        value = maxHeight < value ? maxHeight : value;
        value = minHeight > value ? minHeight : value;
        if (rotation == 90 || rotation == 270) {
            value = maxWidth < value ? maxWidth : value;
            value = minWidth > value ? minWidth : value;
        }
        return value;
    }

    /**
     * Brings the position and size from layoutParams into floatParams and returns that same shared
     * object, not a copy.
     */
    public FloatParams getParams() {
        floatParams.x = layoutParams.x;
        floatParams.y = layoutParams.y;
        floatParams.width = layoutParams.width;
        floatParams.height = layoutParams.height;
        return floatParams;
    }

    /**
     * Sizes only the content, not the window, and records that size in floatParams. It does
     * nothing if contentWrap or its params are not set yet.
     */
    public final void setContentSize(int w, int h) {
        if(contentWrap != null) {
            LayoutParams lp = (LayoutParams) contentWrap.getLayoutParams();
            Log.d("licj","layoutParams="+lp+",w,h="+w+","+h);
            if (lp != null) {
                lp.width = w;
                lp.height = h;
                contentWrap.setLayoutParams(lp);
                floatParams.width = w;
                floatParams.height = h;
                Log.d("licj","set layoutParams111="+lp+",w,h="+contentWrap.getWidth());
            }
        }
    }

    public void bindConfig(ReadConfig c) {
        this.config = c;
        // The append button needs both pinJie and an API level below 29.
        if (c.pinJie && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            appendButton.setVisibility(VISIBLE);
        } else {
            appendButton.setVisibility(GONE);
        }
        // The rotate, auto-tip and app-icon controls show or hide according to their config flags.
        if (config.rotate) {
            rotateButton.setVisibility(VISIBLE);
        } else {
            rotateButton.setVisibility(GONE);
        }
        if (config.autoTip) {
            autoTipButton.setVisibility(VISIBLE);
        } else {
            autoTipButton.setVisibility(GONE);
        }
        if (config.showAppIcons)
            appIconScroll.setVisibility(VISIBLE);
        else
            appIconScroll.setVisibility(GONE);
        // If the resource read fails, highlightText becomes empty and setReadInfo marks nothing.
        if (c.ruSheng) {
            try {
                InputStream is = context.getResources().openRawResource(R.raw.rushengzi);
                highlightText = AppSettings.readStream(is);
            } catch (Exception ex) {
                highlightText = "";
            }
        } else {
            highlightText = "";
        }
    }

    /**
     * Static, so one auto-scroll animation is shared by every instance. A touch on the text
     * cancels it, and the auto-tip button pauses or resumes it.
     */
    public static AnimatorSet scrollAnimator;
    /**
     * Built with no looper argument, so it runs on the looper of the thread that created this
     * view. CountdownThread sends it what 0 with a second count from 3 down to 0.
     */
    public Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                int sec = (int) msg.obj;
                // For 3, 2 and 1 the auto-tip icon shows the countdown digit. At 0 the icon
                // becomes pause and the scroll starts.
                switch(sec){
                    case 3:
                        autoTipButton.setImageDrawable(context.getDrawable(R.drawable.ic_no_3));
                        break;
                    case 2:
                        autoTipButton.setImageDrawable(context.getDrawable(R.drawable.ic_no_2));
                        break;
                    case 1:
                        autoTipButton.setImageDrawable(context.getDrawable(R.drawable.ic_no_1));
                        break;
                    case 0:
                        autoTipButton.setImageDrawable(context.getDrawable(R.drawable.ic_pause));
                        // The distance from the top to the point where the text's last line meets
                        // the bottom of the viewport.
                        int scrollToPosition = infoText.getMeasuredHeight() - rootScroll.getHeight();
                        int textLength = infoText.getText().toString().length();
                        // config.tipSpeed is 1-based. A typed speed outside 1..13 is held to the
                        // nearest end of speeds.
                        int speed = speeds[Math.min(Math.max(config.tipSpeed, 1), speeds.length)-1];
                        // The integer product is worked out before Math.round, and speed is in
                        // characters per minute. For example, 600 characters at tipSpeed 5 gives
                        // speeds[4] = 300, so 600 × 60000 / 300 = 120000 ms.
                        int duration = Math.round(textLength * 60  * 1000 / speed);
                        // Horizontal scroll is reset to 0 while the vertical scroll runs.
                        ObjectAnimator toLeft = ObjectAnimator.ofInt(rootScroll, "scrollX", 0);
                        ObjectAnimator toBottom = ObjectAnimator.ofInt(rootScroll, "scrollY", scrollToPosition);
                        Log.i("licj","scrollToPosition ="+scrollToPosition);
                        // Any running animation is cancelled before the static field is replaced,
                        // so only one scroll runs at a time.
                        if(scrollAnimator != null && scrollAnimator.isRunning()){
                            scrollAnimator.cancel();
                        }
                        scrollAnimator = new AnimatorSet();
                        scrollAnimator.setDuration(duration);
                        scrollAnimator.playTogether(toLeft, toBottom);
                        scrollAnimator.addListener(new TipIconListener(FloatView.this));
                        scrollAnimator.start();
                        break;
                }
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Characters per minute for tipSpeed 1 to 13, in that order.
     */
    public final int[] speeds = new int[]{50,125,200,250,300,350,400,450,500,550,600,800,8000};
    /**
     * Routes each click by view id. Unknown ids do nothing.
     */
    public class ButtonClickListener implements OnClickListener {
        public ButtonClickListener() {
        }

        public void onClick(View view) {
            // The seven app icons each call ShareUtils.openApp with their own key string.
            if (view.getId() == R.id.icon_camera){
                ShareUtils.openApp(context, "camera");
            } else if (view.getId() == R.id.icon_qq){
                ShareUtils.openApp(context, "qq");
            } else if (view.getId() == R.id.icon_wechat){
                ShareUtils.openApp(context, "wechat");
            } else if (view.getId() == R.id.icon_kuaiyin){
                ShareUtils.openApp(context, "kuaiying");
            } else if (view.getId() == R.id.icon_jianying){
                ShareUtils.openApp(context, "jianying");
            } else if (view.getId() == R.id.icon_kuaishou){
                ShareUtils.openApp(context, "kuaishou");
            } else if (view.getId() == R.id.icon_douyin){
                ShareUtils.openApp(context, "douyin");
            } else if (view.getId() == R.id.iv_refresh){
                // ReadInfoTask is posted to the activity's decor view, so it runs on that window's
                // UI thread.
                activity.getWindow().getDecorView().post(new ReadInfoTask(FloatView.this));
            } else if (view.getId() == R.id.iv_min){
                // On restore, the size is reloaded from AppSettings because minimizing overwrote
                // floatParams with the small square through setContentSize. At 0 degrees the
                // window keeps its place. Otherwise setWindowSize re-centres it and swaps the
                // content axes.
                if(minimized){
                    minimized = false;
                    header.setVisibility(VISIBLE);
                    rootScroll.setVisibility(VISIBLE);
                    bottomBar.setVisibility(VISIBLE);
                    FloatParams c = AppSettings.loadParams(context);
                    int w = c.width, h=c.height;
                    Log.i("licj", "doMin width,height=" + w + "," + h);
                    if(rotation == 0){
                        setContentSize(w, h);
                        updateWindowSize(w, h);
                    } else {
                        setWindowSize(w, h);
                    }
                    // The screen is kept on while the window is expanded, and the flag is cleared
                    // when minimized.
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    minimized = true;
                    header.setVisibility(GONE);
                    rootScroll.setVisibility(GONE);
                    bottomBar.setVisibility(GONE);
                    // When minimized, the window becomes a square whose side equals the title
                    // bar's height.
                    int w = titleBar.getHeight(), h= w;
                    setContentSize(w, h);
                    updateWindowSize(w, h);
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                }
            } else if (view.getId() == R.id.iv_setting){
                // Settings first runs the listener's close hook, then opens MainActivity.
                if (listener != null) {
                    listener.onCloseClick();
                }
                openMainActivity();
            } else if (view.getId() == R.id.iv_close_window){
                if (listener != null) {
                    listener.onCloseClick();
                }
            } else if (view.getId() == R.id.iv_append){
                String text = AppSettings.getClipboardText(context);
                if(!TextUtils.isEmpty(text)){
                    text = infoText.getText().toString() + text + "\n\n";
                    setReadInfo(text);
                    rootScroll.fullScroll(View.FOCUS_DOWN);
                }
            } else if (view.getId() == R.id.iv_rotate){
                Log.i("licj", "mangle0000 ==5");
                // The clamp calls below read the new rotation value. For example, after the first
                // click rotation is 90 and rotated is true, so w = clampWidth(width) is also held
                // within the height bounds.
                rotation = rotation + 90;
                if(rotation < 0) rotation += 360;
                Log.i("licj", "mangle ==" + rotation);

                FloatParams params = floatParams;
                int w = params.width, h = params.height;
                rotated = !rotated;
                w = clampHeight(w);
                h = clampWidth(h);
                if (rotated) {
                    w = clampWidth(params.width);
                    h = clampHeight(params.height);
                }
                Log.i("licj", "Rotate after w,h===" + w + "," + h);
                // Posted on contentWrap, so RotationTask runs on the UI thread with the clamped w
                // and h.
                contentWrap.post(new RotationTask(FloatView.this, w, h));
            } else if (view.getId() == R.id.iv_autotip){
                // Has three states: a paused scroll resumes, a running scroll pauses, and anything
                // else starts a new countdown.
                Thread thread;
                if(scrollAnimator != null){
                    if(scrollAnimator.isPaused()){
                        scrollAnimator.resume();
                        autoTipButton.setImageDrawable(context.getDrawable(R.drawable.ic_pause));
                        return;
                    } else {
                        if(scrollAnimator.isRunning()){
                            scrollAnimator.pause();
                            autoTipButton.setImageDrawable(context.getDrawable(R.drawable.ic_play));
                            return;
                        } else {
                            thread = new CountdownThread();
                        }
                    }
                } else {
                    thread = new CountdownThread();
                }
                thread.start();
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity. A failure
     * appears as a long toast showing the exception message.
     */
    private void openMainActivity(){
        try {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.addCategory(Intent.CATEGORY_HOME);
            context.startActivity(intent);
        }
        catch (Exception ee){
            Toast.makeText(context, ee.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends 3, 2, 1 and 0 one second apart and does not sleep after 0. The handler updates the
     * icon and starts the scroll, so this thread never touches views.
     */
    public class CountdownThread extends Thread {
        public void run() {
            for (int i = 3; i >= 0; i--) {
                try {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = Integer.valueOf(i);
                    messageHandler.sendMessage(msg);
                    if (i > 0) {
                        Thread.sleep(1000L);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    i = 4; // 被中断后从3重新开始倒计时
                }
            }
        }
    }

    /**
     * There is a single listener slot, and each call replaces the previous listener.
     */
    public void setFloatViewListener(FloatViewListener floatViewListener) {
        listener = floatViewListener;
    }


}
