/*
 * Runs a query with a parameter of type P, yielding exactly one R or an error.
 */
package com.nortatec.lib.mvvm.domain;

import io.reactivex.Single;

/**
 * @Package: com.nortatec.lib.mvvm.domain
 * @Description: 单个数据UseCase接口
 */
public interface SingleUseCaseWithParameter<P, R> {

    Single<R> execute(P parameter);
}
