package util;

/**
 * The display settings that MainActivity hands to the float window.
 */
public class ReadConfig {
    public int fontSize = 16;
    public int tipSpeed = 4;
    public boolean fontBold = false;
    public Integer bgColor;
    public Integer fontColor;
    public boolean ruSheng = false;
    public boolean pinJie = false;
    public boolean rotate = false;
    public boolean autoTip = false;
    public boolean showAppIcons = false;
}
