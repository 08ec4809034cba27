/*
 * Turns resources into GL objects: a PNG into a texture, and integer and float array resources
 * into buffer objects. Add3DObject registers a quad's vertex, texture-coordinate and index buffers
 * under an id. GetObject3DClone copies those buffer ids into a caller's Object3D, which then draws
 * from them. SetGL must come before any load, since every upload goes through the GL11 it stores.
 * Buffers are cached per array resource, so an array shared by several ids is uploaded once.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfo;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.util.SparseArray;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Loads the shared texture and keeps the registered objects: each id holds the buffer objects
 * made from its vertex, index and texture-coordinate arrays.
 */
public class DataManager3D {
	private Resources mRes;
	private GL11 mGL;
	/**
	 * Registered prototypes by id; a later Add3DObject with the same id replaces the earlier one.
	 */
	private SparseArray<Object3D> mObjects = new SparseArray<Object3D>();
	// Arrays shared by many objects (Vert00, index00) get one buffer each.
	private SparseArray<int[]> mBuffers = new SparseArray<int[]>();

	public DataManager3D(Resources res) {
		mRes = res;
	}

	public void SetGL(GL10 gl) {
		// Throws ClassCastException if the given GL is not also a GL11, whose buffer calls every
		// upload needs.
		mGL = (GL11) gl;
	}

	/**
	 * Uploads a PNG resource as a GL texture and returns its id, or 0 when it can't be decoded.
	 */
	public int LoadCommonTextureImage(int rawId) {
		Bitmap bmp = BitmapFactory.decodeResource(mRes, rawId);
		if (bmp == null) {
			return 0;
		}
		int[] ids = new int[1];
		mGL.glGenTextures(1, ids, 0);
		mGL.glBindTexture(GL10.GL_TEXTURE_2D, ids[0]);
		mGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		mGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
		// Leaves texture 0 bound, so later texture calls can't change this one; callers bind the
		// returned id themselves.
		mGL.glBindTexture(GL10.GL_TEXTURE_2D, 0);
		// The pixels are now held by GL, so the bitmap's memory is freed at once, and bmp must not
		// be used after this.
		bmp.recycle();
		return ids[0];
	}

	/**
	 * Registers an object under id from three array resources. Every caller asks for buffer
	 * objects, the only form the objects draw from.
	 */
	public void Add3DObject(int id, int vertArray, int indexArray, int texArray, boolean bUseVertexBuffer) {
		Object3D obj = new Object3D();
		// Element [0] is the buffer id. The count in [1] is kept only for the index array, because
		// glDrawElements needs it.
		obj.mVertBuffer = buffer(GL11.GL_ARRAY_BUFFER, vertArray)[0];
		obj.mTexBuffer = buffer(GL11.GL_ARRAY_BUFFER, texArray)[0];
		int[] index = buffer(GL11.GL_ELEMENT_ARRAY_BUFFER, indexArray);
		obj.mIndexBuffer = index[0];
		obj.mIndexCount = index[1];
		mObjects.put(id, obj);
	}

	/**
	 * Gives dst the geometry registered under id; dst keeps its own position, scale, rotation
	 * and alpha.
	 */
	public void GetObject3DClone(int id, Object3D dst) {
		// The id must have been registered by Add3DObject first; otherwise src is null and the
		// next line throws NullPointerException.
		Object3D src = mObjects.get(id);
		dst.mVertBuffer = src.mVertBuffer;
		dst.mTexBuffer = src.mTexBuffer;
		dst.mIndexBuffer = src.mIndexBuffer;
		dst.mIndexCount = src.mIndexCount;
	}

	/** Returns the buffer id made from an array resource and its element count. */
	private int[] buffer(int target, int arrayId) {
		// The cache is keyed by resource id alone, so a second object naming Vert00 or index00
		// reuses the first upload.
		int[] made = mBuffers.get(arrayId);
		if (made != null) {
			return made;
		}
		Buffer data;
		int count, bytes;
		if (target == GL11.GL_ELEMENT_ARRAY_BUFFER) {
			int[] values = mRes.getIntArray(arrayId);
			count = values.length;
			// Indices become 16-bit shorts, so 6 indices take 12 bytes. The cast keeps the low 16
			// bits, which Draw reads back as unsigned, so values up to 65535 survive.
			bytes = count * 2;
			ShortBuffer sb = ByteBuffer.allocateDirect(bytes).order(ByteOrder.nativeOrder()).asShortBuffer();
			for (int v : values) {
				sb.put((short) v);
			}
			sb.position(0);
			data = sb;
		} else {
			TypedArray values = mRes.obtainTypedArray(arrayId);
			count = values.length();
			// Each float takes 4 bytes, so 12 values take 48 bytes.
			bytes = count * 4;
			FloatBuffer fb = ByteBuffer.allocateDirect(bytes).order(ByteOrder.nativeOrder()).asFloatBuffer();
			for (int i = 0; i < count; i++) {
				fb.put(values.getFloat(i, 0.0f));
			}
			// The TypedArray is returned to the system once its values are copied.
			values.recycle();
			// Rewinds so that glBufferData reads from the first value rather than from past the
			// last one.
			fb.position(0);
			data = fb;
		}
		int[] ids = new int[1];
		mGL.glGenBuffers(1, ids, 0);
		mGL.glBindBuffer(target, ids[0]);
		mGL.glBufferData(target, bytes, data, GL11.GL_STATIC_DRAW);
		// Unbinds the target; Object3D.Draw binds each buffer itself.
		mGL.glBindBuffer(target, 0);
		made = new int[] { ids[0], count };
		mBuffers.put(arrayId, made);
		return made;
	}
}
