/*
 * Draws the compass panel: the frame icon, and a seven-glyph title label from `lstAlpha` placed
 * one cell apart. `init` must run before `Draw`, because it sets the cell size and the frame icon.
 * The label glyphs are shared, so each one is rescaled and repositioned right before it is drawn.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfo;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class CompassFrame extends DrawFrame {

	//image
	private Object3D mFrmIcon;
	/**
	 * Indices into `lstAlpha`, one per character, read by the seven-step loop in `Draw`.
	 */
	private int[] mTxIdxCompass;

	// value
	private float mTw;
	private float mTh;
	private int mEnable;

	private float mAx;
	private float mAy;
	private float mAz;
	private int mCount;



	public CompassFrame()
	{
		mTxIdxCompass = new int[] { 2, 14, 12, 15, 0, 18, 18};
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
		mFrmIcon.SetPos(fx + mTw / 2.0f, fy - mTh / 2.0f, 15f);
		mEnable = 1;
	}

	public void SetLevel(int nEnable, float r){}

	public void Draw(GL10 gl, ArrayList<Object3D> lstNum, ArrayList<Object3D> lstAlpha)
	{
		int i = 0;

		// ==== ==== ==== ====
		// Frame and "compass" label
		// ==== ==== ====
		{
			mFrmIcon.SetPos(fx, fy - 0.0005f, 15f);
			mFrmIcon.Draw(gl);

			float s = 0.6f;
			float tx = fx + mTw / 2.0f;

			// "Compass"
			for(i = 0;i <7;i++)
			{
				Object3D mg = lstAlpha.get(mTxIdxCompass[i]);
				mg.SetScale(mTw * s, mTh * s);
				// The label row is centred half a scaled cell below the frame's top edge.
				mg.SetPos(tx + 2.0f*mTw + (i)*mTw, fy - (mTh * s) / 2.0f, 15f);
				mg.Draw(gl);
			}
		}


	}

}
