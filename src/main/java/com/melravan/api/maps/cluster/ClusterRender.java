package com.melravan.api.maps.cluster;

/**
 * 聚合点自定义渲染接口。
 * <p>目前只由 ClusterOverlay 保存，不会被调用。</p>
 */
public interface ClusterRender {
}
