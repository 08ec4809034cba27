/*
 * Checks the engine's show and hide lifecycle and its sensor handling under Robolectric. Two
 * shadow sensors are added before each test. Showing the engine must register the battery receiver
 * and a listener on both sensors and fill SystemInfo's sensor list and managers. Hiding must undo
 * all of it, and destroying must unregister. The second test feeds one reading per sensor and
 * checks the heading and tilt that SystemInfo stores.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoWallpaperServiceTest {
    private DeviceInfoWallpaperService service;
    private DeviceInfoWallpaperService.DeviceInfoEffectEngine engine;
    private ShadowSensorManager sensors;
    private Sensor accelerometer, magnetic;

    @Before
    public void setUp() {
        service = Scene.service();
        engine = (DeviceInfoWallpaperService.DeviceInfoEffectEngine) Scene.engine(service, false);
        sensors = shadowOf((SensorManager) service.getSystemService(Context.SENSOR_SERVICE));
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // A known name to match in SystemInfo.mszSensorName.
        shadowOf(accelerometer).setName("accel");
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetic);
    }

    private boolean registered() {
        boolean receiver = shadowOf(RuntimeEnvironment.getApplication())
                .hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED));
        boolean accel = sensors.hasListener(engine.mSensorListener, accelerometer);
        boolean mag = sensors.hasListener(engine.mSensorListener, magnetic);
        // The receiver and both listeners must come and go together, so a partial registration
        // fails here.
        assertTrue(receiver == accel && accel == mag);
        return receiver;
    }

    @Test
    public void showRegistersHideReleasesDestroyReleases() {
        engine.onVisibilityChanged(true);
        assertTrue(registered());
        // Both sensors are listed in the order they were added: accelerometer at 0, magnetic at 1.
        assertEquals(2, SystemInfo.mnSensorNum);
        assertEquals("accel", SystemInfo.mszSensorName[0]);
        assertEquals(String.format("%.1f", accelerometer.getPower()), SystemInfo.mszSensorPower[0]);
        assertEquals(String.valueOf(magnetic.getVersion()), SystemInfo.mszSensorVersion[1]);
        assertEquals(magnetic.getVendor(), SystemInfo.mszSensorVendor[1]);
        assertNotNull(SystemInfo.mConnectman);
        assertNotNull(SystemInfo.mWifiMan);

        engine.onVisibilityChanged(false);
        assertFalse(registered());
        assertNull(SystemInfo.mConnectman);
        assertNull(SystemInfo.mWifiMan);
        // Hiding resets both enable flags to 0.
        assertEquals(0, SystemInfo.tilt_enable + SystemInfo.magnetic_enable);

        engine.onVisibilityChanged(true);
        assertTrue(registered());
        // Showing again sets each flag back to 1.
        assertEquals(2, SystemInfo.tilt_enable + SystemInfo.magnetic_enable);
        engine.onDestroy();
        assertFalse(registered());
    }

    @Test
    public void compassHeadingAndTiltComeFromTheReadings() {
        engine.onVisibilityChanged(true);
        // lying flat, with north 18.4 degrees from its top towards its right: it heads 341.6
        float[] gravity = { 0f, 0f, 9.81f };
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(gravity).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetic)
                .setValues(new float[] { 10f, 30f, -40f }).build());
        // The stored heading is a whole number, so 341.6 becomes 341.
        assertEquals(341, SystemInfo.magnetic_degree);
        // Tilt holds the raw reading, compared with zero tolerance.
        assertArrayEquals(gravity, new float[] { SystemInfo.ax, SystemInfo.ay, SystemInfo.az }, 0f);
        engine.onDestroy();
    }
}
