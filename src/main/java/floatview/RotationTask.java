package floatview;

public class RotationTask implements Runnable {

    public final FloatView floatView;
    public final int width;
    public final int height;

    public RotationTask(FloatView view, int width, int height) {
        floatView = view;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        // 设置旋转角度
        floatView.contentWrap.setRotation(floatView.rotation);
        // The rotation is applied first, then the window is resized to the size given at
        // construction.
        floatView.setWindowSize(width, height);
    }
}
