/*
 * Serializable grouping of one BusinessTypeBean with a list of BusinessBean entries; the list
 * stays null until set, because nothing initializes it.
 */
package com.galrinix.aftt.model;

import com.galrinix.aftt.bean.BusinessBean;
import com.galrinix.aftt.bean.BusinessTypeBean;

import java.io.Serializable;
import java.util.List;

public class BusinessWithTypeModel implements Serializable {
    private List<BusinessBean> list;
    private BusinessTypeBean type;
    public List<BusinessBean> getList() {
        return list;
    }
    public BusinessTypeBean getType() {
        return type;
    }
    public void setList(List<BusinessBean> list) {
        this.list = list;
    }
    public void setType(BusinessTypeBean type) {
        this.type = type;
    }
}
