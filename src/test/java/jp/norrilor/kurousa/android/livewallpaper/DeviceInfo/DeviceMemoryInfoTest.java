/*
 * Checks DeviceMemoryInfo's sizes against ShadowStatFs figures. Each figure is given as block
 * count, free blocks and available blocks and is multiplied by BLOCK_SIZE. External storage must
 * count as usable only when its figures differ from those of internal storage.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowStatFs.BLOCK_SIZE;

import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DeviceMemoryInfoTest {

    @Before
    public void internalStorage() {
        // Internal storage has 1000 blocks in all, 200 of them available.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 300, 200);
        assertTrue(Environment.getExternalStorageDirectory().exists());
    }

    @Test
    public void findsARemovableVolumeOfAnotherSize() {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 5000, 4500, 4000);
        DeviceMemoryInfo info = new DeviceMemoryInfo();
        // Long literals, so assertEquals compares longs with the long sizes.
        assertEquals(1000L * BLOCK_SIZE, info.getInternalMemorySize());
        assertEquals(200L * BLOCK_SIZE, info.getInternalMemoryAvailableSize());
        assertTrue(info.canUseExternalMemory());
        assertEquals(5000L * BLOCK_SIZE, info.getExternalMemorySize());
        assertEquals(4000L * BLOCK_SIZE, info.getExternalMemoryAvailableSize());
    }

    @Test
    public void findsNoneWhenEveryCandidateMatchesInternalStorage() {
        // These are the same figures as internal storage, so the volume is taken for the same one.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 300, 200);
        assertFalse(new DeviceMemoryInfo().canUseExternalMemory());
    }
}
