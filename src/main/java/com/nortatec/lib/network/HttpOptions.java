/*
 * Process-wide singleton holding request settings: the Retrofit base URL, named alternative hosts
 * and URL parameters added to every request. Setters validate URLs and append a trailing slash
 * through normalize(), and return this for chaining. Host entries are also forwarded to
 * RetrofitManager when added. The concurrent maps and the volatile base URL let one thread write
 * while others read.
 */
package com.nortatec.lib.network;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;

/**
 * @Package: com.nortatec.lib.network
 * @Description: 网络请求配置：Retrofit 的 BaseUrl、按 Domain-Name 切换的域名、公共参数。
 * <p>在 Application 创建时配置，之后由 HttpManager 构建的每个 Retrofit 使用：</p>
 * <pre>
 * HttpOptions.getInstance()
 *         .setBaseUrl("https://api.example.com/")
 *         .addDomain("java_api", "https://java.example.com/");
 * </pre>
 * 接口方法上的 Header "Domain-Name: java_api" 会把该请求的域名替换成登记的地址。
 */
public class HttpOptions {

    /**
     * 未配置时的 BaseUrl
     */
    public static final String DEFAULT_BASE_URL = "http://localhost/";

    private volatile String baseUrl = DEFAULT_BASE_URL;

    private final Map<String, String> domains = new ConcurrentHashMap<>();

    private final Map<String, String> commonParams = Collections.synchronizedMap(new LinkedHashMap<>());

    private HttpOptions() {
    }

    public static HttpOptions getInstance() {
        // Holder class idiom: the instance is built lazily, and thread-safely, by class
        // initialisation on first use.
        return SingleTonHolder.INSTANCE;
    }

    private static class SingleTonHolder {
        private static final HttpOptions INSTANCE = new HttpOptions();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * 设置 Retrofit 的 BaseUrl，必须是合法的 http/https 地址；末尾没有'/'时自动补上
     */
    public HttpOptions setBaseUrl(@NonNull String baseUrl) {
        this.baseUrl = normalize(baseUrl);
        return this;
    }

    /**
     * 登记一个域名：带 "Domain-Name: type" Header 的请求改用 baseUrl 发出
     */
    public HttpOptions addDomain(@NonNull String type, @NonNull String baseUrl) {
        String url = normalize(baseUrl);
        domains.put(type, url);
        RetrofitManager.addDomain(type, url);
        return this;
    }

    /**
     * 已登记的域名地址，没有登记返回 null
     */
    public String getDomain(String type) {
        // Guards null because ConcurrentHashMap.get(null) throws NullPointerException.
        return type == null ? null : domains.get(type);
    }

    /**
     * 添加每个请求都带上的公共 URL 参数
     */
    public HttpOptions addCommonParam(@NonNull String key, String value) {
        // A null value is stored as an empty string; putting an existing key overwrites its value
        // but keeps its first insertion position.
        commonParams.put(key, value == null ? "" : value);
        return this;
    }

    /**
     * 公共参数的只读副本
     */
    public Map<String, String> getCommonParams() {
        // Locking the map is needed while copying, because the copy iterates it and
        // synchronizedMap only locks single calls.
        synchronized (commonParams) {
            return Collections.unmodifiableMap(new LinkedHashMap<>(commonParams));
        }
    }

    private static String normalize(String url) {
        if (TextUtils.isEmpty(url) || HttpUrl.parse(url) == null) {
            throw new IllegalArgumentException("Illegal URL: " + url);
        }
        return url.endsWith("/") ? url : url + "/";
    }
}
