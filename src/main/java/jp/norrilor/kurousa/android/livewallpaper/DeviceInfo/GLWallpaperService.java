/*
 * Runs an OpenGL ES 1 renderer for a live wallpaper on a dedicated GLThread. GLEngine turns the
 * host's callbacks into fields on the thread, each set under the thread's monitor and followed by
 * notifyAll. The thread waits on the same monitor until it can draw, creates EGL state lazily,
 * calls the Renderer outside the lock and swaps buffers when told to. setRenderer must come first,
 * since every other callback locks on the thread it creates.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfo;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 * A wallpaper service whose engine renders with OpenGL ES on a thread of its own.
 */
public abstract class GLWallpaperService extends WallpaperService {

	public interface Renderer {
		void onSurfaceCreated(GL10 gl, EGLConfig config);

		void onSurfaceChanged(GL10 gl, int width, int height);

		/** Returns 1 when it drew the scene; only then are the buffers swapped. */
		int onDrawFrame(GL10 gl);
	}

	/**
	 * With this mode the thread draws on every pass while shown; any other value draws only after
	 * a new surface or a size change.
	 */
	public static final int RENDERMODE_CONTINUOUSLY = 1;

	/** A config with a depth buffer, since the renderer enables the depth test. */
	private static class DepthConfigChooser implements EGLConfigChooser {
		public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
			int[] spec = { EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE };
			EGLConfig[] configs = new EGLConfig[1];
			// Asks for at most one config with a depth buffer of at least 16 bits and returns that
			// match.
			egl.eglChooseConfig(display, spec, configs, 1, new int[1]);
			return configs[0];
		}
	}

	/** A plain OpenGL ES 1 context. */
	private static class DefaultContextFactory implements EGLContextFactory {
		public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
			// EGL_NO_CONTEXT shares objects with no other context, and the null attribute list
			// takes the defaults.
			return egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, null);
		}

		public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
			egl.eglDestroyContext(display, context);
		}
	}

	public class GLEngine extends Engine {
		private GLThread mGLThread;
		private GLWrapper mGLWrapper;
		private EGLConfigChooser mConfigChooser = new DepthConfigChooser();
		private EGLContextFactory mContextFactory = new DefaultContextFactory();

		/**
		 * Must be set before the first surface is created, because createSurface reads it only
		 * then.
		 */
		public void setGLWrapper(GLWrapper glWrapper) {
			mGLWrapper = glWrapper;
		}

		public void setRenderer(Renderer renderer) {
			mGLThread = new GLThread(renderer);
			// The thread starts at once but waits until a surface is present, the engine is
			// visible and the size is known.
			mGLThread.start();
		}

		public void setRenderMode(int renderMode) {
			synchronized (mGLThread) {
				mGLThread.mRenderMode = renderMode;
				mGLThread.notifyAll();
			}
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			synchronized (mGLThread) {
				mGLThread.mVisible = visible;
				mGLThread.notifyAll();
			}
			super.onVisibilityChanged(visible);
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			synchronized (mGLThread) {
				mGLThread.mHolder = holder;
				mGLThread.mHasSurface = true;
				mGLThread.notifyAll();
			}
			super.onSurfaceCreated(holder);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			synchronized (mGLThread) {
				mGLThread.mWidth = width;
				mGLThread.mHeight = height;
				// Marks the size as new, so the next pass calls onSurfaceChanged even in the
				// on-demand mode.
				mGLThread.mSizeChanged = true;
				mGLThread.notifyAll();
			}
			super.onSurfaceChanged(holder, format, width, height);
		}

		/** Returns once the GL thread has let go of the surface. */
		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			// Clears mHasSurface and blocks until the GL thread has destroyed its EGL surface. The
			// host therefore never gets the surface back while GL may still draw into it.
			mGLThread.waitFor(false, true);
			super.onSurfaceDestroyed(holder);
		}

		/** Ends the GL thread, which releases EGL. */
		@Override
		public void onDestroy() {
			super.onDestroy();
			// Sets mExit and blocks until run's finally has released EGL and set mExited.
			mGLThread.waitFor(true, false);
		}

		class GLThread extends Thread {
			private final Renderer mRenderer;
			// guarded by this
			private boolean mExit, mExited, mHasSurface, mVisible, mSizeChanged;
			private int mWidth, mHeight, mRenderMode = RENDERMODE_CONTINUOUSLY;
			private SurfaceHolder mHolder;
			// used on this thread only, but read under the lock by waitFor
			private EGL10 mEgl;
			private EGLDisplay mEglDisplay;
			private EGLConfig mEglConfig;
			private EGLContext mEglContext;
			private EGLSurface mEglSurface;

			GLThread(Renderer renderer) {
				mRenderer = renderer;
				setName("GLThread");
			}

			/** Asks the thread to exit or to let go of its surface and waits until it has. */
			synchronized void waitFor(boolean exit, boolean releaseSurface) {
				// The flags only accumulate. An exit once asked stays asked, and a released
				// surface stays released until onSurfaceCreated sets it again.
				mExit |= exit;
				mHasSurface &= !releaseSurface;
				notifyAll();
				// A wait for release ends once the surface is gone, while a wait for exit ends
				// only when mExited is set. Either wait ends at once if the thread has already
				// exited.
				while (!mExited && (exit || mEglSurface != null)) {
					try {
						wait();
					} catch (InterruptedException e) {
						// Restores the interrupt flag for the caller and returns without waiting
						// further.
						Thread.currentThread().interrupt();
						return;
					}
				}
			}

			@Override
			public void run() {
				try {
					guardedRun();
				} catch (InterruptedException e) {
					// ends the thread
				} finally {
					// Runs however guardedRun ends, so waiters in waitFor are woken even when the
					// renderer throws.
					synchronized (this) {
						releaseSurface();
						if (mEglContext != null) {
							mContextFactory.destroyContext(mEgl, mEglDisplay, mEglContext);
							mEgl.eglTerminate(mEglDisplay);
							mEglContext = null;
						}
						mExited = true;
						notifyAll();
					}
				}
			}

			private void guardedRun() throws InterruptedException {
				GL10 gl = null;
				while (true) {
					boolean created = false, sizeChanged;
					int width, height;
					synchronized (this) {
						// Waits here while hidden, sizeless or without a surface. A hidden engine
						// keeps its EGL surface; it is released only when mHasSurface goes false.
						while (true) {
							if (mExit) {
								return;
							}
							if (!mHasSurface && mEglSurface != null) {
								releaseSurface();
								// Wakes onSurfaceDestroyed, which waits for mEglSurface to become
								// null.
								notifyAll();
							}
							if (mHasSurface && mVisible && mWidth > 0 && mHeight > 0
									&& (mRenderMode == RENDERMODE_CONTINUOUSLY || mSizeChanged || mEglSurface == null)) {
								break;
							}
							wait();
						}
						if (mEglSurface == null) {
							gl = createSurface();
							created = true;
							// A new surface always gets onSurfaceChanged too, right after
							// onSurfaceCreated.
							mSizeChanged = true;
						}
						// Copied under the lock, so the renderer calls below run unlocked and see
						// one consistent size while callbacks go on changing the fields.
						sizeChanged = mSizeChanged;
						mSizeChanged = false;
						width = mWidth;
						height = mHeight;
					}
					if (created) {
						mRenderer.onSurfaceCreated(gl, mEglConfig);
					}
					if (sizeChanged) {
						mRenderer.onSurfaceChanged(gl, width, height);
					}
					// A frame the renderer reports as anything but 1 is not shown.
					if (mRenderer.onDrawFrame(gl) == 1) {
						mEgl.eglSwapBuffers(mEglDisplay, mEglSurface);
					}
				}
			}

			private GL10 createSurface() {
				// Display, config and context are made once per thread; only the window surface is
				// recreated after each release.
				if (mEglContext == null) {
					mEgl = (EGL10) EGLContext.getEGL();
					mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
					mEgl.eglInitialize(mEglDisplay, new int[2]);
					mEglConfig = mConfigChooser.chooseConfig(mEgl, mEglDisplay);
					mEglContext = mContextFactory.createContext(mEgl, mEglDisplay, mEglConfig);
				}
				mEglSurface = mEgl.eglCreateWindowSurface(mEglDisplay, mEglConfig, mHolder, null);
				mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext);
				// When a GLWrapper was set, the GL is wrapped, so every GL call the renderer makes
				// passes through the wrapper.
				GL gl = mEglContext.getGL();
				if (mGLWrapper != null) {
					gl = mGLWrapper.wrap(gl);
				}
				return (GL10) gl;
			}

			private void releaseSurface() {
				if (mEglSurface != null) {
					// Detaches the context before destroying the surface, so the context no longer
					// refers to it.
					mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
					mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
					mEglSurface = null;
				}
			}
		}
	}
}
