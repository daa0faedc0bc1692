package com.miribex.libphotolab.onlinestore.download;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.cyvirix.libcommoncollage.widget.bg_online.DownloadTask;

/**
 * Fetches an effect's zip and unpacks it.
 */
public class ResourceDownloader {

    public interface DownloadListener {
        /** result is true when the whole body (all of its Content-Length) arrived with status 200. */
        void onPostExecute(Object result);

        /** values[0] is the percent downloaded. */
        void onProgressUpdate(Integer... values);

        /** Called on the download thread; onPostExecute(false) follows. */
        void onImageDownLoadFaile();
    }

    /**
     * Downloads url to the file path on a new thread (see DownloadTask). Progress and the result
     * reach the listener on the looper of the calling thread.
     */
    public static void download(String url, String path, final DownloadListener listener) {
        DownloadTask task = new DownloadTask();
        task.setListener(new DownloadTask.DownloadListener() {
            @Override
            public void onProgress(Integer... values) {
                listener.onProgressUpdate(values);
            }

            @Override
            public void onResult(Object result) {
                listener.onPostExecute(result);
            }

            @Override
            public void onError() {
                listener.onImageDownLoadFaile();
            }
        });
        task.start2(url, path);
    }

    /** Writes the files of the zip into dir, by their bare names; the zip is left in place. */
    public static void unzip(File zip, File dir) throws IOException {
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        try {
            byte[] buf = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                OutputStream out = new FileOutputStream(new File(dir, new File(entry.getName()).getName()));
                try {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            in.close();
        }
    }
}
