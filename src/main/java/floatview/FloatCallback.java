package floatview;

/**
 * The float window as the manager and the activity see it.
 */
public interface FloatCallback {
    void setReadInfo(String msg);
}
