/*
 * Integer result codes for the search SDK: 1000 means success, and 1001 to 1006 distinguish the
 * failure kinds named by the constants.
 */
package com.melravan.api.search.core;

/**
 * Public search SDK result codes.
 */
public final class SFMSearchErrorCode {
    public static final int OK = 1000;
    public static final int INVALID_PARAMETER = 1001;
    public static final int NETWORK_ERROR = 1002;
    public static final int MISSING_AK = 1003;
    public static final int SERVICE_ERROR = 1004;
    public static final int GATEWAY_ERROR = 1005;
    public static final int PARSE_ERROR = 1006;

    private SFMSearchErrorCode() {
    }
}
