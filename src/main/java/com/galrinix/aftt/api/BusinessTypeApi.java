/*
 * Fetches the merchant category list with no parameters, using BaseAPI's default constructor.
 */
package com.galrinix.aftt.api;

import com.galrinix.aftt.bean.BusinessTypeBean;

public class BusinessTypeApi extends BaseAPI {
    public void getTypes(RequestCallback<BusinessTypeBean> callback){
        super.get("/getBusinessType",null,callback);
    }
}
