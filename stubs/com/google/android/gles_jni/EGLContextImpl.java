/*
 * Stand-in for Android's com.google.android.gles_jni.EGLContextImpl, for tests and the start on
 * Robolectric only: the device's class loads the native GL driver. getGL() hands out StandInGL.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.StandInGL;

public class EGLContextImpl extends EGLContext {
    long mEGLContext;

    public EGLContextImpl(long ctx) {
        mEGLContext = ctx;
    }

    @Override
    public GL getGL() {
        return StandInGL.GL;
    }
}
