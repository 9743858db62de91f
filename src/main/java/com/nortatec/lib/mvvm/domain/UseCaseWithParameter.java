/*
 * Runs a query with a parameter of type P, emitting any number of R values or an error.
 */
package com.nortatec.lib.mvvm.domain;

import io.reactivex.Observable;

/**
 * @Package: com.nortatec.lib.mvvm.domain
 * @Description: 多个数据的UseCase接口
 */
public interface UseCaseWithParameter<P, R> {

    Observable<R> execute(P parameter);
}
