package com.galrinix.aftt.model;

/**
 * A goods entry of the find page's product groups (FindProductModel). It carries the same fields
 * as a feed entry (business, goods, id, image, link, thumb, is_product), so it is a FeedGoodsModel
 * under the name the find page uses.
 */
public class ProductModel extends FeedGoodsModel {
}
