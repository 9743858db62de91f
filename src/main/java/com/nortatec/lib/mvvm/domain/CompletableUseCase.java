package com.nortatec.lib.mvvm.domain;

import io.reactivex.Completable;

/**
 * @Package: com.nortatec.lib.mvvm.domain
 * @Description: 任务UseCase接口
 */
public interface CompletableUseCase {

    /**
     * Signals only completion or failure, carrying no result value.
     */
    Completable execute();
}
