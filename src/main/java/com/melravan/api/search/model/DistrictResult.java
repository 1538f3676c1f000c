/*
 * Serializable wrapper for a district query: the list of top-level DistrictItem entries plus a
 * total that is set separately and not taken from the list's size.
 */
package com.melravan.api.search.model;

import java.io.Serializable;
import java.util.List;

/**
 * 行政区域查询结果。
 */
public class DistrictResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<DistrictItem> districts;
    private int total;

    public List<DistrictItem> getDistricts() {
        return districts;
    }

    public void setDistricts(List<DistrictItem> districts) {
        this.districts = districts;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
