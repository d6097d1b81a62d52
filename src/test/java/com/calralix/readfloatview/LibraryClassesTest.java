/*
 * Unit-checks helper classes used by the app: the insertion-ordered IterableLinkedMap, the
 * InputContentCompat wrapper around input-method content, and ContentReceiver, which puts received
 * clip items into an EditText. The map tests cover putIfAbsent, remove, toString and equality,
 * plus iterators that keep working while entries are removed or added. The receiver tests build
 * ContentInfoCompat payloads from ClipData, then compare the resulting text and spans.
 */
package com.calralix.readfloatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipDescription;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.inputmethod.InputContentInfo;
import android.widget.EditText;

import androidx.core.view.ContentInfoCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Iterator;
import java.util.Map;

import app.inputcontent.InputContentCompat;
import app.receive.ContentReceiver;
import collections.IterableLinkedMap;

@RunWith(RobolectricTestRunner.class)
public class LibraryClassesTest {

    /**
     * Builds a map whose values are the 1-based positions of the keys, so map("a","b","c") gives
     * a=1, b=2, c=3; a repeated key keeps its first value because putIfAbsent does not overwrite.
     */
    static IterableLinkedMap<String, Integer> map(String... keys) {
        IterableLinkedMap<String, Integer> map = new IterableLinkedMap<>();
        for (int i = 0; i < keys.length; i++) {
            map.putIfAbsent(keys[i], i + 1);
        }
        return map;
    }

    @Test
    public void linkedMapKeepsOrderAndKeysUnique() {
        IterableLinkedMap<String, Integer> map = map("a", "b", "c");
        // putIfAbsent on an existing key returns the stored value 2 and leaves the size at 3
        // instead of storing 9.
        assertEquals(Integer.valueOf(2), map.putIfAbsent("b", 9));
        assertEquals(3, map.size);
        assertEquals("[a=1, b=2, c=3]", map.toString());
        assertEquals(Integer.valueOf(2), map.remove("b"));
        // A second remove of the same key returns null, and an empty map prints as [].
        assertNull(map.remove("b"));
        assertEquals("[a=1, c=3]", map.toString());
        assertEquals("[]", map().toString());
    }

    @Test
    public void linkedMapEqualityFollowsEntriesAndOrder() {
        assertEquals(map("a", "b"), map("a", "b"));
        assertEquals(map("a", "b").hashCode(), map("a", "b").hashCode());
        IterableLinkedMap<String, Integer> reordered = new IterableLinkedMap<>();
        reordered.putIfAbsent("b", 2);
        reordered.putIfAbsent("a", 1);
        // Equality depends on order, since b,a differs from a,b; yet the hash codes match, so
        // hashCode ignores order while equals does not.
        assertNotEquals(map("a", "b"), reordered);
        assertEquals(map("a", "b").hashCode(), reordered.hashCode());
        assertNotEquals(map("a", "b"), map("a", "b", "c"));
    }

    @Test
    public void removingWhileIteratingStepsPastTheRemovedEntry() {
        IterableLinkedMap<String, Integer> map = map("a", "b", "c");
        // Removing b while the iterator sits on a must not break it: the next call skips straight
        // to c.
        Iterator<Map.Entry<String, Integer>> iterator = map.iterator();
        assertEquals("a", iterator.next().getKey());
        map.remove("b");
        assertEquals("c", iterator.next().getKey());
        assertFalse(iterator.hasNext());

        IterableLinkedMap<String, Integer> tail = map("a", "b", "c");
        Iterator<Map.Entry<String, Integer>> atTail = tail.iterator();
        atTail.next();
        atTail.next();
        // Removing the entry just returned at the tail leaves hasNext false instead of yielding
        // the removed entry.
        tail.remove("c");
        assertFalse(atTail.hasNext());

        IterableLinkedMap<String, Integer> forward = map("a", "b", "c");
        // ForwardIterator also tolerates removal of the entry it just returned, and it sees
        // entries appended after iteration began, here d added after b was removed.
        IterableLinkedMap<String, Integer>.ForwardIterator walker = forward.forwardIterator();
        assertEquals("a", ((Map.Entry<?, ?>) walker.next()).getKey());
        forward.remove("a");
        assertEquals("b", ((Map.Entry<?, ?>) walker.next()).getKey());
        forward.remove("b");
        forward.putIfAbsent("d", 4);
        assertEquals("c", ((Map.Entry<?, ?>) walker.next()).getKey());
        assertEquals("d", ((Map.Entry<?, ?>) walker.next()).getKey());
        assertFalse(walker.hasNext());
    }

    @Test
    public void inputContentHoldsItsValuesOnBothPaths() {
        Uri content = Uri.parse("content://com.calralix.readfloatview/image/1");
        Uri link = Uri.parse("https://example.com/1");
        ClipDescription description = new ClipDescription("image", new String[]{"image/png"});
        InputContentCompat compat = new InputContentCompat(content, description, link);
        // The three-argument constructor picks the platform-backed InputContentInfoApi25
        // implementation; its platform info is an InputContentInfo holding the same description
        // object, and wrapping that object again yields the same content URI.
        assertTrue(compat.impl instanceof InputContentCompat.InputContentInfoApi25);
        assertEquals(content, compat.impl.getContentUri());
        assertEquals(link, compat.impl.getLinkUri());
        InputContentInfo platform = (InputContentInfo) compat.impl.getPlatformInfo();
        assertSame(description, platform.getDescription());
        assertEquals(content, new InputContentCompat.InputContentInfoApi25((Object) platform).getContentUri());

        // InputContentInfoBase is the non-platform path: requestPermission must run without
        // throwing, wrapping it in InputContentCompat keeps its description, and it has no
        // platform info.
        InputContentCompat.InputContentInfoBase base = new InputContentCompat.InputContentInfoBase(content, description, link);
        base.requestPermission();
        assertSame(description, new InputContentCompat(base).impl.getDescription());
        assertNull(base.getPlatformInfo());
    }

    /**
     * Creates an EditText holding the given text with the selection start to end set on its
     * Editable.
     */
    static EditText selected(String text, int start, int end) {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        edit.setText(text);
        Selection.setSelection(edit.getText(), start, end);
        return edit;
    }

    @Test
    public void receivedItemsReplaceTheSelectionOnePerLine() {
        // The selection 6 to 11 covers the word world; the two clip items A and B replace it,
        // joined by a newline, and a null return means nothing was handed back.
        EditText edit = selected("hello world", 6, 11);
        ClipData clip = ClipData.newPlainText("text", "A");
        clip.addItem(new ClipData.Item("B"));
        ContentInfoCompat payload = new ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_CLIPBOARD).build();
        assertNull(new ContentReceiver().onReceiveContent(edit, payload));
        assertEquals("hello A\nB", edit.getText().toString());
    }

    @Test
    public void plainTextModeDropsStylesAndInputMethodContentIsHandedBack() {
        SpannableString bold = new SpannableString("粗体");
        bold.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClipData clip = ClipData.newPlainText("text", bold);

        EditText styled = selected("", 0, 0);
        new ContentReceiver().onReceiveContent(styled,
                new ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_CLIPBOARD).build());
        // Without the plain-text flag the StyleSpan from the clip survives in the field.
        assertEquals(1, styled.getText().getSpans(0, 2, StyleSpan.class).length);

        // With FLAG_CONVERT_TO_PLAIN_TEXT the same clip arrives as its characters only, with no
        // StyleSpan left.
        EditText plain = selected("", 0, 0);
        new ContentReceiver().onReceiveContent(plain, new ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_CLIPBOARD)
                .setFlags(ContentInfoCompat.FLAG_CONVERT_TO_PLAIN_TEXT).build());
        assertEquals("粗体", plain.getText().toString());
        assertEquals(0, plain.getText().getSpans(0, 2, StyleSpan.class).length);

        // Content from SOURCE_INPUT_METHOD is not inserted: the receiver returns the same payload
        // object and the field text stays unchanged.
        ContentInfoCompat fromKeyboard = new ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_INPUT_METHOD).build();
        EditText untouched = selected("原样", 0, 0);
        assertSame(fromKeyboard, new ContentReceiver().onReceiveContent(untouched, fromKeyboard));
        assertEquals("原样", untouched.getText().toString());
    }
}
