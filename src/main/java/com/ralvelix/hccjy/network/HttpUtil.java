/*
 * Makes HTTP calls through one OkHttpClient shared by every instance, and reports each outcome to
 * a DataResultCall. It supports form GET and POST requests to baseUrl, file downloads from a full
 * URL, and multipart uploads, either asynchronous or blocking. Success delivers the body string,
 * or for downloads the destination path. Failure delivers either a DataResultCall constant or the
 * HTTP status code, and transfers also report percentage progress. Asynchronous callbacks run on
 * OkHttp's dispatcher threads, not the caller's thread. Instances come only from getInstance,
 * which creates the client first. Each instance's tag marks its requests and downloads so they can
 * be cancelled as a group.
 */
package com.ralvelix.hccjy.network;

import android.net.Uri;
import android.text.TextUtils;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.ralvelix.hccjy.common.Common;
import com.ralvelix.hccjy.utils.DebugLog;

/**
 * 网络请求工具类
 */
public class HttpUtil {
    private final String TAG = "HttpUtil";
    /**
     * request and requestGET/POST prefix this base. downloadFile uses its URL as given.
     */
    private final String baseUrl = Common.SERVICE_URL;  //正式地址
    private final String base_Upload_Url = Common.SERVICE_UPLOAD_URL;  //图片上传地址
    private final static String CHARSET = "utf-8";
    private static final String POST = "POST";
    /**
     * request and downloadFile attach this to their requests, and cancelRequest matches calls by
     * it.
     */
    private Object tag = null;
    /**
     * The client is created once in getInstance and reused by every instance, so its connection
     * pool and timeouts are shared.
     */
    private static OkHttpClient mOkHttpClient;
    public static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/jpg");
    public static final MediaType MEDIA_TYPE_TXT = MediaType.parse("text/plain");

    /**
     * 构造函数
     * @param tag
     */
    private HttpUtil(Object tag) {
        this.tag = tag;
    }

    /**
     * 获取实例
     * @param tag
     * @return
     */
    public static HttpUtil getInstance(Object tag) {
        // Only the first call creates and configures the client, with 10-second connect, write and
        // read timeouts. Every call still returns a new HttpUtil bound to its own tag.
        if(null == mOkHttpClient) {
            mOkHttpClient = new OkHttpClient();
            mOkHttpClient.setConnectTimeout(10, TimeUnit.SECONDS);//设置连接超时时间
            mOkHttpClient.setWriteTimeout(10, TimeUnit.SECONDS);//设置写入超时时间
            mOkHttpClient.setReadTimeout(10, TimeUnit.SECONDS); //设置获得数据超时时间
        }

        return new HttpUtil(tag);
    }

    /**
     * 获取默认参数，新建一个空的hashMap
     * @return Map<String, Object>
     */
    public Map<String, Object> getDefaultParams() {
        // Each call returns a fresh mutable map, so callers can fill it without affecting other
        // requests.
        final Map<String, Object> defaultParas = new HashMap<String, Object>();
        return defaultParas;
    }

    /**
     * 取消请求
     */
    public void cancelRequest() {
        // The client is non-null here because getInstance created it before this instance existed.
        // This cancels every queued or running call carrying this tag, including calls from other
        // instances that share the tag object.
        mOkHttpClient.cancel(tag);
    }

    /**
     * 取消请求
     * @param tag
     */
    public static void cancelRequest(Object tag) {
        // This static variant checks for null because it can be called before any instance has
        // created the client.
        if(null != mOkHttpClient) {
            mOkHttpClient.cancel(tag);
        }
    }

    /**
     * 构建请求头
     *
     * @param header
     * @return
     */
    public Headers createHeader(Map<String, String> header) {
        Headers.Builder builder = new Headers.Builder();
        // add appends rather than replaces, so each map entry becomes one header. A null map
        // throws before any header is built.
        for(Map.Entry<String, String> entry : header.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    /**
     * 构建请求头
     *
     * @param name
     * @param value
     * @return
     */
    public Headers createHeader(String name, String value) {
        Headers.Builder builder = new Headers.Builder();
        // A null value is replaced with an empty string so the header is still added.
        builder.add(name, value == null ? "" : value);
        return builder.build();
    }

    /**
     * post 请求
     * @param urlSuffix
     * @param params
     * @param dataResultCall
     */
    public void requestPOST(String urlSuffix, Map<String, Object> params,
                            final DataResultCall dataResultCall) {
        // The four requestPOST/requestGET overloads only choose the method and whether headers are
        // passed. All of them go through request.
        request(true, urlSuffix, params, null, dataResultCall);
    }

    /**
     * post 请求
     * @param urlSuffix
     * @param params
     * @param dataResultCall
     */
    public void requestPOST(String urlSuffix, Map<String, Object> params, Headers headers,
                            final DataResultCall dataResultCall) {
        request(true, urlSuffix, params, headers, dataResultCall);
    }

    /**
     * get 请求
     * @param urlSuffix
     * @param params
     * @param dataResultCall
     */
    public void requestGET(String urlSuffix, Map<String, Object> params,
                           final DataResultCall dataResultCall) {
        request(false, urlSuffix, params, null, dataResultCall);
    }

    /**
     * get 请求
     * @param urlSuffix
     * @param params
     * @param dataResultCall
     */
    public void requestGET(String urlSuffix, Map<String, Object> params, Headers headers,
                           final DataResultCall dataResultCall) {
        request(false, urlSuffix, params, headers, dataResultCall);
    }

    /*****
     * 请求方法
     * @param isPost  true: POST请求    false：GET请求
     * @param urlSuffix 接口后缀
     * @param dataResultCall 请求回调
     */
    private void request(boolean isPost, String urlSuffix, Map<String, Object> params, Headers headers,
                         final DataResultCall dataResultCall) {
        // A null or empty suffix is reported as ERROR_URL_INVALID synchronously, on the caller's
        // thread, before any network work.
        if (TextUtils.isEmpty(urlSuffix)) {
            // 地址无效
            if (dataResultCall != null) {
                dataResultCall.onFailure(DataResultCall.ERROR_URL_INVALID);
            }
            return;
        }
        // Example: base "B" and suffix "login" give "B/login". A suffix that starts with "/"
        // yields a double slash.
        String rquestUrl = String.format("%s/%s", baseUrl, urlSuffix);
        // 创建请求参数
        FormEncodingBuilder formBuilder = new FormEncodingBuilder();
        String requestParams = "";
        // Every entry feeds both the form body, used by POST, and the query string, used by GET.
        // Null values become empty strings. With no params, a placeholder field "1"="1" is added
        // so the POST body still has one field.
        if (null != params && params.size() > 0) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                formBuilder.add(entry.getKey(), value == null ? "" : value.toString());
                // Query keys are appended as-is and values are Uri-encoded. Example: {id=7,
                // name="a b"} gives "&id=7&name=a%20b". HashMap iteration order decides the order
                // of the pairs.
                requestParams += String.format("&%s=%s", entry.getKey(),
                        value == null ? "" : Uri.encode(value.toString()));
            }
        } else {
            // 参数为空时添加占位参数
            formBuilder.add("1", "1");
        }

        DebugLog.i(TAG, "rquestUrl =" + rquestUrl);
        DebugLog.i(TAG, "requestParams=" + requestParams);

        // 做请求
        Request.Builder requestBuilder = new Request.Builder();
        // headers() replaces everything already on the builder, so it must run before
        // header("User-Agent"). That call then overrides any User-Agent in the passed headers.
        if (headers != null) {
            requestBuilder.headers(headers);
        }

        requestBuilder.url(rquestUrl)
                .header("User-Agent", getUserAgent())
                .tag(tag);

        // Each branch sets the final URL. A GET on "B/login" with the params above becomes
        // "B/login?&id=7&name=a%20b", and one with no params becomes "B/login?".
        if (isPost) {
            requestBuilder.url(rquestUrl).post(formBuilder.build());
        } else {
            requestBuilder.url(rquestUrl + "?" + requestParams).get();
        }

        Request request = requestBuilder.build();
        // enqueue returns immediately. Both callbacks below run later on an OkHttp worker thread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                DebugLog.d(TAG, "请求异常：" + e.getMessage());
                int errorType;
                String msg = e.getMessage();
                // A call cancelled through its tag fails with the message "Canceled". That is
                // checked first, then timeout, then connection failure, and anything else is
                // ERROR.
                if (msg != null && msg.equals("Canceled")) {
                    errorType = DataResultCall.CANCEL;
                } else if (e instanceof SocketTimeoutException) {
                    errorType = DataResultCall.ERROR_TIME_OUT;
                } else if (e instanceof ConnectException) {
                    errorType = DataResultCall.ERROR_CONNECT;
                } else {
                    errorType = DataResultCall.ERROR;
                }

                if (dataResultCall != null) {
                    dataResultCall.onFailure(errorType);
                }
            }

            @Override
            public void onResponse(Response response) {
                int statusCode = response.code();
                DebugLog.d(TAG, "服务器响应码：" + response.code());
                // isSuccessful means a 2xx status. string() reads the whole body into memory and
                // closes it.
                if (response.isSuccessful()) {
                    try {
                        String body = response.body().string();
                        DebugLog.d(TAG, "服务器响应内容：" + body);
                        if (dataResultCall != null) {
                            dataResultCall.onResponse(body);
                        }
                    } catch (IOException e) {
                        // A read failure after a successful status becomes ERROR_DATA_RECEIVE.
                        e.printStackTrace();
                        if (dataResultCall != null) {
                            dataResultCall.onFailure(DataResultCall.ERROR_DATA_RECEIVE);
                        }
                    }
                } else {
                    // 请求失败在这里处理，statusCode对应的是请求错误的状态码，只要把状态码返回回来，让接口回调处理吧。
                    closeBody(response);
                    // The raw HTTP status, such as 404 or 500, is passed as errorType. Statuses
                    // are 100 or more, so they never collide with the small DataResultCall
                    // constants. The body is closed first to release the connection.
                    if (dataResultCall != null) {
                        dataResultCall.onFailure(statusCode);
                    }
                }
            }
        });
    }

    /**
     * 下载文件
     * @param rquestUrl
     * @param destFileDir
     * @param dataResultCall
     */
    public void downloadFile(String rquestUrl, final String destFileDir,
                             final DataResultCall dataResultCall) {
        // rquestUrl is a complete URL and is not joined to baseUrl.
        if (TextUtils.isEmpty(rquestUrl)) {
            // 地址无效
            if (dataResultCall != null) {
                dataResultCall.onFailure(DataResultCall.ERROR_URL_INVALID);
            }
            return;
        }

        DebugLog.i(TAG, "rquestUrl =" + rquestUrl);

        // 做请求
        Request.Builder builder = new Request.Builder();

        // The tag lets cancelRequest stop the download.
        builder.url(rquestUrl)
                .header("User-Agent", getUserAgent())
                .get()
                .tag(tag);

        Request request = builder.build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                DebugLog.d(TAG, "请求异常：" + e.getMessage());
                String msg = e.getMessage();
                int errorType = DataResultCall.ERROR;
                if (msg != null && msg.equals("Canceled")) {
                    errorType = DataResultCall.CANCEL;
                } else if (e instanceof SocketTimeoutException) {
                    errorType = DataResultCall.ERROR_TIME_OUT;
                }
                // This is a separate if, so a ConnectException maps to ERROR_CONNECT even if its
                // message is "Canceled".
                if (e instanceof ConnectException) {
                    errorType = DataResultCall.ERROR_CONNECT;
                }
                if (dataResultCall != null) {
                    dataResultCall.onFailure(errorType);
                }
            }

            @Override
            public void onResponse(Response response) {
                int statusCode = response.code();
                DebugLog.d(TAG, "服务器响应码：" + response.code());

                if (response.isSuccessful()) {
                    InputStream input = null;
                    FileOutputStream out = null;
                    // 文件大小
                    long contentLength = 0;
                    int len = 0;
                    byte[] buffer = new byte[1024];

                    double writeLength = 0;
                    try {
                        // destFileDir is used as the path of the output file itself. Its parent
                        // directories are created when missing.
                        File file = new File(destFileDir);
                        // 如果文件夹不存在，则创建它
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                        // deleteOnExit schedules removal when the VM exits normally.
                        // FileOutputStream truncates any existing file, so createNewFile returning
                        // false does not matter.
                        file.deleteOnExit();
                        file.createNewFile();
                        out = new FileOutputStream(file);
                        ResponseBody responseBody = response.body();
                        input = responseBody.byteStream();

                        // The value is -1 when the server sends no length and 0 for an empty body.
                        contentLength = responseBody.contentLength();

                        // 这种情况应该是该文件为空
                        if (contentLength == 0) {
                            if (dataResultCall != null) {
                                dataResultCall.onResponse(null);
                            }
                            return;
                        }

                        // Example: with contentLength 4096, after two full 1024-byte reads, 2048 /
                        // 4096 * 100 = 50. When the length is unknown (-1), the guard skips
                        // progress entirely.
                        while ((len = input.read(buffer, 0, 1024)) != -1) {
                            writeLength += len;
                            out.write(buffer, 0, len);
                            if (dataResultCall != null && contentLength > 0) {
                                dataResultCall.onProgress((long)(writeLength / contentLength * 100));
                            }
                        }

                        if (dataResultCall != null) {
                            // On success the callback receives the destination path, not the file
                            // contents.
                            dataResultCall.onResponse(destFileDir);
                        }

                    } catch (Exception e) {
                        // Any failure during file setup or transfer becomes ERROR_DATA_RECEIVE,
                        // and whatever was written so far remains in the file.
                        e.printStackTrace();
                        if (dataResultCall != null) {
                            dataResultCall.onFailure(DataResultCall.ERROR_DATA_RECEIVE);
                        }
                    } finally {
                        try {
                            if (input != null) {
                                input.close();
                            }

                            if (out != null) {
                                out.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // 请求失败在这里处理，statusCode对应的是请求错误的状态码，只要把状态码返回回来，让接口回调处理吧。
                    closeBody(response);
                    if (dataResultCall != null) {
                        dataResultCall.onFailure(statusCode);
                    }
                }
            }
        });
    }

    /**
     * 异步上传文件
     *
     * @param urlSuffix
     * @param params
     * @param uploadfile
     * @param mediaType
     * @param dataResultCall
     */
    public void uploadFile(String urlSuffix,
                                    String params, File uploadfile, MediaType mediaType,
                                    final DataResultCall dataResultCall) {
        // The upload base URL and the file's own name are used. uploadfile must be non-null here,
        // because getName runs before the other overload's null check.
        uploadFile(base_Upload_Url, urlSuffix, params, uploadfile, uploadfile.getName(),
                mediaType, dataResultCall, false);
    }

    /**
     * 上传文件
     *
     * @param destUrl
     * @param urlSuffix
     * @param params
     * @param uploadfile
     * @param uploadFileName
     * @param mediaType
     * @param dataResultCall
     * @param isSync true: 同步上传    false：异步上传
     */
    public void uploadFile(String destUrl, String urlSuffix,
                                    String params, File uploadfile, String uploadFileName,
                                    MediaType mediaType, final DataResultCall dataResultCall,
                                    boolean isSync) {

        // A null file returns without any callback.
        if (uploadfile == null) {
            return;
        }

        try {

            MultipartBuilder builder = new MultipartBuilder()
                    .type(MultipartBuilder.FORM);

            // The upload has a single form part named file1, with uploadFileName in quotes.
            // RequestBody.create sends the whole file without progress callbacks.
            builder.addPart(
                    Headers.of("Content-Disposition", "form-data; name=file1; filename=\"" + uploadFileName + "\""),
                    RequestBody.create(mediaType, uploadfile));

            RequestBody requestBody = builder.build();

            // No separator is added. Base "D", suffix "S" and params "a=1" give "DS?a=1". params
            // is appended unencoded, and a null params appends the text "null".
            String rquestUrl = String.format("%s%s?", destUrl, urlSuffix);
            rquestUrl += params;
            DebugLog.i(TAG, "rquestUrl =" + rquestUrl);
            // No tag is set on this request, so cancelRequest does not match it.
            Request request = new Request.Builder()
                    .url(rquestUrl)
                    .header("User-Agent", getUserAgent())
                    .post(requestBody)
                    .build();

            Call call = mOkHttpClient.newCall(request);
            // The asynchronous path returns at once and calls back on an OkHttp thread. The
            // synchronous path blocks the caller until the response or failure is handled.
            if (!isSync) {
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        String msg = e.getMessage();
                        int errorType = DataResultCall.ERROR;
                        if (msg != null && msg.equals("Canceled")) {
                            errorType = DataResultCall.CANCEL;
                        } else if (e instanceof SocketTimeoutException) {
                            errorType = DataResultCall.ERROR_TIME_OUT;
                        } else {
                            errorType = DataResultCall.ERROR;
                        }

                        // As in downloadFile, a ConnectException overrides whatever the chain
                        // above chose.
                        if (e instanceof ConnectException) {
                            errorType = DataResultCall.ERROR_CONNECT;
                        }
                        if (dataResultCall != null) {
                            dataResultCall.onFailure(errorType);
                        }
                    }

                    @Override
                    public void onResponse(Response response) {
                        int statusCode = response.code();
                        DebugLog.d(TAG, "服务器响应：" + response.code() + "响应码");
                        if (response.isSuccessful()) {
                            try {
                                String result = response.body().string();
                                DebugLog.d(TAG, "服务器响应内容：" + result);
                                if (dataResultCall != null) {
                                    dataResultCall.onResponse(result);
                                }
                            } catch (IOException e1) {
                                if (dataResultCall != null) {
                                    dataResultCall
                                            .onFailure(DataResultCall.ERROR_DATA_RECEIVE);
                                }
                            }
                        } else {
                            // 请求失败在这里处理，statusCode对应的是请求错误的状态码，只要把状态码返回回来，让接口回调处理吧。
                            closeBody(response);
                            if (dataResultCall != null) {
                                dataResultCall.onFailure(statusCode);
                            }
                        }
                    }
                });
            } else {
                try {
                    // execute blocks the current thread. On Android it must not be called on the
                    // main thread, and the callbacks here fire on the calling thread.
                    Response response = call.execute();
                    if (response != null) {
                        int statusCode = response.code();
                        DebugLog.d(TAG, "服务器响应：" + response.code() + "响应码");
                        if (response.isSuccessful()) {
                            String result;
                            try {
                                result = response.body().string();
                                DebugLog.d(TAG, "服务器响应内容：" + result);
                                if (dataResultCall != null) {
                                    dataResultCall.onResponse(result);
                                }
                            } catch (IOException e) {
                                if (dataResultCall != null) {
                                    dataResultCall
                                            .onFailure(DataResultCall.ERROR_DATA_RECEIVE);
                                }
                            }

                        } else {
                            // 请求失败在这里处理，statusCode对应的是请求错误的状态码，只要把状态码返回回来，让接口回调处理吧。
                            closeBody(response);
                            if (dataResultCall != null) {
                                dataResultCall.onFailure(statusCode);
                            }
                        }

                    } else {
                        // A null response is reported as a generic ERROR.
                        if (dataResultCall != null) {
                            dataResultCall.onFailure(DataResultCall.ERROR);
                        }
                    }
                } catch (IOException e1) {
                    if (dataResultCall != null) {
                        // This uses the same precedence as the asynchronous path: cancel, then
                        // timeout, then connection failure, otherwise ERROR.
                        dataResultCall.onFailure("Canceled".equals(e1.getMessage()) ? DataResultCall.CANCEL
                                : e1 instanceof SocketTimeoutException ? DataResultCall.ERROR_TIME_OUT
                                : e1 instanceof ConnectException ? DataResultCall.ERROR_CONNECT : DataResultCall.ERROR);
                    }
                }

            }
        } catch (Exception e) {
            // Any other exception, such as an invalid URL rejected by the request builder, is only
            // printed, and the callback is not called.
            e.printStackTrace();
        }

    }

    /**
     * Closing the unread body of a failed response releases its connection. A failure to close is
     * only printed.
     */
    private static void closeBody(Response response) {
        try {
            response.body().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String getUserAgent() {
        String userAgent = System.getProperty("http.agent");
        StringBuffer sb = new StringBuffer();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }

        return sb.toString();
    }

}
