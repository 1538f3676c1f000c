/*
 * Holds an adarea string fixed at construction and two int options, changed by chained setters
 * that store their argument unchecked and return this.
 */
package com.melravan.api.search.query;

/**
 * 行政区查询参数
 */
public class DistrictQuery {

    public static final int SUB_LEVEL_NONE = 0;
    public static final int SUB_LEVEL_SHOW = 1;

    private final String adarea;
    /**
     * Starts at SUB_LEVEL_SHOW, while extensions starts at the int default 0.
     */
    private int showSubLevel = SUB_LEVEL_SHOW;
    private int extensions;

    public DistrictQuery(String adarea) {
        this.adarea = adarea;
    }

    public String getAdarea() {
        return adarea;
    }

    public int getShowSubLevel() {
        return showSubLevel;
    }

    public DistrictQuery showSubLevel(int showSubLevel) {
        this.showSubLevel = showSubLevel;
        return this;
    }

    public int getExtensions() {
        return extensions;
    }

    public DistrictQuery extensions(int extensions) {
        this.extensions = extensions;
        return this;
    }
}
