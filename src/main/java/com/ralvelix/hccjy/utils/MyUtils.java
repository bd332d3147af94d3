/*
 * Static helpers for files, byte and number conversion, and timestamps. None of them keep state.
 * The float converters build on the int ones, so both use the same little-endian 4-byte layout.
 */
package com.ralvelix.hccjy.utils;

import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyUtils {
    private static final String TAG = "MYUTILS";


    /**
     * True only for an existing regular file; a directory at the path gives false.
     */
    public static boolean fileExists(String filePathString)
    {
        File file = new File(filePathString);

        return file.exists() && file.isFile();
    }

    /**
     * Returns bare file names, not full paths, of the non-directory entries whose trimmed,
     * lower-cased name ends with extFilter. The filter must therefore be lower case: ".db" matches
     * "A.DB", but ".DB" matches nothing. A missing directory is created first, and if listing
     * still yields null an empty list is returned.
     */
    public static ArrayList<String> EnumFiles(String dir, String extFilter) {
        Log.d(TAG, "EnumFiles: "+dir);
        ArrayList<String> outFiles = new ArrayList<String>();
        File file = new File(dir);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.d(TAG, "EnumFiles: mkdir failed!");
            }
        }
        File[] files = file.listFiles();
        if (files == null) {
            Log.d(TAG, "EnumFiles: No files!");
            return outFiles;
        }
        //列出所有符合扩展名的文件
        for (int i = 0; i < files.length; i++) {
            if (!files[i].isDirectory()) {
                String fileName = files[i].getName();
                if (fileName.trim().toLowerCase().endsWith(extFilter)) {
                    outFiles.add(fileName);
                }
            }
        }
        return outFiles;
    }

    /**
     * Takes the text between the last "/" and the last ".", e.g. "/x/y/data.sql" gives "data".
     * Returns null when either character is absent; a last dot placed before the last slash makes
     * substring throw.
     */
    public static String ExtractFileName(String sqlName) {
        int slashpos = sqlName.lastIndexOf("/");
        int dotpos = sqlName.lastIndexOf(".");
        if (slashpos != -1 && dotpos != -1) {
            return sqlName.substring(slashpos + 1, dotpos);
        }
        return null;
    }

    /**
     * 字节数组转化为十六进制字符串
     */
    public static String bytesToHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 3);
        for (byte b : data) {
            // Masking with 0xff stops sign extension, so each byte gives exactly two lowercase
            // digits, e.g. {0x0A, (byte)0xFF} becomes "0aff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    //整型转字节数组
    public static byte[] intToBytes(int n) {
        // Lowest byte first: 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}, and bytesToInt reverses
        // this exactly.
        byte[] b = new byte[4];
        //低位在前
        b[0] = (byte) (n & 0xff);
        b[1] = (byte) (n >> 8 & 0xff);
        b[2] = (byte) (n >> 16 & 0xff);
        b[3] = (byte) (n >> 24 & 0xff);
        return b;
    }

    //字节转整型
    public static int bytesToInt(byte[] b) {
        // Reads only the first four bytes, and a shorter array throws. Each byte is masked with
        // 0xFF so a negative byte does not fill the higher bits with ones.
        int n = b[0] & 0xFF | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16 | (b[3] & 0xFF) << 24;
        return n;
    }

    public static byte[] floatToBytes(float n)
    {
        // The raw IEEE 754 bits go through the int layout, e.g. 1.0f is 0x3F800000 and becomes
        // {0x00, 0x00, 0x80, 0x3F}.
        int temp = Float.floatToIntBits(n);
        return intToBytes(temp);
    }

    public static float bytesToFloat(byte[] b)
    {
        int temp = bytesToInt(b);
        return Float.intBitsToFloat(temp);
    }

    public static String UnixTimeToDateTime(String unixTime) {
        long ms;
        // Fewer than 13 characters is read as seconds, otherwise as milliseconds, e.g. "60"
        // becomes 60000 ms. Text that is not a number throws NumberFormatException.
        if (unixTime.length() < 13)
            ms = Long.parseLong(unixTime) * 1000;
        else
            ms = Long.parseLong(unixTime);
        // Formats in the device's default time zone.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String tss = df.format(new Date(ms));
        return tss;
    }

    public static String getUnixTime() {
        // Whole seconds, so passing this to UnixTimeToDateTime takes its seconds branch.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
