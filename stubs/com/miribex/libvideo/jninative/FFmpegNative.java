// Stand-in for the app's native ffmpeg library, which can't be had: it hands the work on to the
// host's ffmpeg and ffprobe programs (Debian package ffmpeg).
//
// The picture is built in the input's stored orientation, as the editor gives its sizes: the cut
// comes from startMiSec/endMiSec; the video is scaled to padScaleWidth x padScaleHeight and laid
// at overlayX/overlayY over a padOutWidth x padOutHeight background: the whole frame stretched
// and box-blurred by blurRadius, or filled with colorHex. With originalFlag there is no
// background and the output is the scaled video alone. Then the picture turns clockwise by rotate
// and is mirrored by hflip / vflip; the output keeps the input's rotation tag, which turns it
// upright when played. The whole clip is taken when cuted is false.
package com.miribex.libvideo.jninative;

import com.miribex.libvideo.ffmpeg.VideoConvertParam;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FFmpegNative {

    public interface ProgressListener {
        /**
         * Done part of the output, in hundredths of a percent (0..10000).
         */
        void onProgress(int hundredthsOfPercent);
    }

    private Process process;
    private boolean stopped = false;

    /** The ffmpeg command line for the param. */
    public static List<String> buildCommand(VideoConvertParam p) {
        StringBuilder tail = new StringBuilder(",setsar=1");
        if (p.rotate == 90) {
            tail.append(",transpose=1");
        } else if (p.rotate == 180) {
            tail.append(",hflip,vflip");
        } else if (p.rotate == 270) {
            tail.append(",transpose=2");
        }
        if (p.hflip) {
            tail.append(",hflip");
        }
        if (p.vflip) {
            tail.append(",vflip");
        }

        String graph;
        if (p.originalFlag) {
            graph = "[0:v]scale=" + p.padScaleWidth + ":" + p.padScaleHeight + tail + "[v]";
        } else {
            String canvas = "scale=" + p.padOutWidth + ":" + p.padOutHeight;
            String bg = p.colorHex != null
                    ? canvas + ",drawbox=c=0x" + p.colorHex + ":t=fill"
                    : canvas + ",boxblur=" + p.blurRadius;
            graph = "[0:v]split[a][b];[a]" + bg + "[bg];[b]scale=" + p.padScaleWidth + ":" + p.padScaleHeight
                    + "[fg];[bg][fg]overlay=" + p.overlayX + ":" + p.overlayY + tail + "[v]";
        }

        List<String> cmd = new ArrayList<String>();
        cmd.add("ffmpeg");
        cmd.add("-nostdin");
        cmd.add("-v");
        cmd.add("error");
        cmd.add("-y");
        if (p.cuted) {
            cmd.add("-ss");
            cmd.add(seconds(p.startMiSec));
            cmd.add("-t");
            cmd.add(seconds(p.endMiSec - p.startMiSec));
        }
        cmd.add("-noautorotate");
        cmd.add("-i");
        cmd.add(p.inputFileName);
        cmd.add("-filter_complex");
        cmd.add(graph);
        cmd.add("-map");
        cmd.add("[v]");
        cmd.add("-map");
        cmd.add("0:a?");
        cmd.add("-c:v");
        cmd.add("libx264");
        cmd.add("-preset");
        cmd.add("veryfast");
        cmd.add("-pix_fmt");
        cmd.add("yuv420p");
        cmd.add("-c:a");
        cmd.add("aac");
        cmd.add("-progress");
        cmd.add("pipe:1");
        cmd.add("-nostats");
        cmd.add(p.outputFileName);
        return cmd;
    }

    private static String seconds(int ms) {
        return String.format(Locale.US, "%.3f", ms / 1000.0);
    }

    /**
     * Converts as the param says and writes outputFileName. Blocks until ffmpeg ends; returns its
     * exit code (0 is success), or -1 when it could not run or was stopped.
     */
    public int convert(VideoConvertParam p, ProgressListener listener) {
        List<String> cmd = buildCommand(p);
        long totalMs = p.endMiSec - p.startMiSec;
        if (totalMs <= 0) {
            totalMs = p.durationSecs * 1000L;
        }
        Process proc;
        try {
            synchronized (this) {
                if (stopped) {
                    return -1;
                }
                proc = new ProcessBuilder(cmd).redirectErrorStream(true).start();
                process = proc;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (listener == null) {
                    continue;
                }
                if (line.startsWith("out_time_ms=") && totalMs > 0) {
                    try {
                        // ffmpeg writes out_time_ms in microseconds.
                        long doneMs = Long.parseLong(line.substring(12).trim()) / 1000;
                        listener.onProgress((int) Math.max(0, Math.min(10000, doneMs * 10000 / totalMs)));
                    } catch (NumberFormatException e) {
                        // "N/A" before the first frame
                    }
                } else if (line.equals("progress=end")) {
                    listener.onProgress(10000);
                } else if (!line.contains("=")) {
                    System.err.println("ffmpeg: " + line);
                }
            }
            int code = proc.waitFor();
            synchronized (this) {
                return stopped ? -1 : code;
            }
        } catch (Exception e) {
            // stop() closes the pipe under the reader; only other failures are worth a trace.
            synchronized (this) {
                if (!stopped) {
                    e.printStackTrace();
                }
            }
            return -1;
        }
    }

    /**
     * Ends a running conversion; one not yet started will not start.
     */
    public synchronized void stop() {
        stopped = true;
        if (process != null) {
            process.destroy();
        }
    }

    /**
     * The input's rotation in degrees clockwise (0, 90, 180 or 270), or -1 when ffprobe can't read
     * the file.
     */
    public static int probeRotation(String path) {
        try {
            Process proc = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0",
                    "-show_entries", "stream_tags=rotate:stream_side_data=rotation",
                    "-of", "default=nw=1", path).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream(), "UTF-8"));
            Integer sideData = null;
            Integer tag = null;
            String line;
            while ((line = reader.readLine()) != null) {
                try {
                    if (line.startsWith("rotation=")) {
                        // display matrix rotation, counter-clockwise
                        sideData = -(int) Math.round(Double.parseDouble(line.substring(9).trim()));
                    } else if (line.startsWith("TAG:rotate=")) {
                        tag = Integer.parseInt(line.substring(11).trim());
                    }
                } catch (NumberFormatException e) {
                    // not a rotation
                }
            }
            if (proc.waitFor() != 0) {
                return -1;
            }
            int degrees = sideData != null ? sideData : tag != null ? tag : 0;
            return (degrees % 360 + 360) % 360;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
