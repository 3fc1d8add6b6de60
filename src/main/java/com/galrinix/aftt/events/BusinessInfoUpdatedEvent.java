/*
 * Wraps one BusinessBean in a public final field, which the getter also returns.
 */
package com.galrinix.aftt.events;

import com.galrinix.aftt.bean.BusinessBean;

public class BusinessInfoUpdatedEvent {

    public final BusinessBean businessBean;

    public BusinessInfoUpdatedEvent(BusinessBean businessBean) {
        this.businessBean = businessBean;
    }

    public BusinessBean getBusinessBean() {
        return businessBean;
    }
}
