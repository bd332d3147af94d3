/*
 * Base class for tasks whose network callbacks are turned into results delivered on the Android
 * main thread. When a task is passed to HttpUtil as its DataResultCall, onResponse, onFailure and
 * onProgress run on whatever thread delivers them. They parse JSON with Gson into getType(), wrap
 * the outcome with the task, and post it to one Handler that all tasks share. That handler calls
 * back onPostExecute or onProgressUpdate. execute() calls onPreExecute and then doInBackground on
 * the calling thread, while run() calls only doInBackground.
 */
package com.ralvelix.hccjy.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * T is the parsed response type. Generic type erasure means getType() must supply the full Type
 * for Gson at runtime.
 */
public abstract class BaseHttpTask<T> implements DataResultCall, Runnable {
    /**
     * These are the Message.what codes for the shared handler. Each message's obj is an
     * AsyncTaskResult that names the task to dispatch to.
     */
    public static final int MSG_OK = 100;
    public static final int MSG_ERROR = 101;
    public static final int MSG_CANCEL = 102;
    public static final int MSG_PROGRESS = 103;

    /**
     * Each task gets its own HttpUtil holding a cancel tag. All HttpUtil instances share one
     * static OkHttpClient.
     */
    protected HttpUtil httpUtil;

    /**
     * 构造函数
     * @param tag
     */
    public BaseHttpTask(Object tag) {
        // Tasks built with the same tag object are all cancelled by one cancelRequest on any of
        // them.
        httpUtil = HttpUtil.getInstance(tag);
    }

    public BaseHttpTask() {
        // The task itself is the tag, so cancelRequest matches only the calls started through this
        // task's httpUtil.
        httpUtil = HttpUtil.getInstance(this);
    }

    /**
     * 请求失败回调
     * @param errorType
     */
    @Override
    public void onFailure(int errorType) {
        // The data is null and errorType passes through unchanged. It may be a DataResultCall
        // constant or an HTTP status code from HttpUtil.
        AsyncTaskResult<T> callBackResult = new AsyncTaskResult<>(this, null, errorType);
        getHandler().obtainMessage(MSG_ERROR, callBackResult).sendToTarget();
    }

    /**
     * 请求成功回调
     * @param responseStr 服务器返回的原始字符串
     */
    @Override
    public void onResponse(String responseStr) {
        // A null or empty body is reported as ERROR without reaching Gson.
        if (TextUtils.isEmpty(responseStr)) {
            onFailure(DataResultCall.ERROR);
            return;
        }

        T result;
        try {
            // Any parse exception, such as malformed JSON, becomes ERROR_DATA_DECODE instead of a
            // crash on the network thread.
            result = convertToObject(responseStr, getType());
        } catch (Exception e) {
            e.printStackTrace();
            // 服务器返回的数据解释有问题
            onFailure(DataResultCall.ERROR_DATA_DECODE);
            return;
        }
        // This constructor sets mError to 0, which equals DataResultCall.SUCCEED.
        AsyncTaskResult<T> callBackResult = new AsyncTaskResult<>(this, result);

        getHandler().obtainMessage(MSG_OK, callBackResult).sendToTarget();
    }

    /**
     * 下载或上传文件进度回调
     * @param progress
     */
    @Override
    public void onProgress(long progress) {
        // The progress value is a percentage, 0 to 100, computed by the caller of onProgress.
        AsyncTaskResult result = new AsyncTaskResult(this, null, 0);
        result.progress = progress;
        getHandler().obtainMessage(MSG_PROGRESS, result).sendToTarget();
    }

    /**
     * 用于获取返回的对象类型
     *
     * @return
     */
    protected abstract Type getType();

    /**
     * 执行后台工作 比如网络请求，操作数据库等 在这个方法里调用
     * {@link #onPostExecute(int error, T result)}
     */
    protected abstract void doInBackground();

    /**
     * 当执行结束时回调
     *
     * @param error  错误码， 大于0表示错误
     *               {@link DataResultCall#CANCEL},
     *               {@link DataResultCall#ERROR_TIME_OUT},
     *               {@link DataResultCall#ERROR},
     *               {@link DataResultCall#ERROR_CONNECT}
     * @param result 执行结果， 可能为空，需要判断
     */
    protected abstract void onPostExecute(int error, T result);

    /**
     * 当执行前回调 可做一些准备工作，比如显示等待对话框
     */
    public void onPreExecute() {

    }

    /**
     * 当执行进度更新时回调 用于显示进度
     *
     * @param progress 任务进度
     */
    public void onProgressUpdate(long progress) {

    }

    /**
     * 当执行被取消回调
     */
    protected void onCancelled() {
    }

    /**
     * 执行任务，直接在调用线程同步执行
     */
    public void execute() {
        // Both steps run synchronously on the caller's thread. Only the network callbacks later
        // arrive through the main-thread handler.
        onPreExecute();
        run();
    }

    /**
     * 中断执行
     */
    public void cancelRequest() {
        if(null != httpUtil) {
            httpUtil.cancelRequest();
        }
        // onCancelled runs directly on the calling thread, not through the handler. An enqueued
        // call that OkHttp cancels may still report onFailure(CANCEL), which reaches onPostExecute
        // later.
        onCancelled();
    }

    /**
     * Starts executing the active part of the class code. This method is
     * called when a thread is started that has been created with a class which
     * implements {@code Runnable}.
     */
    @Override
    public void run() {
        // Running the task on a Thread skips onPreExecute.
        doInBackground();
    }

    /**
     * The handler is created lazily under the class lock, so concurrent first callbacks still
     * share one instance.
     */
    private static Handler getHandler() {
        synchronized (BaseHttpTask.class) {
            if (sHandler == null) {
                sHandler = new InternalHandler();
            }
            return sHandler;
        }
    }

    private static Handler sHandler;

    @SuppressWarnings("rawtypes")
    private static class InternalHandler extends Handler {
        public InternalHandler() {
            // Binding to the main looper makes handleMessage run on the UI thread, whichever
            // thread sent the message.
            super(Looper.getMainLooper());
        }

        @SuppressWarnings({"unchecked"})
        @Override
        public void handleMessage(Message msg) {
            AsyncTaskResult result = (AsyncTaskResult) msg.obj;
            switch (msg.what) {

                case MSG_OK:
                    // A success reaches onPostExecute with mError 0 unless mData is non-null and
                    // isCheckAuthorization is true. In that case the message is dropped.
                    if (!(result.mData != null && result.isCheckAuthorization)) {
                        result.mTask.onPostExecute(result.mError, result.mData);
                    }
                    break;
                case MSG_ERROR:
                    // Errors always pass null as the result, so onPostExecute must check error
                    // before using the result.
                    result.mTask.onPostExecute(result.mError, null);
                    break;

                case MSG_PROGRESS:
                    result.mTask.onProgressUpdate(result.progress);
                    break;

                case MSG_CANCEL:
                    result.mTask.onCancelled();
                    break;
            }
        }
    }


    @SuppressWarnings("rawtypes")
    private static class AsyncTaskResult<Data> {
        final BaseHttpTask mTask;
        final Data mData;
        final int mError;
        /**
         * progress is only read for MSG_PROGRESS messages. Other results leave it at 0.
         */
        long progress = 0;
        boolean isCheckAuthorization;

        AsyncTaskResult(BaseHttpTask task, Data data) {
            mTask = task;
            mData = data;
            mError = 0;
        }

        AsyncTaskResult(BaseHttpTask task, Data data, int error) {
            mTask = task;
            mData = data;
            mError = error;
        }
    }


    /**
     * The method-level <T> is inferred from the caller and is independent of the class T. It
     * returns null for empty content, but onResponse has already rejected that case.
     */
    private <T> T convertToObject(String content, Type type) {
        if (content != null && content.length() > 0) {
            return  new Gson().fromJson(content, type);

        } else {
            Log.d("response", "服务器无响应内容");
        }

        return null;
    }
}
