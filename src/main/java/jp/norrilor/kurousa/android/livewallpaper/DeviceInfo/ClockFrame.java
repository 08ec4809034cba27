/*
 * Draws the clock panel: a large HH:MM with a blinking colon, optional smaller seconds, an MM/DD
 * date with a three-letter weekday, and an optional AM/PM marker. `init` sizes everything from the
 * frame's width and height, reads the 12-hour and show-seconds settings, and clones the separator
 * models. Each `Draw` call recomputes every position from `fx`, `fy` and `fw`, then reads the
 * current time from `Calendar.getInstance()`. `init` must run first.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfo;

import java.util.ArrayList;
import java.util.Calendar;

import javax.microedition.khronos.opengles.GL10;

public class ClockFrame extends DrawFrame {

	//image
	private Object3D mFrmIcon;
	/**
	 * Colon between hours and minutes. `mWtCoron2` is the smaller colon in front of the seconds,
	 * and `mWtSepDate` is the date slash.
	 */
	private WtCoron mWtCoron;
	private Object3D mWtCoron2;
	private Object3D mWtSepDate;
	/**
	 * Entries of -1 are skipped as spaces in the label loop.
	 */
	private int[] mTxIdxDateTime;

	// value
	private boolean m12Hour;
	private boolean mShowDate;
	private boolean mbDisplaySec;

	/**
	 * The layout unit is one eighth of the frame width. `mWs_h` (68% of the height) sizes the time
	 * row and `mWs_h2` (28%) sizes the date row.
	 */
	private float mWs_w;
	private float mWs_h;
	private float mWs_h2;
	private float mTw;
	private float mTh;

	/**
	 * Slots 0–4 hold hour tens, hour ones, colon, minute tens and minute ones. Slots 5–7 hold the
	 * seconds colon and the two seconds digits.
	 */
	private float mTimeX1[];
	private float mTimeY1;
	private float mTimeY2;
	private float mTimeSx1;
	private float mTimeSy1;

	private float mDateX[];
	private float mDateY1;
	private float mDateSx1;
	private float mDateSy1;
	private float mYoubiSx1;
	private float mYoubiSy1;

	private float mAmPmX;
	private float mAmPmY;
	private float mAmPmSx;
	private float mAmPmSy;
	/**
	 * How far the HH:MM group moves left: a full unit when seconds are shown, and half a unit
	 * otherwise. For example, with w = 0.08 the shift is 0.01 or 0.005.
	 */
	private float mSecShift;


	public ClockFrame()
	{
		//                ┐
		//               /   / ←    sec
		// ┓ / ┓                / / ┓← min
		// ┛   ┃∥∥ ┃ ← hour

		// "date time" label, -1: space
		mTxIdxDateTime = new int[] { 3, 0, 19, 4, -1, 19, 8, 12, 4};
		//                    01/02/13 Wed
	}

	public void init(DataManager3D dm3D, float x, float y, float w, float h, Object3D ficon, SettingInfo setting)
	{
		// basic
		super.init(x, y, w, h);

		mWs_w = w / 8.0f;
		mWs_h = h * 0.68f;
		mWs_h2 = h * 0.28f;
		mTw = 4f / 1000.0f;
		mTh = 7f / 1000.0f;

		mFrmIcon = ficon;

		//-- setting --
		m12Hour = setting.mbDT12Hour;
		// The date row is always enabled. Only the 12-hour and seconds options come from
		// `SettingInfo`.
		mShowDate = true;
		mbDisplaySec = setting.mbDTShowSec;

		mSecShift = (mbDisplaySec)? mWs_w : (mWs_w * 0.5f);
		// property
		mWtCoron = new WtCoron();
		{
			mWtCoron.SetUseVertexBuffer(true);
			dm3D.GetObject3DClone(16, mWtCoron);
			mWtCoron.SetInitMatrix(false);
			// `Draw` sets the colon's position and scale again on every frame.
			mWtCoron.init(0 - mSecShift, fy - mWs_h/2.0f, 15f, mWs_w/2.0f, mWs_h, 1.0f);
		}
		// sec image
		mWtCoron2 = new Object3D();
		{
			mWtCoron2.SetUseVertexBuffer(true);
			dm3D.GetObject3DClone(16, mWtCoron2);
			mWtCoron2.SetInitMatrix(false);
			mWtCoron2.SetPos(mWs_w*3.35f, y - mWs_h/3.0f, 15f);
			mWtCoron2.SetScale(mWs_w/4.0f, mWs_h/2.0f);
		}
		mWtSepDate = new Object3D();
		{
			mWtSepDate.SetUseVertexBuffer(true);
			dm3D.GetObject3DClone(17, mWtSepDate);
			mWtSepDate.SetInitMatrix(false);
			mWtSepDate.SetScale(mWs_w/4.0f, mWs_h2);
		}

		// value
		mTimeX1 = new float[8];
		mDateX = new float[8];
		{
			// Time digits are half a unit wide and 45% of the time row tall. Date digits are that
			// width divided by 2.5, and weekday glyphs that width divided by 2.2.
			mTimeSx1 = 0.5f * mWs_w;
			mTimeSy1 = 0.45f * mWs_h;

			mDateSx1 = (0.5f * mWs_w) / 2.5f;
			mDateSy1 = (0.45f * mWs_h2);
			mYoubiSx1 = (0.5f * mWs_w) / 2.2f;
			mYoubiSy1 = (0.45f * mWs_h2) / 1.1f;

			mAmPmSx = mWs_w * 0.17f;
			mAmPmSy = mWs_h * 0.11f;
		}

	}

	public void Draw(GL10 gl, ArrayList<Object3D> lstNum, ArrayList<Object3D> lstAlpha)
	{
		int i = 0;

		{
			// Positions are rebuilt on each frame, so a change to `fx`, `fy` or `fw` takes effect
			// on the next draw.
			mTimeY1 = fy - (mWs_h * 0.6f);
			mTimeY2 = fy - (mWs_h * 0.77f);


			// Anchor half a unit right of the frame's centre. For example, with fx = 0, fw = 0.08
			// and a unit of 0.01, fc = 0.045.
			float fc = fx + fw/2 + (mWs_w * 0.5f);
			mTimeX1[0] = fc - (mWs_w * 2.25f) - mSecShift;
			mTimeX1[1] = fc - (mWs_w * 1.25f)  - mSecShift;
			mTimeX1[2] = fc - (mWs_w * 0.5f) - mSecShift;
			mTimeX1[3] = fc + (mWs_w * 0.25f) - mSecShift;
			mTimeX1[4] = fc + (mWs_w * 1.25f) - mSecShift;

			// The seconds slots are not moved by `mSecShift`, so they stay right of the shifted
			// HH:MM.
			mTimeX1[5] = fc + (mWs_w * 1.05f);
			mTimeX1[6] = fc + (mWs_w * 1.6f);
			mTimeX1[7] = fc + (mWs_w * 2.1f);

			// Date slots are spaced in steps of 0.4 unit. The gap between slots 4 and 5 separates
			// MM/DD from the weekday.
			float ws = mWs_w * 0.4f;
			mDateX[0] = fc - ws * 6.0f;
			mDateX[1] = fc - ws * 4.9f;
			mDateX[2] = fc - ws * 3.7f;
			mDateX[3] = fc - ws * 2.6f;
			mDateX[4] = fc - ws * 1.6f;
			mDateX[5] = fc + ws * 0.6f;
			mDateX[6] = fc + ws * 1.5f;
			mDateX[7] = fc + ws * 2.4f;
			mDateY1 = fy - mWs_h - (mWs_h2 * 0.6f);

			mAmPmX = fc + mWs_w * 1.85f;
			mAmPmY = fy - mWs_h*0.36f;
		}


		// ==== ==== ==== ====
		// Frame
		// ..
		// ==== ==== ====
		{

			// frame
			{
				mFrmIcon.SetPos(fx, fy - 0.0005f, 15f);
				mFrmIcon.Draw(gl);
			}

			{
				float s = 0.6f;
				float tx = fx + mTw / 2.0f;
				float ty = fy - (mTh * s) / 2.0f;

				// "date time" label
				for (i = 0; i < 9; i++) {
					if (mTxIdxDateTime[i] >= 0) {
						Object3D mg = lstAlpha.get(mTxIdxDateTime[i]);
						mg.SetScale(mTw * s, mTh * s);
						mg.SetPos(tx + 2.0f * mTw + (i) * mTw, ty, 15f);
						mg.Draw(gl);
					}
				}
			}

			// Dinamic
			// ==== ==== ====
			// ---- text ----
			// ==== ==== ====
			{
				float s = 0.48f;

				// -- zone --
				Calendar cal = Calendar.getInstance();
				// `Calendar.MONTH` counts from 0, so 1 is added to show January as 01.
				int month = cal.get(Calendar.MONTH) + 1;
				int day = cal.get(Calendar.DAY_OF_MONTH);
				//Hour
				int hour = cal.get(Calendar.HOUR_OF_DAY);
				int minute = cal.get(Calendar.MINUTE);
				int second = cal.get(Calendar.SECOND);

				int youbi = cal.get(Calendar.DAY_OF_WEEK);
				// 1:Sun
				int nAm0Pm1 = 0;
				// In 12-hour mode, hour 12 stays 12 and is marked PM, and hours 13–23 become 1–11.
				// Hour 0 stays 0 and shows as "00" AM.
				if(m12Hour)
				{
					if (hour >= 12)
					{
						nAm0Pm1 = 1;	// PM
						if (hour >= 13) hour = hour % 12;
					}

				}

				// Hour h10
				if (hour > 9){
					Object3D n = lstNum.get(safeOneNum(hour/10));
					n.SetScale(mTimeSx1, mTimeSy1);
					n.SetPos(mTimeX1[0], mTimeY1, 15f);
					n.Draw(gl);
				}else {
					// 0
					Object3D n = lstNum.get(0);
					n.SetScale(mTimeSx1, mTimeSy1);
					n.SetPos(mTimeX1[0], mTimeY1, 15f);
					n.Draw(gl);
				}
				// Hour h1
				{
					Object3D n = lstNum.get(safeOneNum(hour%10));
					n.SetScale(mTimeSx1, mTimeSy1);
					n.SetPos(mTimeX1[1], mTimeY1, 15f);
					n.Draw(gl);
				}
				// colon blinks on even seconds
				if(second%2 == 0) {
					mWtCoron.SetPos(mTimeX1[2], mTimeY1, 15f);
					mWtCoron.SetScale(mWs_w*s/2.0f, mTimeSy1);
					mWtCoron.Draw(gl);
				}
				// Min m10
				if (minute > 9){
					Object3D n = lstNum.get(safeOneNum(minute/10));
					n.SetScale(mTimeSx1, mTimeSy1);
					n.SetPos(mTimeX1[3], mTimeY1, 15f);
					n.Draw(gl);
				}else {
					// 0
					Object3D n = lstNum.get(0);
					n.SetScale(mTimeSx1, mTimeSy1);
					n.SetPos(mTimeX1[3], mTimeY1, 15f);
					n.Draw(gl);
				}
				// Min m1
				{
					Object3D n = lstNum.get(safeOneNum(minute%10));
					n.SetScale(mTimeSx1, mTimeSy1);
					n.SetPos(mTimeX1[4], mTimeY1, 15f);
					n.Draw(gl);
				}
				// seconds colon
				if (mbDisplaySec) {
					mWtCoron2.SetPos(mTimeX1[5], mTimeY2, 15f);
					mWtCoron2.SetScale(mTimeSx1 / 4.0f, mTimeSy1 /2.0f);
					mWtCoron2.Draw(gl);
				}

				// Sec s2
				if (mbDisplaySec) {
					if (second > 9) {
						Object3D n = lstNum.get(safeOneNum(second / 10));
						n.SetScale(mTimeSx1 / 2.0f, mTimeSy1 / 2.0f);
						n.SetPos(mTimeX1[6], mTimeY2, 15f);
						n.Draw(gl);
					} else {
						// 0
						Object3D n = lstNum.get(0);
						n.SetScale(mTimeSx1 / 2.0f, mTimeSy1 / 2.0f);
						n.SetPos(mTimeX1[6], mTimeY2, 15f);
						n.Draw(gl);
					}
				}

				// Sec s1
				if (mbDisplaySec) {
					Object3D n = lstNum.get(safeOneNum(second % 10));
					n.SetScale(mTimeSx1 / 2.0f, mTimeSy1 / 2.0f);
					n.SetPos(mTimeX1[7], mTimeY2, 15f);
					n.Draw(gl);
				}
				if(mShowDate) {
					// Month m10
					if (month > 9) {
						Object3D n = lstNum.get(safeOneNum(month / 10));
						n.SetScale(mDateSx1, mDateSy1);
						n.SetPos(mDateX[0], mDateY1, 15f);
						n.Draw(gl);
					} else {
						// 0
						Object3D n = lstNum.get(0);
						n.SetScale(mDateSx1, mDateSy1);
						n.SetPos(mDateX[0], mDateY1, 15f);
						n.Draw(gl);
					}
					// Month m1
					{
						Object3D n = lstNum.get(safeOneNum(month % 10));
						n.SetScale(mDateSx1, mDateSy1);
						n.SetPos(mDateX[1], mDateY1, 15f);
						n.Draw(gl);
					}
					// /
					{
						// The slash is rescaled on each draw, replacing the scale set in `init`.
						mWtSepDate.SetScale(mWs_w * s / 4.0f, mWs_h2 * s * 1.4f);
						mWtSepDate.SetPos(mDateX[2], mDateY1, 15f);
						mWtSepDate.Draw(gl);
					}
					// Date d10
					if (day > 9) {
						Object3D n = lstNum.get(safeOneNum(day / 10));
						n.SetScale(mDateSx1, mDateSy1);
						n.SetPos(mDateX[3], mDateY1, 15f);
						n.Draw(gl);
					} else {
						// 0
						Object3D n = lstNum.get(0);
						n.SetScale(mDateSx1, mDateSy1);
						n.SetPos(mDateX[3], mDateY1, 15f);
						n.Draw(gl);
					}
					// Date d1
					{
						Object3D n = lstNum.get(safeOneNum(day % 10));
						n.SetScale(mDateSx1, mDateSy1);
						n.SetPos(mDateX[4], mDateY1, 15f);
						n.Draw(gl);
					}
					// youbi
					{
						//1:Sunday 2:Monday 3:Tuesday 4:Wednesday 5:Thursday 6:Friday 7:Saturday
						int[] nYoubi = new int[3];
						switch (youbi) {
							case 1: // Sun
								nYoubi[0] = 18;
								nYoubi[1] = 20;
								nYoubi[2] = 13;    // S·u·n
								break;
							case 2: // Mon
								nYoubi[0] = 12;
								nYoubi[1] = 14;
								nYoubi[2] = 13;    //  M·o·n
								break;
							case 3: // Tue
								nYoubi[0] = 19;
								nYoubi[1] = 20;
								nYoubi[2] = 4;    //  T·u·e
								break;
							case 4: // Wed
								nYoubi[0] = 22;
								nYoubi[1] = 4;
								nYoubi[2] = 3;    //  W·e·d
								break;
							case 5: // Thu
								nYoubi[0] = 19;
								nYoubi[1] = 7;
								nYoubi[2] = 20;    //  T·h·u
								break;
							case 6: // Fri
								nYoubi[0] = 5;
								nYoubi[1] = 17;
								nYoubi[2] = 8;    //  F·r·i
								break;
							case 7: // Sat
								nYoubi[0] = 18;
								nYoubi[1] = 0;
								nYoubi[2] = 19;    //  S·a·t
								break;
							// Used only for `DAY_OF_WEEK` values outside 1–7.
							default:
								nYoubi[0] = 18;
								nYoubi[1] = 18;
								nYoubi[2] = 1;    //  S·S·B
								break;
						}
						{
							Object3D n = lstAlpha.get(nYoubi[0]);
							n.SetScale(mYoubiSx1, mYoubiSy1);
							n.SetPos(mDateX[5], mDateY1, 15f);
							n.Draw(gl);

							n = lstAlpha.get(nYoubi[1]);
							n.SetScale(mYoubiSx1, mYoubiSy1);
							n.SetPos(mDateX[6], mDateY1, 15f);
							n.Draw(gl);

							n = lstAlpha.get(nYoubi[2]);
							n.SetScale(mYoubiSx1, mYoubiSy1);
							n.SetPos(mDateX[7], mDateY1, 15f);
							n.Draw(gl);
						}
					}
				}
				// AM PM
				if (m12Hour)
				{
					// The first glyph picks AM or PM and the second is the same for both. Both are
					// drawn at 30% opacity, then set back, since other labels share these glyphs.
					Object3D n = lstAlpha.get((nAm0Pm1==0)?0:15);
					n.SetScale(mAmPmSx, mAmPmSy);
					n.SetPos(mAmPmX, mAmPmY, 15f);
					n.SetAlpha(0.3f);
					n.Draw(gl);
					n.SetAlpha(1.0f);

					n = lstAlpha.get(12);
					n.SetScale(mAmPmSx, mAmPmSy);
					n.SetAlpha(0.3f);
					n.SetPos(mAmPmX + mWs_w * 0.3f, mAmPmY, 15f);
					n.Draw(gl);
					n.SetAlpha(1.0f);

				}
			}
		}

	}

}
