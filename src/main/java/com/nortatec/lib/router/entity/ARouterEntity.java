/*
 * Serializable bean for one entry of the route table: the external route, the real target and a
 * type string. It only stores the values it is given, with plain getters and setters. Matching a
 * route and acting on its type are left to the code that uses it.
 */
package com.nortatec.lib.router.entity;

import java.io.Serializable;

/**
 * assets/JadeKingRouter.json 中的一条路由映射：
 * <pre>{"router": "jadeking://SVideoSearch", "target": "/SVideo/Search", "type": "native"}</pre>
 * router 为对外路由（scheme://authority[/path]，不含参数），target 为真正的路由，
 * type 为路由类型（native：ARouter 路径；rn：中转路由；h5：网页）
 */
public class ARouterEntity implements Serializable {

    private String router;

    private String target;

    private String type;

    public String getRouter() {
        return router;
    }

    public void setRouter(String router) {
        this.router = router;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
