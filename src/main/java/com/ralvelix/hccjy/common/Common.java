/*
 * Holds the app's fixed settings: server endpoints built by appending paths to one base address,
 * which is read once when the class loads, and storage folders under external storage.
 */
package com.ralvelix.hccjy.common;

import android.os.Environment;

public class Common {
    public final static boolean IS_DEBUG = false;
    /**基础地址, the system property hccjy.server points it at another server*/
    private static final String BASE_URL = System.getProperty("hccjy.server", "http://203.0.113.10:8888");
    /**
     * 服务端接口
     */
    public static final String SERVICE_URL = BASE_URL + "/hccsapp";
    /**
     * 上传
     */
    public static final String SERVICE_UPLOAD_URL = BASE_URL + "//uploadUrl";

    /**
     * APP升级地址
     */
    public static final String APP_UPDATE_URL = BASE_URL + "/hccsapps/versions.txt";

    /**存储目录*/
    public static final String BASE_DIRECTORY = Environment.getExternalStorageDirectory() + "//HCCS";
    public static final String DAT_DIRECTORY = BASE_DIRECTORY;
    /**
     * Update files go in a subfolder of the same base folder that DAT_DIRECTORY names.
     */
    public static final String BIN_UPDATE_DIRECTORY = BASE_DIRECTORY + "//updates";
}
