/*
 * Runs an OpenGL live wallpaper whose engine gathers device readings into static fields of
 * SystemInfo: battery extras, the list of installed sensors, accelerometer values and a compass
 * heading. It hands an instance of SystemInfo, plus fixed display settings, to a
 * DeviceInfoRenderer. Listeners and the battery receiver are registered when the engine becomes
 * visible and removed when it is hidden or destroyed. Flags and null checks guard each side so
 * repeated callbacks do not register or unregister twice. Because the collected values are static,
 * every engine in the process writes to the same fields.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.util.List;

public class DeviceInfoWallpaperService extends GLWallpaperService {
	public static final String SHARED_PREFS_NAME = "jp.norrilor.kurousa.android.livewallpaper.DeviceInfo.DeviceInfoWallpaperSettings";

	/**
	 * Main-thread handler shared by all engines of this service; the drawer runnable reschedules
	 * itself on it.
	 */
	private final Handler handler = new Handler();

	@Override
	public android.service.wallpaper.WallpaperService.Engine onCreateEngine() {
		// A fresh engine per request; each builds its own renderer and settings but shares
		// SystemInfo's static fields with the others.
		return new DeviceInfoEffectEngine();
	}
	
    class DeviceInfoEffectEngine extends GLEngine implements SharedPreferences.OnSharedPreferenceChangeListener {
		private boolean visible;
    	/**
    	 * True while mBroadcastReceiver is registered; checked before each register and
    	 * unregister, because unregistering a receiver that is not registered throws.
    	 */
    	private boolean bRegistReceiver = false;
    	
        public SystemInfo mSystemInfo = null;
        public SettingInfo mSettingInfo = null;
        public SensorManager mSensorManager = null;
        
        private DeviceInfoRenderer renderer;
        /**
         * Reschedules itself every 100 ms while visible and every 1000 ms while hidden; on the
         * hidden path removeCallbacks first clears any other queued copy, so at most one stays
         * pending.
         */
        private final Runnable drawer = new Runnable() {
			@Override
			public void run() {
				if (visible) {
					handler.postDelayed(this, 100);
				} else {
					handler.removeCallbacks(this);
					handler.postDelayed(this, 1000);
				}
			}
		};
		
		private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only battery broadcasts are handled; each extra falls back to 0 when absent,
				// except scale, which falls back to 100.
				if(intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
					SystemInfo.level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
					SystemInfo.status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
					SystemInfo.health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
					SystemInfo.scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
					SystemInfo.plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
					SystemInfo.voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
					SystemInfo.temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
				}
			}
		};

		SensorEventListener mSensorListener = new SensorEventListener() {
			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}

			@Override
			public void onSensorChanged(SensorEvent event) {
				switch (event.sensor.getType()) {
				case Sensor.TYPE_ACCELEROMETER:	// 加速度センサー
					// Readings are taken only when exactly three axis values arrive; the clone
					// keeps tilt_value independent of the event's own array.
					if (event.values.length == 3) {
						SystemInfo.ax = event.values[0];
						SystemInfo.ay = event.values[1];
						SystemInfo.az = event.values[2];
						SystemInfo.tilt_value = event.values.clone();
					}
					break;
				case Sensor.TYPE_MAGNETIC_FIELD:	// 地磁気センサ
					SystemInfo.mag_value = event.values.clone();
					break;
				}
				
				// A heading is computed only once both accelerometer and magnetometer arrays
				// exist; after that, every event from either sensor recomputes it from the latest
				// stored pair.
				if (SystemInfo.tilt_value != null && SystemInfo.mag_value != null) {
					// Sixteen-element arrays make getRotationMatrix fill 4x4 matrices, a size that
					// remapCoordinateSystem and getOrientation also accept.
					float[] rot_matrix = new float[16];
					float[] inc_matrix = new float[16];
					float[] rot_matrix2 = new float[16];
					float[] ori_values = new float[3];
					SensorManager.getRotationMatrix(rot_matrix, inc_matrix, SystemInfo.tilt_value, SystemInfo.mag_value);
					// Mapping X to X and Y to Y keeps the device's own axes; ori_values[0] is then
					// the azimuth in radians, from -π to π.
					SensorManager.remapCoordinateSystem(rot_matrix,SensorManager.AXIS_X, SensorManager.AXIS_Y, rot_matrix2);
					SensorManager.getOrientation(rot_matrix2, ori_values);
					SystemInfo.magnetic_degree = toOrientationDegrees(ori_values[0]);
				}
			}
			
			// Converts radians to whole degrees, adding 360 to negative angles before flooring:
			// -π/2 gives -90 + 360 = 270, and 0.5 rad gives 28.65, floored to 28.
			private int toOrientationDegrees(float angrad) {
				return (int) Math.floor((angrad >= 0.0f) ? Math.toDegrees(angrad) : Math.toDegrees(angrad) + 360.0);
			}
        };
		
		SharedPreferences prefs;
		
        public DeviceInfoEffectEngine() {
        	super();
        	// The enable flags are cleared so the first visible callback registers sensor
        	// listeners; the renderer must exist before onSharedPreferenceChanged runs, since that
        	// call pushes settings into it.
        	mSystemInfo = new SystemInfo();
        	mSettingInfo = new SettingInfo();
        	SystemInfo.tilt_enable = 0;
        	SystemInfo.magnetic_enable = 0;
        	renderer = new DeviceInfoRenderer(getResources(), mSystemInfo);
            setRenderer(renderer);
            setRenderMode(RENDERMODE_CONTINUOUSLY);
            
    		prefs = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
    		prefs.registerOnSharedPreferenceChangeListener(this);
    		// Called directly with a null key so the renderer gets its initial settings before any
    		// preference changes.
    		onSharedPreferenceChanged(prefs, null);
        }
        
        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            setTouchEventsEnabled(true);
        }
        
        @Override
        public void onDestroy() {
        	super.onDestroy();
            // Releases the renderer, then drops the same receiver and sensor registrations that
            // the hidden path drops, so destruction while still visible leaves nothing registered.
            renderer.release();
            prefs.unregisterOnSharedPreferenceChangeListener(this);
            
        	if (bRegistReceiver) {
        		DeviceInfoWallpaperService.this.unregisterReceiver(mBroadcastReceiver);
        		bRegistReceiver = false;
        	}
        	if (mSensorManager != null) {
        		mSensorManager.unregisterListener(mSensorListener);
        		mSensorManager = null;
        	}
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            onSharedPreferenceChanged(prefs, null);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Marking the engine hidden puts the drawer runnable on its one-second interval.
            visible = false;
        }
        
        @Override
		public void onDesiredSizeChanged(int desiredWidth, int desiredHeight) {
        	onSharedPreferenceChanged(prefs, null);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
			// Only the fractional offsets are forwarded; step sizes and pixel offsets are dropped.
			renderer.OffsetsChanged(xOffset, yOffset);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			renderer.onVisibilityChanged(visible);
			if (visible) {
		    	// Each time the wallpaper becomes visible, the full sensor list is read again and
		    	// the parallel name, vendor, version and power arrays are rebuilt at its size;
		    	// with no sensors, the previous arrays stay.
		    	mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
				List<Sensor> sensor_all = mSensorManager.getSensorList(Sensor.TYPE_ALL);
				if (sensor_all != null && !sensor_all.isEmpty()) {
					SystemInfo.mnSensorNum = sensor_all.size();
					SystemInfo.mszSensorName = new String[SystemInfo.mnSensorNum];
					SystemInfo.mszSensorVendor = new String[SystemInfo.mnSensorNum];
					SystemInfo.mszSensorVersion = new String[SystemInfo.mnSensorNum];
					SystemInfo.mszSensorPower = new String[SystemInfo.mnSensorNum];
					for(int i=0; i<SystemInfo.mnSensorNum; i++) {
						Sensor sn = sensor_all.get(i);
						SystemInfo.mszSensorName[i] = sn.getName();
						// Power is formatted with one decimal in the default locale; version is
						// formatted as a plain decimal string.
						SystemInfo.mszSensorPower[i] = String.format("%.1f", sn.getPower());
						SystemInfo.mszSensorVendor[i] = sn.getVendor();
						SystemInfo.mszSensorVersion[i] = String.format("%d", sn.getVersion());
					}
				}
				
				List<Sensor> sensors;
				// Only the first accelerometer and the first magnetometer are used; the flags stop
				// a later visible callback from registering the listener again, and stay 0 on
				// devices lacking that sensor.
				if (SystemInfo.tilt_enable == 0) {
					sensors = mSensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
					if (sensors != null && sensors.size() > 0) {
						SystemInfo.tilt_enable = 1;
				        Sensor s = sensors.get(0);
				        mSensorManager.registerListener(mSensorListener, s, SensorManager.SENSOR_DELAY_UI);
					}
				}
				
				if (SystemInfo.magnetic_enable == 0) {
					sensors = mSensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
					if (sensors != null && sensors.size() > 0) {
						SystemInfo.magnetic_enable = 1;
				        Sensor s = sensors.get(0);
				        mSensorManager.registerListener(mSensorListener, s, SensorManager.SENSOR_DELAY_UI);
					}
				}

		    	if (!bRegistReceiver) {
			        IntentFilter filter = new IntentFilter();
			        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
			        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the
			        // current battery state right after registering.
			        registerReceiver(mBroadcastReceiver, filter);
			        bRegistReceiver = true;
		    	}

				// System services are fetched only when they are not already cached from an
				// earlier visible period.
				if (SystemInfo.mConnectman == null)
					SystemInfo.mConnectman = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
				if (SystemInfo.mWifiMan == null)
					SystemInfo.mWifiMan = (WifiManager)getSystemService(WIFI_SERVICE);
			} else {
		    	if (bRegistReceiver) {
		    		DeviceInfoWallpaperService.this.unregisterReceiver(mBroadcastReceiver);
		    		bRegistReceiver = false;
		    	}
		    	if (mSensorManager != null) {
					mSensorManager.unregisterListener(mSensorListener);
		    		mSensorManager = null;
		    	}
		    	// Hiding clears the cached services and enable flags, so the next visible callback
		    	// fetches and registers everything again.
		    	SystemInfo.mConnectman = null;
		    	SystemInfo.mWifiMan = null;
		    	SystemInfo.tilt_enable = 0;
		    	SystemInfo.magnetic_enable = 0;
			}
			// The superclass is told last, after listeners and shared state already match the new
			// visibility.
			super.onVisibilityChanged(visible);
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			// Every call, whatever the key, resets the settings to fixed values; nothing is read
			// from sharedPreferences before the renderer receives them.
			mSettingInfo.mnBackColor = 0;
			mSettingInfo.mnBackBlight = 50;
			mSettingInfo.mnSpeed = 1;
			mSettingInfo.mbDT12Hour = false;
			mSettingInfo.mbDTShowSec = true;
			renderer.onChangePreference(getResources(), mSettingInfo);
		}
    }
}
