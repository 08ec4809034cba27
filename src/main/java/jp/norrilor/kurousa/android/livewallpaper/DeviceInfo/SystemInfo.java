/*
 * Holds device state as static public fields that are shared across the whole process: receiver
 * and display flags, connectivity services, storage and RAM figures, battery readings, magnetic
 * and tilt sensor values, and per-sensor descriptions. The class has no methods, so any reader of
 * these fields relies on other code having written them first.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfo;

import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

//----------------------------------------------------------------------
//システム情報クラス
//----------------------------------------------------------------------
public class SystemInfo {
	static public boolean bRegistReceiver = false;
	static public boolean bSecChanged = false;
	static public boolean bPortrait = true;
	static public boolean bQuickDraw = false;
	static public boolean bCursorBlink = false;

	static public ConnectivityManager mConnectman = null;
	static public WifiManager mWifiMan = null;

	/**
	 * Totals start at 1 and used amounts at 0, so a used-to-total ratio taken before real figures
	 * arrive is 0/1 = 0 rather than a division by zero.
	 */
	static public long mMemoryTotal = 1;
	static public long mMemoryUsed =0;
	static public long mMemoryTotalEx = 1;
	static public long mMemoryUsedEx =0;
	static public long mRAMTotal = 1;
	static public long mRAMFree = 0;
	static public long mRAMCached = 0;
	static public long mRAMBuffers = 0;

	static public int status=0;
	static public int health=0;
	static public int plugged=0;
	static public int voltage = 0;
	static public int temperature = 0;
	static public int level = 0;
	static public int scale = 0;


	static public int	magnetic_enable = 0;
	static public int	magnetic_degree = 0;
	/**
	 * Stays null until an array is assigned, so indexing it before then throws
	 * NullPointerException.
	 */
	static public float	mag_value[];
	static public float ax=0.0f,ay=0.0f,az=0.0f;
	static public int tilt_enable = 0;
	static public float tilt_value[];

	static public int	mnSensorNum = 0;
	static public String[] mszSensorName = null;//センサー毎の名前
	static public String[] mszSensorVendor = null;//センサー毎のベンダー
	static public String[] mszSensorVersion = null;//センサー毎のバージョン
	static public String[] mszSensorPower = null;//センサー毎のパワー
};
