/*
 * Collects stream and file helpers for the app's folder on external storage, whose cache, ringtone
 * and custom picture subfolders are created on demand. getFileByUrl maps a URL to a cache file
 * named by its MD5 and touches its timestamp, the key quickSort orders by. Both writeTo overloads
 * copy in 8192-byte chunks and close their streams in every case. The RandomAccessFile form also
 * passes the resume position to AppInfoUtil and progress to an UpdateTask. toByteArray builds on
 * the stream copy, and clearExternalFiles on the recursive clearDir.
 */
package com.orange.geobell.util;

import android.os.Environment;
import android.text.TextUtils;

import com.orange.geobell.dataservice.UpdateTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class IOUtils {
    public static final String APP_NAME = "GeoBell";
    private static final String TAG = IOUtils.class.getSimpleName();
    private static final int STREAM_BUFFER_SIZE = 8192;

    private static final File GEOBELL_EXT_DIR = new File(Environment.getExternalStorageDirectory() + "/geobell");

    private static final File GEOBELL_IMAGE_CACHE_DIR = new File(GEOBELL_EXT_DIR, "cache");

    private static final File GEOBELL_CUSTOM_RINGTONE_DIR = new File(GEOBELL_EXT_DIR, "ringtone");

    private static final File GEOBELL_CUSTOM_PIC_DIR = new File(GEOBELL_EXT_DIR, "customPic");

    public final static boolean isSDCardExists() {
        return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }

    public final static boolean isFile(String filepath) {
        return new File(filepath).exists();
    }

    public final static boolean isRemoteFile(String filepath) {
        return !TextUtils.isEmpty(filepath) && filepath.startsWith("http");
    }

    public static File getFileByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (!GEOBELL_IMAGE_CACHE_DIR.exists()) {
            GEOBELL_IMAGE_CACHE_DIR.mkdirs();
        }

        File file = new File(GEOBELL_IMAGE_CACHE_DIR, MD5.getMD5(url));
        // Touches the entry on each lookup so recently used files sort last in quickSort; for a
        // file not yet created this changes nothing.
        file.setLastModified(System.currentTimeMillis());
        return file;
    }

    public static void clearFileCache() {
        if (!GEOBELL_IMAGE_CACHE_DIR.exists()) {
            GEOBELL_IMAGE_CACHE_DIR.mkdirs();
        }
        File[] files = GEOBELL_IMAGE_CACHE_DIR.listFiles();
        // An empty cache gives hi0 = -1, which quickSort returns on at once.
        quickSort(files, 0, files.length - 1);
    }

    /**
     * Sorts the files by last modified time, oldest first.
     */
    public static void quickSort(File[] A, int lo0, int hi0) {
        int lo = lo0;
        int hi = hi0;
        if (lo >= hi) {
            return;
        }

        // The pivot starts at lo and each swap moves it to the other end. flag true means it sits
        // at lo so hi moves, false means it sits at hi so lo moves, and where they meet is its
        // final slot. Times [3,1,2]: 3>2 swaps to [2,1,3], lo climbs to 2, leaving [2,1] to sort.
        boolean flag = true;
        while (lo != hi) {
            if (A[lo].lastModified() > A[hi].lastModified()) {
                File T = A[lo];
                A[lo] = A[hi];
                A[hi] = T;
                if (flag) flag = false;
                else flag = true;
            }
            if (flag) hi--;
            else lo++;
        }

        // Step past the pivot's slot so neither recursive call includes it.
        lo--;
        hi++;

        if (lo0 < lo) quickSort(A, lo0, lo);
        if (hi < hi0) quickSort(A, hi, hi0);
    }

    /**
     * A short read writes only rlen bytes. Both streams are closed here even when a read or write
     * throws, so callers must not reuse them; close failures are swallowed.
     */
    public static void writeTo(InputStream is, OutputStream os)
            throws IOException {

        try {
            byte[] buff = new byte[STREAM_BUFFER_SIZE];

            while (true) {

                int rlen = is.read(buff, 0, STREAM_BUFFER_SIZE);

                if (rlen == -1) break;

                os.write(buff, 0, rlen);
            }
        } finally {

            if (is != null) {

                try {
                    is.close();
                } catch (IOException e) {
                }
            }

            if (os != null) {

                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }

    }

    /**
     * Writing starts at offset, so pos counts bytes already in the file, and after each chunk pos
     * goes to AppInfoUtil.setUpdateRange; the input and the file are both closed at the end.
     */
    public static void writeTo(InputStream is, RandomAccessFile file, long offset, long totalSize, UpdateTask task) throws IOException {

        try {
            byte[] buff = new byte[STREAM_BUFFER_SIZE];
            long pos = offset;
            file.seek(offset);

            while (true) {

                int rlen = is.read(buff, 0, STREAM_BUFFER_SIZE);

                if (rlen == -1) break;

                file.write(buff, 0, rlen);

                pos += rlen;

                AppInfoUtil.setUpdateRange(UpdateTask.mCtx, pos);

                if(totalSize > 0) {
                    // Percent uses the absolute position: pos 4096 of 16384 gives 25. A totalSize
                    // of zero or less skips reporting.
                    task.doProgress(pos, totalSize, (int) ((float) pos / totalSize * 100));
                }

                // Pauses up to 50 ms per chunk. wait needs task's monitor, a notify on task ends
                // the pause early, and an interrupt is swallowed.
                synchronized (task) {
                    try {
                        task.wait(50);
                    } catch (InterruptedException ex) {
                    }
                }
            }

            // Only a stream ending exactly at totalSize records the finish time and resets the
            // stored range to 0.
            if(pos == totalSize) {
                AppInfoUtil.setUpdateTime(UpdateTask.mCtx, System.currentTimeMillis());
                AppInfoUtil.setUpdateRange(UpdateTask.mCtx, 0);
            }
        } finally {

            if (is != null) {

                try {
                    is.close();
                } catch (IOException e) {
                }
            }

            if (file != null) {

                try {
                    file.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static byte[] toByteArray(String filePath) {
        // An empty path, a missing file and a read error all give an empty array, the same as an
        // empty file.
        if (TextUtils.isEmpty(filePath)) {
            return new byte[0];
        }

        File file = new File(filePath);
        if (!file.exists()) {
            return new byte[0];
        }

        try {
            InputStream is = new FileInputStream(file);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            writeTo(is, b);
            return b.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return new byte[0];
    }

    public static File getExternalDir() {
        if (!GEOBELL_EXT_DIR.exists()) {
            GEOBELL_EXT_DIR.mkdirs();
        }
        return GEOBELL_EXT_DIR;
    }

    public static File getRingtoneDir() {
        if (!GEOBELL_CUSTOM_RINGTONE_DIR.exists()) {
            GEOBELL_CUSTOM_RINGTONE_DIR.mkdirs();
        }
        return GEOBELL_CUSTOM_RINGTONE_DIR;
    }

    public static File getCustomPicDir() {
        if (!GEOBELL_CUSTOM_PIC_DIR.exists()) {
            GEOBELL_CUSTOM_PIC_DIR.mkdirs();
        }
        return GEOBELL_CUSTOM_PIC_DIR;
    }

    public static void clearExternalFiles() {
        clearDir(GEOBELL_EXT_DIR);
    }

    /**
     * Deletes files at every depth but keeps the directories, so the folder layout survives empty.
     */
    private static void clearDir(File dir) {
        if (!dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                clearDir(files[i]);
            } else {
                files[i].delete();
            }
        }
    }
}
