/*
 * Builds a test screen that, once the map is ready, adds map text labels with fixed styles and
 * then restyles the most recently added one through buttons. Every add button stores its result in
 * lastText, and all the update, query and visibility controls act on that field. The clear button
 * resets it to null, and while it is null those controls only log a hint. Each property button
 * steps its own index through a fixed table, wrapping after the last entry.
 */
package com.melravan.map.demo;

import android.graphics.Color;

import com.melravan.api.maps.CameraUpdateFactory;
import com.melravan.api.maps.MapController;
import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.Text;
import com.melravan.api.maps.model.TextOptions;

/**
 * Text（文字标注）功能专项测试。
 *
 * 验证点：
 *  - 添加基础 Text
 *  - 颜色 / 背景色 / 字号 / 旋转 / 文字内容 / 位置 / zIndex / 显隐 / 标注对齐 切换
 *  - 批量文字
 *  - 删除
 */
public class TextTestActivity extends BaseMapActivity {

    /**
     * The cycling buttons read these tables by index, so adding or removing an entry only changes
     * how long each cycle is.
     */
    private static final int[] COLORS = {
            Color.BLACK, Color.RED, Color.BLUE, Color.GREEN, Color.MAGENTA,
            Color.parseColor("#FF8800")
    };
    private static final int[] SIZES = {12, 16, 20, 28, 36, 48};
    private static final float[] ROTATIONS = {0f, 15f, 30f, 45f, 90f, 180f};
    private static final String[] TEXTS = {"深圳", "星辰", "地图SDK", "测试文字", "Hello"};
    private static final float[] ZINDICES = {0f, 50f, 100f, 200f};
    private static final int[] ALIGNS = {
            TextOptions.ALIGN_CENTER, TextOptions.ALIGN_LEFT, TextOptions.ALIGN_RIGHT,
            TextOptions.ALIGN_TOP, TextOptions.ALIGN_BOTTOM, TextOptions.ALIGN_TOP_LEFT,
            TextOptions.ALIGN_TOP_RIGHT, TextOptions.ALIGN_BOTTOM_LEFT, TextOptions.ALIGN_BOTTOM_RIGHT
    };
    /**
     * Must stay the same length and order as ALIGNS, because the alignment button reads both
     * arrays with the same alignIndex.
     */
    private static final String[] ALIGN_NAMES = {
            "居中", "左对齐", "右对齐", "顶部", "底部", "左上", "右上", "左下", "右下"
    };

    /**
     * Holds only the latest label added. Earlier labels stay on the map but can't be changed here,
     * apart from being removed by the clear button.
     */
    private Text lastText;
    /**
     * Each index starts at -1 so that (index + 1) % length gives 0 on the first press. For
     * example, sizeIndex goes -1 → 0 → 12, then 16, 20, 28, 36, 48, and the seventh press is back
     * at 12.
     */
    private int colorIndex = -1;
    private int sizeIndex = -1;
    private int rotIndex = -1;
    private int textIndex = -1;
    private int zIndexIndex = -1;
    private int alignIndex = -1;

    @Override
    protected String getTitleText() {
        return "Text 文字测试";
    }

    @Override
    protected void onMapReady(final MapController map) {
        // Centres on SHENZHEN at zoom 12; every label below is placed at small degree offsets from
        // that point.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(SHENZHEN, 12f));
        log("点击按钮添加 Text");

        addGroup("添加文字");
        addButton("黑色文字", v -> {
            lastText = map.addText(new TextOptions()
                    .position(SHENZHEN)
                    .text("深圳星辰总部")
                    .fontSize(28)
                    .textColor(Color.BLACK));
            log("已添加黑色文字");
        });
        addButton("红色大字", v -> {
            // Offset by +0.01 latitude and +0.005 longitude so it does not sit on top of the black
            // label at SHENZHEN.
            lastText = map.addText(new TextOptions()
                    .position(new LatLng(SHENZHEN.latitude + 0.01, SHENZHEN.longitude + 0.005))
                    .text("测试标注")
                    .fontSize(40)
                    .textColor(Color.RED));
            log("已添加红色大字");
        });
        addButton("蓝色小字", v -> {
            lastText = map.addText(new TextOptions()
                    .position(new LatLng(SHENZHEN.latitude - 0.01, SHENZHEN.longitude - 0.005))
                    .text("南山区")
                    .fontSize(16)
                    .textColor(Color.BLUE));
            log("已添加蓝色小字");
        });
        addButton("旋转文字", v -> {
            lastText = map.addText(new TextOptions()
                    .position(new LatLng(SHENZHEN.latitude + 0.02, SHENZHEN.longitude))
                    .text("旋转45度")
                    .fontSize(24)
                    .textColor(Color.MAGENTA)
                    .rotation(45f));
            log("已添加旋转 45° 文字");
        });
        addButton("对齐演示(长文本)", v -> {
            // Only the long label with the translucent background goes into lastText, so the
            // alignment button moves just that label.
            lastText = map.addText(new TextOptions()
                    .position(SHENZHEN)
                    .text("星辰地图文字对齐测试 ABC")
                    .fontSize(20)
                    .textColor(Color.parseColor("#CC0000"))
                    .backgroundColor(Color.parseColor("#330000FF")));
            // The "+" sits at the same position but is not stored, so it stays fixed as a visual
            // marker of the anchor point.
            map.addText(new TextOptions()
                    .position(SHENZHEN)
                    .text("+")
                    .fontSize(16)
                    .textColor(Color.BLACK));
            log("已添加对齐演示文字，点击「对齐」按钮切换观察偏移");
        });
        addButton("批量文字", v -> {
            String[] names = {"A点", "B点", "C点", "D点", "E点"};
            // The latitude offset -0.02 + i * 0.008 gives -0.02, -0.012, -0.004, 0.004 and 0.012,
            // a column at longitude +0.02. lastText ends up holding the fifth label.
            for (int i = 0; i < 5; i++) {
                lastText = map.addText(new TextOptions()
                        .position(new LatLng(SHENZHEN.latitude - 0.02 + i * 0.008,
                                SHENZHEN.longitude + 0.02))
                        .text(names[i])
                        .fontSize(20)
                        .textColor(Color.parseColor("#0066CC")));
            }
            log("已批量添加 5 个文字");
        });

        addGroup("更新属性");
        addButton("切换颜色", v -> {
            if (lastText == null) { log("请先添加 Text"); return; }
            colorIndex = (colorIndex + 1) % COLORS.length;
            int color = COLORS[colorIndex];
            lastText.setFontColor(color);
            // toHexString prints the full ARGB int, e.g. Color.RED shows as ffff0000.
            log("颜色→#" + Integer.toHexString(color));
        });
        addButton("切换字号", v -> {
            if (lastText == null) { log("请先添加 Text"); return; }
            sizeIndex = (sizeIndex + 1) % SIZES.length;
            int size = SIZES[sizeIndex];
            lastText.setFontSize(size);
            log("字号→" + size);
        });
        addButton("切换文字", v -> {
            if (lastText == null) { log("请先添加 Text"); return; }
            textIndex = (textIndex + 1) % TEXTS.length;
            String text = TEXTS[textIndex];
            lastText.setText(text);
            log("文字→" + text);
        });
        addButton("旋转", v -> {
            if (lastText == null) { log("请先添加 Text"); return; }
            rotIndex = (rotIndex + 1) % ROTATIONS.length;
            float r = ROTATIONS[rotIndex];
            lastText.setRotateAngle(r);
            log("旋转→" + r + "°");
        });
        addButton("移动位置", v -> {
            if (lastText == null) { log("请先添加 Text"); return; }
            // (Math.random() - 0.5) * 0.02 lies in [-0.01, 0.01), so the new position stays within
            // about 0.01 degrees of SHENZHEN on each axis.
            LatLng newPos = new LatLng(
                    SHENZHEN.latitude + (Math.random() - 0.5) * 0.02,
                    SHENZHEN.longitude + (Math.random() - 0.5) * 0.02, false);
            lastText.setPosition(newPos);
            log("位置→" + newPos);
        });
        addButton("zIndex", v -> {
            if (lastText == null) { log("请先添加 Text"); return; }
            zIndexIndex = (zIndexIndex + 1) % ZINDICES.length;
            float zi = ZINDICES[zIndexIndex];
            lastText.setZIndex(zi);
            log("zIndex→" + zi);
        });
        addButton("背景色", v -> {
            if (lastText == null) { log("请先添加 Text"); return; }
            // The background is picked at random rather than cycled. (int)(Math.random() * 5)
            // yields 0 to 4, so the same color can come up twice in a row, and TRANSPARENT hides
            // the background.
            int[] bgs = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.TRANSPARENT};
            int bg = bgs[(int) (Math.random() * bgs.length)];
            lastText.setBackgroundColor(bg);
            log("背景色→#" + Integer.toHexString(bg));
        });
        addButton("对齐", v -> {
            if (lastText == null) { log("请先添加 Text"); return; }
            alignIndex = (alignIndex + 1) % ALIGNS.length;
            int align = ALIGNS[alignIndex];
            lastText.setAlign(align);
            log("align→" + ALIGN_NAMES[alignIndex] + "(" + align + ")");
        });
        addToggle("可见性", true, isChecked -> {
            if (lastText == null) { log("请先添加 Text"); return; }
            lastText.setVisible(isChecked);
            log("可见性→" + isChecked);
        });

        addButton("查询属性", v -> {
            if (lastText == null) { log("请先添加 Text"); return; }
            // Reads every property back from the label so the effect of the setters above can be
            // checked.
            String info = "Text 属性:\n"
                    + "  text=" + lastText.getText() + "\n"
                    + "  position=" + lastText.getPosition() + "\n"
                    + "  fontColor=#" + Integer.toHexString(lastText.getFontColor()) + "\n"
                    + "  fontSize=" + lastText.getFontSize() + "\n"
                    + "  rotateAngle=" + lastText.getRotateAngle() + "\n"
                    + "  backgroundColor=#" + Integer.toHexString(lastText.getBackgroundColor()) + "\n"
                    + "  align=" + lastText.getAlign() + "\n"
                    + "  zIndex=" + lastText.getZIndex() + "\n"
                    + "  visible=" + lastText.isVisible();
            log(info);
        });

        addGroup("操作");
        addButton("清除", v -> {
            // Removes everything on the map, including the unstored "+" and batch labels. lastText
            // is nulled so later buttons don't act on a removed label; the index fields are not
            // reset, so cycling resumes where it left off.
            map.clear();
            lastText = null;
            log("已清除所有 Text");
        });
    }
}
