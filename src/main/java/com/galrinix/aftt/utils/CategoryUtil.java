/*
 * Looks up a goods type in the local database by id and returns its type name, or an empty string
 * when no row is found; the category-id method only delegates.
 */
package com.galrinix.aftt.utils;

import com.galrinix.aftt.bean.GoodsTypeBean;
import com.galrinix.aftt.db.DBHelper;

public class CategoryUtil {
    public static String getCategorNameByCategorId(long category_id) {

        return getCategorNameById(category_id);
    }

    public static String getCategorNameById(long id) {
        GoodsTypeBean goodsTypeBean = DBHelper.getInstance().getGoodsType(id);
        return goodsTypeBean != null ? goodsTypeBean.getType_name() : "";
    }
}
