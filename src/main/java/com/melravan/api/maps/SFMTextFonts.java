/*
 * Holds DEFAULT, a one-entry array of font names; cannot be instantiated.
 */
package com.melravan.api.maps;

/**
 * 地图文字字体
 */
public final class SFMTextFonts {

    private SFMTextFonts() {}

    /**
     * 默认字体
     */
    public static final String[] DEFAULT = {
            "Alibaba PuHuiTi Medium"
    };
}
