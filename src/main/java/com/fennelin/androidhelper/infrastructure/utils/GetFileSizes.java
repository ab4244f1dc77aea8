/*
 * Measures files and directory trees and turns byte counts into short size strings in KB, MB or
 * GB. The measuring methods walk the tree recursively through listFiles. The formatting methods
 * pick a unit by comparing the count against 1024, 1024² and 1024³ and format the quotient with
 * DecimalFormat. formatFileSize_M and formatFileSize_3M return only the number and leave the unit
 * in the static field unit, so a caller must read unit right after the call, before another call
 * overwrites it.
 */
package com.fennelin.androidhelper.infrastructure.utils;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 文件大小获取
 */
public class GetFileSizes {
    private static final double FORMAT_VALUE = 999.4445;
    /**
     * Unit of the last formatFileSize_M or formatFileSize_3M result; starts as KB and is shared by
     * every caller.
     */
    public static String unit = "KB";

    /**
     * 取得文件大小
     *
     * @param f
     * @return
     * @throws Exception
     */
    public static long getOnlyFileSizes(File f) throws Exception {
        // A missing file is created empty and 0 is returned; otherwise the size is whatever
        // FileInputStream.available() reports for a freshly opened stream.
        long s = 0;
        if (f.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(f);
            s = fis.available();
            fis.close();
        } else {
            f.createNewFile();
            System.out.println("文件不存在");
        }
        return s;
    }

    /**
     * 取得文件夹大小
     *
     * @param f
     * @return
     * @throws Exception
     */

    public static long getAllFileSize(File f) throws Exception {
        long size = 0;

        // listFiles() returns null for a non-directory or an unreadable one, which then counts as
        // 0.
        File flist[] = f.listFiles();
        if (flist == null) {
            return 0;
        }

        for (int i = 0; i < flist.length; i++) {

            // Recurses into subdirectories and adds File.length() of each non-directory entry, so
            // the total is the sum of file sizes at every depth; directory entries themselves add
            // nothing.
            if (flist[i].isDirectory()) {

                size = size + getAllFileSize(flist[i]);

            } else {

                size = size + flist[i].length();

            }

        }

        return size;

    }

    /**
     * 转换文件大小
     *
     * @param fileS
     * @return
     */
    public static String formatFileSize(long fileS) {
        return formatCleanFileSize(fileS);
    }

    /**
     * 转换文件大小
     *
     * @param fileS
     * @return
     */
    public static String formatFileSizeTwo(long fileS) {
        // The pattern '#.00' always prints two decimals with the default locale's separator.
        // Example: 1536 bytes is 1.5 KB and prints '1.50KB'; 5242880 bytes prints '5.00MB'.
        // Anything under 1024 bytes, including 0 and negatives, is '0KB'.
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS < 1024) {
            fileSizeString = "0KB";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS >= 1048576 && fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else if (fileS >= 1073741824) {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        } else {
            fileSizeString = "0KB";
        }

        return fileSizeString;
    }

    /**
     * 转换文件大小
     *
     * @param fileS
     * @return
     */
    public static String formatCleanFileSize(long fileS) {
        // Unit choice and number formatting match formatFileSizeTwo, so 1536 bytes again gives
        // '1.50KB'.
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS < 1024) {
            fileSizeString = "0KB";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS >= 1048576 && fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else if (fileS >= 1073741824) {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        } else {
            fileSizeString = "0KB";
        }

        if (!fileSizeString.equals("0KB")) {
            if (fileSizeString.substring(fileSizeString.indexOf(".") + 1, fileSizeString.length()).equals("00")) {
                fileSizeString = fileSizeString.substring(0, fileSizeString.indexOf(".") - 1);
            }
        } else {
            fileSizeString = "0KB";
        }

        return fileSizeString;
    }

    /**
     * 转换文件大小
     *
     * @param fileS
     * @return
     */
    public static String formatCleanFileSizeForAllClean(long fileS) {
        // Locale.US forces a '.' separator so that Double.parseDouble in getPrettyNumber can read
        // the text back under any default locale. Trailing zeros are then dropped: 1536 bytes
        // gives '1.50' and then '1.5KB'; 2048 bytes gives '2.00' and then '2KB'.
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        String fileSizeString = "";
        if (fileS < 1024) {
            fileSizeString = "0KB";
        } else if (fileS < 1048576) {
            fileSizeString = getPrettyNumber(df.format((double) fileS / 1024)) + "KB";
        } else if (fileS >= 1048576 && fileS < 1073741824) {
            fileSizeString = getPrettyNumber(df.format((double) fileS / 1048576)) + "MB";
        } else if (fileS >= 1073741824) {
            fileSizeString = getPrettyNumber(df.format((double) fileS / 1073741824)) + "GB";
        } else {
            fileSizeString = "0KB";
        }

        if (!fileSizeString.equals("0KB")) {
            if (fileSizeString.substring(fileSizeString.indexOf(".") + 1, fileSizeString.length()).equals("00")) {
                fileSizeString = fileSizeString.substring(0, fileSizeString.indexOf(".") - 1);
            }
        } else {
            fileSizeString = "0KB";
        }

        return fileSizeString;
    }

    public static String getPrettyNumber(String number) {
        // stripTrailingZeros can leave an exponent form, which toPlainString writes out in full:
        // '10.00' becomes 1E+1 and is printed as '10'. Text that Double.parseDouble can't read
        // throws NumberFormatException.
        return BigDecimal.valueOf(Double.parseDouble(number)).stripTrailingZeros().toPlainString();
    }

    /**
     * 转换文件大小，单位存入 unit
     *
     * @param fileS
     * @return
     */
    public static String formatFileSize_M(long fileS) {
        // Returns the number alone with two decimals and writes the unit to unit. Example: 3145728
        // bytes returns '3.00' and sets unit to MB; under 1024 bytes it returns '0' with KB.
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS < 1024) {
            fileSizeString = "0";
            unit = "KB";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024);
            unit = "KB";
        } else if (fileS >= 1048576 && fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576);
            unit = "MB";
        } else if (fileS >= 1073741824) {
            fileSizeString = df.format((double) fileS / 1073741824);
            unit = "GB";
        } else {
            fileSizeString = "0";
            unit = "KB";
        }

        return fileSizeString;
    }

    public static String formatFileSize_3M(long fileS) {
        String fileSizeString = "";
        if (fileS < 1024) {
            fileSizeString = "0";
            unit = "KB";
        } else if (fileS < 1023431) {
            double val = (double) fileS / 1024;
            fileSizeString = format3MValue(val);
            unit = "KB";
        } else if (fileS >= 1023431 && fileS < 1047993516) {
            double val = (double) fileS / 1048576;
            fileSizeString = format3MValue(val);
            unit = "MB";
        } else if (fileS >= 1047993516) {
            double val = (double) fileS / 1073741824;
            fileSizeString = format3MValue(val);
            unit = "GB";
        } else {
            fileSizeString = "0";
            unit = "KB";
        }
        return fileSizeString;
    }

    /**
     * Picks the pattern by magnitude so the result keeps about three significant digits: 1.5 gives
     * '1.50', 12.34 gives '12.3', 512.6 gives '513', and 1000 or more prints as a whole number of
     * at least three digits.
     */
    private static String format3MValue(double val) {
        String fileSizeString;
        DecimalFormat df1 = new DecimalFormat("0.00");
        DecimalFormat df2 = new DecimalFormat("#0.0");
        DecimalFormat df3 = new DecimalFormat("#00");
        DecimalFormat df4 = new DecimalFormat("#000");
        BigDecimal dv1 = new BigDecimal(10);
        BigDecimal dv2 = new BigDecimal(100);
        BigDecimal dv3 = new BigDecimal(1000);
        BigDecimal dv = new BigDecimal(val);
        if (dv.compareTo(dv1) < 0) {
            fileSizeString = df1.format(val);
        } else if (dv.compareTo(dv1) >= 0 && dv.compareTo(dv2) < 0) {
            fileSizeString = df2.format(val);
        } else if (dv.compareTo(dv2) >= 0 && dv.compareTo(dv3) < 0) {
            fileSizeString = df3.format(val);
        } else {
            fileSizeString = df4.format(val);
        }
        return fileSizeString;
    }

    /**
     * 取得文件夹下的文件数（含子文件夹内的文件）
     *
     * @param f
     * @return
     */
    public static long getlist(File f) {

        // Starts with the direct entry count; each subdirectory then adds its own count and
        // subtracts itself, so only files are counted. Null listFiles() counts as 0.
        long size = 0;

        File flist[] = f.listFiles();
        if (flist == null) {
            return 0;
        }
        size = flist.length;

        for (int i = 0; i < flist.length; i++) {

            if (flist[i].isDirectory()) {

                size = size + getlist(flist[i]);

                // Example: a directory holding two files and one subdirectory with three files
                // starts at 3, adds 3 and subtracts 1, giving 5.
                size--;

            }

        }

        return size;

    }

}
