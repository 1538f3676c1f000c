/*
 * Draws a 3D heat map over the map through the CustomRenderer hooks, in two GLES2 passes. The
 * constructor does all CPU work once. It scatters 890 weighted points around the HOTSPOTS entries
 * and projects them to Web Mercator base world coordinates. It then fits a square bounding box and
 * builds the point buffer, a 96×96 height mesh and its index buffer. onInitialize compiles both
 * programs and creates the density texture and its framebuffer. onRender splats the points into
 * that texture on the first frame after each initialize, then draws the mesh every frame, lifting
 * vertices by the CPU heights and colouring them from the texture; releaseGl deletes the GL
 * objects on context loss or deinitialize and zeroes their ids, which onRender reads as "draw
 * nothing".
 */
package com.melravan.map.demo;

import android.opengl.GLES20;
import android.util.Log;

import com.melravan.api.maps.CameraUpdateFactory;
import com.melravan.api.maps.CustomRenderParams;
import com.melravan.api.maps.CustomRenderer;
import com.melravan.api.maps.MapController;
import com.melravan.api.maps.model.CameraPosition;
import com.melravan.api.maps.model.LatLng;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Random;

/**
 * 自定义 OpenGL 渲染测试：3D 热力图，GLES2 两遍渲染。
 * <p>
 * 第一遍把加权点以 GL_POINTS 高斯光斑叠加进 FBO 密度纹理（数据包围盒空间）；
 * 第二遍在包围盒上铺 N×N 网格曲面，按密度拉伸高度，片元按密度取色与透明度。
 */
public class CustomRendererHeatmap3DActivity extends BaseMapActivity {

    private static final String TAG = "CustomRendererHeatmap3D";
    /**
     * Side of the world square at zoom 0; onRender multiplies it by 2^zoom to reach world pixels
     * at the current zoom.
     */
    private static final double BASE_WORLD_SIZE = 512.0;

    /** 深圳热点：{纬度偏移, 经度偏移（相对 SHENZHEN）, 离散度（度）, 点数, 权重系数} */
    private static final double[][] HOTSPOTS = {
        {0.000, 0.010, 0.018, 220, 1.0},   // 南山科技园
        {0.000, 0.120, 0.015, 200, 0.9},   // 福田 CBD
        {0.010, 0.180, 0.014, 140, 0.7},   // 罗湖
        {0.020, -0.060, 0.022, 120, 0.6},  // 宝安中心
        {0.120, 0.090, 0.020, 110, 0.6},   // 龙华
        {0.180, 0.310, 0.025, 100, 0.5},   // 龙岗中心
    };

    /**
     * Null until the first 添加 press, then kept for the life of the activity.
     */
    private Heatmap3DRenderer renderer;

    @Override
    protected String getTitleText() {
        return "CustomRenderer 3D热力图";
    }

    @Override
    protected void onMapReady(MapController controller) {
        // A tilted camera over the middle of the hotspots, so the peaks read as 3D.
        controller.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                .target(new LatLng(SHENZHEN.latitude + 0.08, SHENZHEN.longitude + 0.12))
                .zoom(10.6f)
                .tilt(50f)
                .bearing(-20f)
                .build()));

        addButton("添加", v -> {
            // Data and the CPU height field are built once; GL objects are rebuilt in onInitialize.
            if (renderer == null) renderer = new Heatmap3DRenderer();
            controller.setCustomRenderer(renderer);
            log("已添加 3D 热力图（" + renderer.pointCount + " 个加权点，" + HOTSPOTS.length + " 个热点）");
        });
        // renderer stays set, so a later 添加 hands the same instance, with its already built
        // buffers, back to the controller.
        addButton("移除", v -> {
            controller.clearCustomRenderer();
            log("已移除 CustomRenderer");
        });
        log("点击「添加」绘制 3D 热力峰");
    }

    /**
     * CPU buffers are final and live as long as the instance; only the GL ids below are created
     * and deleted with the context.
     */
    private static class Heatmap3DRenderer implements CustomRenderer {

        /**
         * One texel spans 1/256 of the bbox side.
         */
        private static final int FBO_SIZE = 256;
        private static final int GRID = 96;              // 96×96 顶点，索引 < 65535 可用 short
        /**
         * In mesh steps that is 0.025 × 95 ≈ 2.4 vertex spacings; in FBO texels 0.025 × 256 = 6.4.
         */
        private static final double SIGMA_UV = 0.025;    // 核宽度：包围盒边长的 2.5%
        /**
         * Lift for a vertex whose normalized height is 1, which is the tallest mesh vertex.
         */
        private static final float PEAK_HEIGHT_M = 4000f;
        /** x, y, weight per point and u, v, height per mesh vertex: 3 floats = 12 bytes. */
        private static final int STRIDE = 3 * 4;

        /**
         * Sum of the fourth HOTSPOTS column: 220 + 200 + 140 + 120 + 110 + 100 = 890 for the table
         * above.
         */
        final int pointCount;
        /** Square data bbox in base world coordinates (0..512), y growing southwards. */
        private final double minX;
        private final double minY;
        private final double side;
        /** 1 / max kernel sum, so the FBO density and the CPU heights share the same 0..1 scale. */
        private final float densityScale;
        /**
         * Direct, native-order buffers, because glVertexAttribPointer and glDrawElements read them
         * as client-side memory; each is rewound to position 0 after filling so GL reads from the
         * first element.
         */
        private final FloatBuffer pointBuf;
        private final FloatBuffer meshBuf;
        private final ShortBuffer indexBuf;
        private final int indexCount;

        /**
         * 0 means not built or already released; onRender tests these ids before drawing.
         */
        private int densityProgram;
        private int surfaceProgram;
        private int fbo;
        private int densityTex;
        /**
         * Set by onInitialize once the framebuffer is complete, cleared by onRender after
         * renderDensity has filled the texture.
         */
        private boolean densityDirty;

        Heatmap3DRenderer() {
            // Seeded, so every run draws the same peaks.
            Random rnd = new Random(20240521L);
            int total = 0;
            for (double[] h : HOTSPOTS) total += (int) h[3];
            pointCount = total;
            double[] xs = new double[total];
            double[] ys = new double[total];
            double[] ws = new double[total];
            // Bounds start at the opposite extremes so the first point sets all four.
            double x0 = Double.MAX_VALUE, y0 = Double.MAX_VALUE, x1 = -Double.MAX_VALUE, y1 = -Double.MAX_VALUE;
            int n = 0;
            for (double[] h : HOTSPOTS) {
                for (int k = 0; k < (int) h[3]; k++, n++) {
                    // Latitude and longitude each get an independent Gaussian offset of h[2]
                    // degrees around the hotspot centre.
                    double lat = SHENZHEN.latitude + h[0] + rnd.nextGaussian() * h[2];
                    double lng = SHENZHEN.longitude + h[1] + rnd.nextGaussian() * h[2];
                    xs[n] = projectX(lng);
                    ys[n] = projectY(lat);
                    // Weight is the hotspot factor times a uniform 0.3..1.0, e.g. factor 0.9 gives
                    // 0.27..0.9.
                    ws[n] = h[4] * (0.3 + 0.7 * rnd.nextDouble());
                    x0 = Math.min(x0, xs[n]); x1 = Math.max(x1, xs[n]);
                    y0 = Math.min(y0, ys[n]); y1 = Math.max(y1, ys[n]);
                }
            }
            // Square bbox with a 3σ margin, so kernels are round in both the FBO and on the map.
            double s = side = Math.max(x1 - x0, y1 - y0) / (1 - 6 * SIGMA_UV);
            // The square is centred on the points' extent, so the shorter axis gets extra margin.
            // With a 0.4-unit extent, side = 0.4 / 0.85 ≈ 0.471, and the longer axis keeps (0.471
            // − 0.4) / 2 ≈ 0.035 = 3 × 0.025 × 0.471 on each side.
            minX = (x0 + x1) / 2 - s / 2;
            minY = (y0 + y1) / 2 - s / 2;
            pointBuf = ByteBuffer.allocateDirect(total * STRIDE).order(ByteOrder.nativeOrder()).asFloatBuffer();
            for (int i = 0; i < total; i++) {
                // u, v in 0..1 relative to the bbox, v growing southwards like world y; the
                // density shader maps them straight to clip space.
                pointBuf.put((float) ((xs[i] - minX) / s)).put((float) ((ys[i] - minY) / s)).put((float) ws[i]);
            }
            pointBuf.position(0);
            // 高度在 CPU 上计算（与 FBO 同一高斯核，只算一次），避免 GLES2 不保证的顶点纹理采样，
            // 也比 glReadPixels 回读更简单。每个点只累加到 3σ 以内的网格顶点。
            float[] height = new float[GRID * GRID];
            // 3σ in vertex steps: ceil(3 × 0.025 × 95) = ceil(7.125) = 8, so each point touches at
            // most a 17 × 17 block of vertices.
            int reach = (int) Math.ceil(3 * SIGMA_UV * (GRID - 1));
            // 1 / (2σ²) = 1 / 0.00125 = 800 in uv units.
            double inv2s2 = 1.0 / (2 * SIGMA_UV * SIGMA_UV);
            for (int i = 0; i < total; i++) {
                double u = (xs[i] - minX) / s, v = (ys[i] - minY) / s;
                // Vertex nearest to the point; the loops below clamp its window at the mesh edges.
                int ci = (int) Math.round(u * (GRID - 1)), cj = (int) Math.round(v * (GRID - 1));
                for (int j = Math.max(0, cj - reach); j <= Math.min(GRID - 1, cj + reach); j++) {
                    for (int k = Math.max(0, ci - reach); k <= Math.min(GRID - 1, ci + reach); k++) {
                        // Offset measured in uv, the same space the FBO kernel uses, so heights
                        // and colours follow one Gaussian shape.
                        double du = k / (double) (GRID - 1) - u, dv = j / (double) (GRID - 1) - v;
                        height[j * GRID + k] += (float) (ws[i] * Math.exp(-(du * du + dv * dv) * inv2s2));
                    }
                }
            }
            // The 1e-6 floor keeps the divisions finite even if every height were 0.
            float max = 1e-6f;
            for (float h : height) max = Math.max(max, h);
            densityScale = 1f / max;
            meshBuf = ByteBuffer.allocateDirect(GRID * GRID * STRIDE).order(ByteOrder.nativeOrder()).asFloatBuffer();
            for (int j = 0; j < GRID; j++) {
                for (int k = 0; k < GRID; k++) {
                    // z is height / max, so the tallest vertex gets exactly 1 and rises the full
                    // PEAK_HEIGHT_M in the surface shader.
                    meshBuf.put(k / (float) (GRID - 1)).put(j / (float) (GRID - 1)).put(height[j * GRID + k] / max);
                }
            }
            meshBuf.position(0);
            // Two triangles per cell: 95 × 95 × 6 = 54150 indices.
            indexCount = (GRID - 1) * (GRID - 1) * 6;
            indexBuf = ByteBuffer.allocateDirect(indexCount * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
            for (int j = 0; j < GRID - 1; j++) {
                for (int k = 0; k < GRID - 1; k++) {
                    // a, b are a cell's upper corners and c, d the pair one row below; the largest
                    // index is 96 × 96 − 1 = 9215, well within short's positive range.
                    short a = (short) (j * GRID + k), b = (short) (a + 1);
                    short c = (short) (a + GRID), d = (short) (c + 1);
                    // Both triangles list their corners with the same winding, a-c-b then b-c-d.
                    indexBuf.put(a).put(c).put(b).put(b).put(c).put(d);
                }
            }
            indexBuf.position(0);
            Log.i(TAG, "data: " + total + " points, peak sum " + max);
        }

        @Override
        public void onInitialize() {
            Log.i(TAG, "onInitialize");
            // A failed build leaves 0 here; the texture and framebuffer are still created, and
            // onRender's 0 check keeps it from drawing.
            densityProgram = buildProgram(DENSITY_VS, DENSITY_FS);
            surfaceProgram = buildProgram(SURFACE_VS, SURFACE_FS);

            // 密度纹理：RGBA/UNSIGNED_BYTE 是 GLES2 唯一保证可渲染的颜色格式。
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            densityTex = ids[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, densityTex);
            // Null data only allocates storage; the contents stay undefined until renderDensity
            // clears them.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, FBO_SIZE, FBO_SIZE, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            // Without mipmaps, GLES2's default minification filter would leave the texture
            // incomplete, so LINEAR is set. CLAMP_TO_EDGE stops uv 0 and 1 from blending with the
            // opposite edge.
            int[][] texParams = {{GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR}, {GLES20.GL_TEXTURE_MAG_FILTER,
                    GLES20.GL_LINEAR}, {GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE}, {GLES20.GL_TEXTURE_WRAP_T,
                    GLES20.GL_CLAMP_TO_EDGE}};
            for (int[] tp : texParams) GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, tp[0], tp[1]);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

            // Keeps the map's framebuffer bound after setup; it need not be FBO 0.
            int[] prevFbo = new int[1];
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, prevFbo, 0);
            GLES20.glGenFramebuffers(1, ids, 0);
            fbo = ids[0];
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, densityTex, 0);
            // Status is read while the new framebuffer is bound; the previous binding is restored
            // before acting on it.
            int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, prevFbo[0]);
            if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
                Log.e(TAG, "framebuffer incomplete: 0x" + Integer.toHexString(status));
                // Deletes the programs and texture as well, so onRender skips every frame until
                // the next onInitialize.
                releaseGl();
                return;
            }
            // The density lives in data space, so it is drawn once per context, not every frame.
            densityDirty = true;
        }

        @Override
        public void onRender(CustomRenderParams params) {
            // 0 after a failed compile/link/FBO setup or after releaseGl: draw nothing.
            if (densityProgram == 0 || surfaceProgram == 0 || fbo == 0) return;

            // Unbinds map buffers so the client-side buffers below are read as data, not offsets.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
            if (densityDirty) {
                renderDensity();
                densityDirty = false;
            }

            // 第二遍：网格曲面。顶点 (u, v) 在着色器里换算到世界像素，高度按米拉伸
            // （MapLibre 自定义图层投影矩阵的 z 约为米，需真机核对）。
            double scale = Math.pow(2, params.zoom);
            GLES20.glUseProgram(surfaceProgram);
            // The map's projection matrix is used as given, untransposed and with no model
            // transform in front of it.
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(surfaceProgram, "uMVP"), 1, false,
                    params.projectionMatrix, 0);
            // Base-world origin and side scaled to world pixels at this zoom, e.g. zoom 10.6 gives
            // 2^10.6 ≈ 1552.
            GLES20.glUniform2f(GLES20.glGetUniformLocation(surfaceProgram, "uOrigin"),
                    (float) (minX * scale), (float) (minY * scale));
            GLES20.glUniform1f(GLES20.glGetUniformLocation(surfaceProgram, "uSide"), (float) (side * scale));
            GLES20.glUniform1f(GLES20.glGetUniformLocation(surfaceProgram, "uHeight"), PEAK_HEIGHT_M);
            // Top alpha for dense areas; the fragment shader multiplies it by smoothstep(0.02,
            // 0.3, d), so d = 0.16 gives 0.85 × 0.5 = 0.425, and d below 0.02 is discarded.
            GLES20.glUniform1f(GLES20.glGetUniformLocation(surfaceProgram, "uOpacity"), 0.85f);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // Texture filled by pass one; unit 0 matches the uDensity sampler set just below.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, densityTex);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(surfaceProgram, "uDensity"), 0);

            int vertexHandle = GLES20.glGetAttribLocation(surfaceProgram, "aVertex");
            GLES20.glEnableVertexAttribArray(vertexHandle);
            GLES20.glVertexAttribPointer(vertexHandle, 3, GLES20.GL_FLOAT, false, STRIDE, meshBuf);
            // With depth writes on, nearer slopes of the surface hide the ones behind them within
            // this one draw.
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            GLES20.glDepthFunc(GLES20.GL_LEQUAL);
            GLES20.glDepthMask(true);
            GLES20.glEnable(GLES20.GL_BLEND);
            // Plain alpha blending over the map, using the density-based alpha from the fragment
            // shader.
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            // All 54150 indices in one call, read as unsigned shorts from the client-side
            // indexBuf.
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, indexBuf);
            GLES20.glDisable(GLES20.GL_BLEND);
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            GLES20.glDisableVertexAttribArray(vertexHandle);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }

        /** 第一遍：加权点 → FBO 密度纹理（加法混合，包围盒正交空间）。 */
        private void renderDensity() {
            // The map's framebuffer and viewport are saved here and restored at the end, so the
            // pass leaves both as it found them.
            int[] prevFbo = new int[1];
            int[] prevViewport = new int[4];
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, prevFbo, 0);
            GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, prevViewport, 0);

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo);
            // Viewport equals the texture size, so NDC −1..1 covers the whole 256 × 256 target.
            GLES20.glViewport(0, 0, FBO_SIZE, FBO_SIZE);
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            GLES20.glDisable(GLES20.GL_STENCIL_TEST);
            GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
            GLES20.glClearColor(0f, 0f, 0f, 0f);
            // Cleared to zero first, because the additive blend below sums onto whatever is
            // already in the texture.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glEnable(GLES20.GL_BLEND);
            // ONE, ONE adds every sprite's value, so overlapping kernels sum like the CPU heights;
            // the 8-bit channels clamp at 1.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);

            GLES20.glUseProgram(densityProgram);
            // Sprite diameter = 6σ, e.g. 6 × 0.025 × 256 = 38.4 texels.
            GLES20.glUniform1f(GLES20.glGetUniformLocation(densityProgram, "uPointSize"),
                    (float) (6 * SIGMA_UV * FBO_SIZE));
            // densityScale (1 / largest CPU sum) brings the peak near 1 before 8-bit storage.
            GLES20.glUniform1f(GLES20.glGetUniformLocation(densityProgram, "uScale"), densityScale);
            int posHandle = GLES20.glGetAttribLocation(densityProgram, "aPoint");
            GLES20.glEnableVertexAttribArray(posHandle);
            GLES20.glVertexAttribPointer(posHandle, 3, GLES20.GL_FLOAT, false, STRIDE, pointBuf);
            GLES20.glDrawArrays(GLES20.GL_POINTS, 0, pointCount);
            GLES20.glDisableVertexAttribArray(posHandle);
            GLES20.glDisable(GLES20.GL_BLEND);

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, prevFbo[0]);
            GLES20.glViewport(prevViewport[0], prevViewport[1], prevViewport[2], prevViewport[3]);
        }

        /**
         * Deletes and zeroes the GL ids; the constructor's buffers stay, so the next onInitialize
         * rebuilds only the GL side.
         */
        @Override
        public void onContextLost() {
            Log.w(TAG, "onContextLost");
            releaseGl();
        }

        @Override
        public void onDeinitialize() {
            Log.i(TAG, "onDeinitialize");
            releaseGl();
        }

        /** Zero checks make repeated calls harmless. */
        private void releaseGl() {
            if (densityProgram != 0) GLES20.glDeleteProgram(densityProgram);
            if (surfaceProgram != 0) GLES20.glDeleteProgram(surfaceProgram);
            densityProgram = 0;
            surfaceProgram = 0;
            if (fbo != 0) GLES20.glDeleteFramebuffers(1, new int[]{fbo}, 0);
            if (densityTex != 0) GLES20.glDeleteTextures(1, new int[]{densityTex}, 0);
            fbo = 0;
            densityTex = 0;
        }

        /**
         * Compiles both shaders, links them and deletes the shader objects right away; they stay
         * attached and are freed with the program. A failed compile returns 0, which leaves the
         * program without that stage, so the link fails and 0 is returned.
         */
        private int buildProgram(String vs, String fs) {
            int v = loadShader(GLES20.GL_VERTEX_SHADER, vs);
            int f = loadShader(GLES20.GL_FRAGMENT_SHADER, fs);
            int p = GLES20.glCreateProgram();
            GLES20.glAttachShader(p, v);
            GLES20.glAttachShader(p, f);
            GLES20.glLinkProgram(p);
            GLES20.glDeleteShader(v);
            GLES20.glDeleteShader(f);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(p, GLES20.GL_LINK_STATUS, linkStatus, 0);
            // Returns 0 on failure. onRender checks for 0 and draws nothing.
            if (linkStatus[0] != GLES20.GL_TRUE) {
                Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(p));
                GLES20.glDeleteProgram(p);
                return 0;
            }
            return p;
        }

        /**
         * Returns the shader id, or 0 after logging the info log and deleting the failed shader.
         */
        private int loadShader(int type, String source) {
            int shader = GLES20.glCreateShader(type);
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] status = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
            if (status[0] != GLES20.GL_TRUE) {
                Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                return 0;
            }
            return shader;
        }

        /** aPoint = (u, v, weight) in bbox space; u, v ∈ [0, 1] map straight to the FBO's NDC. */
        private static final String DENSITY_VS =
            "uniform float uPointSize;" +
            "attribute vec3 aPoint;" +
            "varying float vWeight;" +
            "void main() {" +
            "  gl_Position = vec4(aPoint.xy * 2.0 - 1.0, 0.0, 1.0);" +
            "  gl_PointSize = uPointSize;" +
            "  vWeight = aPoint.z;" +
            "}";

        /**
         * The sprite radius 0.5 is 3σ, so (d / σ)² = (6d)². uScale = 1 / max sum keeps the 8-bit
         * target from saturating.
         */
        private static final String DENSITY_FS =
            "precision mediump float;" +
            "uniform float uScale;" +
            "varying float vWeight;" +
            "void main() {" +
            "  vec2 c = gl_PointCoord - vec2(0.5);" +
            "  float r2 = dot(c, c) * 36.0;" +
            "  gl_FragColor = vec4(vec3(vWeight * uScale * exp(-0.5 * r2)), 1.0);" +
            "}";

        /**
         * Places each vertex at origin + uv × side in world pixels, with z = normalized height ×
         * uHeight. vUV carries uv to the fragment shader; the density pass wrote uv at NDC uv × 2
         * − 1, so sampling at the same uv reads the density under that vertex.
         */
        private static final String SURFACE_VS =
            "uniform mat4 uMVP;" +
            "uniform vec2 uOrigin;" +
            "uniform float uSide;" +
            "uniform float uHeight;" +
            "attribute vec3 aVertex;" +
            "varying vec2 vUV;" +
            "void main() {" +
            "  vUV = aVertex.xy;" +
            "  gl_Position = uMVP * vec4(uOrigin + aVertex.xy * uSide, aVertex.z * uHeight, 1.0);" +
            "}";

        /** 蓝 → 青 → 黄 → 红 渐变；透明度随密度升高，近 0 处丢弃。 */
        private static final String SURFACE_FS =
            "precision mediump float;" +
            "uniform sampler2D uDensity;" +
            "uniform float uOpacity;" +
            "varying vec2 vUV;" +
            "void main() {" +
            "  float d = texture2D(uDensity, vUV).r;" +
            "  if (d < 0.02) discard;" +
            "  vec3 c = mix(vec3(0.0, 0.2, 1.0), vec3(0.0, 1.0, 1.0), smoothstep(0.0, 0.33, d));" +
            "  c = mix(c, vec3(1.0, 1.0, 0.0), smoothstep(0.33, 0.66, d));" +
            "  c = mix(c, vec3(1.0, 0.0, 0.0), smoothstep(0.66, 1.0, d));" +
            "  gl_FragColor = vec4(c, uOpacity * smoothstep(0.02, 0.3, d));" +
            "}";

        /**
         * Linear in longitude: −180 gives 0, 0 gives 256, 180 gives 512.
         */
        private static double projectX(double longitude) {
            return (longitude + 180.0) / 360.0 * BASE_WORLD_SIZE;
        }

        /** Web Mercator y in 0..512, growing southwards. */
        private static double projectY(double latitude) {
            // my = ln tan(π/4 + φ/2) is 0 at the equator, giving y = 256; northern latitudes give
            // y below 256.
            double lat = Math.toRadians(latitude);
            double my = Math.log(Math.tan(Math.PI / 4.0 + lat / 2.0));
            return (1.0 - my / Math.PI) / 2.0 * BASE_WORLD_SIZE;
        }
    }
}
