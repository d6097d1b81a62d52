/*
 * Stand-in for the native library "floatso" behind com.calralix.floatviewso.MyJNI.getPass().
 * The real library holds a secret of the maker that is not part of this code. This stand-in
 * returns no password (Java null), so every unlock on the register screen is refused.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_calralix_floatviewso_MyJNI_getPass(JNIEnv *env, jclass clazz) {
    return NULL;
}
