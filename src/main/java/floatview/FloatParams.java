package floatview;

/**
 * The float window's bounds and the screen limits they are kept within.
 */
public class FloatParams {
    public int width;
    public int height;
    public int x;
    public int y;
    public int screenWidth;
    public int screenHeight;
    // 状态栏高度
    public int minY;
    public int minWidth;
    public int maxWidth;
    public int minHeight;
    public int maxHeight;
}
