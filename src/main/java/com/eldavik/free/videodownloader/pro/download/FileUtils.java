/*
 * Static file helpers for the app's storage: measuring directory and file sizes, checking,
 * renaming and deleting files or whole trees, clearing the cache directory, asking the media
 * scanner to index a file, reading free external space and formatting byte counts for display.
 * GlideCacheUtils reaches computeDirectorySize through getDirectorySize, and deletePath hands a
 * path string to deleteRecursively. Bad or missing input mostly comes back as false, zero, null or
 * an empty string.
 */
package com.eldavik.free.videodownloader.pro.download;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.eldavik.free.videodownloader.pro.App;

import java.io.File;
import java.text.DecimalFormat;

public final class FileUtils {

    /**
     * Deletes only the direct entries of AppUtils.getCacheDirPath() and ignores each delete's
     * result; a missing, unreadable or empty directory returns at once.
     */
    public static void clearCacheDir() {
        File cacheDir = new File(AppUtils.getCacheDirPath());
        File[] arr = cacheDir.listFiles();

        if (arr == null || arr.length == 0) {
            return;
        }

        for (File file : arr) {
            file.delete();
        }
    }

    /**
     * 递归计算文件大小，包括文件夹及文件夹下个目录的大小
     */
    public static long computeDirectorySize(File file) {
        // Null and non-directory inputs count as zero, so passing a plain file here gives 0, not
        // its length.
        if (file == null) {
            return 0;
        }
        if (!file.isDirectory()) {
            return 0;
        }
        long size = 0;
        File[] files = file.listFiles();
        // listFiles returns null on an I/O error or when the directory can't be read, which makes
        // this level count as 0.
        if (files == null) {
            return 0;
        }
        for (File f : files) {
            if (f.isFile()) {
                size += f.length();
            } else if (f.isDirectory()) {
                // A subdirectory adds its own entry length from File.length() as well as its
                // contents; e.g. a folder holding files of 100 and 200 bytes contributes its own
                // length plus 300.
                size += f.length();
                /**
                 * 注意：递归调用
                 */
                size += computeDirectorySize(f);
            }
        }
        return size;
    }

    public static long getDirectorySize(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }
        return computeDirectorySize(new File(filePath));
    }

    /**
     * A missing path or a directory gives 0L rather than a size.
     */
    public static long getFileSize(String filePath) {
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            return file.length();
        }
        return 0L;
    }

    /**
     * 检查文件是否存在
     */
    public static boolean fileExists(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        return file.exists();
    }


    /**
     * 媒体库扫描
     */
    public static void scanMediaFile(final File file) {
        if (file != null && file.exists()) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            App.Companion.getContext().sendBroadcast(intent);
        }
    }

    /**
     * 文件重命名
     */
    public static boolean renameFile(String oldPath, String newName) {
        // newName is used as the full target path, not as a name inside the old file's directory;
        // a missing source or a directory returns false without trying.
        File path = new File(oldPath);
        if (!path.exists() || path.isDirectory()) {
            return false;
        } else {
            File newFile = new File(newName);
            return path.renameTo(newFile);
        }
    }

    /**
     * 删除指定路径文件
     */
    public static boolean deleteFile(String path) {
        try {
            File f = new File(path);
            // Directories are never removed here; they fall through to false, as does any
            // exception.
            if (f.exists() && f.isFile()) {
                return f.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 递归删除文件夹
     */
    public static boolean deleteRecursively(File dir) {
        // Children are removed depth-first because File.delete only succeeds on an empty
        // directory; the first failed child returns false at once and leaves its remaining
        // siblings and this directory in place.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteRecursively(new File(dir, children[i]));
                    if (!success) {
                        return false;
                    }
                }
            }
        }

        return dir.delete();
    }

    public static Long getAvailableExternalSpace() {
        // Returns null when external storage isn't mounted or StatFs fails; otherwise free bytes
        // are available blocks times block size, e.g. 1000 blocks of 4096 bytes gives 4,096,000.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        if (sdCardExist) {
            File sdcardDir = Environment.getExternalStorageDirectory();

            StatFs sf;
            try {
                sf = new StatFs(sdcardDir.getPath());
                long blockSize = sf.getBlockSizeLong();
                long availCount = sf.getAvailableBlocksLong();

                return availCount * blockSize;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Deletes a single file or a whole directory tree at the path through deleteRecursively.
     */
    public static boolean deletePath(String path) {
        File file = new File(path);
        return deleteRecursively(file);
    }

    /**
     * Picks the largest unit the size reaches, in steps of 1024 with two decimals: 512 gives
     * "512.00 B", 1536 gives "1.50 KB" and 1536 * 1024 gives "1.50 MB"; negative values land in
     * the byte branch.
     */
    public static String formatFileSize(long byteSize) {
        StringBuilder builder;
        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        try {
            if (byteSize < 1024) {
                builder = new StringBuilder();
                builder.append(decimalFormat.format((double) byteSize));
                builder.append(" B");
            } else if (byteSize < 1024 * 1024) {
                builder = new StringBuilder();
                builder.append(decimalFormat.format(((double) byteSize) / 1024));
                builder.append(" KB");
            } else if (byteSize < 1024 * 1024 * 1024) {
                builder = new StringBuilder();
                builder.append(decimalFormat.format(((double) byteSize) / (1024 * 1024)));
                builder.append(" MB");
            } else {
                builder = new StringBuilder();
                builder.append(decimalFormat.format(((double) byteSize) / (1024 * 1024 * 1024)));
                builder.append(" GB");
            }

            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

}
