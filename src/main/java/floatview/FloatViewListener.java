/*
 * Callbacks for a bounds change with its action code, a click and a close click.
 */
package floatview;

public interface FloatViewListener {
    void onChange(int action, FloatParams params);

    void onClick();

    void onCloseClick();
}
