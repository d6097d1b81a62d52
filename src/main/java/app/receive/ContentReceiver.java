/*
 * Pastes clipboard or drag content into a TextView's editable text for every source except the
 * keyboard. Content from the input method is returned as is, so the platform's default handling
 * applies. Otherwise each clip item is coerced to text: the first replaces the current selection,
 * and each later one is inserted at the cursor after a newline. Returning null tells the caller
 * that all content was consumed.
 */
package app.receive;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnReceiveContentListener;

public final class ContentReceiver implements OnReceiveContentListener {
    @Override
    public ContentInfoCompat onReceiveContent(View view, ContentInfoCompat payload) {
        if (Log.isLoggable("ReceiveContent", Log.DEBUG)) {
            Log.d("ReceiveContent", "onReceive: " + payload);
        }
        if (payload.getSource() == ContentInfoCompat.SOURCE_INPUT_METHOD) {
            return payload;
        }
        ClipData data = payload.getClip();
        int flags = payload.getFlags();
        // The view must be a TextView whose text is an Editable; otherwise these casts throw
        // ClassCastException.
        TextView textView = (TextView) view;
        Editable editable = (Editable) textView.getText();
        Context context = textView.getContext();
        boolean didFirst = false;
        for (int i = 0; i < data.getItemCount(); i++) {
            ClipData.Item item = data.getItemAt(i);
            CharSequence textItem = ((flags & ContentInfoCompat.FLAG_CONVERT_TO_PLAIN_TEXT)
                    != 0)
                    ? item.coerceToText(context) : item.coerceToStyledText(context);
            // Plain-text mode drops any styling spans
            if ((flags & ContentInfoCompat.FLAG_CONVERT_TO_PLAIN_TEXT) != 0 && textItem instanceof Spanned) {
                textItem = textItem.toString();
            }
            // Items that coerce to null are skipped and do not count as the first item, so the
            // next non-null item still replaces the selection.
            if (textItem != null) {
                if (!didFirst) {
                    // Selection bounds may come in either order, or as -1 when there is no
                    // selection. Taking min and max and clamping at 0 orders them, so a reversed
                    // 5..2 selection becomes replace(2, 5) and a missing selection inserts at 0.
                    int start = Math.max(0, Math.min(
                            Selection.getSelectionStart(editable),
                            Selection.getSelectionEnd(editable)));
                    int end = Math.max(0, Math.max(
                            Selection.getSelectionStart(editable),
                            Selection.getSelectionEnd(editable)));
                    // Collapsing the selection to its end before replacing leaves the cursor after
                    // the inserted text, so the later items land after the first one.
                    Selection.setSelection(editable, end);
                    editable.replace(start, end, textItem);
                    didFirst = true;
                } else {
                    // Inserting at the cursor moves the cursor past the new text, so the newline
                    // and each later item stay in clip order.
                    editable.insert(Selection.getSelectionEnd(editable), "\n");
                    editable.insert(Selection.getSelectionEnd(editable), textItem);
                }
            }
        }
        return null;
    }
}
