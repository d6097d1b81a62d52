/*
 * Exposes one native string getter from the floatso library, loaded once when the class
 * initializes.
 */
package com.calralix.floatviewso;

public class MyJNI {

    public static native String getPass();

    static {
        System.loadLibrary("floatso");
    }
}
