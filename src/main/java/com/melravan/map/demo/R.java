package com.melravan.map.demo;

public final class R {
    private R() {}

    public static final class layout {
        public static int activity_main = 2131427357;
        public static int activity_feature_list = 2131427356;
        public static int activity_map_test = 2131427358;
        public static int item_group_header = 2131427363;
        public static int item_feature = 2131427362;

        private layout() {}
    }

    public static final class id {
        public static int map_container = 2131230856;
        public static int btnMapType = 2131230794, btnCamera = 2131230789, btnMarker = 2131230795,
                btnPolyline = 2131230798, btnPolygon = 2131230797, btnCircle = 2131230790,
                btnArc = 2131230788, btnText = 2131230801, btnAnimate = 2131230787,
                btnGesture = 2131230793, btnCompass = 2131230792, btnNavArrow = 2131230796,
                btnProjection = 2131230799, btnShot = 2131230800, btnClear = 2131230791,
                btnZoomIn = 2131230802, btnZoomOut = 2131230803;
        public static int infoText = 2131230846, buttonBar = 2131230804, groupTitle = 2131230836,
                bottomPanel = 2131230786, logScroll = 2131230855, actionBar = 2131230759;
        public static int featureList = 2131230829, featureTitle = 2131230830, featureDesc = 2131230828;

        private id() {}
    }

    public static final class drawable {
        public static int btn_transparent_bg = 2131165271;

        private drawable() {}
    }
}
