package com.zendanex.adsdk.config;

/** Fixed request values: ad ranges start at index 1. */
public class RequestDefaults {
    public static int startIndex = 1;
}
