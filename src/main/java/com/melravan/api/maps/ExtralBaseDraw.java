package com.melravan.api.maps;

/**
 * 手势绘制基类，抽出 add/remove/isAdded/setVisible/setZIndex 公共逻辑。
 * 子类只需关注自己的 UI 形态 + 更新方法。
 */
public abstract class ExtralBaseDraw {

    protected MapController mapController;
    protected OverlayImpl overlay;
    protected float zIndex = 0;
    protected boolean visible = true;

    /**
     * 绑定 MapController 并调用 {@link #onDraw()} 进行首次渲染。
     */
    public void addToMap(MapController controller) {
        // The controller must be set before onDraw, because every subclass returns early while it
        // is null.
        this.mapController = controller;
        onDraw();
    }

    /**
     * 从地图移除：调用内部 OverlayImpl.remove() 并释放引用。
     */
    public void remove() {
        if (overlay != null) {
            // overlay is cleared so isAdded returns false and a later addToMap builds a fresh
            // overlay.
            overlay.remove();
            overlay = null;
        }
    }

    /**
     * 是否已经被添加到地图（即 overlay 非空）。
     */
    public boolean isAdded() {
        return overlay != null;
    }

    /**
     * 切换可见性，已添加则立即重渲染，未添加则保留状态在下次 addToMap 生效。
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (overlay != null) onDraw();
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * 切换 zIndex，已添加则立即重渲染。
     */
    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        if (overlay != null) onDraw();
    }

    public float getZIndex() {
        return zIndex;
    }

    /**
     * 子类必须实现：根据当前状态渲染到地图或更新已渲染的 OverlayImpl。
     */
    public abstract void onDraw();
}
