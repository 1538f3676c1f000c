/*
 * Draws animated lines on the map from one fixed longitude/latitude pair to each entry of
 * CAPITALS, using a custom OpenGL ES 2.0 renderer attached to the map. The activity's buttons
 * attach or detach a single lazily created OdLineRenderer, and onDestroy stops its redraw loop.
 * Each frame, the renderer projects every endpoint with Web Mercator into a world scaled by
 * 2^zoom. It draws each line as a quad of fixed pixel width, then draws a 50-point fading trail
 * moving along it. Programs are built in onInitialize and deleted on context loss or deinitialize,
 * and onRender does nothing while either program handle is 0.
 */
package com.melravan.map.demo;

import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.melravan.api.maps.CameraUpdateFactory;
import com.melravan.api.maps.CustomRenderParams;
import com.melravan.api.maps.CustomRenderer;
import com.melravan.api.maps.MapController;
import com.melravan.api.maps.model.LatLng;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class CustomRendererOdLineActivity extends BaseMapActivity {

    private static final String TAG = "CustomRendererOdLine";
    /**
     * World width in projected units at zoom 0; onRender multiplies projected coordinates by
     * 2^zoom, so at zoom 4 the world spans 8192 units.
     */
    private static final double BASE_WORLD_SIZE = 512.0;

    private OdLineRenderer renderer;

    @Override
    protected String getTitleText() {
        return "CustomRenderer OD线";
    }

    @Override
    protected void onMapReady(MapController controller) {
        // Opens at zoom 4 centred on latitude 33, longitude 114, which keeps all the line
        // endpoints in view.
        controller.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(33.0, 114.0), 4f));

        addButton("添加", v -> {
            // The renderer is created once and reused on later taps, so speeds and phases stay the
            // same after a remove and re-add.
            if (renderer == null) renderer = new OdLineRenderer(controller);
            controller.setCustomRenderer(renderer);
            log("已添加 OD 线（北京→" + CAPITALS.length + " 个省会，光点运动中）");
        });
        addButton("移除", v -> {
            controller.clearCustomRenderer();
            log("已移除 CustomRenderer");
        });
        log("点击「添加」绘制 OD 线与运动光点");
    }

    @Override
    protected void onDestroy() {
        // Clears posted redraw requests so the main-thread handler stops asking the map for frames
        // after the activity is gone.
        if (renderer != null) renderer.stop();
        super.onDestroy();
    }

    private static final double[] BEIJING = {116.4074, 39.9042};
    /**
     * Longitude/latitude pairs, 31 entries, in the same order as BEIJING; buildLines pairs each
     * one with BEIJING as its end point.
     */
    private static final double[][] CAPITALS = {
        {117.2010, 39.0842}, {121.4737, 31.2304}, {106.5516, 29.5630}, {114.5096, 38.0455},
        {112.5489, 37.8706}, {123.4290, 41.7968}, {125.3245, 43.8868}, {126.5348, 45.8033},
        {118.7969, 32.0603}, {120.1551, 30.2741}, {117.2272, 31.8206}, {119.2965, 26.0745},
        {115.8921, 28.6765}, {117.0009, 36.6758}, {113.6253, 34.7466}, {114.3055, 30.5928},
        {112.9823, 28.1941}, {113.2644, 23.1291}, {110.3312, 20.0317}, {104.0657, 30.5723},
        {106.7135, 26.5783}, {102.8329, 24.8801}, {108.9398, 34.3416}, {101.7782, 36.6232},
        {103.8343, 36.0611}, {121.5200, 25.0500}, {108.3669, 22.8170}, {111.7519, 40.8414},
        {91.1322, 29.6604}, {106.2308, 38.4872}, {87.6168, 43.8256},
    };

    private static class OdLineRenderer implements CustomRenderer {

        private static final double[][][] LINES = buildLines();
        /**
         * Builds one {start, end} pair per CAPITALS entry, sharing the BEIJING array as every
         * start point; index i here is the same i used for speeds and phaseOffsets.
         */
        private static double[][][] buildLines() {
            double[][][] lines = new double[CAPITALS.length][2][];
            for (int i = 0; i < CAPITALS.length; i++) {
                lines[i][0] = BEIJING;
                lines[i][1] = CAPITALS[i];
            }
            return lines;
        }

        // 尾巴：每条线的光点速度与相位不同
        private static final int TAIL_COUNT = 50;
        /**
         * Fraction of line length the trail covers behind its head; with 50 points, neighbours sit
         * 0.004 of the line apart.
         */
        private static final double TAIL_SPAN = 0.20;   // 拖影占整条线的 20%
        private final double[] speeds = new double[LINES.length];
        private final double[] phaseOffsets = new double[LINES.length];
        {
            for (int i = 0; i < LINES.length; i++) {
                // Speed is in line lengths per second, cycling through 0.12 to 0.24; for i = 7, 7
                // % 5 = 2 gives 0.18, one trip about every 5.6 s. The phase offset staggers start
                // positions, e.g. i = 10 gives 1.37 % 1 = 0.37.
                speeds[i] = 0.12 + (i % 5) * 0.03;
                phaseOffsets[i] = (i * 0.137) % 1.0;
            }
        }

        // 线条：用 TriangleStrip 做出与地图像素一致的粗细
        private static final int LINE_STRIDE = 6 * 4;
        /**
         * Each line gets 4 vertices of 6 floats (24 bytes), so 31 lines need 2976 bytes; the
         * direct, native-order buffer is required for client-side vertex arrays.
         */
        private final FloatBuffer lineBuf = ByteBuffer.allocateDirect(LINES.length * 4 * LINE_STRIDE)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        private final float lineWidthPx = 2f;

        // 运动光点：用 GL_POINTS 绘制带拖尾的光点
        private static final float POINT_SIZE = 28f;
        private static final int POINT_STRAND = TAIL_COUNT;
        private static final int POINT_STRIDE = 3 * 4; // x, y, alpha
        /**
         * Holds 50 vertices of x, y, alpha per line: 31 × 50 × 12 = 18600 bytes, rewritten every
         * frame.
         */
        private final FloatBuffer pointBuf = ByteBuffer.allocateDirect(LINES.length * POINT_STRAND * POINT_STRIDE)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();

        private int lineProgram;
        private int pointProgram;
        private int lineAHandle;
        private int lineBHandle;
        private int lineTHandle;
        private int lineSideHandle;
        private int lineMvpHandle;
        private int lineHalfWidthHandle;
        private int pointMvpHandle;
        private int pointSizeHandle;
        private int pointPosHandle;
        private int pointAlphaHandle;

        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        /**
         * Volatile because the GL thread sets it in onInitialize and onRender while stop and the
         * posted runnable read it on the main thread.
         */
        private volatile boolean running = false;
        private final MapController mapController;

        OdLineRenderer(MapController controller) {
            this.mapController = controller;
        }

        void stop() {
            running = false;
            // Drops any pending runOnDrawFrame runnables, so no frame request is queued after
            // stopping.
            mainHandler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onInitialize() {
            Log.i(TAG, "onInitialize");
            // The redraw loop at the end of onRender only starts once this is set.
            running = true;
            lineProgram = buildProgram(LINE_VS, LINE_FS);
            lineAHandle = GLES20.glGetAttribLocation(lineProgram, "aPointA");
            lineBHandle = GLES20.glGetAttribLocation(lineProgram, "aPointB");
            lineTHandle = GLES20.glGetAttribLocation(lineProgram, "aT");
            lineSideHandle = GLES20.glGetAttribLocation(lineProgram, "aSide");
            lineMvpHandle = GLES20.glGetUniformLocation(lineProgram, "uMVP");
            lineHalfWidthHandle = GLES20.glGetUniformLocation(lineProgram, "uHalfWidth");

            pointProgram = buildProgram(POINT_VS, POINT_FS);
            pointPosHandle = GLES20.glGetAttribLocation(pointProgram, "aPosition");
            pointMvpHandle = GLES20.glGetUniformLocation(pointProgram, "uMVP");
            pointAlphaHandle = GLES20.glGetAttribLocation(pointProgram, "aAlpha");
            pointSizeHandle = GLES20.glGetUniformLocation(pointProgram, "uPointSize");
        }

        @Override
        public void onRender(CustomRenderParams params) {
            // A failed compile or link, or releaseGl, leaves a handle at 0, which skips the whole
            // frame.
            if (lineProgram == 0 || pointProgram == 0) return;
            // Converts the zoom-0 projection into the current zoom's world space, e.g. zoom 4.5
            // gives a scale of about 22.6.
            double scale = Math.pow(2.0, params.zoom);
            long nowMs = SystemClock.elapsedRealtime();

            // build line vertices: four vertices (t, side) per line, drawn as a TriangleStrip
            lineBuf.clear();
            for (double[][] line : LINES) {
                float ax = (float) (projectX(line[0][0]) * scale);
                float ay = (float) (projectY(line[0][1]) * scale);
                float bx = (float) (projectX(line[1][0]) * scale);
                float by = (float) (projectY(line[1][1]) * scale);
                // t=0, side=+1
                lineBuf.put(ax).put(ay);
                lineBuf.put(bx).put(by);
                lineBuf.put(0f).put(1f);
                // t=0, side=-1
                lineBuf.put(ax).put(ay);
                lineBuf.put(bx).put(by);
                lineBuf.put(0f).put(-1f);
                // t=1, side=+1
                lineBuf.put(ax).put(ay);
                lineBuf.put(bx).put(by);
                lineBuf.put(1f).put(1f);
                // t=1, side=-1
                lineBuf.put(ax).put(ay);
                lineBuf.put(bx).put(by);
                lineBuf.put(1f).put(-1f);
            }
            // The position must return to 0 so that the A attribute pointer starts at the first
            // float.
            lineBuf.position(0);

            GLES20.glUseProgram(lineProgram);
            GLES20.glUniformMatrix4fv(lineMvpHandle, 1, false, params.projectionMatrix, 0);
            GLES20.glUniform1f(lineHalfWidthHandle, lineWidthPx / 2f);
            int viewportHandle = GLES20.glGetUniformLocation(lineProgram, "uViewport");
            GLES20.glUniform2f(viewportHandle, (float) params.width, (float) params.height);
            float alpha = 0.25f;
            GLES20.glUniform4f(GLES20.glGetUniformLocation(lineProgram, "uColor"), 1f, 0.92f, 0.55f, alpha);

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            GLES20.glEnableVertexAttribArray(lineAHandle);
            // The buffer position sets each attribute's start: floats 0–1 are A, 2–3 are B, 4 is t
            // and 5 is side, all with the same 24-byte stride.
            GLES20.glVertexAttribPointer(lineAHandle, 2, GLES20.GL_FLOAT, false, LINE_STRIDE, lineBuf);
            lineBuf.position(2);
            GLES20.glEnableVertexAttribArray(lineBHandle);
            GLES20.glVertexAttribPointer(lineBHandle, 2, GLES20.GL_FLOAT, false, LINE_STRIDE, lineBuf);
            lineBuf.position(4);
            GLES20.glEnableVertexAttribArray(lineTHandle);
            GLES20.glVertexAttribPointer(lineTHandle, 1, GLES20.GL_FLOAT, false, LINE_STRIDE, lineBuf);
            lineBuf.position(5);
            GLES20.glEnableVertexAttribArray(lineSideHandle);
            GLES20.glVertexAttribPointer(lineSideHandle, 1, GLES20.GL_FLOAT, false, LINE_STRIDE, lineBuf);
            lineBuf.position(0);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            // All lines go out in one strip of LINES.length × 4 vertices, blended at 25% alpha.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, LINES.length * 4);
            GLES20.glDisable(GLES20.GL_BLEND);
            GLES20.glDisableVertexAttribArray(lineAHandle);
            GLES20.glDisableVertexAttribArray(lineBHandle);
            GLES20.glDisableVertexAttribArray(lineTHandle);
            GLES20.glDisableVertexAttribArray(lineSideHandle);

            // build points as tails: N strands per line, each with aAlpha
            pointBuf.clear();
            for (int i = 0; i < LINES.length; i++) {
                double[][] line = LINES[i];
                float ax = (float) (projectX(line[0][0]) * scale);
                float ay = (float) (projectY(line[0][1]) * scale);
                float bx = (float) (projectX(line[1][0]) * scale);
                float by = (float) (projectY(line[1][1]) * scale);
                // Head position as a fraction of the line, wrapped into [0,1); e.g. elapsed 10 s,
                // speed 0.12 and phase 0.137 give 1.337, so the head sits at 0.337.
                double t = (nowMs / 1000.0) * speeds[i] + phaseOffsets[i];
                t = t - Math.floor(t);
                for (int k = 0; k < POINT_STRAND; k++) {
                    double tt = t - TAIL_SPAN * (k / (double) POINT_STRAND);
                    // Trail points behind the start of the line wrap to the far end; with t = 0.05
                    // and k = 25, tt = 0.05 − 0.1 = −0.05 becomes 0.95.
                    if (tt < 0.0) tt += 1.0;
                    float x = ax + (bx - ax) * (float) tt;
                    float y = ay + (by - ay) * (float) tt;
                    // Alpha falls linearly from 1 at k = 0 to 0.02 at k = 49; the vertex shader
                    // also uses it to shrink point size.
                    float fade = 1f - k / (float) POINT_STRAND; // 尾巴越远越淡，k=0最亮
                    pointBuf.put(x).put(y).put(fade);
                }
            }
            pointBuf.position(0);

            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            GLES20.glUseProgram(pointProgram);
            GLES20.glUniformMatrix4fv(pointMvpHandle, 1, false, params.projectionMatrix, 0);
            GLES20.glUniform1f(pointSizeHandle, POINT_SIZE);
            GLES20.glUniform3f(GLES20.glGetUniformLocation(pointProgram, "uColor"), 1f, 0.85f, 0.2f);
            GLES20.glEnableVertexAttribArray(pointPosHandle);
            GLES20.glVertexAttribPointer(pointPosHandle, 2, GLES20.GL_FLOAT, false, POINT_STRIDE, pointBuf);
            GLES20.glEnableVertexAttribArray(pointAlphaHandle);
            pointBuf.position(2);
            GLES20.glVertexAttribPointer(pointAlphaHandle, 1, GLES20.GL_FLOAT, false, POINT_STRIDE, pointBuf);
            pointBuf.position(0);
            // Draws LINES.length × 50 points; the point program reads the same projection matrix
            // as the line pass.
            GLES20.glDrawArrays(GLES20.GL_POINTS, 0, LINES.length * POINT_STRAND);
            GLES20.glDisableVertexAttribArray(pointPosHandle);
            GLES20.glDisableVertexAttribArray(pointAlphaHandle);
            GLES20.glDisable(GLES20.GL_BLEND);

            if (running) {
                // Posting to the main looper asks the map for another frame after each rendered
                // frame, which keeps the animation running until stop clears the flag and the
                // queue.
                mainHandler.post(() -> {
                    if (running && mapController != null) mapController.runOnDrawFrame();
                });
            }
        }

        @Override
        public void onContextLost() {
            Log.w(TAG, "onContextLost");
            stop();
            // Deletes the programs and zeroes their handles, so onRender returns early until
            // onInitialize builds them again.
            releaseGl();
        }

        @Override
        public void onDeinitialize() {
            Log.i(TAG, "onDeinitialize");
            stop();
            releaseGl();
        }

        private void releaseGl() {
            // Zeroing after deletion keeps a second call from deleting an id twice and makes
            // onRender skip drawing.
            if (lineProgram != 0) { GLES20.glDeleteProgram(lineProgram); lineProgram = 0; }
            if (pointProgram != 0) { GLES20.glDeleteProgram(pointProgram); pointProgram = 0; }
        }

        private int buildProgram(String vs, String fs) {
            int v = loadShader(GLES20.GL_VERTEX_SHADER, vs);
            int f = loadShader(GLES20.GL_FRAGMENT_SHADER, fs);
            int p = GLES20.glCreateProgram();
            GLES20.glAttachShader(p, v);
            GLES20.glAttachShader(p, f);
            GLES20.glLinkProgram(p);
            // Shaders attached to a linked program are only flagged for deletion by GL and are
            // freed along with the program.
            GLES20.glDeleteShader(v);
            GLES20.glDeleteShader(f);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(p, GLES20.GL_LINK_STATUS, linkStatus, 0);
            // Returns 0 on failure, which onRender treats as "not ready".
            if (linkStatus[0] != GLES20.GL_TRUE) {
                Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(p));
                GLES20.glDeleteProgram(p);
                return 0;
            }
            return p;
        }

        private int loadShader(int type, String source) {
            int shader = GLES20.glCreateShader(type);
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] status = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
            if (status[0] != GLES20.GL_TRUE) {
                Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
                // Returns 0 for a shader that failed to compile, and buildProgram still attaches
                // it before linking.
                GLES20.glDeleteShader(shader);
                return 0;
            }
            return shader;
        }

        /**
         * Works in NDC: the endpoints go to screen pixels to get the line direction, the
         * perpendicular is scaled by uHalfWidth × aSide in pixels, and it is converted back by
         * dividing by half the viewport. With a width of 1080, a 1 px half width becomes 1/540
         * NDC.
         */
        private static final String LINE_VS =
            "uniform mat4 uMVP;" +
            "uniform float uHalfWidth;" +
            "uniform vec2 uViewport;" +
            "attribute vec2 aPointA;" +
            "attribute vec2 aPointB;" +
            "attribute float aT;" +
            "attribute float aSide;" +
            "void main() {" +
            "  vec4 clipA = uMVP * vec4(aPointA, 0.0, 1.0);" +
            "  vec4 clipB = uMVP * vec4(aPointB, 0.0, 1.0);" +
            "  vec4 center = mix(clipA, clipB, aT);" +
            "  vec2 screenA = (clipA.xy / clipA.w) * 0.5 * uViewport;" +
            "  vec2 screenB = (clipB.xy / clipB.w) * 0.5 * uViewport;" +
            "  vec2 dir = normalize(screenB - screenA);" +
            "  vec2 normal = vec2(-dir.y, dir.x) * uHalfWidth * aSide;" +
            "  vec2 offsetNdc = normal / (uViewport * 0.5);" +
            "  gl_Position = vec4(center.xy / center.w + offsetNdc, 0.0, 1.0);" +
            "}";

        private static final String LINE_FS =
            "precision mediump float;" +
            "uniform vec4 uColor;" +
            "void main() {" +
            "  gl_FragColor = uColor;" +
            "}";

        /**
         * Point size runs from uPointSize at alpha 1 (28 px) down to about 31% at the tail (28 ×
         * 0.314 ≈ 8.8 px at alpha 0.02).
         */
        private static final String POINT_VS =
            "uniform mat4 uMVP;" +
            "uniform float uPointSize;" +
            "attribute vec2 aPosition;" +
            "attribute float aAlpha;" +
            "varying float vAlpha;" +
            "void main() {" +
            "  gl_Position = uMVP * vec4(aPosition, 0.0, 1.0);" +
            "  gl_PointSize = uPointSize * (0.3 + 0.7 * aAlpha);" +
            "  vAlpha = aAlpha;" +
            "}";

        /**
         * gl_PointCoord is centred so that d runs from 0 at the middle to 0.5 at the edge;
         * smoothstep(0.5, 0.0, d) gives 1 at the centre and 0 at the edge, so the square sprite
         * renders as a soft disc.
         */
        private static final String POINT_FS =
            "precision mediump float;" +
            "varying float vAlpha;" +
            "uniform vec3 uColor;" +
            "void main() {" +
            "  vec2 c = gl_PointCoord - vec2(0.5);" +
            "  float d = length(c);" +
            "  float falloff = smoothstep(0.5, 0.0, d);" +
            "  gl_FragColor = vec4(uColor, falloff * vAlpha);" +
            "}";

        private static double projectX(double longitude) {
            // Linear in longitude: −180 maps to 0, 0 to 256 and 180 to 512.
            return (longitude + 180.0) / 360.0 * BASE_WORLD_SIZE;
        }

        private static double projectY(double latitude) {
            double lat = Math.toRadians(latitude);
            // Web Mercator: latitude 0 maps to 256 and y shrinks northward, e.g. 39.9042 gives
            // about 194; the tangent diverges near ±90°.
            double my = Math.log(Math.tan(Math.PI / 4.0 + lat / 2.0));
            return (1.0 - my / Math.PI) / 2.0 * BASE_WORLD_SIZE;
        }
    }
}
