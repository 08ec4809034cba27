package jp.norrilor.kurousa.android.livewallpaper.DeviceInfo;

import javax.microedition.khronos.opengles.GL;

/**
 * An interface used to wrap a GL interface.
 * <p>Typically
 * used for implementing debugging and tracing on top of the default
 * GL interface. You would typically use this by creating your own class
 * that implemented all the GL methods by delegating to another GL instance.
 * Then you could add your own behavior before or after calling the
 * delegate. All the GLWrapper would do was instantiate and return the
 * wrapper GL instance.
 */
interface GLWrapper {
	/**
	 * Returns the GL to use in place of gl. Returning gl itself adds no extra behavior around the
	 * calls.
	 */
	GL wrap(GL gl);
}
