/*
 * Checks what the scene draws, read back from StandInGL's recorded calls through Scene. It covers
 * the panel titles and clock text, the 12-hour fade, the battery text before and after a broadcast
 * and at edge values, and that every glyph stays inside the view. SystemInfo's fields are static,
 * so each test resets or sets the ones it relies on.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.BatteryManager;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import java.util.Calendar;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.StandInGL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoEffectTest {

    @Before
    public void noBatteryYet() {
        // A scale of 0 makes the battery level -1, so the panel shows its title only, and status 0
        // means not charging.
        SystemInfo.scale = 0;
        SystemInfo.status = 0;
    }

    /** The clock's part of a frame without its blinking colons: DATETIME HHMMSS MM/DD DAY. */
    private static String clock(Calendar c) {
        String[] days = { "SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT" };
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, hence the -1 when indexing days; MONTH starts at
        // 0, hence the +1.
        return String.format("#DATETIME%02d%02d%02d%02d/%02d%s", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
                c.get(Calendar.SECOND), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                days[c.get(Calendar.DAY_OF_WEEK) - 1]);
    }

    @Test
    public void clockDrawsTheTimeAndEveryPanelsTitle() throws Exception {
        DeviceInfoWallpaperService service = Scene.service();
        WallpaperService.Engine engine = Scene.shown(service);
        engine.onDestroy();
        Calendar after = Calendar.getInstance();
        String text = Scene.text(Scene.lastFrame());

        assertTrue(text, text.startsWith("#BATTERY#TILT#COMPASS#DATETIME"));
        // Takes the text from the last '#', which is the clock panel, and strips the colons, which
        // blink between frames.
        String seen = text.substring(text.lastIndexOf('#')).replace(":", "");
        Calendar before = (Calendar) after.clone();
        // The last frame was drawn before after was read, possibly in the previous second, so
        // either second is accepted.
        before.add(Calendar.SECOND, -1);
        assertTrue(seen, seen.equals(clock(after)) || seen.equals(clock(before)));
    }

    @Test
    public void twelveHourModeFadesItsAmPmAloneFrameAfterFrame() {
        SettingInfo setting = new SettingInfo();
        setting.mbDT12Hour = true;
        DeviceInfoRenderer renderer = Scene.renderer(setting, 1080, 1920);
        GL10 gl = (GL10) StandInGL.GL;
        // A static flag, reset in finally so that later tests draw normally.
        SystemInfo.bQuickDraw = true;
        try {
            renderer.onDrawFrame(gl);
            // Clears the first frame's calls so that only the second frame is counted.
            StandInGL.clear();
            renderer.onDrawFrame(gl);
        } finally {
            SystemInfo.bQuickDraw = false;
        }
        int faded = 0;
        for (Object[] c : StandInGL.calls()) {
            // c[4] is the alpha argument; exactly two colour calls below 1 are expected in that
            // frame.
            faded += c[0].equals("glColor4f") && (Float) c[4] != 1f ? 1 : 0;
        }
        assertEquals(2, faded);
    }

    @Test
    public void batteryDrawsItsTitleAloneUntilABroadcastThenItsValues() throws Exception {
        DeviceInfoWallpaperService service = Scene.service();
        WallpaperService.Engine engine = Scene.shown(service);
        String before = Scene.text(Scene.lastFrame());
        assertTrue(before, before.startsWith("#BATTERY#TILT"));

        service.sendStickyBroadcast(Scene.batteryChanged());
        shadowOf(Looper.getMainLooper()).idle();
        // Waits for a frame drawn after the broadcast, beyond the calls recorded so far.
        Scene.awaitFrame(StandInGL.calls().size());
        engine.onDestroy();
        String text = Scene.text(Scene.lastFrame());
        assertTrue(text, text.startsWith("#BATTERYLEVELE=F57%TEMP26.5°VOLT4012MVCHARGING#TILT"));
    }

    @Test
    public void batteryValuesKeepTheirDigitsSignsAndUnits() {
        SystemInfo.scale = 200;
        SystemInfo.level = 200;
        SystemInfo.temperature = -55;
        SystemInfo.voltage = 7;
        // 200 of 200 gives 100%, and -55 tenths of a degree gives -5.5. Status 0 from the setup
        // adds no CHARGING.
        assertTrue(Scene.text(Scene.drawOnce(1080, 1920)).startsWith("#BATTERYLEVELE=F100%TEMP-5.5°VOLT7MV#"));
        SystemInfo.level = 9;
        SystemInfo.temperature = 7;
        // 9 of 200 gives 900 / 200 = 4, shown as 04, and 7 tenths gives 0.7.
        assertTrue(Scene.text(Scene.drawOnce(1080, 1920)).startsWith("#BATTERYLEVELE=F04%TEMP0.7°VOLT7MV#"));
    }

    @Test
    public void everyObjectStaysInTheViewInPortraitAndLandscape() {
        SystemInfo.scale = 100;
        SystemInfo.level = 100;
        // Full and charging, so the battery text is at its longest.
        SystemInfo.status = BatteryManager.BATTERY_STATUS_CHARGING;
        float[][] views = { { 1080, 1920, 0.103f, 0.184f }, { 1920, 1080, 0.218f, 0.122f } };
        for (float[] v : views) {
            List<Scene.Glyph> frame = Scene.drawOnce((int) v[0], (int) v[1]);
            for (Scene.Glyph g : frame) {
                // Half the scale is the glyph's half width, so its edge must not pass the view's
                // half extent.
                assertTrue(g.name + " at " + g.x, Math.abs(g.x) + g.sx / 2 <= v[2]);
                assertTrue(g.name + " at " + g.y, Math.abs(g.y) + g.sy / 2 <= v[3]);
            }
        }
    }
}
