/*
 * Sets up an object with random drift and rotation steps and alpha parameters, and draws it
 * through the parent Draw. init must come before use, because it creates the Random and fills
 * these fields. ChangeSecond flips the sign of alpha_d.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfo;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

//////////////////////////////////////////////////////
//一秒刻みに変わる秒数表現COR表現クラス
public class WtCoron extends Object3D{
	float dx;
	private Random mRnd;
	private int mFinish;
	float cx,cy,cz,rx,ry,rz,w,h,alpha_base,alpha_d;
	double rad,rad_rx,rad_ry,rad_rz,rad_d;
	public void init(float x,float y,float z,float sx,float sy,float alpha){
		mRnd =  new Random();
		cx = x;
		cy = y;
		cz = z;
		// rad_d falls in [0.005, 0.030), dx in [-0.001, 0.001) and rad_ry in [0.005, 0.055), so
		// each instance moves differently.
		rad_d = 0.005f+mRnd.nextDouble()*0.025f;
		dx = -0.001f+mRnd.nextFloat()*0.002f;
		SetPos(x,y,z);
		SetScale(sx,sy,sx);
		SetAlpha(alpha);
		w = sx;
		h = sy;
		rad =0.0;
		rad_ry =0.005f+ mRnd.nextDouble()*0.05f;
		alpha_base = 0.7f;
		alpha_d = -0.06f;
		mFinish = 1;
	}
	///////////////////////////////////////////////////////////////////////////
	public void Draw(GL10 gl){
		super.Draw(gl);
	}
	public void ChangeSecond(){
		alpha_d = -alpha_d;
	}
};
