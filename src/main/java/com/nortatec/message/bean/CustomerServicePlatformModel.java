/*
 * Groups agent entries under one platform: a name, a code and the list of agents. Only the list
 * getter has logic; it creates an empty list on demand so callers can iterate over it or add to it
 * without a null check.
 */
package com.nortatec.message.bean;

import com.nortatec.lib.basekit.base.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 客服平台，下面是该平台的客服人员
 */
public class CustomerServicePlatformModel extends BaseModel {

    private String platName;

    /**
     * 平台代码，对应图标资源 message_avatar_<platCode>
     */
    private String platCode;

    /**
     * 该平台的客服，没有时为空列表
     */
    private List<CustomerServiceModel> customerServices;

    public String getPlatName() {
        return platName;
    }

    public void setPlatName(String platName) {
        this.platName = platName;
    }

    public String getPlatCode() {
        return platCode;
    }

    public void setPlatCode(String platCode) {
        this.platCode = platCode;
    }

    public List<CustomerServiceModel> getCustomerServices() {
        // Stores a new ArrayList in the field, so items added through the returned list stay in
        // the model. After setCustomerServices(null), the next call replaces the null with a fresh
        // empty list.
        if (customerServices == null) {
            customerServices = new ArrayList<>();
        }
        return customerServices;
    }

    /**
     * Stores the given reference directly, so later changes the caller makes to that list show up
     * through the getter.
     */
    public void setCustomerServices(List<CustomerServiceModel> customerServices) {
        this.customerServices = customerServices;
    }
}
