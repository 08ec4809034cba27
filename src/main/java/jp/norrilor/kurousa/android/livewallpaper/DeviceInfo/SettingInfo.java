/*
 * Groups public, mutable setting values with their starting defaults; no methods act on them.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfo;

public class SettingInfo {
	public int mnBackColor = 0;
	public int mnBackBlight = 50;
	public int mnSpeed = 1;
	public boolean mbDT12Hour = false;
	public boolean mbDTShowSec = true;
	public int mnDTShowDate = 2;
}
