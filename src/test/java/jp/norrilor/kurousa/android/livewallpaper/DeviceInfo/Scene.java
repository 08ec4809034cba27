/*
 * Drives the wallpaper service or a bare renderer under Robolectric and reads back what they drew
 * from StandInGL's call record. service() empties the record before the service starts, engine()
 * and shown() walk the engine through create, surface and visibility, and awaitFrame() polls the
 * record until a frame appears. lastFrame() replays the record: each uploaded vertex buffer is
 * matched to the R.array resource with the same floats, and each glDrawElements becomes a Glyph
 * carrying the texture name, translation and scale last set. A frame runs from glClearColor to the
 * call endsFrame() accepts, and text() turns a frame's glyphs into a string for assertions.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfo;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PixelFormat;
import android.os.BatteryManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.lang.reflect.Field;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.StandInGL;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: runs the scene and reads what it drew from the stand-in GL's record. */
final class Scene {
    /** One drawn object: its texture array's name, position and scale. */
    static final class Glyph {
        /**
         * Null when no glTexCoordPointer came yet or the bound buffer's floats matched no R.array
         * entry; text() calls methods on it and needs it set.
         */
        final String name;
        /**
         * Taken from the latest glTranslatef and glScalef before the draw, as plain values:
         * earlier transforms are not added up.
         */
        final float x, y, sx, sy;

        Glyph(String name, float x, float y, float sx, float sy) {
            this.name = name;
            this.x = x;
            this.y = y;
            this.sx = sx;
            this.sy = sy;
        }
    }

    private Scene() {
    }

    static Resources res() {
        return RuntimeEnvironment.getApplication().getResources();
    }

    /** The service's engine, given a 1080x1920 surface when withSurface. */
    static WallpaperService.Engine engine(DeviceInfoWallpaperService service, boolean withSurface) {
        WallpaperService.Engine engine = service.onCreateEngine();
        SurfaceHolder holder = new SurfaceView(service).getHolder();
        // onCreate comes first; the surface calls follow only when withSurface, so without it the
        // engine has a holder but no size.
        engine.onCreate(holder);
        if (withSurface) {
            engine.onSurfaceCreated(holder);
            engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 1080, 1920);
        }
        return engine;
    }

    /** The service's engine with a surface, shown, once it has drawn a whole frame. */
    static WallpaperService.Engine shown(DeviceInfoWallpaperService service) throws InterruptedException {
        WallpaperService.Engine engine = engine(service, true);
        engine.onVisibilityChanged(true);
        // Scanning from 0 is enough because service() cleared the record before this engine
        // existed.
        awaitFrame(0);
        return engine;
    }

    /** A battery broadcast: 57%, 26.5 degrees, 4012 mV, charging. */
    static Intent batteryChanged() {
        // EXTRA_TEMPERATURE is in tenths of a degree, so 265 gives 26.5; level 57 over scale 100
        // gives 57%.
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 265).putExtra(BatteryManager.EXTRA_VOLTAGE, 4012)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
    }

    static DeviceInfoWallpaperService service() {
        // Cleared first so calls from earlier tests can't satisfy awaitFrame(0) or show up in
        // lastFrame().
        StandInGL.clear();
        return Robolectric.setupService(DeviceInfoWallpaperService.class);
    }

    /** Whether a call ends a frame: the renderer's last call after drawing the scene. */
    static boolean endsFrame(Object[] call) {
        return call[0].equals("glDisableClientState") && call[1].equals(GL10.GL_TEXTURE_COORD_ARRAY);
    }

    /** Waits until a whole frame is drawn after the first `after` calls of the record. */
    static void awaitFrame(int after) throws InterruptedException {
        // 500 polls 20 ms apart: about ten seconds before the assertion below fails.
        for (int i = 0; i < 500; i++) {
            List<Object[]> calls = StandInGL.calls();
            // Reset on every poll: an end counts only after a glClearColor at or past index after,
            // so the tail of an earlier frame is not taken for a new one.
            boolean started = false;
            for (int c = after; c < calls.size(); c++) {
                started |= calls.get(c)[0].equals("glClearColor");
                if (started && endsFrame(calls.get(c))) {
                    return;
                }
            }
            Thread.sleep(20);
        }
        assertTrue("no frame drawn", false);
    }

    /** A renderer with these settings whose surface, of the given size, is created on this thread. */
    static DeviceInfoRenderer renderer(SettingInfo setting, int width, int height) {
        DeviceInfoRenderer renderer = new DeviceInfoRenderer(res(), new SystemInfo());
        renderer.onChangePreference(res(), setting);
        // The proxy implements both GL10 and GL11, so the cast holds; the record is cleared after
        // onChangePreference so it starts with surface creation.
        GL10 gl = (GL10) StandInGL.GL;
        StandInGL.clear();
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, width, height);
        return renderer;
    }

    /** The renderer's first frame, drawn on this thread at the given size. */
    static List<Glyph> drawOnce(int width, int height) {
        // Drawn synchronously on this thread, so no awaitFrame is needed before reading the
        // record.
        renderer(new SettingInfo(), width, height).onDrawFrame((GL10) StandInGL.GL);
        return lastFrame();
    }

    /**
     * The objects drawn in the last whole frame of the record, in order; where no frame has ended,
     * all that was drawn.
     */
    static List<Glyph> lastFrame() {
        Map<String, String> byCoords = new HashMap<String, String>();
        // Reverse lookup from an array's float contents, as text, to its field name; arrays with
        // equal contents keep whichever field came last.
        for (Field f : R.array.class.getFields()) {
            try {
                TypedArray a = res().obtainTypedArray(f.getInt(null));
                float[] v = new float[a.length()];
                for (int i = 0; i < v.length; i++) {
                    v[i] = a.getFloat(i, 0);
                }
                a.recycle();
                byCoords.put(Arrays.toString(v), f.getName());
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        Map<Integer, String> buffers = new HashMap<Integer, String>();
        List<Glyph> frame = new ArrayList<Glyph>();
        List<Glyph> whole = null;
        int bound = 0;
        String tex = null;
        float x = 0, y = 0, sx = 0, sy = 0;
        for (Object[] c : StandInGL.calls()) {
            String name = (String) c[0];
            if (name.equals("glClearColor")) {
                // A new frame drops the glyphs gathered since the last clear, including those of a
                // frame that never ended.
                frame.clear();
            } else if (endsFrame(c)) {
                // Copied, since frame keeps being cleared and filled; each later end replaces it,
                // so the last whole frame wins.
                whole = new ArrayList<Glyph>(frame);
            } else if (name.equals("glBindBuffer") && c[1].equals(GL11.GL_ARRAY_BUFFER)) {
                bound = (Integer) c[2];
            } else if (name.equals("glBufferData") && c[3] instanceof FloatBuffer) {
                FloatBuffer data = (FloatBuffer) c[3];
                float[] v = new float[data.limit()];
                // The absolute get reads from index 0 up to the limit whatever the buffer's
                // position.
                data.get(0, v);
                buffers.put(bound, byCoords.get(Arrays.toString(v)));
            } else if (name.equals("glTexCoordPointer")) {
                // The texture name is fixed when the pointer is set, from the buffer bound at that
                // moment, not at draw time.
                tex = buffers.get(bound);
            } else if (name.equals("glTranslatef")) {
                x = (Float) c[1];
                y = (Float) c[2];
            } else if (name.equals("glScalef")) {
                sx = (Float) c[1];
                sy = (Float) c[2];
            } else if (name.equals("glDrawElements")) {
                frame.add(new Glyph(tex, x, y, sx, sy));
            }
        }
        // For example, clear, two draws, end, clear, one draw gives the two glyphs; with no end at
        // all, the glyphs since the last clear.
        return whole != null ? whole : frame;
    }

    /** One character a glyph: digits and letters as themselves, marks as their sign. */
    static String text(List<Glyph> frame) {
        StringBuilder sb = new StringBuilder();
        for (Glyph g : frame) {
            String n = g.name;
            // Both prefixes cut seven characters, so a name TexAlphB would give B while TexNum
            // also drops one character past its prefix; unknown names give a question mark.
            sb.append(n.startsWith("TexNum") ? n.substring(7) : n.startsWith("TexAlph") ? n.substring(7)
                    : n.startsWith("Battery") ? "=" : n.equals("FrmIcon") ? "#" : n.equals("TxtPersent") ? "%"
                    : n.equals("TxtCamma") ? "." : n.equals("TxtTemp") ? "°" : n.equals("TexCoron") ? ":"
                    : n.equals("TexSepDate") ? "/" : n.equals("Minus") ? "-" : "?");
        }
        return sb.toString();
    }
}
