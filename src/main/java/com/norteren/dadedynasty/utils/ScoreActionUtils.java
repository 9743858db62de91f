/*
 * Sends one POST carrying the user's token and the action name on the application's shared request
 * queue, and ignores every callback. When the token is null or empty it returns at once and
 * nothing is sent.
 */
package com.norteren.dadedynasty.utils;

import android.text.TextUtils;

import com.norteren.dadedynasty.MainApplication;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * Reports a scored user action (e.g. "look_article") to the score service (PostUrl's
 * SCORE_ADD_REPETITION path), for signed-in users only. The reply is not needed.
 */
public class ScoreActionUtils {

    /**
     * The "what" code that the queue hands back to each listener callback; nothing here reads it.
     */
    private static final int SCORE_ACTION = 4801;

    public static void reportScoreAction(String userToken, String action) {
        if (TextUtils.isEmpty(userToken)) {
            return;
        }
        Request<String> request = NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Score/scoreAddRepetition", RequestMethod.POST);
        request.add("user_token", userToken);
        request.add("action", action);
        // Queuing does not block the caller; all four callbacks are empty, so success and failure
        // alike leave no trace.
        MainApplication.getInstance().getRequestQueue().add(SCORE_ACTION, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }

            @Override
            public void onFinish(int what) {
            }
        });
    }
}
