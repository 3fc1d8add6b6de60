/*
 * Wraps three inventory queries, each sent as a POST through the inherited post method with the
 * caller's values passed straight through. The class declares no constructor, so instances use
 * BaseAPI's no-argument constructor instead of taking an AccessToken as several other API classes
 * here do.
 */
package com.galrinix.aftt.api;

import com.loopj.android.http.RequestParams;
import com.galrinix.aftt.bean.ProductCategoryBean;
import com.galrinix.aftt.bean.SysCategoryBean;
import com.galrinix.aftt.model.StockModel;

public class StockApi extends BaseAPI{
	
	public void listProductCategory(String salerId,String sysCategoryId,RequestCallback<ProductCategoryBean> callback){
		RequestParams params = new RequestParams();	
		params.put("salerId", salerId);
		params.put("sysCategoryId", sysCategoryId);
		super.post("/inventory/listProductCategory", params, callback);
	}
	
	public void listProductStock(int pageIndex,int pageSize,String categoryId,String salerId,String customerId,String sysCategoryId,String searchInfo,int searchFlag, int orderFlag,RequestCallback<StockModel> callback){
		// All nine parameters are always sent, with no sentinel filtering. Paging uses pageIndex
		// and pageSize, and searchFlag and orderFlag are passed through unchanged.
		RequestParams params = new RequestParams();
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		params.put("categoryId", categoryId);
		params.put("salerId", salerId);
		params.put("customerId", customerId);
		params.put("sysCategoryId", sysCategoryId);
		params.put("searchInfo", searchInfo);
		params.put("searchFlag", searchFlag);
		params.put("orderFlag", orderFlag);
		super.post("/inventory/listProductStock", params, callback);
	}

	public void listSysCategory(String salerId,RequestCallback<SysCategoryBean> callback){
		RequestParams params = new RequestParams();	
		params.put("salerId", salerId);
		super.post("/inventory/listSysCategory", params, callback);
	}

}
