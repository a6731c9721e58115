/*
 * Sends form POST, GET and raw-body POST requests through one shared OkHttpClient and hands each
 * result to an HttpRequest callback on the main thread. Every public request method builds a
 * Request and passes it to execute. execute enqueues the call on OkHttp's threads, reads the body
 * there, and checks whether the JSON status marks an invalid token. It then posts one Runnable to
 * the main-looper Handler. The token listener is a single global slot on the singleton, so the
 * last one set receives every invalid-token reply.
 */
package top.dalvirix.framework.common.util.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求工具类(OkHttp)
 * 请求在OkHttp的线程中执行，结果在主线程回调HttpRequest
 */
public class OkHttpUtils {

    /**
     * 返回Json中表示token失效的status
     */
    private static final int STATUS_TOKEN_INVALID = 103;

    /**
     * Lazily created by instance(); it is the only object the private constructor ever builds.
     */
    private static OkHttpUtils okHttpUtils;

    private OkHttpClient client;

    private Handler handler;

    /**
     * Read inside the posted Runnable rather than when the call starts, so the listener current on
     * the main thread at delivery time is the one called.
     */
    private OnTokenInvalidListener onTokenInvalidListener;

    private OkHttpUtils() {
        // Connect, read and write each time out after 15 seconds, which reaches the caller through
        // requestFailed.
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        // Bound to the main looper, so every callback runs on the UI thread whichever OkHttp
        // thread finished the call.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 全局唯一实例
     */
    public static synchronized OkHttpUtils instance() {
        // synchronized on the class makes concurrent first calls share one instance and one
        // client.
        if (okHttpUtils == null) {
            okHttpUtils = new OkHttpUtils();
        }
        return okHttpUtils;
    }

    /**
     * 设置token失效监听，返回Json的status为103时回调
     */
    public void setOnTokenInvalidListener(OnTokenInvalidListener onTokenInvalidListener) {
        this.onTokenInvalidListener = onTokenInvalidListener;
    }

    /**
     * Post表单请求
     * @param url 地址
     * @param requestCode 请求码，回调时原样返回
     * @param params 参数，可以为null，值为null的参数不提交，其他值转成字符串提交
     * @param httpRequest 回调
     */
    public void doPost(String url, int requestCode, Map<String, ?> params, HttpRequest httpRequest) {
        doPost(url, requestCode, params, null, httpRequest);
    }

    /**
     * Post表单请求
     * @param tag 标记，请求成功时作为requestSuccess的第三个参数原样返回
     */
    public void doPost(String url, int requestCode, Map<String, ?> params, String tag, HttpRequest httpRequest) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // Entries with a null key or value are dropped; FormBody URL-encodes the rest, so
                // a value of 5 is sent as the text "5".
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        // An invalid url makes Request.Builder throw here, on the caller's thread, before anything
        // is enqueued.
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        execute(request, requestCode, tag, httpRequest);
    }

    /**
     * Get请求
     */
    public void doGet(String url, int requestCode, HttpRequest httpRequest) {
        Request request = new Request.Builder().url(url).get().build();
        execute(request, requestCode, null, httpRequest);
    }

    /**
     * Post数据流请求，如Json
     * @param content 请求体内容
     * @param mediaType 内容类型，如application/json;charset=UTF-8
     * @param tag 标记，请求成功时原样返回
     */
    public void doStream(String url, int requestCode, String content, String mediaType, String tag, HttpRequest httpRequest) {
        // A charset in mediaType decides how content is encoded; without one OkHttp encodes it as
        // UTF-8.
        RequestBody body = RequestBody.create(MediaType.parse(mediaType), content);
        Request request = new Request.Builder().url(url).post(body).build();
        execute(request, requestCode, tag, httpRequest);
    }

    private void execute(Request request, final int requestCode, final String tag, final HttpRequest httpRequest) {
        // enqueue returns at once; the callbacks below run on OkHttp's dispatcher threads.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // e is final so the Runnable can report its message later on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        httpRequest.requestFailed(requestCode, e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx reply carries no {status,msg,data} body, so it is reported as a failure.
                if (!response.isSuccessful()) {
                    // For example, a 404 reply is reported as "404 Not Found".
                    final String msg = response.code() + " " + response.message();
                    // Closing the unread response frees its connection for reuse.
                    response.close();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            httpRequest.requestFailed(requestCode, msg);
                        }
                    });
                    return;
                }
                final String content;
                try {
                    // string() reads the whole body into memory and closes it, so the response
                    // needs no separate close on this path.
                    content = response.body().string();
                } catch (IOException e) {
                    // A failed body read goes through the same main-thread failure path as a
                    // network error.
                    onFailure(call, e);
                    return;
                }
                // JSON is parsed here on the background thread so the main thread only delivers
                // the result.
                final boolean tokenInvalid = isTokenInvalid(content);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener hears of it first; the reply still reaches the caller.
                        if (tokenInvalid && onTokenInvalidListener != null) {
                            onTokenInvalidListener.onTokenInvalid();
                        }
                        httpRequest.requestSuccess(content, requestCode, tag);
                    }
                });
            }
        });
    }

    /**
     * 返回Json的status是否为103(token失效)
     */
    private boolean isTokenInvalid(String content) {
        try {
            // Throws on malformed JSON; the catch below turns that into false.
            JsonElement element = new JsonParser().parse(content);
            if (element.isJsonObject()) {
                JsonObject object = element.getAsJsonObject();
                // getAsInt also parses a numeric string, so "103" counts the same as 103.
                return object.has("status") && object.get("status").isJsonPrimitive()
                        && object.get("status").getAsInt() == STATUS_TOKEN_INVALID;
            }
        } catch (RuntimeException e) {
            // Not JSON, or a status that is not a number: not a token reply.
        }
        return false;
    }

    /**
     * 请求回调，在主线程执行
     */
    public interface HttpRequest {
        /**
         * 请求成功
         * @param content 返回内容(Json)
         * @param requestCode 请求码
         * @param tag 请求时传入的标记，没有时为null
         */
        void requestSuccess(String content, int requestCode, String tag);

        /**
         * 请求失败(网络错误)
         * @param requestCode 请求码
         * @param msg 错误信息
         */
        void requestFailed(int requestCode, String msg);
    }

    /**
     * token失效监听
     */
    public interface OnTokenInvalidListener {
        void onTokenInvalid();
    }
}
