/*
 * Uploads local files to an OSS bucket and reports each result on the main thread through the same
 * HttpRequest callback used for HTTP calls. A singleton holds one OSSClient, built from the
 * context most recently passed to instance(Context), so that method must be called before the
 * constructor runs. Both upload methods start asynchronous puts and return at once.
 */
package com.garlavia.ylsj.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.garlavia.ylsj.R;

import java.util.List;

import top.dalvirix.framework.common.util.http.OkHttpUtils;

public class AliOSSUtil {

    private OSS oss;

    private Handler handler;

    private static final String ACCESS_KEY = "YOUR_ACCESS_KEY_ID";
    private static final String ACCESS_SECRET = "YOUR_ACCESS_KEY_SECRET";
    private static final String BUCKET_NAME = "szjm-ylsj";

    private static AliOSSUtil instance;

    /**
     * Overwritten on every instance() call but read only when the client is built.
     */
    private static Context context;

    public static AliOSSUtil instance(Context mContext) {

        // Replaced even when the instance already exists; the existing client keeps the context it
        // was built with.
        context = mContext;

        if (instance == null) {
            instance = new AliOSSUtil();
        }
        return instance;
    }

    public AliOSSUtil() {

        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(ACCESS_KEY,ACCESS_SECRET);

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒。
        conf.setSocketTimeout(15 * 1000); // socket超时，15秒。
        conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个。
        conf.setMaxErrorRetry(2); // 失败后重试次数，2次。

        oss = new OSSClient(context, context.getString(R.string.oss_endpoint), credentialProvider, conf);

        // Bound to the main looper, so the callbacks run on the UI thread whichever thread OSS
        // completes on.
        handler = new Handler(Looper.getMainLooper());
    }

    public void uploadFile(String objectKey,String filePath,final int requestCode,final OkHttpUtils.HttpRequest httpRequest) {

        // objectKey becomes the object's name in the bucket; filePath is the local file that is
        // read.
        PutObjectRequest put = new PutObjectRequest(BUCKET_NAME, objectKey, filePath);

        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // No data is passed back; the caller tells uploads apart only by
                        // requestCode.
                        httpRequest.requestSuccess(null,requestCode,null);
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        httpRequest.requestFailed(requestCode,null);
                    }
                });
            }
        });
    }

    /**
     * Pairs keys and paths by index, so filePaths needs at least as many entries as objectKeys.
     * Each file is uploaded on its own and fires its own callback with the same requestCode, so
     * three files give three callbacks in no fixed order, with successes and failures possibly
     * mixed.
     */
    public void batchUploadFile(List<String> objectKeys,List<String> filePaths,final int requestCode,final OkHttpUtils.HttpRequest httpRequest) {
        for (int i = 0 ; i < objectKeys.size() ; i++) {
            String objectKey = objectKeys.get(i);
            String filePath = filePaths.get(i);
            PutObjectRequest put = new PutObjectRequest(BUCKET_NAME, objectKey, filePath);

            oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            httpRequest.requestSuccess(null,requestCode,null);
                        }
                    });
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            httpRequest.requestFailed(requestCode,null);
                        }
                    });
                }
            });
        }
    }
}
