/*
 * Carries every setting for one video conversion as public mutable fields: the trim range, the
 * starting rotation, the blur radius or fill color, the crop, scale and pad geometry, flips, the
 * overlay position, and the input, output and temporary file names. It has no behaviour of its own
 * and implements Serializable.
 */
package com.miribex.libvideo.ffmpeg;

import java.io.Serializable;

public class VideoConvertParam  implements Serializable {
    ///<editor-fold desc="进行视频缩放时以下涉及的数值均已包含，reorient加了旋转作用后再进行的计算">
    /**
     * 裁剪用到的参数
     */
    public boolean cuted = true;
    /**
     * Trim bounds are held as "HH:MM:SS" strings; by default the range runs from zero to one
     * second.
     */
    public String startSec = "00:00:00";
    public String endSec = "00:00:01";
    public String duraSec = "00:00:00";

    /**
     * Integer forms of the trim range; the defaults give a one-second duration to match the
     * strings above.
     */
    public int startMiSec = 0;
    public int endMiSec = 0;
    public int durationSecs = 1;

    /**
     * 最开始视频的旋转角度
     */
    public int inputRotate = 0;

    /**
     * 模糊或颜色背景填充的两个参数
     */
    public int blurRadius = 40;
    /**
     * Stays null unless a color fill is chosen.
     */
    public String colorHex;

    /**
     * 以下涉及的数值包含reorient加了旋转作用后再进行的计算
     */
    public int cropScaleWidth;
    public int cropScaleHeight;
    public int cropWidth;
    public int cropHeight;
    public int cropX;
    public int cropY;

    public int srcWidth;
    public int srcHeight;

    public int scaleWidth;
    public int scaleHeight;

    public int padScaleWidth;
    public int padScaleHeight;

    public int padLeft;
    public int padTop;

    public int padOutWidth;
    public int padOutHeight;

    /**
     * By default the output has no rotation and no flipping.
     */
    public int rotate = 0;
    public boolean hflip = false;
    public boolean vflip = false;

    public int overlayX;
    public int overlayY;

    public boolean filled = false;

    ///</editor-fold>

    /**
     * 开始制作时要嵌入的原始视频
     */
    public String inputFileName;
    /**
     * 输出文件
     */
    public String outputFileName;

    public String tmpFileName;

    /**
     * 不需要旋转，所以可以不用reorient，直接转换
     */
    public boolean originalFlag = false;

    /**
     * 需要reorient，因为有角度变换
     */
    public boolean hasRotation = false;
}
