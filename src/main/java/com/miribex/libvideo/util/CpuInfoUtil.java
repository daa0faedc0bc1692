package com.miribex.libvideo.util;

import android.os.Build;

/**
 * Tells which processor family the device runs, from its primary ABI.
 */
public class CpuInfoUtil {

    public enum CpuType {
        ARM, ARMV7, ARM64, X86, X86_64, UNKNOWN
    }

    /**
     * armeabi-v7a gives ARMV7, armeabi ARM, arm64-v8a ARM64, x86 X86, x86_64 X86_64, anything else
     * UNKNOWN.
     */
    public static CpuType getCpuType() {
        String abi = Build.CPU_ABI;
        if (abi == null) {
            return CpuType.UNKNOWN;
        }
        if (abi.equals("armeabi-v7a")) {
            return CpuType.ARMV7;
        } else if (abi.equals("armeabi")) {
            return CpuType.ARM;
        } else if (abi.equals("arm64-v8a")) {
            return CpuType.ARM64;
        } else if (abi.equals("x86")) {
            return CpuType.X86;
        } else if (abi.equals("x86_64")) {
            return CpuType.X86_64;
        }
        return CpuType.UNKNOWN;
    }
}
