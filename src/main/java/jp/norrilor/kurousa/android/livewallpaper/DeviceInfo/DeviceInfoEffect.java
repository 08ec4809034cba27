/*
 * Builds and draws the info scene. init clones glyph sets and four panel icons from DataManager3D
 * and creates the clock, battery, compass and tilt frames. onSurfaceChanged then places those
 * frames for portrait or landscape. draw sets up blended texturing each frame and feeds
 * SystemInfo's static values into the frames before they draw. init must run before
 * onSurfaceChanged and draw, which use the arrays it fills.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfo;

import android.os.BatteryManager;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * The scene: lays out the clock, battery, compass and tilt panels and draws them from SystemInfo.
 */
public class DeviceInfoEffect {
	// Top-left corners of the clock, battery, compass and tilt panels at z = 15. Portrait stacks
	// them in the +-0.103 x +-0.184 view, landscape sets them two by two in +-0.218 x +-0.122.
	private static final float[][] PORTRAIT = { { -0.09f, 0.17f }, { -0.09f, 0.08f }, { -0.09f, -0.01f }, { -0.09f, -0.10f } };
	private static final float[][] LANDSCAPE = { { -0.2f, 0.11f }, { 0.02f, 0.11f }, { -0.2f, 0.0f }, { 0.02f, 0.0f } };
	/**
	 * Each panel's extent, checked against the views: in portrait, corners at x -0.09 reach 0.09,
	 * and the lowest corner, at y -0.10, reaches -0.18. In landscape, corners at x 0.02 reach
	 * 0.20, inside 0.218.
	 */
	private static final float PANEL_W = 0.18f;
	private static final float PANEL_H = 0.08f;

	private ArrayList<Object3D> lstNum;
	private ArrayList<Object3D> lstAlpha;
	private ArrayList<Object3D> lstMark1;

	private ClockFrame mClock;
	private BatteryFrame mBattery;
	private CompassFrame mCompass;
	private TiltFrame mTilt;
	private DrawFrame[] mFrames;
	private Object3D[] mIcons;

	public void init(DataManager3D dm3D, SettingInfo setting) {
		// 0-9 digits, 10 colon, 11 decimal point
		lstNum = clones(dm3D, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 72);
		// 0-25 A-Z, 26 '%', 27 degree mark
		lstAlpha = clones(dm3D, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34,
				35, 36, 37, 38, 39, 40, 41, 42, 43, 58, 73);
		// single marks in id order: Minus (80) at 12
		lstMark1 = clones(dm3D, 16, 17, 44, 58, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81);

		// Four separate copies of id 44, one per panel, so each holds its own position and scale
		// while sharing the geometry.
		mIcons = clones(dm3D, 44, 44, 44, 44).toArray(new Object3D[4]);
		mClock = new ClockFrame();
		// Every frame starts at the origin until onSurfaceChanged gives it its real corner.
		mClock.init(dm3D, 0, 0, PANEL_W, PANEL_H, mIcons[0], setting);
		mBattery = new BatteryFrame();
		mBattery.init(dm3D, 0, 0, PANEL_W, PANEL_H, mIcons[1]);
		mCompass = new CompassFrame();
		mCompass.init(dm3D, 0, 0, PANEL_W, PANEL_H, mIcons[2]);
		mTilt = new TiltFrame();
		mTilt.init(dm3D, 0, 0, PANEL_W, PANEL_H, mIcons[3]);
		// This order matches the rows of PORTRAIT and LANDSCAPE: clock, battery, compass, tilt.
		mFrames = new DrawFrame[] { mClock, mBattery, mCompass, mTilt };
	}

	public void onSurfaceChanged(GL11 gl, int width, int height) {
		// A square surface (width equal to height) takes the landscape layout, while 1080x1920
		// takes portrait.
		float[][] pos = (width < height) ? PORTRAIT : LANDSCAPE;
		for (int i = 0; i < 4; i++) {
			mFrames[i].SetPos(pos[i][0], pos[i][1]);
			// a small mark at the corner, left of the title
			mIcons[i].SetScale(0.006f, 0.0042f);
		}
	}

	public void draw(GL11 gl, float offset, int width, int height, SystemInfo info) {
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// Lighting is on: the objects' colour and alpha reach it as material.
		gl.glEnable(GL10.GL_COLOR_MATERIAL);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		// -1 until the first battery broadcast sets scale
		int level = (SystemInfo.scale == 0) ? -1 : SystemInfo.level * 100 / SystemInfo.scale;
		int charging = (SystemInfo.status == BatteryManager.BATTERY_STATUS_CHARGING) ? 1 : 0;
		// The battery gets its level as a whole percent, so 9 of scale 200 gives 900 / 200 = 4.
		// Charging is 1 only for BATTERY_STATUS_CHARGING; full or discharging give 0.
		mBattery.SetLevel(level, SystemInfo.temperature, SystemInfo.voltage, charging);
		// The panels draw in the order battery, tilt, compass, clock, which is the order their
		// text appears in a frame's call record.
		mBattery.Draw(gl, lstNum, lstAlpha, lstMark1);
		mTilt.SetLevel(SystemInfo.tilt_enable, SystemInfo.ax, SystemInfo.ay, SystemInfo.az);
		mTilt.Draw(gl, lstNum, lstAlpha);
		mCompass.SetLevel(SystemInfo.magnetic_enable, SystemInfo.magnetic_degree);
		mCompass.Draw(gl, lstNum, lstAlpha);
		mClock.Draw(gl, lstNum, lstAlpha);
	}

	private static ArrayList<Object3D> clones(DataManager3D dm3D, int... ids) {
		ArrayList<Object3D> list = new ArrayList<Object3D>();
		for (int id : ids) {
			Object3D obj = new Object3D();
			// Each clone is a new Object3D sharing only the buffer ids. Entries can therefore be
			// positioned on their own even where ids repeat, as 16 and 72 do in both lstNum and
			// lstMark1.
			obj.SetUseVertexBuffer(true);
			dm3D.GetObject3DClone(id, obj);
			// With false, the glyph is drawn on top of the matrix the frame has set up rather than
			// from identity.
			obj.SetInitMatrix(false);
			list.add(obj);
		}
		return list;
	}
}
