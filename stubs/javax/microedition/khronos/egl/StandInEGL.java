/*
 * Stand-in for a device's EGL driver (EGL10), for tests and the start on Robolectric only. It
 * hands out a display, a config, a context and a window surface, and says yes to everything else.
 * It sits in a javax package so that Robolectric and the tests share one copy.
 */
package javax.microedition.khronos.egl;

import com.google.android.gles_jni.EGLContextImpl;

import java.lang.reflect.Proxy;

public final class StandInEGL {
    private StandInEGL() {
    }

    static EGL10 create() {
        return (EGL10) Proxy.newProxyInstance(EGL10.class.getClassLoader(), new Class<?>[] { EGL10.class },
                (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "eglGetDisplay":
                        return new EGLDisplay() { };
                    case "eglChooseConfig":
                        // Always reports one config whatever attributes were asked for, where a
                        // real driver counts only the configs that match.
                        if (args[2] != null) {
                            ((EGLConfig[]) args[2])[0] = new EGLConfig() { };
                        }
                        ((int[]) args[4])[0] = 1;
                        return true;
                    case "eglCreateContext":
                        return new EGLContextImpl(1);
                    case "eglCreateWindowSurface":
                        return new EGLSurface() { };
                    default:
                        return method.getReturnType() == boolean.class ? Boolean.TRUE
                                : method.getReturnType() == int.class ? Integer.valueOf(EGL10.EGL_SUCCESS) : null;
                    }
                });
    }
}
