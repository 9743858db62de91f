package com.nortatec.lib.mvvm.domain;

import io.reactivex.Single;

/**
 * @Package: com.nortatec.lib.mvvm.domain
 * @Description: 单个数据UseCase接口
 */
public interface SingleUseCase<T> {

    /**
     * Emits exactly one value or one error, then terminates.
     */
    Single<T> execute();
}
