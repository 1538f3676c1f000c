package com.melravan.api.maps;

/**
 * 自定义底层渲染器接口。
 *
 * <p>实现类应当：</p>
 * <ol>
 *     <li>在 {@link #onInitialize()} 中分配 OpenGL 资源（VAO、VBO、shader 等）</li>
 *     <li>在 {@link #onRender(CustomRenderParams)} 中用传入的参数执行实际绘制</li>
 *     <li>在 {@link #onDeinitialize()} / {@link #onContextLost()} 中释放资源</li>
 * </ol>
 *
 * <p>{@link #onRender(CustomRenderParams)} 拿到的 {@link CustomRenderParams} 字段已经统一到 SDK 包名下，
 * 业务方无需 import mapLibre。</p>
 */
public interface CustomRenderer {

    /**
     * GL 上下文已就绪时调用，用于资源分配。
     */
    void onInitialize();

    /**
     * 渲染帧调用。
     *
     * @param params 渲染参数：视口尺寸 / 当前中心经纬度 / zoom / bearing / pitch / FOV / 投影矩阵
     */
    void onRender(CustomRenderParams params);

    /**
     * GL 上下文丢失时调用。
     */
    void onContextLost();

    /**
     * 即将被销毁时调用。实现应当释放所有 OpenGL 句柄。
     */
    void onDeinitialize();
}
