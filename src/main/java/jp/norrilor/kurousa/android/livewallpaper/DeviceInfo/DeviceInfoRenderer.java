/*
 * Renders a device-information live wallpaper with OpenGL ES 1.1 and decides, frame by frame,
 * whether a redraw is needed at all. onSurfaceCreated builds the DataManager3D, loads one shared
 * texture, registers numbered textured objects, sets up a single light and then creates and
 * initialises the DeviceInfoEffect that does the actual drawing. onSurfaceChanged sets the
 * projection and camera and hands the surface size to the effect. onDrawFrame throttles itself by
 * sleeping and draws only when the wall-clock second changes, a cursor-blink tick falls due or
 * SystemInfo.bQuickDraw is set, publishing the first two as static flags on SystemInfo.
 * onChangePreference must have supplied a SettingInfo before onSurfaceCreated or onDrawFrame run,
 * because both read mSettingInfo, and onSurfaceCreated must precede the other callbacks because it
 * creates mEffect.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfo;

import android.app.ActivityManager;
import android.content.res.Resources;
import android.opengl.GLU;

import java.nio.FloatBuffer;
import java.util.Calendar;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class DeviceInfoRenderer implements GLWallpaperService.Renderer {
    /**
     * Frame counter: incremented on every visible frame and reset to 0 once it passes 100000, so
     * it stays in int range.
     */
    private int mCount = 0;
    /**
     * mPreSecond starts at -1, which Calendar.SECOND (0 to 59) never returns, so the first visible
     * frame always counts as a second change. mSecHalfCnt counts visible frames since the last
     * second change and drives the blink tick; mWid and mHei hold the surface size given to the
     * effect.
     */
    private int mPreSecond = -1, mSecHalfCnt, mWid, mHei;
    Resources mRes;
    /**
     * A w component of 0 makes LIGHT0 a directional light shining from the +Y direction rather
     * than a point light.
     */
    private float[] lightpos = { 0, 6.0f, 0, 0 };
    /**
     * These starting colours are replaced in onSurfaceCreated with 0.99 RGB and 0.9 alpha before
     * they are passed to GL.
     */
    private float[] lightdif = { 0.4f, 0.5f, .6f, 0.3f };
    private float[] lightAmb = { 0.4f, 0.5f, .6f, 0.3f };
    private float[] lightSpc = { 0.4f, 0.5f, .6f, 0.3f };
    private DataManager3D mDm3D = null;
    private DeviceInfoEffect mEffect = null;
    private SystemInfo mBInfo;
    private ActivityManager mAm;
    /**
     * Milliseconds to sleep at the start of each visible frame; recomputed from the speed setting
     * every frame.
     */
    private int mSpeed = 10;
    /**
     * Horizontal offset passed to the effect on every draw; OffsetsChanged leaves it at 0.5.
     */
    private float mOffset = 0.5f;
    private boolean bInit = false, bColorChanged = true;
    /**
     * Set by onVisibilityChanged; while false, onDrawFrame returns at once.
     */
    private boolean mVisible;
    /**
     * 0 means no shared texture was loaded, in which case the bind and unbind around the effect
     * draw are skipped.
     */
    private int mCommonTexID = 0, mEnableFlare = 1, mLuminance = 8;
    private SettingInfo mSettingInfo;

    /**
     * Starts visible; the settings arrive separately through onChangePreference.
     */
    public DeviceInfoRenderer(Resources res, SystemInfo sysInfo) {
        mRes = res;
        mVisible = true;
        mBInfo = sysInfo;
    }

    /**
     * Returns 1 when a new image was drawn this call and 0 when the frame was skipped or the
     * wallpaper is hidden.
     */
    public int onDrawFrame(GL10 gl) {

        int aRet = 0;
        // Hidden frames return before sleeping or counting, so mSecHalfCnt and mCount stay frozen
        // until the wallpaper is visible again.
        if (mVisible == false) {
            return aRet;
        }

        // Speed setting 2 sleeps 200 ms per frame, roughly 5 frames a second at most; any other
        // value sleeps 10 ms.
        mSpeed = (mSettingInfo.mnSpeed == 2) ? 200 : 10;
        try {
            // Sleeping on the render thread is what limits the frame rate; an interrupt only
            // prints the stack trace and the frame goes on.
            Thread.sleep(mSpeed);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Calendar calendar = Calendar.getInstance();
        int nSecond = calendar.get(Calendar.SECOND);

        // Static flag, so other code reading SystemInfo sees whether this frame started a new
        // second.
        SystemInfo.bSecChanged = (mPreSecond != nSecond);
        // Blink ticks count frames since the last second change. For example at speed 0, the frame
        // that starts a new second resets the count to 0 and the increment at the end leaves it at
        // 1, so the next tick comes 24 frames later, at a count of 25 and again at 50. Speed 1
        // ticks every 50 frames, and speed 2 blinks only when the second changes.
        if (mSettingInfo.mnSpeed == 0) {
            SystemInfo.bCursorBlink = (mSecHalfCnt % 25 == 0);
        } else if (mSettingInfo.mnSpeed == 1) {
            SystemInfo.bCursorBlink = (mSecHalfCnt % 50 == 0);
        } else {
            SystemInfo.bCursorBlink = SystemInfo.bSecChanged;
        }
        // When none of the three triggers holds, the frame is left untouched and 0 is returned.
        if (SystemInfo.bSecChanged || SystemInfo.bCursorBlink
                || SystemInfo.bQuickDraw) {
            // GL11 is needed for glBindBuffer below; a context that is not GL11 would throw
            // ClassCastException here.
            GL11 gl11 = (GL11) gl;

          // Clears to opaque black and enables depth testing; the 1.0 depth clear value set after
          // the clear applies to the next clear.
          gl11.glClearColor(0, 0, 0, 1);           
          gl11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
          gl11.glEnable(GL11.GL_DEPTH_TEST);
          gl11.glClearDepthf(1.0f);
          
          // Binds the shared texture so every object the effect draws samples from it.
          if (mCommonTexID != 0) {
              gl11.glBindTexture(GL11.GL_TEXTURE_2D, mCommonTexID);
          }
          
          mEffect.draw(gl11, mOffset, mWid, mHei, mBInfo);
          // Unbinds the texture and buffers and disables the client arrays after drawing, so the
          // next frame and the surface callbacks start from GL defaults.
          if (mCommonTexID != 0) {
              gl11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
          }
          gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
          gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
          gl11.glDisableClientState(GL10.GL_VERTEX_ARRAY);
          gl11.glDisableClientState(GL10.GL_NORMAL_ARRAY);
          gl11.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);          
          aRet = 1;
          // The second is recorded only on a drawn frame, so later frames in the same second see
          // no change, and the blink count restarts from 0.
          if (SystemInfo.bSecChanged) {
                mSecHalfCnt = 0;
                mPreSecond = nSecond;
          }
      }
        mCount++;
        if (mCount > 100000)
            mCount = 0;

        // Counts every visible frame, drawn or not, so blink ticks track elapsed frames rather
        // than drawn ones.
        mSecHalfCnt++;

        return aRet;
    }

    /**
     * Both the projection and the camera are placed on the projection matrix, leaving the
     * modelview matrix for the effect to set.
     */
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GL11 gl11 = (GL11) gl;

        // Set the viewport
        gl11.glViewport(0, 0, width, height);

        gl11.glMatrixMode(GL11.GL_PROJECTION);
        gl11.glLoadIdentity();
        // A narrow 10 degree vertical field of view with the aspect taken from the surface; for
        // 1080 by 1920 the aspect is 0.5625. The near 0.1 and far 100 planes enclose the camera
        // distances used below.
        GLU.gluPerspective(gl11, 10.0f, (float) width / (float) height, 0.1f,
                100.0f);
        // Portrait surfaces put the camera at z 17.1, and landscape or square ones slightly closer
        // at 16.4, both looking at the origin with +Y up.
        if (width < height) {
            GLU.gluLookAt(gl11, 0.0f, 0.0f, 17.1f, 0.0f, 0.0f, 0.0f, 0.0f,
                    1.0f, 0.0f);
        } else {
            GLU.gluLookAt(gl11, 0.0f, 0.0f, 16.4f, 0.0f, 0.0f, 0.0f, 0.0f,
                    1.0f, 0.0f);
        }
        // Stored for onDrawFrame, which passes them to the effect on each draw.
        mWid = width;
        mHei = height;
        gl11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
        gl11.glEnable(GL11.GL_DEPTH_TEST);
        gl11.glClearDepthf(1.0f);
        // The effect gets the new size too, after the projection is set.
        mEffect.onSurfaceChanged(gl11, width, height);
    }

    /**
     * GL objects belong to the context, so each new surface rebuilds the DataManager3D and reloads
     * the texture and objects.
     */
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GL11 gl11 = (GL11) gl;
        mDm3D = new DataManager3D(mRes);
        mDm3D.SetGL(gl);
        // One texture for every object; its GL id is kept so onDrawFrame can bind it around the
        // effect draw.
        mCommonTexID = mDm3D.LoadCommonTextureImage(R.raw.tech1);

        //-----------------
        // glLabel
        //-----------------

        mDm3D.Add3DObject(1, R.array.Vert00, R.array.index00,
                R.array.Texture01, true);
        // Every object shares the vertex array Vert00 and index array index00 and differs only in
        // its texture-coordinate array, so each number names the same shape showing a different
        // region of the shared texture. The numbers are the handles under which DataManager3D
        // stores the objects, so code that refers to an object by number depends on these exact
        // values.
        mDm3D.Add3DObject(2, R.array.Vert00, R.array.index00,
                R.array.Texture02, true);
        mDm3D.Add3DObject(3, R.array.Vert00, R.array.index00,
                R.array.Texture03, true);
        mDm3D.Add3DObject(4, R.array.Vert00, R.array.index00,
                R.array.Texture04, true);
        mDm3D.Add3DObject(5, R.array.Vert00, R.array.index00,
                R.array.Texture05, true);

        mDm3D.Add3DObject(6, R.array.Vert00, R.array.index00,
                R.array.TexNum00, true);
        mDm3D.Add3DObject(7, R.array.Vert00, R.array.index00,
                R.array.TexNum01, true);
        mDm3D.Add3DObject(8, R.array.Vert00, R.array.index00,
                R.array.TexNum02, true);
        mDm3D.Add3DObject(9, R.array.Vert00, R.array.index00,
                R.array.TexNum03, true);
        mDm3D.Add3DObject(10, R.array.Vert00, R.array.index00,
                R.array.TexNum04, true);
        mDm3D.Add3DObject(11, R.array.Vert00, R.array.index00,
                R.array.TexNum05, true);
        mDm3D.Add3DObject(12, R.array.Vert00, R.array.index00,
                R.array.TexNum06, true);
        mDm3D.Add3DObject(13, R.array.Vert00, R.array.index00,
                R.array.TexNum07, true);
        mDm3D.Add3DObject(14, R.array.Vert00, R.array.index00,
                R.array.TexNum08, true);
        mDm3D.Add3DObject(15, R.array.Vert00, R.array.index00,
                R.array.TexNum09, true);
        mDm3D.Add3DObject(16, R.array.Vert00, R.array.index00,
                R.array.TexCoron, true);
        mDm3D.Add3DObject(17, R.array.Vert00, R.array.index00,
                R.array.TexSepDate, true);

        mDm3D.Add3DObject(18, R.array.Vert00, R.array.index00,
                R.array.TexAlphA, true);
        mDm3D.Add3DObject(19, R.array.Vert00, R.array.index00,
                R.array.TexAlphB, true);
        mDm3D.Add3DObject(20, R.array.Vert00, R.array.index00,
                R.array.TexAlphC, true);
        mDm3D.Add3DObject(21, R.array.Vert00, R.array.index00,
                R.array.TexAlphD, true);
        mDm3D.Add3DObject(22, R.array.Vert00, R.array.index00,
                R.array.TexAlphE, true);
        mDm3D.Add3DObject(23, R.array.Vert00, R.array.index00,
                R.array.TexAlphF, true);
        mDm3D.Add3DObject(24, R.array.Vert00, R.array.index00,
                R.array.TexAlphG, true);
        mDm3D.Add3DObject(25, R.array.Vert00, R.array.index00,
                R.array.TexAlphH, true);
        mDm3D.Add3DObject(26, R.array.Vert00, R.array.index00,
                R.array.TexAlphI, true);
        mDm3D.Add3DObject(27, R.array.Vert00, R.array.index00,
                R.array.TexAlphJ, true);
        mDm3D.Add3DObject(28, R.array.Vert00, R.array.index00,
                R.array.TexAlphK, true);
        mDm3D.Add3DObject(29, R.array.Vert00, R.array.index00,
                R.array.TexAlphL, true);
        mDm3D.Add3DObject(30, R.array.Vert00, R.array.index00,
                R.array.TexAlphM, true);
        mDm3D.Add3DObject(31, R.array.Vert00, R.array.index00,
                R.array.TexAlphN, true);
        mDm3D.Add3DObject(32, R.array.Vert00, R.array.index00,
                R.array.TexAlphO, true);
        mDm3D.Add3DObject(33, R.array.Vert00, R.array.index00,
                R.array.TexAlphP, true);
        mDm3D.Add3DObject(34, R.array.Vert00, R.array.index00,
                R.array.TexAlphQ, true);
        mDm3D.Add3DObject(35, R.array.Vert00, R.array.index00,
                R.array.TexAlphR, true);
        mDm3D.Add3DObject(36, R.array.Vert00, R.array.index00,
                R.array.TexAlphS, true);
        mDm3D.Add3DObject(37, R.array.Vert00, R.array.index00,
                R.array.TexAlphT, true);
        mDm3D.Add3DObject(38, R.array.Vert00, R.array.index00,
                R.array.TexAlphU, true);
        mDm3D.Add3DObject(39, R.array.Vert00, R.array.index00,
                R.array.TexAlphV, true);
        mDm3D.Add3DObject(40, R.array.Vert00, R.array.index00,
                R.array.TexAlphW, true);
        mDm3D.Add3DObject(41, R.array.Vert00, R.array.index00,
                R.array.TexAlphX, true);
        mDm3D.Add3DObject(42, R.array.Vert00, R.array.index00,
                R.array.TexAlphY, true);
        mDm3D.Add3DObject(43, R.array.Vert00, R.array.index00,
                R.array.TexAlphZ, true);
        mDm3D.Add3DObject(44, R.array.Vert00, R.array.index00,
                R.array.FrmIcon, true);

        mDm3D.Add3DObject(45, R.array.Vert00, R.array.index00,
                R.array.CpuMCur1, true);
        mDm3D.Add3DObject(46, R.array.Vert00, R.array.index00,
                R.array.CpuMCur2, true);
        mDm3D.Add3DObject(47, R.array.Vert00, R.array.index00,
                R.array.CpuMHist0, true);
        mDm3D.Add3DObject(48, R.array.Vert00, R.array.index00,
                R.array.CpuMHist1, true);
        mDm3D.Add3DObject(49, R.array.Vert00, R.array.index00,
                R.array.CpuMHist2, true);
        mDm3D.Add3DObject(50, R.array.Vert00, R.array.index00,
                R.array.CpuMHist3, true);
        mDm3D.Add3DObject(51, R.array.Vert00, R.array.index00,
                R.array.CpuMHist4, true);
        mDm3D.Add3DObject(52, R.array.Vert00, R.array.index00,
                R.array.CpuMHist5, true);
        mDm3D.Add3DObject(53, R.array.Vert00, R.array.index00,
                R.array.CpuMHist6, true);
        mDm3D.Add3DObject(54, R.array.Vert00, R.array.index00,
                R.array.CpuMHist7, true);
        mDm3D.Add3DObject(55, R.array.Vert00, R.array.index00,
                R.array.CpuMHist8, true);
        mDm3D.Add3DObject(56, R.array.Vert00, R.array.index00,
                R.array.CpuMHist9, true);
        mDm3D.Add3DObject(57, R.array.Vert00, R.array.index00,
                R.array.CpuMHist10, true);
        mDm3D.Add3DObject(58, R.array.Vert00, R.array.index00,
                R.array.TxtPersent, true);
        mDm3D.Add3DObject(59, R.array.Vert00, R.array.index00,
                R.array.MemBar1, true);
        mDm3D.Add3DObject(60, R.array.Vert00, R.array.index00,
                R.array.MemBar2, true);

        mDm3D.Add3DObject(61, R.array.Vert00, R.array.index00,
                R.array.Battery0, true);
        mDm3D.Add3DObject(62, R.array.Vert00, R.array.index00,
                R.array.Battery1, true);
        mDm3D.Add3DObject(63, R.array.Vert00, R.array.index00,
                R.array.Battery2, true);
        mDm3D.Add3DObject(64, R.array.Vert00, R.array.index00,
                R.array.Battery3, true);
        mDm3D.Add3DObject(65, R.array.Vert00, R.array.index00,
                R.array.Battery4, true);
        mDm3D.Add3DObject(66, R.array.Vert00, R.array.index00,
                R.array.Battery5, true);
        mDm3D.Add3DObject(67, R.array.Vert00, R.array.index00,
                R.array.Battery6, true);
        mDm3D.Add3DObject(68, R.array.Vert00, R.array.index00,
                R.array.Battery7, true);
        mDm3D.Add3DObject(69, R.array.Vert00, R.array.index00,
                R.array.Battery8, true);
        mDm3D.Add3DObject(70, R.array.Vert00, R.array.index00,
                R.array.Battery9, true);
        mDm3D.Add3DObject(71, R.array.Vert00, R.array.index00,
                R.array.Battery10, true);

        mDm3D.Add3DObject(72, R.array.Vert00, R.array.index00,
                R.array.TxtCamma, true);
        mDm3D.Add3DObject(73, R.array.Vert00, R.array.index00,
                R.array.TxtTemp, true);
        mDm3D.Add3DObject(74, R.array.Vert00, R.array.index00,
                R.array.TiltGrid, true);
        mDm3D.Add3DObject(75, R.array.Vert00, R.array.index00,
                R.array.Compass, true);
        mDm3D.Add3DObject(76, R.array.Vert00, R.array.index00,
                R.array.CompassHari, true);
        mDm3D.Add3DObject(77, R.array.Vert00, R.array.index00,
                R.array.Cursor, true);
        mDm3D.Add3DObject(78, R.array.Vert00, R.array.index00,
                R.array.Exclam, true);
        mDm3D.Add3DObject(79, R.array.Vert00, R.array.index00,
                R.array.Coron, true);
        mDm3D.Add3DObject(80, R.array.Vert00, R.array.index00,
                R.array.Minus, true);
        mDm3D.Add3DObject(81, R.array.Vert00, R.array.index00,
                R.array.Phone, true);

        //-----------------
        // Memory bars
        //-----------------
        mDm3D.Add3DObject(100, R.array.Vert00, R.array.index00,
                R.array.MemBar01, true);
        // Twenty memory bar objects take numbers 100 to 119, leaving 82 to 99 unassigned.
        mDm3D.Add3DObject(101, R.array.Vert00, R.array.index00,
                R.array.MemBar02, true);
        mDm3D.Add3DObject(102, R.array.Vert00, R.array.index00,
                R.array.MemBar03, true);
        mDm3D.Add3DObject(103, R.array.Vert00, R.array.index00,
                R.array.MemBar04, true);
        mDm3D.Add3DObject(104, R.array.Vert00, R.array.index00,
                R.array.MemBar05, true);
        mDm3D.Add3DObject(105, R.array.Vert00, R.array.index00,
                R.array.MemBar06, true);
        mDm3D.Add3DObject(106, R.array.Vert00, R.array.index00,
                R.array.MemBar07, true);
        mDm3D.Add3DObject(107, R.array.Vert00, R.array.index00,
                R.array.MemBar08, true);
        mDm3D.Add3DObject(108, R.array.Vert00, R.array.index00,
                R.array.MemBar09, true);
        mDm3D.Add3DObject(109, R.array.Vert00, R.array.index00,
                R.array.MemBar10, true);
        mDm3D.Add3DObject(110, R.array.Vert00, R.array.index00,
                R.array.MemBar11, true);
        mDm3D.Add3DObject(111, R.array.Vert00, R.array.index00,
                R.array.MemBar12, true);
        mDm3D.Add3DObject(112, R.array.Vert00, R.array.index00,
                R.array.MemBar13, true);
        mDm3D.Add3DObject(113, R.array.Vert00, R.array.index00,
                R.array.MemBar14, true);
        mDm3D.Add3DObject(114, R.array.Vert00, R.array.index00,
                R.array.MemBar15, true);
        mDm3D.Add3DObject(115, R.array.Vert00, R.array.index00,
                R.array.MemBar16, true);
        mDm3D.Add3DObject(116, R.array.Vert00, R.array.index00,
                R.array.MemBar17, true);
        mDm3D.Add3DObject(117, R.array.Vert00, R.array.index00,
                R.array.MemBar18, true);
        mDm3D.Add3DObject(118, R.array.Vert00, R.array.index00,
                R.array.MemBar19, true);
        mDm3D.Add3DObject(119, R.array.Vert00, R.array.index00,
                R.array.MemBar20, true);

        // Diffuse, ambient and specular all become the same near-white colour, 0.99 for each RGB
        // channel and 0.9 alpha.
        float val = 0.99f;
        lightSpc[0] = lightAmb[0] = lightdif[0] = val;
        val = 0.99f;
        lightSpc[1] = lightAmb[1] = lightdif[1] = val;
        val = 0.99f;
        lightSpc[2] = lightAmb[2] = lightdif[2] = val;
        val = 0.9f;
        lightSpc[3] = lightAmb[3] = lightdif[3] = val;

        // glLightfv takes a FloatBuffer, so each array is wrapped in turn and sent to LIGHT0.
        FloatBuffer m2 = FloatBuffer.wrap(lightpos);
        gl11.glLightfv(GL11.GL_LIGHT0, GL11.GL_POSITION, m2);
        m2 = FloatBuffer.wrap(lightdif);
        gl11.glLightfv(GL11.GL_LIGHT0, GL11.GL_DIFFUSE, m2);
        m2 = FloatBuffer.wrap(lightAmb);
        gl11.glLightfv(GL11.GL_LIGHT0, GL11.GL_AMBIENT, m2);
        m2 = FloatBuffer.wrap(lightSpc);
        gl11.glLightfv(GL11.GL_LIGHT0, GL11.GL_SPECULAR, m2);

        // light attenuation.
        gl11.glLightf(GL11.GL_LIGHT0, GL11.GL_QUADRATIC_ATTENUATION, 0.01f);

        // Lighting stays enabled for the whole context; nothing in this class turns it off.
        gl11.glEnable(GL11.GL_LIGHTING);
        gl11.glEnable(GL11.GL_LIGHT0);

        // The effect is created only after all objects are registered and is initialised with the
        // current settings, so mSettingInfo must already be non-null here.
        mEffect = new DeviceInfoEffect();
        mEffect.init(mDm3D, mSettingInfo);
    }

    /**
     * The new settings are read again on the next frame, so a speed change takes effect without
     * recreating the surface; the effect still holds the SettingInfo it was given at init.
     */
    public void onChangePreference(Resources res, SettingInfo sInfo) {
        mSettingInfo = sInfo;
    }

    public void release() {
    }

    /**
     * Scroll offsets are ignored, so mOffset stays at its initial 0.5.
     */
    public void OffsetsChanged(float Xoffset, float Yoffset) {
    }

    /**
     * Checked at the top of onDrawFrame; hiding stops drawing and frame counting until the
     * wallpaper becomes visible again.
     */
    public void onVisibilityChanged(boolean visible) {
        mVisible = visible;
    }
}
