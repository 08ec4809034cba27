/*
 * Stand-in for Android's javax.microedition.khronos.egl.EGLContext, for tests and the start on
 * Robolectric only. On a device getEGL() hands out the native EGL driver, which can't load here;
 * this one hands out StandInEGL.
 */
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = StandInEGL.create();

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
