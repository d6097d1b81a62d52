/*
 * Shows a floating reader view over other apps through the system WindowManager and keeps its size
 * and position across sessions. computeBounds measures the usable screen, status bar and
 * navigation bar, merges bounds saved through AppSettings, and saves the result. show reads
 * viewBounds directly, so that field must be set first. It builds or reuses a FloatView, adds it
 * as an overlay window, and binds extraInfo and readInfo. dismiss saves the view's current params,
 * removes the view and clears windowManager, floatView and activity, so a later show builds a new
 * FloatView.
 */
package floatview;

import activity.BaseTtsActivity;
import util.AppSettings;
import util.ReadConfig;
import util.WindowHelper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class FloatWindowManager {

    /**
     * 窗口管理器
     */
    public WindowManager windowManager;
    /**
     * 打开悬浮窗的界面
     */
    public BaseTtsActivity activity;
    /**
     * 浮动窗口的大小信息等
     */
    public FloatParams viewBounds;
    /**
     * 是否正在显示
     */
    public boolean showing = false;
    /**
     * 悬浮窗界面
     */
    public FloatCallback floatView;
    /**
     * 小说阅读信息
     */
    public String readInfo;
    /**
     * 额外的程序配置信息
     */
    public ReadConfig extraInfo;

    /**
     * 隐藏浮动窗口
     */
    public synchronized void dismiss() {
        //如果已经卸载掉了，直接返回
        if (!showing) {
            // Once showing is false, repeated dismiss calls return here.
            Log.d("FloatWindow", "dismissFloatWindow false");
            return;
        }
        try {
            // 已经隐藏掉了
            showing = false;
            // 存住当前窗口的坐标信息
            if (null != floatView) {
                // Params are read from the view before it is removed and saved under activity, so
                // activity must still be set at this point.
                FloatParams bounds = ((FloatView) floatView).getParams();
                // 保存尺寸信息
                AppSettings.saveParams(activity, bounds);
            }
            //把原来的移除掉
            if (null != windowManager && null != floatView) {
                // 直接全部移除掉float view
                windowManager.removeViewImmediate((View) floatView);
            }
            // 释放所有占用的资源
            floatView = null;
            windowManager = null;
            activity = null;
        } catch (Exception e) {
            // A failure is only printed; showing is already false, so later calls return early.
            e.printStackTrace();
        }
    }


    public final FloatParams computeBounds(Context context) {
        FloatParams saved = new FloatParams();
        int screenWidth = 0;
        if (context != null) {
            // With a null context every size stays 0.
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        }

        //获取屏幕的高度
        int screenHeight = 0;
        if (context != null) {
            // Screen height is measured once and cached in a static on WindowHelper.
            // getRealMetrics includes system bars; Display.getHeight is the fallback.
            if (WindowHelper.screenHeight <= 0) {
                DisplayMetrics dm = new DisplayMetrics();
                //获取屏幕信息
                Display display = WindowHelper.getWindowManager(context).getDefaultDisplay();
                try {
                    display.getRealMetrics(dm);
                    WindowHelper.screenHeight = dm.heightPixels;
                } catch (Exception e) {
                    WindowHelper.screenHeight = display.getHeight();
                }
            }
            screenHeight = WindowHelper.screenHeight;

            Display display = WindowHelper.getWindowManager(context).getDefaultDisplay();
            Point realSize = new Point();
            Point size = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            // A real size that differs from the usable size is taken as a navigation bar, whose
            // framework dimen height is subtracted.
            boolean hasNavigation =
                    (realSize.x != size.x || realSize.y != size.y);

            int navigationHeight = 0;
            if (hasNavigation) {
                //获取当前应用的资源信息
                Resources resources = context.getResources();
                //首先获取navigation_bar_hight这个系统资源定义的id
                int resourceId = resources.getIdentifier("navigation_bar_height",
                        "dimen", "android");
                navigationHeight = resources.getDimensionPixelSize(resourceId);
            }
            screenHeight = screenHeight - navigationHeight;
        }
        int statusBarHeight = WindowHelper.statusBarHeight;
        // Read once by reflection on the framework's internal dimen class. Any failure, including
        // a null context, stores 0, so the lookup is retried on the next call.
        if (WindowHelper.statusBarHeight <= 0) {
            try {
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object obj = clazz.newInstance();
                Field field = clazz.getField("status_bar_height");
                int statusBarId = Integer.parseInt(field.get(obj).toString());
                WindowHelper.statusBarHeight = context.getResources().getDimensionPixelSize(statusBarId);
            } catch (Exception e) {
                e.printStackTrace();
                WindowHelper.statusBarHeight = 0;
            }
        }
        statusBarHeight = WindowHelper.statusBarHeight;
        if (statusBarHeight == 0 && context != null) {
            // Falls back to 30 dp rounded to pixels, e.g. density 3.0 gives (int)(90 + 0.5) = 90.
            statusBarHeight = (int) (context.getResources().getDisplayMetrics().density * 30.0f + 0.5f);
        }
        Log.d("FloatWindow", "screenWidth=" + screenWidth + ",screenHeight="+ screenHeight+",statusBarHeight=" + statusBarHeight);

        // The default window is four fifths of the width and two fifths of the height, e.g. 1080 x
        // 2000 gives 864 x 800.
        int defaultWidth = (int) (screenWidth * 1.0f * 4 / 5);
        int defaultHeight = (int) (screenHeight * 1.0f * 2 / 5);

        //想要存储上次悬浮窗口的位置
        FloatParams bounds = context == null ? null : AppSettings.loadParams(context);
        // 计算一些特殊标记
        saved.screenWidth = screenWidth;
        saved.screenHeight = screenHeight;
        saved.minY = statusBarHeight;
        // Size limits: from four tenths of the width up to the full width, and from two tenths of
        // the height up to the height less the status bar.
        saved.maxWidth = screenWidth * 10 / 10;
        saved.minWidth = screenWidth * 4 / 10;
        saved.maxHeight = screenHeight * 10 / 10 - statusBarHeight;
        saved.minHeight = screenHeight * 2 / 10;
        // Saved bounds are kept only when their width exceeds minWidth, four tenths of the screen
        // width (432 at 1080). Otherwise defaults are centred less a 20 pixel margin:
        // (1080 - 20 - 864) / 2 = 98.
        if (bounds == null || bounds.width <= saved.minWidth) {
            saved.width = defaultWidth;
            saved.height = defaultHeight;
            saved.x = (screenWidth - 20 - defaultWidth) / 2;
            // At height 2000 the default y is (2000 - 20 - 800) / 2 = 590.
            saved.y = (screenHeight - 20 - defaultHeight) / 2;
        } else {
            saved.width = bounds.width;
            saved.height = bounds.height;
            saved.x = bounds.x;
            saved.y = bounds.y;
        }
        //如果保存记录中的位置小于状态栏的位置，就把它放到状态栏下面
        if (saved.y <= statusBarHeight) {
            saved.y = statusBarHeight;
        }
        if (context != null) {
            // The merged result is saved back, so the next load returns these bounds.
            AppSettings.saveParams(context, saved);
        }
        return saved;
    }

    /**
     * 显示浮动窗口
     */
    public final void show(Context context) {
        //创建windowManager
        windowManager = WindowHelper.getWindowManager(context);
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        // 包名
        wmParams.packageName = context.getPackageName();
        /**
         * FLAG_NOT_FOCUSABLE: 意思是不能获得按键输入焦点。
         * FLAG_NOT_TOUCH_MODAL: 意思是这个Window的区域外的触屏事件发送给后面的Window处理
         * 。如果设置了这个标志，那么该Window以外的触屏事件(Outside Touch Event)将由Z序更低的
         * Activity(或Window)来处理。因为大多数的Window是占满全屏的，所以这个标志 只对特定Type的Window有用，它默认是开启的。
         * FLAG_LAYOUT_IN_SCREEN：在屏幕之内。
         */
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_SCALED
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;

        // From Android O (API 26) overlays need TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_SYSTEM_ALERT. Both require the draw-over-other-apps permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        wmParams.format = PixelFormat.RGBA_8888;
        // TOP | START makes x and y offsets from the top-left corner, the same frame used by the
        // saved bounds.
        wmParams.gravity = Gravity.TOP | Gravity.START;
        //根据屏幕尺寸计算悬浮窗口的大小
        wmParams.width = viewBounds.width;
        wmParams.height = viewBounds.height;
        wmParams.x = viewBounds.x;
        wmParams.y = viewBounds.y;
        //把原来的移除掉
        if (floatView instanceof View && ((View) floatView).getParent() != null) {
            // An existing view is removed first so that the same view is not added to the window
            // manager twice. A view whose earlier add failed has no parent and is not removed.
            windowManager.removeView((View) floatView);
        }
        // An existing view is reused and re-added with the new params.
        if (null == floatView) {
            //生成一个FloatView实例
            floatView = new FloatView(context, activity, viewBounds, wmParams);
        }
        //给FloatView设置监听器
        ((FloatView) floatView).setFloatViewListener(new FloatViewListener() {

            @Override
            public void onChange(final int action, FloatParams params) {
            }

            @Override
            public void onClick() {
            }

            // The view's close button dismisses this manager; change and click events are ignored.
            @Override
            public void onCloseClick() {
                dismiss();
            }
        });
        //显示的绑定
        try {
            // A failed add is only printed, and config and read info are still bound to the view.
            windowManager.addView((View) floatView, wmParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //绑定额外的配置信息
        ((FloatView) floatView).bindConfig(extraInfo);
        floatView.setReadInfo(readInfo);
    }
}
