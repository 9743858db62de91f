package com.nortatec.databus;

/**
 * DataBus 数据变化监听，通过 {@link DataBusManager#register(DataChangeListener)} 注册。
 * <p>回调在调用 setData / removeData 的线程执行，需要更新界面时请自行切到主线程。</p>
 */
public interface DataChangeListener {

    /**
     * 某个键的数据被设置
     *
     * @param key  键
     * @param data 新数据（setData 传入的对象本身）
     */
    <T> void onDataChange(String key, T data);

    /**
     * 某个键的数据被移除
     */
    void onDataRemoved(String key);
}
