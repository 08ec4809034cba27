/*
 * Checks Object3D and DataManager3D against StandInGL's call record. A clone must draw the
 * registered quad with its own position, scale and alpha and then restore the matrix. A PNG
 * resource must upload into a new texture id.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.StandInGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Object3DTest {

    private static int count(List<Object[]> calls, String name) {
        int n = 0;
        for (Object[] c : calls) {
            n += c[0].equals(name) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void aCloneDrawsTheRegisteredQuadAtItsOwnPlaceAndRestoresTheMatrix() {
        StandInGL.clear();
        DataManager3D dm = new DataManager3D(Scene.res());
        dm.SetGL((GL10) StandInGL.GL);
        // Both ids share Vert00 and index00 and differ only in texture coordinates; the second
        // registration reuses the cached uploads.
        dm.Add3DObject(6, R.array.Vert00, R.array.index00, R.array.TexNum00, true);
        dm.Add3DObject(7, R.array.Vert00, R.array.index00, R.array.TexNum01, true);
        Object3D obj = new Object3D();
        obj.SetPos(0.01f, 0.02f, 15f);
        obj.SetScale(0.5f, 0.25f);
        obj.SetAlpha(0.3f);
        // Cloning after the setters keeps their values, because only the buffer fields are copied.
        dm.GetObject3DClone(7, obj);
        obj.Draw((GL10) StandInGL.GL);

        List<Scene.Glyph> drawn = Scene.lastFrame();
        assertEquals(1, drawn.size());
        Scene.Glyph g = drawn.get(0);
        assertEquals("TexNum01", g.name);
        assertTrue(g.x == 0.01f && g.y == 0.02f && g.sx == 0.5f && g.sy == 0.25f);
        List<Object[]> calls = StandInGL.calls();
        // Draw issues glColor4f eight calls before its end, and [4] is that call's alpha.
        assertEquals(0.3f, (Float) calls.get(calls.size() - 8)[4], 0f);
        assertEquals("glPopMatrix", calls.get(calls.size() - 1)[0]);
        // Balanced push and pop calls leave the matrix stack as it was.
        assertEquals(count(calls, "glPushMatrix"), count(calls, "glPopMatrix"));
    }

    @Test
    public void theAtlasDecodesIntoAFreshTexture() {
        StandInGL.clear();
        DataManager3D dm = new DataManager3D(Scene.res());
        dm.SetGL((GL10) StandInGL.GL);
        int id = dm.LoadCommonTextureImage(R.raw.tech1);
        assertTrue(id != 0);
        List<Object[]> calls = StandInGL.calls();
        // Index 0 is glGenTextures, and index 1 binds the new id, with the target at [1] and the
        // id at [2].
        assertEquals(GL10.GL_TEXTURE_2D, calls.get(1)[1]);
        assertEquals(id, calls.get(1)[2]);
    }
}
