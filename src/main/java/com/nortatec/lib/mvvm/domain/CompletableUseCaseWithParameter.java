/*
 * Runs an action with a parameter of type P, signalling only completion or an error.
 */
package com.nortatec.lib.mvvm.domain;

import io.reactivex.Completable;

/**
 * @Package: com.nortatec.lib.mvvm.domain
 * @Description: 任务UseCase接口
 */
public interface CompletableUseCaseWithParameter<P> {

    Completable execute(P parameter);
}
