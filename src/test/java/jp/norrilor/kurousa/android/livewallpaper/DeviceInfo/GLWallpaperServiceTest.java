/*
 * Checks that the engine draws on the thread named GLThread. While the engine is shown, StandInGL
 * must record texture, viewport and draw calls; while hidden, it must record none. The thread must
 * end after onDestroy.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.service.wallpaper.WallpaperService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.StandInGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GLWallpaperServiceTest {

    private static boolean called(List<Object[]> calls, Object... call) {
        for (Object[] c : calls) {
            // A single argument matches by call name only; more arguments must equal the whole
            // recorded call.
            if (Arrays.equals(c, call) || (call.length == 1 && c[0].equals(call[0]))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void drawsOnItsThreadWhileShownNotWhileHiddenAndEndsOnDestroy() throws Exception {
        DeviceInfoWallpaperService service = Scene.service();
        WallpaperService.Engine engine = Scene.shown(service);
        List<Thread> threads = new ArrayList<Thread>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("GLThread")) {
                threads.add(t);
            }
        }
        // Exactly one thread is expected, since setRenderer starts one per engine.
        assertEquals(1, threads.size());
        Thread glThread = threads.get(0);
        List<Object[]> calls = StandInGL.calls();
        assertTrue(called(calls, "glGenTextures"));
        // The viewport covers the whole 1080x1920 surface.
        assertTrue(called(calls, "glViewport", 0, 0, 1080, 1920));
        assertTrue(called(calls, "glDrawElements"));
        assertTrue(glThread.isAlive());

        engine.onVisibilityChanged(false);
        // Lets a frame already in progress finish before the calls are counted.
        Thread.sleep(300);
        int drawn = StandInGL.calls().size();
        Thread.sleep(1500);
        // No new calls while hidden, because the thread waits instead of drawing.
        assertEquals(drawn, StandInGL.calls().size());

        engine.onDestroy();
        // onDestroy has already waited for the exit, and join bounds the wait in case it did not.
        glThread.join(1000);
        assertFalse(glThread.isAlive());
    }
}
