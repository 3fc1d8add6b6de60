/*
 * Empty Serializable base type; FeedGoodsModel extends it and adds all of its fields.
 */
package com.galrinix.aftt.model;

import java.io.Serializable;

public class HeadlineModel implements Serializable {
}
