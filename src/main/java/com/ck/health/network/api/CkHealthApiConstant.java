package com.ck.health.network.api;

/**
 * Page sizes kept as strings for list requests; the default is the same value as the size-10
 * constant.
 */
public class CkHealthApiConstant {
    public static final  String REQUEST_LIST_SIZE_10      = "10";
    public static final  String REQUEST_LIST_SIZE_20      = "20";
    public static final  String REQUEST_LIST_SIZE_30      = "30";
    public static final  String REQUEST_LIST_SIZE_DEFAULT = REQUEST_LIST_SIZE_10;
}
