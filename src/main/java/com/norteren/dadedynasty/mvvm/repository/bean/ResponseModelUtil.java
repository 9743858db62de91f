package com.norteren.dadedynasty.mvvm.repository.bean;

import com.nortatec.lib.network.api.ResponseModel;

/**
 * 结果工具类
 */
public class ResponseModelUtil {

    /**
     * 请求结果成功Code
     */
    public static final int STATUS_CODE_SUCCESS = 0;

    /**
     * 请求结果是否成功
     *
     * @param model 服务器返回结果实体
     * @return true 成功；否则，失败
     */
    public static boolean isSuccess(ResponseModel model) {
        // Only code 0 counts as success. A null model throws NullPointerException.
        return model.getCode() == STATUS_CODE_SUCCESS;
    }
}
