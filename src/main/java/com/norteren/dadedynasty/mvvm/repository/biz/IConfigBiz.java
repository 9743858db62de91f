/*
 * Contract for fetching the app's configuration text from a remote source as a Flowable.
 */
package com.norteren.dadedynasty.mvvm.repository.biz;

import io.reactivex.Flowable;

public interface IConfigBiz {

    /**
     * 从远程获取APP配置文件信息
     *
     * @return 返回远程的APP配置文件信息
     */
    Flowable<String> getAppConfigFromRemote();

}
