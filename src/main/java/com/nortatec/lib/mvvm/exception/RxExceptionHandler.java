/*
 * Keeps one process-wide list of IExceptionHandler instances and builds GlobalErrorTransformer
 * objects that consult it for each response, each error, each retry decision and each final retry
 * failure. Handlers are asked in registration order, and at each stage the first one that answers
 * decides. The list is read as events arrive rather than copied, so later registrations and
 * removals also affect transformers already built.
 */
package com.nortatec.lib.mvvm.exception;

import com.nortatec.lib.mvvm.exception.core.GlobalErrorTransformer;
import com.nortatec.lib.mvvm.exception.core.retry.RetryConfig;
import com.nortatec.lib.network.api.ResponseModel;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * @Package: com.nortatec.lib.mvvm.exception
 */
public class RxExceptionHandler {

    /**
     * whenDataError and whenException return null to defer to the next handler, while intercept
     * picks the handler whose onRetry and onRetryFailed apply to a given error.
     */
    public interface IExceptionHandler {
        /**
         * 当网络请求获取的数据异常时的抛出
         */
        Throwable whenDataError(ResponseModel data);

        /**
         * 当网络请求异常时的情况，包括解析异常、网络异常
         */
        Throwable whenException(Throwable throwable);

        /**
         * 数据重试的断言
         */
        boolean intercept(Throwable throwable);

        /**
         * 获取重试配置
         */
        RetryConfig onRetry();

        /**
         * 当重试失败时的操作
         */
        void onRetryFailed(Throwable throwable);

    }

    private static final RxExceptionHandler instance = new RxExceptionHandler();

    public static RxExceptionHandler getInstance() {
        return instance;
    }

    private RxExceptionHandler() {
    }


    private final List<IExceptionHandler> globalExceptionHandlers = new ArrayList<>();

    /**
     * 注册公用异常处理器
     */
    public void registerGlobalExceptionHandler(IExceptionHandler handler) {
        // Duplicates are kept, so the same handler registered twice is asked twice.
        globalExceptionHandlers.add(handler);
    }

    /**
     * 取消注册公用异常处理器
     */
    public void unRegisterGlobalExceptionHandler(IExceptionHandler handler) {
        globalExceptionHandlers.remove(handler);
    }

    /**
     * 处理异常
     */
    public <T extends ResponseModel> GlobalErrorTransformer<T> handleGlobalError() {
        return new GlobalErrorTransformer<>(new Function<T, Observable<T>>() {
            @Override
            public Observable<T> apply(T data) throws Exception {
                // A response passes only if every handler returns null; e.g. if the first returns
                // null and the second returns an exception for code 401, a 401 response becomes
                // that error.
                for (IExceptionHandler globalExceptionHandler : globalExceptionHandlers) {
                    Throwable throwable = globalExceptionHandler.whenDataError(data);
                    if (throwable != null) {
                        return Observable.error(throwable);
                    }
                }

                return Observable.just(data);
            }
        }, new Function<Throwable, Observable<T>>() {
            @Override
            public Observable<T> apply(Throwable throwable) throws Exception {
                for (IExceptionHandler globalExceptionHandler : globalExceptionHandlers) {
                    Throwable throwable1 = globalExceptionHandler.whenException(throwable);
                    if (throwable1 != null) {
                        return Observable.error(throwable1);
                    }
                }
                // No handler replaced the error, so it is re-emitted unchanged.
                return Observable.error(throwable);
            }
        }, new Function<Throwable, RetryConfig>() {
            @Override
            public RetryConfig apply(Throwable throwable) throws Exception {
                for (IExceptionHandler globalExceptionHandler : globalExceptionHandlers) {
                    if (globalExceptionHandler.intercept(throwable)) {
                        return globalExceptionHandler.onRetry();
                    }
                }
                // Errors that no handler claims get the default RetryConfig.
                return new RetryConfig();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Uses the same intercept test as the retry lookup, so given a consistent
                // intercept the handler that supplied the RetryConfig is the one notified; break
                // keeps the notice to one handler.
                for (IExceptionHandler globalExceptionHandler : globalExceptionHandlers) {
                    if (globalExceptionHandler.intercept(throwable)) {
                        globalExceptionHandler.onRetryFailed(throwable);
                        break;
                    }
                }
            }
        });
    }
}
