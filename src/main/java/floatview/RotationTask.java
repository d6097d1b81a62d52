package floatview;

public class RotationTask implements Runnable {

    public final FloatView floatView;
    public final int offsetX;
    public final int offsetY;

    public RotationTask(FloatView view, int offsetX, int offsetY) {
        floatView = view;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public void run() {
        // 设置旋转角度
        floatView.contentWrap.setRotation(floatView.rotation);
        // The rotation is applied first, then the window is resized by the offsets given at
        // construction.
        floatView.setWindowSize(offsetX, offsetY);
    }
}
