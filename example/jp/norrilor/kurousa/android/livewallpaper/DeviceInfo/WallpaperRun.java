package jp.norrilor.kurousa.android.livewallpaper.DeviceInfo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.StandInGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        DeviceInfoWallpaperService service = Robolectric.setupService(DeviceInfoWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        SurfaceHolder holder = new SurfaceView(service).getHolder();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 1080, 1920);

        ShadowSensorManager sensors = shadowOf((SensorManager) service.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetic);
        service.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 265).putExtra(BatteryManager.EXTRA_VOLTAGE, 4012)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));

        engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] { 0f, 0f, 9.8f }).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(magnetic).setValues(new float[] { 10f, 30f, -40f }).build());
        Thread.sleep(3000);

        // a frame starts with glClearColor and ends when the renderer disables its
        // texture-coordinate array
        int frames = 0, objects = 0, drawing = 0;
        for (Object[] call : StandInGL.calls()) {
            if (call[0].equals("glClearColor")) {
                drawing = 0;
            } else if (call[0].equals("glDrawElements")) {
                drawing++;
            } else if (call[0].equals("glDisableClientState") && call[1].equals(GL10.GL_TEXTURE_COORD_ARRAY)) {
                frames++;
                objects = drawing;
            }
        }
        System.out.println("frames drawn: " + frames + ", objects in the last frame: " + objects
                + ", battery " + SystemInfo.level + "%, heading " + SystemInfo.magnetic_degree);

        engine.onVisibilityChanged(false);
        engine.onSurfaceDestroyed(holder);
        engine.onDestroy();
    }
}
