/*
 * Draws a tilt panel in OpenGL: an icon, then four letter glyphs picked by index from a
 * caller-supplied alphabet list. init must run before Draw. It positions the frame through the
 * inherited init, sets the glyph cell width and height, and stores the icon that Draw repositions
 * each frame. A private helper renders a non-negative number with a unit suffix.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfo;

import android.util.Log;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

///////////////////////////////////////////////////////////
//傾き情報表示クラス
///////////////////////////////////////////////////////////
public class TiltFrame extends DrawFrame {

	private int 	mCount;
	private int 	mEnable;
	private float 	mTw,mTh;
	private float 	mAx,mAy,mAz;
	private Object3D mFrmIcon;
	private int []  mTxIdxTilt = { 19, 8, 11 ,19};//"TILT"

	///////////////////////////////////////////////////////////////////////////
	public void init(DataManager3D dm3D,float x, float y,float w, float h,Object3D ficon){
		init(x,y,w,h);
		// Glyph cell size in scene units; every glyph offset below is a multiple of these.
		mTw = 0.004f;
		mTh = 0.007f;
		mFrmIcon = ficon;
		mFrmIcon.SetPos(fx+mTw/2,(fy-mTh/2),15.0f);

		mEnable = 1;
		mAx = 0.0f;
		mAy = 0.0f;
		mAz = 0.0f;
	}
	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////
	public void SetLevel(int nEnable,float x,float y,float z){
		mAx = x;
		mAy = y;
		mAz = z;
	}
	public void Draw(GL10 gl,ArrayList<Object3D> lstNum, ArrayList<Object3D> lstAlpha){
		float s=0.6f;
		Object3D ch;
		// Draw resets the icon position each frame, slightly below fy, which overrides the
		// position set in init.
		mFrmIcon.SetPos(fx,fy-0.0005f,15.0f);
		mFrmIcon.Draw(gl);
		float tx = fx+mTw/2;
		for(int i=0;i<4;i++){
			ch = lstAlpha.get(mTxIdxTilt[i]);
			ch.SetScale(mTw*s,mTh*s);
			// Letters start two cells right of tx and advance one cell each. With mTw=0.004 the
			// first sits at fx+0.010 and the last at fx+0.022, and each is vertically centred on
			// fy - mTh*s/2.
			ch.SetPos(tx+mTw*2+(i)*mTw,fy-mTh*s/2,15.0f);
			ch.Draw(gl);
		}
	}
////////////////////////////////////////////////////////////////////////////////
	private int DrawBatteryAttr(int nValue, float mx,float my,ArrayList<Object3D> lstNum, ArrayList<Object3D> lstAlpha,float s ,GL10 gl,int flag){
		int i;
		int nTemp = nValue;
		int [] stack = new int[10];
		int nCount = 0;
		if(nTemp < 0 || nTemp > 100000) return 0;
		for(i = 0;i < 7;i++){
			if( flag == 0 && i == 1)
			{
				stack[i] = 0x0a;//小数点
				nCount++;
			}
			else
			{
				if(nTemp < 10 ){
					stack[i] = nTemp;
					nCount++;
					// A single-digit value with flag 0 gets a point and a leading 0: 7 is stored
					// as 7, point, 0 and drawn as 0.7.
					if( flag == 0 && nCount == 1)
					{
						stack[1] = 0x0A;//小数点
						stack[2] = 0;
						nCount += 2;
					}
					break;
				}
				stack[i] = safeOneNum(nTemp % 10 );
				nTemp = nTemp/10;
				nCount++;
			}
		}
		Object3D ch;
		if(nCount < 11 ){
			for(i=0;i<nCount;i++){
				Log.d("BatteryFrame","stack[nCount-i-1]="+stack[nCount-i-1]);
				ch = lstNum.get(stack[nCount-i-1]);
				ch.SetScale(mTw*s,mTh*s);
				ch.SetPos(mTw*i+mx,my,15.0f);
				ch.Draw(gl);
			}
		}
		// Flag 1 adds two suffix glyphs and any other flag adds one wider glyph, each placed one
		// blank cell after the digits; nCount grows to match.
		if(flag == 1 ){
			ch = lstAlpha.get(12);//CAPITAL M
			ch.SetScale(mTw*s,mTh*s);
			ch.SetPos(nCount*mTw+mx+mTw,my,15.0f);
			ch.Draw(gl);
			ch = lstAlpha.get(21);//CAPITAL V
			ch.SetScale(mTw*s,mTh*s);
			ch.SetPos(nCount*mTw+mx+mTw*2,my,15.0f);
			ch.Draw(gl);
			nCount += 2;
		}
		else
		{
			ch = lstAlpha.get(27);//celsius
			ch.SetScale(mTw*s*1.3f,mTh*s);
			ch.SetPos(nCount*mTw+mx+mTw,my,15.0f);
			ch.Draw(gl);
			nCount += 1;
		}
		return nCount;
	}

}
