package com.miribex.libsquare.manager.res.border;

/**
 * Where a border's pieces are read from: the assets, or files in the cache.
 */
public enum EResType {
    ASSET, CACHE
}
