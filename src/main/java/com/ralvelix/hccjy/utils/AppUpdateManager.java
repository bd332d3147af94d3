/*
 * Checks a remote version file for a newer build of this app and, on request, downloads and hands
 * a matching APK to the system installer. runCheck builds a CheckAppVersions task that downloads
 * the version JSON, parses it into AppVersions and posts it as message 100 to the shared handler.
 * The handler passes it to checkVersions, which compares it with the installed versionCode, saves
 * the code and the day, and opens VersionMessageActivity. runDownApp builds a DownAppFile task
 * that reports progress as message 101, checks the APK's package name and signatures, starts the
 * installer and posts message 102. The update listener is copied into the check task when runCheck
 * runs, so it must be set before then.
 */
package com.ralvelix.hccjy.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralvelix.hccjy.common.Common;
import com.ralvelix.hccjy.network.DataResultCall;
import com.ralvelix.hccjy.network.HttpUtil;
import com.ralvelix.hccjy.view.VersionMessageActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;

/**
 * 版本更新管理，依赖于HttpUtil
 **/
public class AppUpdateManager {
    Context mContext;
    private DownAppFile downAppFile;
    Thread downThread;
    DownloadListener downloadListener;
    Handler handler;
    static AppUpdateManager appUpdateManager;
    /**
     * The installed versionCode, refreshed by runCheck and read later by checkVersions when the
     * result message arrives; it keeps its previous value (0 at first) if the package lookup
     * fails.
     */
    int nowVersionCode = 0;
    boolean isMust = false;

    SharedPreferencesUtil sharedUtil;
    /**
     * Creates the single instance lazily; the Context from the first call is kept for its whole
     * lifetime, and any Context passed on later calls is ignored.
     */
    public static AppUpdateManager getInstance(Context mContext) {

        if (appUpdateManager == null)
            appUpdateManager = new AppUpdateManager(mContext);
        return appUpdateManager;
    }

    boolean isServiceRun = false;

    Thread thread;

    /**
     * Sets the isServiceRun flag, then runs the same check as runCheck.
     */
    public void serviceRunCheck(boolean isMust) {
        isServiceRun = true;
        runCheck(isMust);
    }

    @SuppressLint("HandlerLeak")
    private AppUpdateManager(Context mContext) {
        this.mContext = mContext;
        sharedUtil = new SharedPreferencesUtil(mContext, "APP_NEW_VERSIONS");
        // One handler carries three message codes: 100 carries a parsed AppVersions in obj, 101
        // carries download progress in arg1, and 102 signals that the installer was started.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 100) {

                    if (msg.obj != null){
                        if(updateAppListener != null)
                        {
                            // onChecked(true) fires for every parsed result, and checkVersions
                            // then calls onChecked again with the real outcome, so a listener can
                            // see two calls for one check.
                            updateAppListener.onChecked(true);
                        }
                        checkVersions((AppVersions) msg.obj);
                    }
                    else {
                        if(updateAppListener != null)
                            updateAppListener.onChecked(false);
                    }

                } else if (msg.what == 101 && downloadListener != null) {
                    downloadListener.onProgress(msg.arg1);
                } else if (msg.what == 102 && downloadListener != null) {
                    downloadListener.onInstall();
                }
            }
        };

    }

    /**
     * When isMust is false, the check is skipped if a version at or below the installed one is
     * already recorded, or if a check already succeeded today; when isMust is true, both gates are
     * bypassed.
     */
    public void runCheck(boolean isMust) {

        this.isMust = isMust;
        try {
            nowVersionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;

            //如果不是必要的更新，则检查是否可以跳过
            if(!this.isMust)
            {
                int versionCode = sharedUtil.red("APP_VERSIONS",0);
                // Example: with version 5 installed, a stored 6 lets the check continue, while a
                // stored 5 or 4 returns here. A stored 0 also continues.
                if(versionCode == 0 || nowVersionCode < versionCode)
                {
                    //没有记录的版本，或记录的版本高于当前软件版本，继续检查
                }else {
                    return;
                }

                //检测今天是否已经执行过，执行过就不再执行
                Calendar calendar = Calendar.getInstance();
                int day =  calendar.get(Calendar.DAY_OF_YEAR);
                // The day is written only by checkVersions when it finds a newer version, so only
                // a check that found an update blocks further checks that day.
                int lastDay = sharedUtil.red("CHECK_APP_VERSIONS_DAY",0);
                if(day == lastDay )
                {
                    return;
                }


            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The listener is copied into the task now, so a later setUpdateAppListener call does not
        // reach the task's failure callbacks.
        CheckAppVersions checkAppVersions = new CheckAppVersions(mContext, handler);
        checkAppVersions.setUpdateAppListener(updateAppListener);
        thread = new Thread(checkAppVersions);
        thread.run();


    }


    /**
     * Each call replaces downAppFile and downThread, so cancelDownload acts only on the most
     * recent download; the listener stored here receives messages 101 and 102.
     */
    public void runDownApp(AppVersions appV, DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
        downAppFile = new DownAppFile(appV, mContext, handler);
        downThread = new Thread(downAppFile);
        downThread.run();
    }

    /**
     * The cancel flag stops the task from posting further progress and from starting the
     * installer, and it also cancels the HTTP request if one was started.
     */
    public void cancelDownload() {
        if (downAppFile != null) {
            downAppFile.setCancel();
        }
        if (downThread != null) {
            downThread.interrupt();
        }
    }

    UpdateAppListener updateAppListener;

    public void setUpdateAppListener(UpdateAppListener updateAppListener) {
        this.updateAppListener = updateAppListener;
    }

    /**
     * A null result or a versionCode of 0 or less returns without any listener call. Otherwise the
     * listener first gets onVersionsInfo, then onChecked with true or false.
     */
    private void checkVersions(AppVersions appVersions) {

        if (appVersions == null || appVersions.getVersionCode() <= 0)
            return;
        if(updateAppListener != null)
            updateAppListener.onVersionsInfo(appVersions);
        // Example: a remote code of 12 with 11 installed opens the update screen; a remote code of
        // 11 or 10 reports false.
        if (appVersions.getVersionCode() > nowVersionCode) {
            if(updateAppListener != null)
                updateAppListener.onChecked(true);
            //在此处处理版本更新的情况，弹出更新的view进行软件的更新
            Calendar calendar = Calendar.getInstance();
            int day =  calendar.get(Calendar.DAY_OF_YEAR);

            // The version code and the day are committed together, and they feed the two skip
            // gates in runCheck.
            sharedUtil.add("APP_VERSIONS",appVersions.getVersionCode());
            sharedUtil.add("CHECK_APP_VERSIONS_DAY",day);
            sharedUtil.commit();

            Intent intent = new Intent();
            intent.setClass(mContext, VersionMessageActivity.class);
            // The flag is needed because mContext may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("APPVERSIONS", appVersions);
            mContext.startActivity(intent);
        } else {
            if(updateAppListener != null)
                updateAppListener.onChecked(false);
            return;
        }

    }

    /**
     * Creates the target directory, downloads the version file, reads it as text and parses it as
     * JSON. It reports failure to its own copy of the listener and success through message 100.
     */
    private static class CheckAppVersions implements Runnable {

        private Context mContext;
        private Handler mHandler;

        private String versionsFile = Common.BASE_DIRECTORY + "updates/versions.txt";
        private String updateUrl = Common.APP_UPDATE_URL;

        private String TAG = CheckAppVersions.class.getName();

        private UpdateAppListener updateAppListener;

        public CheckAppVersions(Context context, Handler handler) {
            this.mContext = context;
            this.mHandler = handler;
        }

        public void setUpdateAppListener(UpdateAppListener updateAppListener) {
            this.updateAppListener = updateAppListener;
        }

        @Override
        public void run() {

            File versionFile = new File(versionsFile);
            File parentFile = versionFile.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }

            HttpUtil httpUtil = HttpUtil.getInstance(this);
            // onResponse treats data as the path of the saved file, not as the file's contents.
            httpUtil.downloadFile(updateUrl, versionsFile, new DataResultCall() {
                @Override
                public void onProgress(long progress) {
                    DebugLog.i(TAG, "downFile progress " + progress + "%");

                }

                @Override
                public void onFailure(int errorCode) {
                    DebugLog.i(TAG, "down versions failure");
                    if(updateAppListener != null)
                        updateAppListener.onChecked(false);
                }

                @Override
                public void onResponse(String data) {
                    try {
                        if (TextUtils.isEmpty(data)) {
                            if(updateAppListener != null)
                                updateAppListener.onChecked(false);
                            return;
                        }
                        File file = new File(data);
                        if (!file.canRead()) {
                            if(updateAppListener != null)
                                updateAppListener.onChecked(false);
                            return;
                        }
                        FileReader fileReader = new FileReader(file);
                        StringBuffer stringBuffer = new StringBuffer();
                        char[] buf = new char[1024];
                        int len = -1;
                        while ((len = fileReader.read(buf, 0, 1024)) != -1) {

                            stringBuffer.append(buf, 0, len);
                        }
                        fileReader.close();
                        // Gson fills fields whose names match the JSON keys. Content that parses
                        // to null sends no message and makes no onChecked call.
                        AppVersions appVersions = new Gson().fromJson(stringBuffer.toString(), AppVersions.class);
                        if (appVersions != null) {

                            Message message = new Message();
                            message.what = 100;
                            message.obj = appVersions;
                            // The parsed result is delivered to the handler after a delay of 1000
                            // ms.
                            mHandler.sendMessageDelayed(message, 1000);
                        }

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        if(updateAppListener != null)
                            updateAppListener.onChecked(false);
                    } catch (IOException e) {
                        e.printStackTrace();
                        if(updateAppListener != null)
                            updateAppListener.onChecked(false);
                    }

                }
            });
        }
    }

    /**
     * Downloads the APK named in AppVersions into the update directory, then checks it and
     * launches the installer. The isCancel flag, set through setCancel, stops it from posting
     * progress or opening the installer.
     */
    private static class DownAppFile implements Runnable {
        private Context mContext;
        private Handler mHandler;
        private AppVersions appV;
        private boolean isCancel = false;
        private String TAG = DownAppFile.class.getName();
        HttpUtil http;

        public DownAppFile(AppVersions appV, Context context, Handler handler) {
            this.appV = appV;
            this.mContext = context;
            this.mHandler = handler;
        }

        /**
         * http is assigned only once run starts, so cancelling before then only sets the flag.
         */
        public void setCancel() {

            this.isCancel = true;
            if (http != null) {

                http.cancelRequest();
            }
        }

        @Override
        public void run() {
            // Without an APK URL, nothing is downloaded and no listener message is sent.
            if (appV == null || TextUtils.isEmpty(appV.getApkUrl()))
                return;
            DebugLog.i(TAG, "准备下载APK：" + appV.getApkUrl());

            // Only the name part is used, so the file stays in the update directory.
            String byName = Common.BIN_UPDATE_DIRECTORY + "/" + new File("HCCJY_" + appV.getVersionName() +  ".apk").getName();

            http = HttpUtil.getInstance(this);
            // Example file path: versionName "1.2" gives HCCJY_1.2.apk under BIN_UPDATE_DIRECTORY;
            // a null versionName gives HCCJY_null.apk.
            http.downloadFile(appV.getApkUrl(), byName, new DataResultCall() {
                @Override
                public void onProgress(long progress) {

                    if (isCancel) {

                        return;
                    }

                    DebugLog.i(TAG, "APK下载进度 " + progress + "%");

                    Message message = new Message();
                    message.arg1 = (int) progress;
                    message.what = 101;
                    mHandler.sendMessage(message);
                }

                @Override
                public void onFailure(int errorCode) {

                    // A download failure is only logged, so the DownloadListener gets no call.
                    DebugLog.i(TAG, "下载APK失败，errorCode=" + errorCode);
                }

                @Override
                public void onResponse(String data) {

                    if (TextUtils.isEmpty(data)) {
                        return;
                    }
                    File file = new File(data);
                    if (!file.exists()) {
                        return;
                    }
                    // Cancellation is checked before the signature check, so a cancelled download
                    // keeps its file and starts no installer.
                    if (isCancel) {

                        return;
                    }
                    // An APK whose package name or signature set differs from the running app is
                    // deleted and not offered for install.
                    if (!matchesInstalledPackage(file)) {
                        DebugLog.i(TAG, "APK签名与当前应用不一致");
                        file.delete();
                        return;
                    }

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri contentUri = null;
                    // From Android N on, a file Uri cannot be passed to another app, so a
                    // FileProvider content Uri with a read grant is used instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The authority is the package name plus ".provider", and it must match
                        // the provider declared for this app.
                        contentUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", file);
                    } else {
                        contentUri = Uri.fromFile(file);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }

                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    mContext.startActivity(intent);
                    Message message = new Message();
                    message.what = 102;
                    mHandler.sendMessage(message);

                }
            });

        }

        /**
         * Returns true only when the archive parses, names this app's package, and has exactly the
         * same set of signatures as the installed package. Any lookup failure returns false.
         */
        private boolean matchesInstalledPackage(File file) {
            try {
                PackageManager pm = mContext.getPackageManager();
                PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
                if (archive == null || archive.signatures == null || archive.signatures.length == 0
                        || !mContext.getPackageName().equals(archive.packageName)) {
                    return false;
                }
                PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
                if (installed.signatures == null) {
                    return false;
                }
                // The signatures are compared as sets, so their order does not matter and
                // duplicates collapse.
                return new HashSet<Signature>(Arrays.asList(archive.signatures))
                        .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }

    /**
     * Gson fills this from the version JSON, with keys matching the field names, and it is
     * Serializable so it can travel as the APPVERSIONS intent extra.
     */
    public static class AppVersions implements Serializable {
        private String versionName;
        private int versionCode;
        private String versionDesc;
        private String apkUrl;
        private boolean isMustUpdate;

        public int getMinVersioMustUpdate() {
            return minVersioMustUpdate;
        }

        public void setMinVersioMustUpdate(int minVersioMustUpdate) {
            this.minVersioMustUpdate = minVersioMustUpdate;
        }

        /**
         * Gson fills this from a key of the same name; none of the code shown here reads it.
         */
        private int minVersioMustUpdate;

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public String getVersionDesc() {
            return versionDesc;
        }

        public void setVersionDesc(String versionDesc) {
            this.versionDesc = versionDesc;
        }

        public String getApkUrl() {
            return apkUrl;
        }

        public void setApkUrl(String apkUrl) {
            this.apkUrl = apkUrl;
        }

        public boolean isMustUpdate() {
            return isMustUpdate;
        }

        public void setMustUpdate(boolean mustUpdate) {
            isMustUpdate = mustUpdate;
        }


    }

    /**
     * onProgress receives the value from message 101, cast from long to int. onInstall runs after
     * the installer activity has been started.
     */
    public interface DownloadListener {

        void onProgress(int progress);

        void onInstall();
    }

    /**
     * onChecked(false) covers download failure, unreadable or empty data, and a remote version
     * that is not newer.
     */
    public interface UpdateAppListener {

        void onChecked(boolean isUpdate);

        void onVersionsInfo(AppVersions appVersions);
    }
}
