/*
 * Wrapper for input-method rich content (a content URI, its ClipDescription and an optional link
 * URI) that picks its backing by API level. From API 25 the data is held in the platform
 * InputContentInfo, and requestPermission and getPlatformInfo pass through to it. Below that the
 * three values are kept in plain fields, requestPermission does nothing and getPlatformInfo
 * returns null. Callers use the impl field through the shared interface.
 */
package app.inputcontent;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.InputContentInfo;

public final class InputContentCompat {

    public final InputContentInfoImpl impl;

    public InputContentCompat(Uri contentUri, ClipDescription description, Uri linkUri) {
        // N_MR1 is API 25, the first level that has InputContentInfo.
        impl = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
                ? new InputContentInfoApi25(contentUri, description, linkUri)
                : new InputContentInfoBase(contentUri, description, linkUri);
    }

    /**
     * Wraps an impl that already exists, for example an InputContentInfoApi25 built from a
     * platform object.
     */
    public InputContentCompat(InputContentInfoImpl impl) {
        this.impl = impl;
    }

    public interface InputContentInfoImpl {

        Uri getContentUri();

        ClipDescription getDescription();

        Uri getLinkUri();

        void requestPermission();

        /**
         * Returns the platform object when one backs the impl, otherwise null.
         */
        Object getPlatformInfo();
    }

    public static final class InputContentInfoApi25 implements InputContentInfoImpl {

        public final InputContentInfo info;

        public InputContentInfoApi25(Uri contentUri, ClipDescription description, Uri linkUri) {
            info = new InputContentInfo(contentUri, description, linkUri);
        }

        /**
         * The argument must be an InputContentInfo; anything else throws ClassCastException at
         * this cast.
         */
        public InputContentInfoApi25(Object inputContentInfo) {
            info = (InputContentInfo) inputContentInfo;
        }

        @Override
        public Uri getContentUri() {
            return info.getContentUri();
        }

        @Override
        public ClipDescription getDescription() {
            return info.getDescription();
        }

        @Override
        public Uri getLinkUri() {
            return info.getLinkUri();
        }

        @Override
        public void requestPermission() {
            info.requestPermission();
        }

        @Override
        public Object getPlatformInfo() {
            return info;
        }
    }

    public static final class InputContentInfoBase implements InputContentInfoImpl {

        public final Uri contentUri;
        public final ClipDescription description;
        public final Uri linkUri;

        public InputContentInfoBase(Uri contentUri, ClipDescription description, Uri linkUri) {
            this.contentUri = contentUri;
            this.description = description;
            this.linkUri = linkUri;
        }

        @Override
        public Uri getContentUri() {
            return contentUri;
        }

        @Override
        public ClipDescription getDescription() {
            return description;
        }

        @Override
        public Uri getLinkUri() {
            return linkUri;
        }

        @Override
        public void requestPermission() {
        }

        @Override
        public Object getPlatformInfo() {
            return null;
        }
    }
}
