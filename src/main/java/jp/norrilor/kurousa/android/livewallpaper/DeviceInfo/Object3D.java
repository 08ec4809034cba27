/*
 * Draws one textured quad from buffer objects whose ids DataManager3D copies into the
 * package-visible fields. Its own translation, rotation, scale and alpha apply for that draw only.
 * Callers set these with the setters, then call Draw inside a frame that has enabled the vertex
 * and texture-coordinate arrays, as DeviceInfoEffect.draw does.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfo;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * One textured quad. The geometry and texture coordinates are GL buffer objects that
 * DataManager3D registered; position, scale, rotation and alpha belong to each object.
 */
public class Object3D {
	/**
	 * Filled by GetObject3DClone. mIndexCount counts indices, not triangles, so 6 indices draw two
	 * triangles.
	 */
	int mVertBuffer, mTexBuffer, mIndexBuffer, mIndexCount;
	private float mX, mY, mZ;
	private float mSx = 1.0f, mSy = 1.0f, mSz = 1.0f;
	private float mRx, mRy, mRz;
	private float mAlpha = 1.0f;
	// Every caller asks for buffer objects and for drawing on top of the current matrix, which
	// is the one path Draw has.
	private boolean mbUseVertexBuffer = true;
	private boolean mbInitMatrix = false;

	public void SetPos(float x, float y, float z) {
		mX = x;
		mY = y;
		mZ = z;
	}

	public void SetScale(float sx, float sy) {
		SetScale(sx, sy, 1.0f);
	}

	public void SetScale(float sx, float sy, float sz) {
		mSx = sx;
		mSy = sy;
		mSz = sz;
	}

	public void SetRotate(float x, float y, float z) {
		mRx = x;
		mRy = y;
		mRz = z;
	}

	public void SetAlpha(float a) {
		mAlpha = a;
	}

	public void SetUseVertexBuffer(boolean b) {
		mbUseVertexBuffer = b;
	}

	public void SetInitMatrix(boolean b) {
		mbInitMatrix = b;
	}

	/**
	 * Draws the quad at its position, rotation and scale, and leaves the modelview matrix as it
	 * found it.
	 */
	public void Draw(GL10 gl) {
		GL11 gl11 = (GL11) gl;
		gl11.glPushMatrix();
		// The transforms apply to the vertices in reverse order: scaled first, then turned about
		// Z, Y and X, then moved. The scale therefore never stretches the offset.
		gl11.glTranslatef(mX, mY, mZ);
		gl11.glRotatef(mRx, 1.0f, 0.0f, 0.0f);
		gl11.glRotatef(mRy, 0.0f, 1.0f, 0.0f);
		gl11.glRotatef(mRz, 0.0f, 0.0f, 1.0f);
		gl11.glScalef(mSx, mSy, mSz);
		// White, so the texture's colours pass through unchanged and only alpha fades the quad.
		// This call comes 8 calls before the end of Draw.
		gl11.glColor4f(1.0f, 1.0f, 1.0f, mAlpha);

		gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, mVertBuffer);
		gl11.glVertexPointer(3, GL10.GL_FLOAT, 0, 0);
		gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, mTexBuffer);
		gl11.glTexCoordPointer(2, GL10.GL_FLOAT, 0, 0);
		gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, mIndexBuffer);
		// Offsets of 0 point into the buffers bound just before, not into client memory. These
		// bindings stay in place after Draw returns.
		gl11.glDrawElements(GL10.GL_TRIANGLES, mIndexCount, GL10.GL_UNSIGNED_SHORT, 0);

		gl11.glPopMatrix();
	}
}
