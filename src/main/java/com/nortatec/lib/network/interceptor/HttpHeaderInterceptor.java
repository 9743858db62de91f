/*
 * Adds common headers to every outgoing OkHttp request before passing it down the chain: a cached
 * User-Agent, a language, a default Content-Type, the stored user token, a platform flag and the
 * app version name. getUserAgent builds the User-Agent once from app, device and OkHttp details,
 * escapes it to ASCII, and keeps it in a static field shared by all instances.
 */
package com.nortatec.lib.network.interceptor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.nortatec.databus.DataBusManager;
import com.nortatec.databus.PrefKeys;
import com.nortatec.lib.basekit.DeviceInfoUtils;
import com.nortatec.lib.basekit.StringUtils;
import com.nortatec.lib.basekit.provider.BaseContextProvider;
import com.nortatec.lib.network.interfaces.HttpInterceptor;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Version;

/**
 * desc : Request Header 拦截器
 */
public class HttpHeaderInterceptor implements HttpInterceptor {

    /**
     * 用户代理
     */
    private static String USER_AGENT = "";

    @NonNull
    @Override
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        List<String> headerList = request.headers("Content-Type");
        Request.Builder builder = request.newBuilder();
        // header replaces any User-Agent already on the request. The addHeader calls below append
        // instead, so an existing Accept-Language stays next to the added one.
        builder.header("User-Agent", getUserAgent());
        builder.addHeader("Accept-Language", "zh-CN,zh;q=0.8");
        if (headerList.isEmpty()) {
            builder.addHeader("Content-Type", "application/json; charset=utf-8");
        }

        String userToken = DataBusManager.getInstance().getStringData(PrefKeys.UserInfo.USER_TOKEN,"");
        // A userToken set explicitly on the request wins. The stored token, which defaults to an
        // empty string, is added only when it is non-empty.
        if (request.headers("userToken").isEmpty() && !TextUtils.isEmpty(userToken)) {
            builder.addHeader("userToken", userToken);
        }

        builder.addHeader("phoneOs", "1");

        String versionName = DeviceInfoUtils.getAppVerName(BaseContextProvider.getApplication());
        if (!TextUtils.isEmpty(versionName)) {
            builder.addHeader("version", versionName);
        }

        return chain.proceed(builder.build());
    }

    /**
     * 获取 User-Agent
     */
   private synchronized String getUserAgent() {
        // Any built value is non-empty because it includes fixed text, so after the first build
        // every later call returns the cache. synchronized keeps concurrent requests from building
        // it at the same time.
        if (!TextUtils.isEmpty(USER_AGENT)) {
            return USER_AGENT;
        }
        StringBuilder builder = new StringBuilder();

        // 应用名和版本
        builder.append("JadeKing/");
        builder.append(DeviceInfoUtils.getAppVerName(BaseContextProvider.getApplication()));

        // 设备信息
        builder.append(" ");
        builder.append("(");
        builder.append("Android");
        builder.append("; ");

        // CPU 架构信息
        String[] cpuAbis = DeviceInfoUtils.getCPUABIS();
        StringBuilder cpuAbisStringBuilder = new StringBuilder();
        if (null != cpuAbis) {
            for (String abi : cpuAbis) {
                if (!TextUtils.isEmpty(abi)) {
                    cpuAbisStringBuilder.append(abi);
                    cpuAbisStringBuilder.append(",");
                }
            }
            // For ABIs arm64-v8a and armeabi-v7a the loop gives "arm64-v8a,armeabi-v7a," and the
            // trailing comma becomes "; ". With no non-empty ABI, nothing is appended.
            if (cpuAbisStringBuilder.length() > 0) {
                // 替换最后一个','
                cpuAbisStringBuilder.replace(cpuAbisStringBuilder.length() - 1, cpuAbisStringBuilder.length(), "; ");
                builder.append(cpuAbisStringBuilder.toString());
            }
        }

        // 系统版本
        builder.append(DeviceInfoUtils.getSystemVersion());
        builder.append("; ");

        // 设备型号
        builder.append(DeviceInfoUtils.getDeviceBrand().trim());
        builder.append("; ");
        builder.append(DeviceInfoUtils.getSystemModel().trim());

        // 系统语言
        builder.append("; ");
        builder.append(DeviceInfoUtils.getSystemLanguage());
        // 唯一设备号
        builder.append("; ");
        builder.append(DeviceInfoUtils.getIMEI(BaseContextProvider.getApplication()));
        builder.append(") ");

        // OkHttp 版本
        builder.append(Version.userAgent());

        // 针对 unicode
        StringBuilder result = new StringBuilder();
        int length = builder.length();
        for (int i = 0; i < length; i++) {
            char c = builder.charAt(i);
            if (StringUtils.isChinese(c)) {
                String sc = Integer.toHexString(c);
                if (sc.length() <= 2) {
                    sc = "00" + sc;
                }
                result.append("\\u");
                result.append(sc);
            } else {
                result.append(c);
            }
        }

        USER_AGENT = result.toString();
        return USER_AGENT;

    }

}
