/*
 * Deletes files or whole directory trees, sums the sizes of a directory's direct files, and turns
 * a byte count into a short text with a unit.
 */
package com.quavovik.freesheep.model.utils;

import com.quavovik.freesheep.model.Constants;

import java.io.File;
import java.math.BigDecimal;

/**
 * 文件操作的工具类
 */
public class FileUtils {
    /**
     * 删除指定路径的文件，如果是文件夹会循环删除，优先删除文件，再删除文件夹
     *
     * @param path 指定路径，传路径是全路径，为null时删除本地缓存目录
     * @return true为删除成功，false为删除失败
     */
    public static boolean delFile(String path) {
        // A null path means the local cache directory, so delFile(null) clears that whole cache.
        if (path == null) {
            path = Constants.LOCALCACHE_PATH;
        }
        boolean suc = true;

        File file = new File(path);
        if (!file.exists()) {
            return true;
        }

        // Children are deleted first, depth first, because File.delete fails on a non-empty
        // directory. The first failure returns false at once and leaves the later children and
        // this directory in place.
        if (file.isDirectory()) {
            File[] f = file.listFiles();

            for (int i = 0; i < f.length; i++) {
                suc = delFile(f[i].getAbsolutePath());
                if (!suc) return false;
            }

        }
        suc = file.delete();
        return suc;
    }

    /**
     * 获取指定路径下面所有文件的长度，不包括子文件目录
     */
    public static long getDirectorySize(String path) throws Exception {
        long size = 0;
        File f = new File(path);

        File flist[] = f.listFiles();
        // listFiles returns null when the path does not exist or is not a directory, which gives 0
        // here.
        if (flist == null) {
            size = 0;
        } else {
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {// 跳过子文件夹
                } else {
                    size = size + flist[i].length();
                }
            }
        }
        return size;
    }

    /**
     * 转换文件大小
     *
     * @param fileSize 文件Byte长度
     * @return 带单位的大小字符串，KB及以上保留2位小数
     */
    public static String getFormatSize(double fileSize) {
        String displaySize;

        // Each step divides by 1024 and stops at the first unit whose value is below 1024.
        // Example: 1536 gives 1.5 KB, which rounds to "1.50KB"; 500 stays under one KB and prints
        // as "500.0Byte" with no rounding.
        double kiloByte = fileSize / 1024;
        if (kiloByte < 1) {
            displaySize = fileSize + "Byte";
            return displaySize;
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            displaySize = result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
            return displaySize;
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            displaySize = result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
            return displaySize;
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            displaySize = result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
            return displaySize;
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        displaySize = result4.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "TB";
        return displaySize;
    }
}
