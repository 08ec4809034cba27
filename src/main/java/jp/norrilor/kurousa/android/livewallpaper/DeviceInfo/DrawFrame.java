/*
 * Holds a drawing rectangle's position and size, set by init or moved by SetPos, and clamps single
 * digits to 0..9.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfo;

public class DrawFrame {
	float fx, fy;
	float fw, fh;
	
	public DrawFrame() {
		
	}
	public void init(float x, float y, float w, float h)
	{
		fx = x;
		fy = y;
		fw = w;
		fh = h;
	}
	
	public void SetPos(float x, float y)
	{
		fx = x;
		fy = y;
	}

	public int safeOneNum(int n) {
		if (n >= 10) {
			n = 9;
		} else if (n < 0) {
			n = 0;
		}
		return n;
	}
}
