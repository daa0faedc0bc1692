package org.cyvirix.lib.filter.cpu;

/**
 * The CPU filters: NOFILTER copies the picture, BLUR blurs it with FastBlurFilter (radius 20).
 */
public enum CPUFilterType {
    NOFILTER,
    BLUR
}
