/*
 * Finds a removable storage location at construction and reports total and free bytes for it and
 * for the internal data partition. The constructor tries four sources in turn and keeps the first
 * path whose total or free size differs clearly from internal storage. The sources are the
 * platform external storage directory, the first mount entry in vold.fstab, environment variables,
 * and a fixed list of common mount points. Sizes come from StatFs as block size times block count,
 * with -1 meaning unknown.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfo;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Scanner;

public class DeviceMemoryInfo {
	private final static String TAG = null;
	/**
	 * Set only when the constructor settled on a path; the no-argument size getters read
	 * msExternalMemoryPath.
	 */
	private boolean mbEnableExternalMemory = false;
	private String msExternalMemoryPath = null;
	/**
	 * Tried in order as the last resort; the empty final entry marks the end of the scan.
	 */
	private String[] mlstSDCardPath = {
			"/removable/MicroSD/",
			"/storage/extSdCard/",
			"/storage/sdcard1/",
			"/storage/ext_sd/",
			"/storage/external_SD/",
			"/storage/removable/sdcard1/",
			"/storage/sdcard0/external_sd/",
			"/mnt/sdcard/",
			"/mnt/ext_card/",
			"/mnt/external_sd/",
			"/mnt/sdcard/external_sd/",
			"/mnt/sdcard/ext_sd/",
			"/mnt/sdcard-ext/",
			"",
	};

	
	DeviceMemoryInfo() {
		long nInSize = getInternalMemorySize();
		long nInAveSize = getInternalMemoryAvailableSize();
		long nExSize, nExAveSize;
		String sExStoragePath;
		
		// Environment.getExternalStorageDirectory()
		sExStoragePath = Environment.getExternalStorageDirectory().getPath();
		if (sExStoragePath != null) {
			nExSize = getExternalMemorySize(sExStoragePath);
			nExAveSize = getExternalMemoryAvailableSize(sExStoragePath);
			// A candidate is kept when either its total size or its free size is far from the
			// internal one; a -1 or an equal size counts as not far.
			if (IsDefferentFar(nInSize, nExSize) || IsDefferentFar(nInAveSize, nExAveSize)) {
				msExternalMemoryPath = sExStoragePath;
			}
		}
		
		if (msExternalMemoryPath == null) {
			// getSDCardPathFromFstab()
			sExStoragePath = getSDCardPathFromFstab();
			if (sExStoragePath != null) {
				nExSize = getExternalMemorySize(sExStoragePath);
				nExAveSize = getExternalMemoryAvailableSize(sExStoragePath);
				if (IsDefferentFar(nInSize, nExSize) || IsDefferentFar(nInAveSize, nExAveSize)) {
					msExternalMemoryPath = sExStoragePath;
				}
			}

			if (msExternalMemoryPath == null) {
				// getExternalStoragePath()
				sExStoragePath = getExternalStoragePath();
				if (sExStoragePath != null) {
					nExSize = getExternalMemorySize(sExStoragePath);
					nExAveSize = getExternalMemoryAvailableSize(sExStoragePath);
					if (IsDefferentFar(nInSize, nExSize) || IsDefferentFar(nInAveSize, nExAveSize)) {
						msExternalMemoryPath = sExStoragePath;
					}
				}

				if (msExternalMemoryPath == null) {
					// The scan stops at the first candidate that differs and is larger than
					// 1048576 bytes (1 MiB), or after trying the empty entry.
					for (int i=0;;i++) {
						sExStoragePath = mlstSDCardPath[i];
						nExSize = getExternalMemorySize(sExStoragePath);
						nExAveSize = getExternalMemoryAvailableSize(sExStoragePath);
						if ((IsDefferentFar(nInSize, nExSize) || IsDefferentFar(nInAveSize, nExAveSize)) && nExSize > 1048576) {
							msExternalMemoryPath = sExStoragePath;
							break;
						}
						if (sExStoragePath == "")
							break;
					}
				}
			}
		}
		
		if (msExternalMemoryPath != null) {
			mbEnableExternalMemory = true;
		}
	}

	/**
	 * Compares two positive sizes by the leading digits of the smaller one: both are divided by 10
	 * until the smaller is under 100, then compared. For example, 12345 and 12399 become 12 and
	 * 12, so they are not far apart; 5000 and 64000 become 50 and 640, so they are. Zero, negative
	 * or equal inputs return false.
	 */
	private boolean IsDefferentFar(long a, long b) {
		if (a > 0 && b > 0 && a != b) {
			long min = Math.min(a, b);
			long max = Math.max(a, b);
			for( ; min >= 100; ) {
				min /= 10;
				max /= 10;
			}
			return (min != max);
		} else {		// unknown or the same size
			return false;
		}
	}

	public boolean canUseExternalMemory() {
		return mbEnableExternalMemory;
	}
	
	public long getExternalMemoryAvailableSize() {
		return getExternalMemoryAvailableSize(msExternalMemoryPath);
	}
	
	/**
	 * Free bytes are block size times available blocks; the result is -1 when the path does not
	 * exist or StatFs rejects it with IllegalArgumentException.
	 */
	public long getExternalMemoryAvailableSize(String Path) {
		long size = -1;
		try {
			File file = new File(Path);
			if (file.exists()) {
				StatFs statFs = new StatFs(Path);
				long blockSize = statFs.getBlockSize();
				long availableBlocks = statFs.getAvailableBlocks();
				size = blockSize * availableBlocks;
			}
		} catch (IllegalArgumentException e)
		{
		}
		return size;
	}

	public long getExternalMemorySize() {
		return getExternalMemorySize(msExternalMemoryPath);
	}
	
	/**
	 * Same as the free-space form, but uses the total block count.
	 */
	public long getExternalMemorySize(String Path) {
		long size = -1;
		try {
			File file = new File(Path);
			if (file.exists()) {
				StatFs statFs = new StatFs(Path);
				long blockSize = statFs.getBlockSize();
				long availableBlocks = statFs.getBlockCount();
				size = blockSize * availableBlocks;
			}
		} catch (IllegalArgumentException e)
		{
		}
		return size;
	}

	public long getInternalMemoryAvailableSize() {
		long size = -1;
		// Internal sizes come from the data directory, with the same -1 fallback on a missing path
		// or a rejected StatFs.
		File internalMemPath = Environment.getDataDirectory();
		if (internalMemPath != null) {
			try {
				StatFs statFs = new StatFs(internalMemPath.getPath());
				long blockSize = statFs.getBlockSize();
				long availableBlocks = statFs.getAvailableBlocks();
				size = blockSize * availableBlocks;
			} catch (IllegalArgumentException e)
			{
			}
		}
		return size;
	}
	
	public long getInternalMemorySize() {
		long size = -1;
		File internalMemPath = Environment.getDataDirectory();
		if (internalMemPath != null) {
			try {
				StatFs statFs = new StatFs(internalMemPath.getPath());
				long blockSize = statFs.getBlockSize();
				long availableBlocks = statFs.getBlockCount();
				size = blockSize * availableBlocks;
			} catch (IllegalArgumentException e)
			{
			}
		}
		return size;
	}

	public String getExternalStoragePath() {
	    String path = null;
	    // Checks EXTERNAL_ALT_STORAGE, then EXTERNAL_STORAGE2, and otherwise falls back to
	    // EXTERNAL_STORAGE, preferring its ext_sd subfolder when that exists; the result is null
	    // only when the variable finally chosen is unset.
	    if ((path = System.getenv("EXTERNAL_ALT_STORAGE")) != null) {
	    	Log.d(TAG, "EXTERNAL_ALT_STORAGE");
	    } else if ((path = System.getenv("EXTERNAL_STORAGE2")) != null) {
	    	Log.d(TAG, "EXTERNAL_STORAGE2");
	    } else {
	    	path = System.getenv("EXTERNAL_STORAGE");
		    File file = new File(path+"/ext_sd");
		    if (file.exists()) {
		    	Log.d(TAG, "ext_sd");
		    	path = file.getPath();
		    }
	    }
	    return path;
	}
	
	/**
	 * Returns field index 2 of the first dev_mount or fuse_mount line that has one, after tabs are
	 * turned into spaces and split at runs of them. Returns null if the file is missing or no such
	 * line exists.
	 */
	private String getSDCardPathFromFstab() {
		Scanner scanner = null;
		try {
			File vold_fstab = new File("/system/etc/vold.fstab");
			scanner = new Scanner(new FileInputStream(vold_fstab));
			while( scanner.hasNextLine() ) {
				String line = scanner.nextLine();
				if( line.startsWith("dev_mount") || line.startsWith("fuse_mount") ) {
					line = line.replaceAll("\t"," ");
					String[] fields = line.split(" +");
					if (fields.length > 2) return fields[2];
				}
			}
		} catch (FileNotFoundException e) {
		} finally {
			if( scanner != null ) {
				scanner.close();
			}
		}
		return null;
	}
	
	/**
	 * Returns true when any line of /proc/mounts contains path anywhere in it; a missing
	 * /proc/mounts is rethrown as RuntimeException, unlike the fstab reader, which returns null.
	 */
	public boolean isMounted(String path) {
		boolean result = false;
		Scanner scanner = null;
		try {
			File mounts = new File("/proc/mounts");
			scanner = new Scanner(new FileInputStream(mounts));
			while( scanner.hasNextLine() ) {
				String line = scanner.nextLine();
				Log.d("Test", line);
				if( line.contains(path) ) {
					result = true;
					break;
				}
			}
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		} finally {
			// The scanner is closed in finally, so the file is released both after the match break
			// and on exceptions.
			if( scanner != null ) {
				scanner.close();
			}
		}
		return result;
	}
}
