package com.miribex.libvideo.jninative;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.miribex.libvideo.activity.LibVideoShareActivity;
import com.miribex.libvideo.ffmpeg.VideoConvertParam;

/**
 * Runs one video conversion, as its VideoConvertParam says, on a worker thread through the ffmpeg
 * bridge. Progress goes to the share screen's updateBarHandler as msg.arg1 in hundredths of a
 * percent; the end is reported on the UI thread: onProcessFinished when the output was written,
 * onProcessStoped when the run was stopped or failed.
 */
public class FFmpegDeal {

    public interface OnVideoProcessListener {
        void onProcessStoped();

        void onProcessFinished();
    }

    private Activity mContext;
    private VideoConvertParam mParam;
    private OnVideoProcessListener mListener;
    private FFmpegNative mNative = new FFmpegNative();

    public FFmpegDeal(Activity context, VideoConvertParam param) {
        mContext = context;
        mParam = param;
    }

    public void setOnVideoProcessListener(OnVideoProcessListener listener) {
        mListener = listener;
    }

    public void startDeal() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int result = mNative.convert(mParam, new FFmpegNative.ProgressListener() {
                    @Override
                    public void onProgress(int hundredthsOfPercent) {
                        postProgress(hundredthsOfPercent);
                    }
                });
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener == null) {
                            return;
                        }
                        if (result == 0) {
                            mListener.onProcessFinished();
                        } else {
                            mListener.onProcessStoped();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Stops the conversion; the listener then gets onProcessStoped. The share screen passes 0.
     */
    public void stopRun(int reason) {
        mNative.stop();
    }

    private void postProgress(int hundredthsOfPercent) {
        if (mContext instanceof LibVideoShareActivity) {
            Handler handler = ((LibVideoShareActivity) mContext).updateBarHandler;
            Message msg = handler.obtainMessage();
            msg.arg1 = hundredthsOfPercent;
            handler.sendMessage(msg);
        }
    }
}
