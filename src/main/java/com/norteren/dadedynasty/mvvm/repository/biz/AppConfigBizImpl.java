/*
 * Fetches the app configuration from the remote ConfigApi and reduces the raw JSON reply to the
 * text of its "data" field, handed back as a Flowable string.
 */
package com.norteren.dadedynasty.mvvm.repository.biz;

import android.util.Log;

import com.nortatec.lib.basekit.JSONUtils;
import com.nortatec.lib.network.HttpManager;
import com.norteren.dadedynasty.mvvm.repository.api.ConfigApi;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

public class AppConfigBizImpl implements IConfigBiz {

    private static final String TAG = "VersionUpdate";

    @Override
    public Flowable<String> getAppConfigFromRemote() {
        // The API proxy is requested from the HttpManager singleton on every call.
        ConfigApi api = HttpManager.getInstance()
                .build()
                .create(ConfigApi.class);

        return api.getConfig()
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        Log.e("loadAppConfig", "map" + s);
                        String config = "";
                        // Any parse failure, such as a missing "data" key, is swallowed, and the
                        // item becomes an empty string instead of an error.
                        try {
                            config = JSONUtils.getJSONObject(s).getString("data");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return config;
                    }
                });
    }

}
