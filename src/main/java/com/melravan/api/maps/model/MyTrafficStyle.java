package com.melravan.api.maps.model;

/**
 * 实时路况样式。
 * <p>目前只由 MapController 保存和返回，不参与渲染。</p>
 */
public class MyTrafficStyle {

    public MyTrafficStyle() {
    }
}
