/*
 * Drives the wallpaper end to end under Robolectric, taking the host's part. It builds the service
 * and engine through Scene, adds an accelerometer and a magnetic sensor, and posts a battery
 * broadcast. It then shows the engine, feeds one reading per sensor and lets the GL thread draw
 * for three seconds. Finally it prints the frame count from the recorded StandInGL calls, with the
 * battery level and heading that SystemInfo took in.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import javax.microedition.khronos.opengles.StandInGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * The start: plays the host's part for the wallpaper on Robolectric, with the stand-in GL.
 * Run with: mvn test -Dtest=WallpaperRun
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperRun {

    @Test
    public void run() throws Exception {
        DeviceInfoWallpaperService service = Scene.service();
        WallpaperService.Engine engine = Scene.engine(service, true);

        ShadowSensorManager sensors = shadowOf((SensorManager) service.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // The sensors are added before the engine is shown, because the listeners are registered
        // when the engine becomes visible.
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetic);
        // The broadcast is sticky, so the receiver registered on showing the engine still gets it.
        service.sendStickyBroadcast(Scene.batteryChanged());

        engine.onVisibilityChanged(true);
        // Runs the main looper's pending work, so the broadcast is delivered before the readings
        // arrive.
        shadowOf(Looper.getMainLooper()).idle();
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] { 0f, 0f, 9.8f }).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(magnetic).setValues(new float[] { 10f, 30f, -40f }).build());
        // Gives the GL thread time to draw frames, and the printed count depends on this wait.
        Thread.sleep(3000);

        int frames = 0;
        for (Object[] call : StandInGL.calls()) {
            frames += Scene.endsFrame(call) ? 1 : 0;
        }
        int objects = Scene.lastFrame().size();
        System.out.println("frames drawn: " + frames + ", objects in the last frame: " + objects
                + ", battery " + SystemInfo.level + "%, heading " + SystemInfo.magnetic_degree);

        engine.onVisibilityChanged(false);
        // Hide, then destroy the surface, then destroy the engine. onSurfaceDestroyed blocks until
        // the GL thread has released its EGL surface, and onDestroy blocks until the thread has
        // ended.
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        engine.onDestroy();
    }
}
