/*
 * Holds a query string and region fixed at construction, plus paging options that start at page 1
 * with 10 per page. Each paging setter returns this for chaining and checks nothing.
 */
package com.melravan.api.search.query;

/**
 * 输入提示查询参数
 */
public class InputTipsQuery {

    private final String query;
    private final String region;
    private int pageNum = 1;
    private int pageSize = 10;

    public InputTipsQuery(String query, String region) {
        this.query = query;
        this.region = region;
    }

    public String getQuery() {
        return query;
    }

    public String getRegion() {
        return region;
    }

    public int getPageNum() {
        return pageNum;
    }

    public InputTipsQuery pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    public int getPageSize() {
        return pageSize;
    }

    public InputTipsQuery pageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }
}
