/*
 * Serializable bean for the result of converting one route. It stores the incoming route string
 * and whether the table held it, plus the target path, the type and the parameter map. It does no
 * work of its own.
 */
package com.nortatec.lib.router.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * 路由转换结果：原始路由、是否是已登记的原生路由、真正的路径、类型和参数
 */
public class ARouterModel implements Serializable {

    /** 原始路由 */
    private String router;

    /** 是否在映射表中找到 */
    private boolean route;

    /** 真正的路由路径 */
    private String path;

    /** 路由类型：native / h5 / rn / unknown */
    private String type;

    /** 路由参数 */
    private Map<String, Object> params;

    public String getRouter() {
        return router;
    }

    public void setRouter(String router) {
        this.router = router;
    }

    /**
     * The flag is false until setRoute(true) is called, so a newly built model counts as not
     * found.
     */
    public boolean isRoute() {
        return route;
    }

    public void setRoute(boolean route) {
        this.route = route;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The map is returned as stored, with no copy, and stays null until setParams is called.
     */
    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
