package com.nortatec.lib.mvvm.domain;

import io.reactivex.Observable;

/**
 * @Package: com.nortatec.lib.mvvm.domain
 * @Description: 多个数据的UseCase接口
 */
public interface UseCase<T> {

    /**
     * May emit any number of values, including none.
     */
    Observable<T> execute();
}
