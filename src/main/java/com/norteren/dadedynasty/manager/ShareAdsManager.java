/*
 * Turns a click on an advert in the share sheet into an ARouter navigation. A non-empty url on the
 * model takes priority and is routed with no extra parameters. Otherwise the JSON params string is
 * parsed, and its "url" entry is routed with a "title" extra. On either path the only user
 * feedback is a toast when no route matches.
 */
package com.norteren.dadedynasty.manager;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.nortatec.lib.basekit.JSONUtils;
import com.nortatec.lib.basekit.L;
import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.lib.router.ARouterMapping;
import com.nortatec.lib.router.ARouterUtils;
import com.nortatec.lib.share.http.model.response.ShareAdResponseModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享活动广告管理
 */
public class ShareAdsManager {

    /**
     * 点击广告
     */
    public static void onClickShareAds(Context context, ShareAdResponseModel shareAdResponseModel) {
        // A null model returns before any routing is attempted.
        if (shareAdResponseModel == null) {
            return;
        }

        //如果是URL协议，则统一交给ARouter处理
        if (!TextUtils.isEmpty(shareAdResponseModel.getUrl())) {
            //格式化协议串
            String url = ARouterMapping.getInstance().getUrlWithParams(shareAdResponseModel.getUrl(), new HashMap<>());
            //ARouter跳转
            ARouterUtils.build(context, url, new NavigationCallback() {
                @Override
                public void onFound(Postcard postcard) {

                }

                @Override
                public void onLost(Postcard postcard) {
                    // onLost fires when no route matches the URL, and the toast says the route got
                    // lost. The other three callbacks do nothing.
                    ToastUtils.shortToast("路由走丢了");
                }

                @Override
                public void onArrival(Postcard postcard) {

                }

                @Override
                public void onInterrupt(Postcard postcard) {

                }
            });
            // Returning here keeps the params fallback from also navigating, so one click opens at
            // most one page.
            return;
        }


        if (shareAdResponseModel == null || context == null) {
            return;
        }

        //兼容处理，从 params 中取跳转地址
        L.e("share", "adsInfo:" + JSONUtils.toJSONString(shareAdResponseModel));
        // params is a JSON string on the model. When the parsed map is null or has no "url" entry,
        // nothing further happens.
        Map<String, Object> params = JSONUtils.toMap(shareAdResponseModel.getParams());
        if (params != null) {
            if (params.get("url") != null) {
                // The cast requires the parsed "url" value to be a string; a number or object
                // there throws ClassCastException.
                String url = (String) params.get("url");
                Map<String, Object> extra = new HashMap<>();
                // For example, params {"url":"x","title":"Sale"} routes x with title Sale. Without
                // a title the extra is the empty string, so the key is always present.
                extra.put("title", params.get("title") != null ? params.get("title") : "");
                //ARouter跳转
                ARouterUtils.build(context, ARouterMapping.getInstance().getUrlWithParams(url, extra), new NavigationCallback() {
                    @Override
                    public void onFound(Postcard postcard) {

                    }

                    @Override
                    public void onLost(Postcard postcard) {
                        ToastUtils.shortToast("路由走丢了");
                    }

                    @Override
                    public void onArrival(Postcard postcard) {

                    }

                    @Override
                    public void onInterrupt(Postcard postcard) {

                    }
                });
            }
        }
    }

}
