package listener;

import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

/**
 * What the colour picker hands its colour to; the activity that shows the picker implements it.
 */
public interface ColorPickerListener extends ColorPickerDialogListener {

    void onColorPreview(int newColor);

    @Override
    default void onDialogDismissed(int dialogId) {
    }
}
