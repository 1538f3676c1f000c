package com.melravan.api.maps;

/**
 * R 类，包含 SDK 的资源定义
 */
public final class R {

    private R() {}

    /**
     * MelraVan 样式 attr 定义
     */
    public static final class attr {

        private attr() {}

        /** 相机纬度 */
        public static int cameraTargetLat = 2130772039;
        /** 相机经度 */
        public static int cameraTargetLng = 2130772040;
        /** 相机缩放级别 */
        public static int cameraZoom = 2130772041;
        /** 是否显示指南针 */
        public static int compassEnabled = 2130772063;
        /** 是否允许旋转手势 */
        public static int rotateGesturesEnabled = 2130772282;
        /** 是否允许滑动手势 */
        public static int scrollGesturesEnabled = 2130772283;
        /** 渲染模式 */
        public static int textureMode = 2130772325;
        /** 是否允许倾斜手势 */
        public static int tiltGesturesEnabled = 2130772334;
        /** 是否在顶部显示 */
        public static int zOrderOnTop = 2130772368;
        /** 是否显示缩放按钮 */
        public static int zoomControlsEnabled = 2130772369;
        /** 是否允许缩放手势 */
        public static int zoomGesturesEnabled = 2130772370;
    }

    /**
     * MelraVan 样式 styleable 索引
     */
    public static final class styleable {

        private styleable() {}

        /** MelraVan styleable 索引数组 */
        public static int[] MelraVan = {
            2130772039,  // cameraTargetLat
            2130772040,  // cameraTargetLng
            2130772041,  // cameraZoom
            2130772063,  // compassEnabled
            2130772282,  // rotateGesturesEnabled
            2130772283,  // scrollGesturesEnabled
            2130772325,  // textureMode
            2130772334,  // tiltGesturesEnabled
            2130772368,  // zOrderOnTop
            2130772369,  // zoomControlsEnabled
            2130772370   // zoomGesturesEnabled
        };

        /** MelraVan_cameraTargetLat 索引 */
        public static int MelraVan_cameraTargetLat = 0;
        /** MelraVan_cameraTargetLng 索引 */
        public static int MelraVan_cameraTargetLng = 1;
        /** MelraVan_cameraZoom 索引 */
        public static int MelraVan_cameraZoom = 2;
        /** MelraVan_compassEnabled 索引 */
        public static int MelraVan_compassEnabled = 3;
        /** MelraVan_rotateGesturesEnabled 索引 */
        public static int MelraVan_rotateGesturesEnabled = 4;
        /** MelraVan_scrollGesturesEnabled 索引 */
        public static int MelraVan_scrollGesturesEnabled = 5;
        /** MelraVan_textureMode 索引 */
        public static int MelraVan_textureMode = 6;
        /** MelraVan_tiltGesturesEnabled 索引 */
        public static int MelraVan_tiltGesturesEnabled = 7;
        /** MelraVan_zOrderOnTop 索引 */
        public static int MelraVan_zOrderOnTop = 8;
        /** MelraVan_zoomControlsEnabled 索引 */
        public static int MelraVan_zoomControlsEnabled = 9;
        /** MelraVan_zoomGesturesEnabled 索引 */
        public static int MelraVan_zoomGesturesEnabled = 10;
    }
}
