/*
 * Stand-in for a device's OpenGL ES driver (GL10 and GL11), for tests and the start on
 * Robolectric only. It draws nothing: it keeps every call it receives, name and arguments in
 * order, hands out fresh ids from glGenTextures and glGenBuffers, and answers 0 elsewhere. It sits
 * in a javax package so that Robolectric and the tests share one copy.
 */
package javax.microedition.khronos.opengles;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public final class StandInGL {
    /** One call: the method's name, then its arguments. */
    private static final List<Object[]> CALLS = new ArrayList<Object[]>();
    private static int sNextId = 1;

    public static final GL GL = (GL) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] { GL10.class, GL11.class }, (proxy, method, args) -> {
                // Arguments are kept as passed, not copied, so a buffer changed after the call
                // shows its later contents; a real glBufferData copies the data when called.
                Object[] call = new Object[(args == null ? 0 : args.length) + 1];
                call[0] = method.getName();
                if (args != null) {
                    System.arraycopy(args, 0, call, 1, args.length);
                }
                synchronized (CALLS) {
                    CALLS.add(call);
                    if (method.getName().equals("glGenTextures") || method.getName().equals("glGenBuffers")) {
                        for (int i = 0; i < (Integer) args[0]; i++) {
                            ((int[]) args[1])[(Integer) args[2] + i] = sNextId++;
                        }
                    }
                }
                Class<?> type = method.getReturnType();
                return type == boolean.class ? Boolean.FALSE : type == int.class ? Integer.valueOf(0) : null;
            });

    private StandInGL() {
    }

    /** A copy of the calls received so far. */
    public static List<Object[]> calls() {
        synchronized (CALLS) {
            return new ArrayList<Object[]>(CALLS);
        }
    }

    public static void clear() {
        synchronized (CALLS) {
            CALLS.clear();
        }
    }
}
