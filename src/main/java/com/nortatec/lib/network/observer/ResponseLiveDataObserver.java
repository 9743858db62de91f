/*
 * Observes a LiveData of Resource-wrapped ResponseModel results and routes each change to one of
 * the ResponseInterface callbacks. A failed resource, a null resource or a missing model goes to
 * onFailure; otherwise the model's code chooses between onSuccess and onError. Failure text always
 * comes from transThrowableMessage.
 */
package com.nortatec.lib.network.observer;

import androidx.lifecycle.Observer;

import com.nortatec.lib.network.api.ResponseModel;
import com.nortatec.lib.network.calladapter.Resource;
import com.nortatec.lib.network.interfaces.ResponseInterface;

import org.json.JSONException;

/**
 * 观察 LiveData&lt;Resource&lt;ResponseModel&lt;T&gt;&gt;&gt; 的请求结果，
 * 分发到 onSuccess(code 为 0) / onError(code 不为 0) / onFailure(请求失败或无数据)
 */
public abstract class ResponseLiveDataObserver<T> extends ResponseInterface<T> implements Observer<Resource<ResponseModel<T>>> {

    @Override
    public void onChanged(Resource<ResponseModel<T>> resource) {
        // An org.json JSONException is used so that transThrowableMessage skips its fastjson check
        // and shows "数据格式不正确" as the message.
        if (resource == null) {
            onFailure(transThrowableMessage(new JSONException("数据格式不正确")));
            return;
        }
        // The resource's throwable may be null, which transThrowableMessage turns into "请求失败".
        if (!resource.isSuccess()) {
            onFailure(transThrowableMessage(resource.getThrowable()));
            return;
        }
        ResponseModel<T> model = resource.getData();
        if (model == null) {
            // 空的响应体按失败处理，与 ResponseCallback 一致
            onFailure(transThrowableMessage(new JSONException("数据格式不正确")));
        } else if (0 == model.getCode()) {
            // Only a code of exactly 0 counts as success. Any other value, negative ones included,
            // goes to onError with the server's message.
            onSuccess(model.getMessage(), model.getData());
        } else {
            onError(model.getCode(), model.getMessage());
        }
    }
}
