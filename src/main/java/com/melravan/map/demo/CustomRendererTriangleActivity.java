/*
 * Adds and removes a custom OpenGL ES 2.0 layer that draws one triangle with its corners at the
 * CITIES coordinates. The button handlers in onMapReady give one lazily built TriangleRenderer to
 * the map or take it away. The map then drives the renderer. onInitialize links the shader
 * program, onRender rebuilds the vertices for the current zoom and draws them, and onContextLost
 * or onDeinitialize deletes the program. The program id is the shared state, and zero means there
 * is nothing to draw.
 */
package com.melravan.map.demo;

import android.opengl.GLES20;
import android.util.Log;

import com.melravan.api.maps.CameraUpdateFactory;
import com.melravan.api.maps.CustomRenderParams;
import com.melravan.api.maps.CustomRenderer;
import com.melravan.api.maps.MapController;
import com.melravan.api.maps.model.LatLng;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 自定义 OpenGL 渲染测试：在地图上绘制与视角/缩放同步的彩色三角形。
 * <p>
 * 投影矩阵由 SDK 传入，三角形顶点使用 Web Mercator 换算到基准世界坐标
 * （{@code BASE_WORLD_SIZE}），再按 2^zoom 缩放到世界像素。
 */
public class CustomRendererTriangleActivity extends BaseMapActivity {

  private static final String TAG = "CustomRendererTriangle";
  private static final double BASE_WORLD_SIZE = 512.0;

  /** 上海、武汉、广州（经度, 纬度） */
  private static final double[][] CITIES = {
      {121.4737, 31.2304},
      {114.3055, 30.5928},
      {113.2644, 23.1291},
  };

  private TriangleRenderer renderer;

  @Override
  protected String getTitleText() {
    return "CustomRenderer 三角形";
  }

  @Override
  protected void onMapReady(MapController map) {
    // The camera center lies inside the latitude and longitude range of CITIES, so the triangle is
    // in view at zoom 5.
    map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(28.3, 116.3), 5));

    addButton("添加", v -> {
      // One renderer is kept for the activity, so pressing Add again reinstalls the same instance;
      // Remove leaves it in the field for reuse.
      if (renderer == null) {
        renderer = new TriangleRenderer();
      }
      map.setCustomRenderer(renderer);
      log("已添加 CustomRenderer（沪-汉-穗三角形）");
    });

    addButton("移除", v -> {
      map.clearCustomRenderer();
      log("已移除 CustomRenderer");
    });

    log("点击「添加」绘制沪-汉-穗三角形");
  }

  private static class TriangleRenderer implements CustomRenderer {

    /**
     * Interleaved client-side vertex storage: each city gets two position floats and then three
     * color floats, at 4 bytes each, so 3 × 5 × 4 = 60 bytes in native byte order as OpenGL
     * expects.
     */
    private final FloatBuffer vertexData = ByteBuffer
        .allocateDirect(CITIES.length * 5 * 4)
        .order(ByteOrder.nativeOrder()).asFloatBuffer();
    private static final int STRIDE = 5 * 4;

    private static final float[][] COLORS = {
        {1f, 0.2f, 0.2f},
        {0.2f, 1f, 0.3f},
        {0.2f, 0.4f, 1f},
    };

    /**
     * Positions arrive already in world pixels, so uMVP alone maps them to clip space; z is fixed
     * at 0.
     */
    private final String vertexShaderCode =
        "uniform mat4 uMVP;"
            + "attribute vec2 aPosition;"
            + "attribute vec3 aColor;"
            + "varying vec3 vColor;"
            + "void main() {"
            + "  gl_Position = uMVP * vec4(aPosition, 0.0, 1.0);"
            + "  vColor = aColor;"
            + "}";

    private final String fragmentShaderCode =
        "precision mediump float;"
            + "varying vec3 vColor;"
            + "uniform float uAlpha;"
            + "void main() {"
            + "  gl_FragColor = vec4(vColor, uAlpha);"
            + "}";

    private int program;
    private int mvpHandle;
    private int posHandle;
    private int colorHandle;

    @Override
    public void onInitialize() {
      Log.i(TAG, "onInitialize");
      int vs = loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
      int fs = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);
      program = GLES20.glCreateProgram();
      GLES20.glAttachShader(program, vs);
      GLES20.glAttachShader(program, fs);
      GLES20.glLinkProgram(program);
      GLES20.glDeleteShader(vs);
      GLES20.glDeleteShader(fs);

      int[] linkStatus = new int[1];
      GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
      if (linkStatus[0] != GLES20.GL_TRUE) {
        Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
        GLES20.glDeleteProgram(program);
        program = 0;
        return;
      }

      posHandle = GLES20.glGetAttribLocation(program, "aPosition");
      colorHandle = GLES20.glGetAttribLocation(program, "aColor");
      mvpHandle = GLES20.glGetUniformLocation(program, "uMVP");
    }

    @Override
    public void onRender(CustomRenderParams params) {
      if (program == 0) {
        return;
      }

      // Worked example: projectX(121.4737) = 301.4737 / 360 × 512 ≈ 428.76; at zoom 5 the scale is
      // 32, giving x ≈ 13720.4 world pixels.
      double scale = Math.pow(2, params.zoom);
      // clear resets the position to 0 so the loop refills all 15 floats each frame.
      vertexData.clear();
      for (int i = 0; i < CITIES.length; i++) {
        double tileX = projectX(CITIES[i][0]);
        double tileY = projectY(CITIES[i][1]);
        vertexData.put((float) (tileX * scale));
        vertexData.put((float) (tileY * scale));
        vertexData.put(COLORS[i][0]);
        vertexData.put(COLORS[i][1]);
        vertexData.put(COLORS[i][2]);
      }
      vertexData.position(0);

      GLES20.glUseProgram(program);
      // With transpose false, GL reads 16 floats from the array as a column-major 4×4 matrix.
      GLES20.glUniformMatrix4fv(mvpHandle, 1, false, params.projectionMatrix, 0);
      int alphaHandle = GLES20.glGetUniformLocation(program, "uAlpha");
      GLES20.glUniform1f(alphaHandle, 0.55f);

      // Unbinding any array buffer makes GL read the Buffer arguments below from client memory,
      // not as offsets into a buffer object left bound by other drawing.
      GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

      GLES20.glEnableVertexAttribArray(posHandle);
      GLES20.glVertexAttribPointer(posHandle, 2, GLES20.GL_FLOAT, false, STRIDE, vertexData);
      // Moving to float 2 makes the color pointer start at the first color value; resetting to 0
      // afterwards readies the buffer for the next frame.
      vertexData.position(2);
      GLES20.glEnableVertexAttribArray(colorHandle);
      GLES20.glVertexAttribPointer(colorHandle, 3, GLES20.GL_FLOAT, false, STRIDE, vertexData);
      vertexData.position(0);

      GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, CITIES.length);
      GLES20.glDisableVertexAttribArray(posHandle);
      GLES20.glDisableVertexAttribArray(colorHandle);
    }

    @Override
    public void onContextLost() {
      Log.w(TAG, "onContextLost");
      // After this the program is 0, and onRender draws nothing until onInitialize links a new
      // program.
      releaseGl();
    }

    @Override
    public void onDeinitialize() {
      Log.i(TAG, "onDeinitialize");
      releaseGl();
    }

    private void releaseGl() {
      if (program != 0) {
        GLES20.glDeleteProgram(program);
        program = 0;
      }
    }

    private int loadShader(int type, String source) {
      int shader = GLES20.glCreateShader(type);
      GLES20.glShaderSource(shader, source);
      GLES20.glCompileShader(shader);
      int[] compileStatus = new int[1];
      GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
      if (compileStatus[0] != GLES20.GL_TRUE) {
        Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
        GLES20.glDeleteShader(shader);
        return 0;
      }
      return shader;
    }

    /** 经度 → 基准世界 X（0~BASE_WORLD_SIZE） */
    private static double projectX(double longitude) {
      return (longitude + 180.0) / 360.0 * BASE_WORLD_SIZE;
    }

    /** 纬度 → 基准世界 Y（0~BASE_WORLD_SIZE），Web Mercator */
    private static double projectY(double latitude) {
      double latRad = Math.toRadians(latitude);
      // Web Mercator: y = 1 − ln(tan(π/4 + φ/2)) / π, then halved and scaled. The equator gives
      // 0.5 × 512 = 256, and northern latitudes give smaller values.
      double projected = Math.PI / 4 + latRad / 2;
      double y = 1 - (Math.log(Math.tan(projected)) / Math.PI);
      return y / 2 * BASE_WORLD_SIZE;
    }
  }
}
