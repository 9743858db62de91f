/*
 * Static helpers for the Alibaba Cloud OSS Android SDK: switching SDK logging on or off, building
 * a client and cancelling a pending async task. initOSS creates a new OSSClient on every call,
 * with the application context from BaseContextProvider, fixed timeouts, concurrency and retry
 * limits, and an STS credential provider. Callers must keep and reuse the returned client
 * themselves. cancelAsyncTask accepts the tasks such a client hands back.
 */
package com.nortatec.lib.oss;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.nortatec.lib.basekit.provider.BaseContextProvider;

public class OSSUtils {

    /**
     * 打印OSS日志
     */
    public static void enableLog(boolean enable) {
        if (enable) {
            OSSLog.enableLog();
        } else {
            OSSLog.disableLog();
        }
    }

    /**
     * 初始化OSS
     */
    public static OSS initOSS() {

        // Every client built here sends its requests to this one regional endpoint, or to the
        // backend that the dadedynasty.backend setting names.
        String endpoint = "https://oss-cn-hangzhou.aliyuncs.com";

        ClientConfiguration clientConfiguration = new ClientConfiguration();
        clientConfiguration.setConnectionTimeout(15 * 1000); // 连接超时15秒
        clientConfiguration.setSocketTimeout(15 * 1000); // socket超时15秒
        clientConfiguration.setMaxConcurrentRequest(5); // 最大并发请求数5个
        clientConfiguration.setMaxErrorRetry(2); // 失败后最大重试次数2次
        // The property is read on each call, so changing it only affects clients built afterwards;
        // a null or empty value keeps the default endpoint.
        String backend = System.getProperty("dadedynasty.backend");
        if (backend != null && !backend.isEmpty()) {
            endpoint = backend;
            // Only the authority part of the backend URL (host plus any port) is passed to
            // setIpWithHeader, not the scheme or path.
            clientConfiguration.setIpWithHeader(android.net.Uri.parse(backend).getAuthority());
        }

        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET", "");

        // Nothing is cached: a second call yields a second, independent client.
        return new OSSClient(BaseContextProvider.getApplication(), endpoint, credentialProvider, clientConfiguration);
    }

    /**
     * 取消网络异步任务请求
     */
    public static void cancelAsyncTask(OSSAsyncTask ossAsyncTask) {
        // A null task or one that has already completed is ignored, so this is harmless to call
        // more than once.
        if (ossAsyncTask != null && !ossAsyncTask.isCompleted()) {
            ossAsyncTask.cancel();
        }
    }
}
