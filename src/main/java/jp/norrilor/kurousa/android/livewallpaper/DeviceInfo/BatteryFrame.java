/*
 * Draws the battery panel of the live wallpaper with OpenGL ES: a frame icon, a title label, the
 * charge level as digits plus one of eleven level icons, the temperature and the voltage, and a
 * charging label. `SetLevel` stores the latest readings, and `Draw` reads them on every frame.
 * `init` must run before `Draw`, because it sets the cell size, the frame icon and the icon list
 * that `Draw` relies on. The glyph lists are passed in by the caller and their objects are shared,
 * so each glyph is rescaled and repositioned right before it is drawn.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfo;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class BatteryFrame extends DrawFrame {

	/**
	 *
	 * Battery
	 *
	 * ____________________________
	 * 	Battery   |       |		 |
	 *  Battery rem:50%			 |
	 * 			    | |			 |
	 *	temp:26[ºC]				 |
	 *	volt:4000[mV]			 |
	 *  charging				 |
	 *____________________________
	 *
	 *
	 * */

	//image
	private Object3D mFrmIcon;
	/**
	 * Each array holds indices into the caller's `lstAlpha` glyph list, one per character. The
	 * loops in `Draw` use fixed counts (7, 5, 4, 4 and 8) that must match these array lengths.
	 */
	private int[] mTxIdxBattery;
	private int[] mTxIdxLevel;
	private int[] mTxIdxTemp;
	private int[] mTxIdxVolt;
	private int[] mTxIdxStCharging;
	/**
	 * Vertical offset subtracted from every row below the title, so the title stays put while the
	 * body moves down.
	 */
	private float mMargineY;
	/**
	 * Eleven level icons, picked by `mBatteryLevel / 10`, so levels 0–100 map to icons 0–10.
	 */
	private ArrayList<Object3D> mLstBattery;

	// value
	private float mTw;
	private float mTh;
	/**
	 * -1 means the level is unknown, and then the level, temperature and voltage rows are all
	 * skipped.
	 */
	private int mBatteryLevel;
	private int mBatteryTemp;
	private int mBatteryVoltage;
	/**
	 * Only the value 1 makes `Draw` show the charging label.
	 */
	private int mBatteryStatus;

	public BatteryFrame()
	{
		mTxIdxBattery = new int[] { 1, 0, 19, 19, 4, 17, 24 };
		mTxIdxLevel = new int[] { 11, 4, 21, 4, 11};
		mTxIdxTemp = new int[] { 19, 4, 12, 15 };
		mTxIdxVolt = new int[] { 21, 14, 11, 19};
		mTxIdxStCharging = new int[] { 2, 7, 0, 17, 6, 8, 13, 6 };

		mMargineY = 0.0f;
	}

	public void init(DataManager3D dm3D, float x, float y, float w, float h, Object3D ficon)
	{
		// basic
		super.init(x, y, w, h);

		// config
		mTw = 4f / 1000.0f;
		mTh = 7f / 1000.0f;

		// Frame Icon
		mFrmIcon = ficon;
		// This position is temporary, because `Draw` moves the icon again before each draw.
		mFrmIcon.SetPos(fx + mTw / 2.0f, fy - mTh / 2.0f, 15f);

		// init
		mMargineY = 0.0f;

		// battery
		mLstBattery = new ArrayList<Object3D>();

		// image get
		for(int i = 0; i < 11;i++)
		{
			// Each icon gets its own `Object3D`, so icons keep their own scale and position apart
			// from the shared glyphs.
			Object3D bt = new Object3D();
			bt.SetUseVertexBuffer(true);

			// Clones models 61 through 71, one for each icon slot.
			dm3D.GetObject3DClone(i + 61, bt);
			bt.SetRotate(0, 0, 0);
			bt.SetInitMatrix(false);

			mLstBattery.add(i, bt);
		}
	}

	public void setMargineY(float m) { mMargineY = m;}

	public void SetLevel(int nLevel, int nTemp, int nVoltage, int nStatus)
	{
		mBatteryLevel = nLevel;
		mBatteryTemp = nTemp;
		mBatteryVoltage = nVoltage;
		mBatteryStatus = nStatus;
	}

	public void Draw(GL10 gl, ArrayList<Object3D> lstNum, ArrayList<Object3D> lstAlpha, ArrayList<Object3D> lstMark1)
	{
		mFrmIcon.SetPos(fx, fy - 0.0005f, 15f);
		mFrmIcon.Draw(gl);

		int i = 0;

		// ==== ==== ==== ====
		//
		// Battery
		//              ____________________________
		//              | Battery   |       |		|
		//              |			                |
		//              |	    	| |               |
		//              |e.g)27[ºC][icon 13%]       |
		//              |4000 [mV]                  |
		//              |(charging)                 |
		//              |			                |
		//              |___________________________|
		//
		// ==== ==== ====
		{
			float s = 0.6f;
			float tx = fx + mTw / 2.0f;
			float ty = fy - (mTh * s) / 2.0f;

			// "battery"
			for(i = 0;i <7;i++)
			{
				Object3D mg = lstAlpha.get(mTxIdxBattery[i]);
				mg.SetScale(mTw * s, mTh * s);
				mg.SetPos(tx + 2.0f*mTw + (i)*mTw, ty, 15f);
				mg.Draw(gl);
			}
			// The margin is applied only after the title is drawn.
			ty -= mMargineY;

			// -1: level unknown
			if (mBatteryLevel != -1)
			{
				// "Level"
				for(i = 0;i <5;i++)
				{
					Object3D mg = lstAlpha.get(mTxIdxLevel[i]);
					mg.SetScale(mTw * s, mTh * s);
					mg.SetPos(tx + 2.0f*mTw + (i)*mTw, ty - mTh * 1.3f, 15f);
					mg.Draw(gl);
				}
				// Two glyphs at 0.8 scale frame the level icon, at 2.5 and 15.5 cell widths from
				// the frame's left edge.
				Object3D mg = lstAlpha.get(4);
				mg.SetScale(mTw * 0.8f, mTh * 0.8f);
				mg.SetPos(fx + 2.5f*mTw, ty - mTh * 2.93f, 15f);
				mg.Draw(gl);

				//-- battery Status image --
				{
					// Integer division picks the icon. For example, level 57 gives icon 5 and
					// level 100 gives icon 10.
					Object3D bt = mLstBattery.get(mBatteryLevel / 10);
					bt.SetScale(0.022f, 0.007f);
					bt.SetPos(fx + mTw * 9.0f, ty - mTh * 3.0f, 15f);
					bt.Draw(gl);
				}

				mg = lstAlpha.get(5);
				mg.SetScale(mTw * 0.8f, mTh * 0.8f);
				mg.SetPos(fx + 15.5f*mTw, ty - mTh * 2.93f, 15f);
				mg.Draw(gl);

				// battery level
				{
					// Digits sit at 10.7, 12 and 13.3 cell widths, and '%' at 14.6. For 100 the
					// hundreds '1' is drawn and `char1` is reset to 0, giving "100". For 7 the
					// tens stay 0, giving "07". For 57 the result is "57".
					int char1 = 0;
					{
						Object3D n = null;
						float sl = s * 1.3f;

						if(mBatteryLevel >= 100)
						{
							char1 = 1;
							n = lstNum.get(char1);
							n.SetScale(mTw * sl, mTh * sl);
							n.SetPos(mTw * 10.7f + tx, ty - mTh * 1.22f, 15f);
							n.Draw(gl);
							char1 = 0;
						}
						else if(mBatteryLevel >= 10)
						{
							char1 = safeOneNum(mBatteryLevel / 10);
						}

						// "10th"
						n = lstNum.get(char1);
						n.SetScale(mTw * sl, mTh * sl);
						n.SetPos(mTw * 12f + tx, ty - mTh * 1.22f, 15f);
						n.Draw(gl);
						// "1"
						n = lstNum.get(safeOneNum(mBatteryLevel % 10));
						n.SetScale(mTw * sl, mTh * sl);
						n.SetPos(mTw * 13.3f + tx, ty - mTh * 1.22f, 15f);
						n.Draw(gl);
						// "%"
						n = lstAlpha.get(26);
						n.SetScale(mTw * sl, mTh * sl);
						n.SetPos(mTw * 14.6f + tx, ty - mTh * 1.22f, 15f);
						n.Draw(gl);
					}
				}

				// temp string
				for(i = 0;i <4;i++)
				{
					mg = lstAlpha.get(mTxIdxTemp[i]);
					mg.SetScale(mTw * s, mTh * s);
					mg.SetPos(tx + 2.0f*mTw + (i)*mTw, ty - mTh * 5.0f, 15f);
					mg.Draw(gl);
				}
				// temp value
				DrawBatteryAttr(mBatteryTemp, tx + mTw * 10f, ty - mTh * 5.0f, lstNum, lstAlpha, lstMark1, s, gl, 0);

				// voltage string
				for(i = 0;i <4;i++)
				{
					mg = lstAlpha.get(mTxIdxVolt[i]);
					mg.SetScale(mTw * s, mTh * s);
					mg.SetPos(tx + 2.0f*mTw + (i)*mTw, ty - mTh/2.0f - mTh * 6.0f, 15f);
					mg.Draw(gl);
				}
				// voltage value
				DrawBatteryAttr(mBatteryVoltage, tx + mTw * 10f, ty - mTh/2.0f - mTh * 6.0f, lstNum, lstAlpha, lstMark1, s, gl, 1);
			}

			// 1: charging
			if (mBatteryStatus == 1)
			{
				// charging
				for(i = 0;i <8;i++)
				{
					Object3D mg = lstAlpha.get(mTxIdxStCharging[i]);
					mg.SetScale(mTw * s, mTh * s);
					mg.SetPos(tx + 2.0f*mTw + (i)*mTw, ty - mTh/2.0f - mTh * (6.0f+1.5f), 15f);
					mg.Draw(gl);
				}
			}
		}
	}

	/**
	 * Builds the glyph indices lowest digit first in `array`, then draws them from last to first
	 * so they read left to right. It returns the number of cells used, including the suffix.
	 * Values below -1000 or above 100000 draw nothing and return 0.
	 */
	private int DrawBatteryAttr(int nValue, float x, float y, ArrayList<Object3D> lstNum, ArrayList<Object3D> lstAlpha, ArrayList<Object3D> lstMark1, float s, GL10 gl, int flag)
	{
		int nCount = 0;
		int nTemp = nValue;
		if (nTemp < -1000 || nTemp > 100000) return 0;

		boolean bMinus = false;
		if (nTemp < 0)
		{
			nTemp *= -1;
			bMinus = true;
		}

		int[] array = new int[10];
		// digits, lowest first
		for(int i = 0;i < 7;i++)
		{
			// For temperature, slot 1 is always the point glyph 11, so 265 becomes [5, 11, 6, 2]
			// and is drawn as "26.5".
			if((flag == 0) && (i == 1))
			{
				array[i] = 11;	// .
				nCount += 1;
				continue;
			}
			if(nTemp >= 10)
			{
				array[i] = safeOneNum(nTemp % 10);
				nTemp /= 10;
				nCount += 1;
			}
			else
			{
				array[i] = nTemp;
				nCount += 1;
				if(flag == 0)
				{
					// A single-digit temperature gets a point and a leading zero. For example, 7
					// fills [7, 11, 0] and is drawn as "0.7".
					if(nCount==1) {
						array[1] = 11;	// .
						array[2] = 0;
						nCount+=2;
						break;
					}
				}
				break;
			}
		}

		// The minus is stored as -1 in the highest slot and drawn first, with `x` moved one cell
		// left. For example, -50 is drawn as "-5.0".
		if( bMinus ) {
			x -= mTw;
			array[nCount++] = -1;	//'-'
		}

		// temp digit
		if (nCount < 11)
		{
			for(int i = 0; i < nCount; i++)
			{
				int index = array[nCount - i - 1];
				Object3D n = null;
				if (index == -1)
					n = lstMark1.get(12);	// minus mark
				else
					n = lstNum.get(index);

				n.SetScale(mTw * s, mTh * s);
				n.SetPos(mTw * i + x, y, 15f);
				n.Draw(gl);
			}
		}

		if (flag == 1)
		{
			// "mV"
			Object3D alpha = lstAlpha.get(12);
			alpha.SetScale(mTw * s, mTh * s);
			// The suffix starts one cell after the last digit.
			alpha.SetPos(nCount*mTw + x + mTw, y, 15f);
			alpha.Draw(gl);

			alpha = lstAlpha.get(21);
			alpha.SetScale(mTw * s, mTh * s);
			alpha.SetPos(nCount*mTw + x + mTw*2f, y, 15f);
			alpha.Draw(gl);
			nCount += 2;
		}
		else
		{
			// degree mark
			Object3D alpha = lstAlpha.get(27);
			alpha.SetScale(mTw * s * 1.3f, mTh * s);
			alpha.SetPos(nCount*mTw + x + mTw, y, 15f);
			alpha.Draw(gl);
			nCount += 1;
		}

		return nCount;

	}

}
