/*
 * Stand-in for retrofit-url-manager (me.jessyan.retrofiturlmanager), which no registry here serves:
 * keeps a table of domain keys -> base URLs and, through an OkHttp interceptor, sends every request
 * that carries the header "Domain-Name: <key>" to the URL registered for that key. Only the members
 * this app calls (getInstance, putDomain, with) plus the lookups they need are provided.
 */
package me.jessyan.retrofiturlmanager;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class RetrofitUrlManager {

    /** Header naming the domain key of a request. */
    public static final String DOMAIN_NAME = "Domain-Name";
    public static final String DOMAIN_NAME_HEADER = DOMAIN_NAME + ": ";

    private final Map<String, HttpUrl> mDomainNameHub = new ConcurrentHashMap<>();
    private final Interceptor mInterceptor = chain -> chain.proceed(processRequest(chain.request()));

    private RetrofitUrlManager() {
    }

    public static RetrofitUrlManager getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final RetrofitUrlManager INSTANCE = new RetrofitUrlManager();
    }

    /** Installs the URL-rewriting interceptor (first in the chain) on the builder. */
    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        if (builder == null) {
            throw new NullPointerException("builder cannot be null");
        }
        if (!builder.interceptors().contains(mInterceptor)) {
            builder.interceptors().add(0, mInterceptor);
        }
        return builder;
    }

    /** Registers (or replaces) the base URL of a domain key. */
    public void putDomain(String domainName, String domainUrl) {
        if (domainName == null || domainName.isEmpty()) {
            throw new IllegalArgumentException("domainName cannot be empty");
        }
        HttpUrl url = domainUrl == null ? null : HttpUrl.parse(domainUrl);
        if (url == null) {
            throw new IllegalArgumentException("Illegal domain URL: " + domainUrl);
        }
        mDomainNameHub.put(domainName, url);
    }

    public HttpUrl fetchDomain(String domainName) {
        return domainName == null ? null : mDomainNameHub.get(domainName);
    }

    public void removeDomain(String domainName) {
        if (domainName != null) {
            mDomainNameHub.remove(domainName);
        }
    }

    /**
     * Rewrites a request that carries the Domain-Name header: the header is removed; when the key is
     * registered, scheme, host and port come from the registered URL and its path segments are put in
     * front of the request's own path (Retrofit base URLs are expected to be bare hosts). An unknown
     * key leaves the URL as it is.
     */
    public Request processRequest(Request request) throws IOException {
        String domainName = request.header(DOMAIN_NAME);
        if (domainName == null) {
            return request;
        }
        Request.Builder builder = request.newBuilder().removeHeader(DOMAIN_NAME);
        HttpUrl domainUrl = fetchDomain(domainName.trim());
        if (domainUrl == null) {
            return builder.build();
        }
        HttpUrl oldUrl = request.url();
        HttpUrl.Builder urlBuilder = oldUrl.newBuilder()
                .scheme(domainUrl.scheme())
                .host(domainUrl.host())
                .port(domainUrl.port())
                .encodedPath("/");
        boolean first = true;
        for (String segment : domainUrl.encodedPathSegments()) {
            if (!segment.isEmpty()) {
                urlBuilder = first ? urlBuilder.setEncodedPathSegment(0, segment) : urlBuilder.addEncodedPathSegment(segment);
                first = false;
            }
        }
        List<String> oldSegments = oldUrl.encodedPathSegments();
        for (String segment : oldSegments) {
            if (first) {
                urlBuilder.setEncodedPathSegment(0, segment);
                first = false;
            } else {
                urlBuilder.addEncodedPathSegment(segment);
            }
        }
        return builder.url(urlBuilder.build()).build();
    }
}
