/*
 * Stand-in for NoHttp (com.yanzhenjie.nohttp, not served): creates string requests and request
 * queues. The queues really perform the requests (see rest.RequestQueue); the hosts of the old
 * APIs are pointed at the backend stand-in by the system property dadedynasty.backend (see
 * rewriteUrl).
 */
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.net.URI;
import java.util.Locale;

public final class NoHttp {

    /** The setting that points the app's API hosts at another server, e.g. http://127.0.0.1:40123/ */
    public static final String BACKEND_PROPERTY = "dadedynasty.backend";

    private NoHttp() {
    }

    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new StringRequest(url, method);
    }

    public static Request<String> createStringRequest(String url) {
        return new StringRequest(url, RequestMethod.GET);
    }

    public static RequestQueue newRequestQueue() {
        return new RequestQueue(3);
    }

    public static RequestQueue newRequestQueue(int threadPoolSize) {
        return new RequestQueue(threadPoolSize);
    }

    /**
     * With dadedynasty.backend set, a URL of an old API host (api.example, api.*.example and the
     * IM web hosts webim.*.example / im.example) gets the scheme, host and port of that setting;
     * path and query stay. Other URLs are left as they are.
     */
    public static String rewriteUrl(String url) {
        String backend = System.getProperty(BACKEND_PROPERTY);
        if (backend == null || backend.trim().isEmpty() || url == null) {
            return url;
        }
        try {
            URI uri = URI.create(url);
            String host = uri.getHost();
            if (host == null || !isApiHost(host.toLowerCase(Locale.ROOT))) {
                return url;
            }
            URI base = URI.create(backend.trim());
            String rest = uri.getRawPath() == null ? "" : uri.getRawPath();
            if (uri.getRawQuery() != null) {
                rest += "?" + uri.getRawQuery();
            }
            String prefix = base.getScheme() + "://" + base.getRawAuthority();
            return prefix + (rest.startsWith("/") ? rest : "/" + rest);
        } catch (IllegalArgumentException e) {
            return url;
        }
    }

    private static boolean isApiHost(String host) {
        if (!host.endsWith(".example")) {
            return false;
        }
        return host.equals("api.example") || host.startsWith("api.")
                || host.equals("im.example") || host.startsWith("webim.");
    }
}
