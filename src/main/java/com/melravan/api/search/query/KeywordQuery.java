/*
 * Keeps the query text and region given to the constructor, with paging that starts at page 1 and
 * 10 per page. pageNum and pageSize return this so they can be chained, and they accept any int,
 * including 0 or negatives.
 */
package com.melravan.api.search.query;

/**
 * 关键词 POI 查询参数
 */
public class KeywordQuery {

    private final String query;
    private final String region;
    private int pageNum = 1;
    private int pageSize = 10;

    public KeywordQuery(String query, String region) {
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

    public KeywordQuery pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    public int getPageSize() {
        return pageSize;
    }

    public KeywordQuery pageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }
}
