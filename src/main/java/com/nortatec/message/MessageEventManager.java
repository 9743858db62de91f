package com.nortatec.message;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.nortatec.lib.network.HttpManager;
import com.nortatec.lib.network.api.ResponseModel;
import com.nortatec.lib.network.calladapter.Resource;
import com.nortatec.lib.network.observer.ResponseLiveDataObserver;
import com.nortatec.message.bean.UnReadNewsModel;
import com.nortatec.message.http.MessageApiServices;
import com.nortatec.message.observable.MessageUnreadObservable;

/**
 * 消息未读数：消息中心各类消息（通知、物流、互动等）的未读数由服务端给出，与 IM 未读数一起经
 * {@link MessageUnreadObservable} 通知观察者（RN 的 unReadMsgCountChanged 事件和桌面角标）。
 */
public class MessageEventManager {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Unread messages of the message centre as last reported by the server; kept when a request
     * fails.
     */
    private static volatile int sNewsUnreadCount = 0;

    private MessageEventManager() {
    }

    /**
     * 刷新未读数：向服务端查询消息中心未读数，完成后（成功或失败）通知观察者合计的未读数。
     * 可在任意线程调用（RN 模块线程），请求在主线程发起。
     */
    public static void getUnreadMsgNum() {
        MAIN.post(() -> {
            LiveData<Resource<ResponseModel<UnReadNewsModel>>> request = HttpManager.getInstance()
                    .build()
                    .create(MessageApiServices.class)
                    .queryUnreadNews();
            request.observeForever(new OnceObserver(request));
        });
    }

    /**
     * 服务端最近一次给出的消息中心未读数
     */
    public static int getNewsUnreadCount() {
        return sNewsUnreadCount;
    }

    /**
     * Observes one response, then stops observing.
     */
    private static class OnceObserver extends ResponseLiveDataObserver<UnReadNewsModel> {

        private final LiveData<Resource<ResponseModel<UnReadNewsModel>>> mRequest;

        OnceObserver(LiveData<Resource<ResponseModel<UnReadNewsModel>>> request) {
            mRequest = request;
        }

        @Override
        public void onChanged(Resource<ResponseModel<UnReadNewsModel>> resource) {
            mRequest.removeObserver(this);
            super.onChanged(resource);
        }

        @Override
        protected void onSuccess(String msg, UnReadNewsModel data) {
            sNewsUnreadCount = data == null ? 0 : Math.max(0, data.total);
            MessageUnreadObservable.getInstance().notifyUnreadCount();
        }

        @Override
        protected void onFailure(String msg) {
            MessageUnreadObservable.getInstance().notifyUnreadCount();
        }

        @Override
        protected void onError(int code, String msg) {
            MessageUnreadObservable.getInstance().notifyUnreadCount();
        }
    }
}
