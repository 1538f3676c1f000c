/*
 * Shows a scrolling menu of the demo screens, grouped under section headers, and opens the screen
 * the user picks. onCreate builds an ordered list of GroupItem headers and FeatureItem entries,
 * hands it to ListAdapter, and binds that adapter to the featureList ListView. The adapter draws
 * the two kinds of row with separate layouts and view types, and enables only feature rows. The
 * click listener starts an Intent for the tapped FeatureItem's activity class and ignores header
 * rows.
 */
package com.melravan.map.demo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能列表首页
 */
public class FeatureListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feature_list);

        // Insertion order is display order: each GroupItem header is followed by the FeatureItems
        // shown beneath it, so a new demo belongs right after its section's header.
        List<ListItem> items = new ArrayList<>();

        items.add(new GroupItem("地图基础"));
        items.add(new FeatureItem(MapViewTestActivity.class, "地图视图与生命周期", "MapView 创建、生命周期、getMap()、onMapLoaded、版本号、网络开关"));
        items.add(new FeatureItem(CameraTestActivity.class, "相机与投影", "moveCamera、animateCamera、Projection、屏幕坐标转换、可视区域"));
        items.add(new FeatureItem(UiSettingsTestActivity.class, "UiSettings 手势/控件", "缩放/旋转/平移/倾斜手势开关，指北针开关"));
        items.add(new FeatureItem(MapTypeTestActivity.class, "地图类型/样式", "MAP_TYPE_NORMAL/NIGHT 切换，自定义样式 URL"));
        items.add(new FeatureItem(EventTestActivity.class, "事件监听", "点击/长按/相机变化/Marker 点击/触摸"));

        items.add(new GroupItem("覆盖物"));
        items.add(new FeatureItem(MarkerTestActivity.class, "Marker 点标记", "添加/批量/可拖拽 Marker，自定义图标，多帧图标，锚点，旋转"));
        items.add(new FeatureItem(PolylineTestActivity.class, "Polyline 多段线", "粗细线、虚线、渐变色、更新属性"));
        items.add(new FeatureItem(PolygonTestActivity.class, "Polygon 多边形", "矩形、三角形、带洞多边形、更新属性"));
        items.add(new FeatureItem(CircleTestActivity.class, "Circle 圆形", "不同半径/颜色/位置、点在圆内判断"));
        items.add(new FeatureItem(ArcTestActivity.class, "Arc 弧线", "不同弧度/颜色/位置"));
        items.add(new FeatureItem(TextTestActivity.class, "Text 文字", "不同字号/颜色/旋转、批量文字"));
        items.add(new FeatureItem(NavigateArrowTestActivity.class, "NavigateArrow 导航箭头", "不同路线/颜色/宽度"));
        items.add(new FeatureItem(GroundOverlayTestActivity.class, "GroundOverlay 地面图层", "覆盖图添加、透明度、旋转、zIndex、bounds定位"));
        items.add(new FeatureItem(TileOverlayTestActivity.class, "TileOverlay 瓦片图层", "UrlTileProvider 叠加远程栅格瓦片、可见性、zIndex、清缓存、查询"));
        items.add(new FeatureItem(HeatmapTestActivity.class, "Heatmap 热力图", "HeatmapLayer 渲染、半径/渐变/透明度、动态更新数据"));
        items.add(new FeatureItem(ExtralDrawTestActivity.class, "自定义渲染 ExtralDraw", "ExtralDrawPolyline/Polygon/Circle/Arc/Text/Bitmap 自绘制图层"));
        items.add(new FeatureItem(InfoWindowTestActivity.class, "信息窗口", "Marker InfoWindow、InfoWindowAdapter 自定义"));
        items.add(new FeatureItem(LocationTestActivity.class, "MyLocation 定位小蓝点", "定位开关、跟随模式、定位按钮、位置变化回调"));

        items.add(new GroupItem("高级功能"));
        items.add(new FeatureItem(ClusterTestActivity.class, "点聚合", "ClusterOverlay 批量点聚合显示"));
        items.add(new FeatureItem(CustomRendererTriangleActivity.class, "CustomRenderer 三角形", "基于 CustomLayerHost 的 GLES2 直绘（沪-汉-穗三角形）"));
        items.add(new FeatureItem(CustomRendererOdLineActivity.class, "CustomRenderer OD线", "北京→全部省会城市 OD 线，线上运动光点（GLES2 直绘）"));
        items.add(new FeatureItem(CustomRendererHeatmap3DActivity.class, "CustomRenderer 3D热力图", "密度 FBO + 网格曲面拉伸，3D 热力峰（GLES2 两遍渲染）"));
        items.add(new FeatureItem(ScreenshotTestActivity.class, "截屏", "getMapScreenShot 截取当前地图"));
        items.add(new FeatureItem(OfflineMapTestActivity.class, "离线地图", "下载/暂停/停止/检查更新、城市与省份列表"));

        items.add(new GroupItem("搜索服务"));
        items.add(new FeatureItem(SearchTestActivity.class, "搜索服务（开放平台）", "输入提示/地址搜索/地理编码/逆地理编码/车行/骑行/步行"));

        items.add(new GroupItem("工具类"));
        items.add(new FeatureItem(UtilsTestActivity.class, "工具类", "MapUtils 距离/面积计算、SpatialRelationUtil 空间判断"));

        ListAdapter adapter = new ListAdapter(items);
        ListView listView = findViewById(R.id.featureList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Headers are already disabled by isEnabled, but this instanceof check still
                // guards the cast, so a header row never reaches the Intent code.
                ListItem item = adapter.getItem(position);
                if (item instanceof FeatureItem) {
                    // An explicit Intent aimed straight at the stored class; each such class has
                    // to be an activity declared in the app manifest for startActivity to succeed.
                    Intent intent = new Intent(FeatureListActivity.this, ((FeatureItem) item).clazz);
                    startActivity(intent);
                }
            }
        });
    }

    /** 列表条目基类 */
    static abstract class ListItem {
    }

    /** 组标题条目 */
    static class GroupItem extends ListItem {
        /**
         * Header text bound to the groupTitle view in getView.
         */
        final String title;
        GroupItem(String title) {
            this.title = title;
        }
    }

    /** 可点击的功能条目 */
    static class FeatureItem extends ListItem {
        /**
         * Activity class launched when this row is tapped.
         */
        final Class<?> clazz;
        final String title;
        final String desc;
        FeatureItem(Class<?> clazz, String title, String desc) {
            this.clazz = clazz;
            this.title = title;
            this.desc = desc;
        }
    }

    /** 自定义列表适配器，区分组标题和功能条目 */
    private class ListAdapter extends ArrayAdapter<ListItem> {
        /**
         * View type ids must stay within 0 to getViewTypeCount() minus one, because ListView uses
         * them to index its pools of recycled rows.
         */
        private static final int TYPE_GROUP = 0;
        private static final int TYPE_FEATURE = 1;

        ListAdapter(List<ListItem> items) {
            // Resource id 0 is passed because getView always inflates its own layouts, so
            // ArrayAdapter's default row creation is never used.
            super(FeatureListActivity.this, 0, items);
        }

        @Override
        public int getViewTypeCount() {
            // Two types let ListView keep header rows and feature rows in separate recycle pools,
            // so getView only receives a convertView inflated from the matching layout.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Anything that is not a GroupItem counts as a feature row, and getView then casts it
            // to FeatureItem.
            return (getItem(position) instanceof GroupItem) ? TYPE_GROUP : TYPE_FEATURE;
        }

        @Override
        public boolean isEnabled(int position) {
            // Returning false for headers makes them non-clickable and stops them from showing a
            // selection highlight.
            return getItem(position) instanceof FeatureItem;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListItem item = getItem(position);
            int type = getItemViewType(position);

            // Reusing convertView works because it comes from the pool of the same view type, so
            // the expected ids are present; only the text is rebound.
            if (type == TYPE_GROUP) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_group_header, parent, false);
                }
                TextView tvTitle = convertView.findViewById(R.id.groupTitle);
                tvTitle.setText(((GroupItem) item).title);
            } else {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_feature, parent, false);
                }
                FeatureItem feature = (FeatureItem) item;
                TextView tvTitle = convertView.findViewById(R.id.featureTitle);
                TextView tvDesc = convertView.findViewById(R.id.featureDesc);
                tvTitle.setText(feature.title);
                tvDesc.setText(feature.desc);
            }

            return convertView;
        }
    }
}
