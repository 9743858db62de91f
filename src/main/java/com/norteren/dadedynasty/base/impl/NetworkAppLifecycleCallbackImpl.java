/*
 * Sets up the network library's addresses at start: one default base URL plus a named base URL for
 * each domain key. When the backend system property is set and non-empty, every entry, base and
 * domains alike, gets that single value. Otherwise each entry keeps its built-in address. This
 * runs once in onCreate, so a property set later has no effect until the next process start.
 */
package com.norteren.dadedynasty.base.impl;

import android.app.Application;
import android.text.TextUtils;

import com.nortatec.lib.network.HttpOptions;
import com.norteren.dadedynasty.base.BaseApplicationLifecycleCallbackImpl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registers the Retrofit base URL and the base URL of every Domain-Name key the API interfaces use.
 * The system property {@value #BACKEND_PROPERTY}, when set (e.g. http://127.0.0.1:8080/), points
 * all of them at that one server.
 */
public class NetworkAppLifecycleCallbackImpl extends BaseApplicationLifecycleCallbackImpl {

    public static final String BACKEND_PROPERTY = "dadedynasty.backend";

    private static final String BASE_URL = "https://api.vendor.example/";

    /**
     * LinkedHashMap keeps insertion order, so domains are registered in the order listed below.
     */
    private static final Map<String, String> DOMAINS = new LinkedHashMap<>();

    static {
        DOMAINS.put("java_api", "https://javaapi.vendor.example/");
        DOMAINS.put("OPERATE_API", "https://operate.vendor.example/");
        DOMAINS.put("live_chat_api", "https://livechat.vendor.example/");
        DOMAINS.put("new_api", "https://newapitest.vendor-net.example/");
        DOMAINS.put("api_activity", "https://app.vendor.example/");
        DOMAINS.put("rn_api", "https://rnapi.vendor.example/");
        DOMAINS.put("statistics", "https://tracker.vendor.example/");
        DOMAINS.put("splash_ads_api", "https://ads.vendor.example/");
    }

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        // A missing property (null) and an empty one both mean no override, since
        // TextUtils.isEmpty treats them alike.
        String backend = System.getProperty(BACKEND_PROPERTY);
        HttpOptions options = HttpOptions.getInstance();
        options.setBaseUrl(TextUtils.isEmpty(backend) ? BASE_URL : backend);
        for (Map.Entry<String, String> domain : DOMAINS.entrySet()) {
            // Example: with the property set, all eight keys and the base URL map to that one
            // value, used as given with no slash added or checked.
            options.addDomain(domain.getKey(), TextUtils.isEmpty(backend) ? domain.getValue() : backend);
        }
    }
}
