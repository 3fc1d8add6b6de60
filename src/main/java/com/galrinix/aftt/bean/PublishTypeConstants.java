/*
 * Integer codes for a publish type: buy, sale, or both.
 */
package com.galrinix.aftt.bean;

public class PublishTypeConstants {

	/*
	 * 1 求购 2 出售 0 求购/出售
	 */

	public static final int BOTH = 0;

	public static final int PUBLISH_TYPE_BUY = 1;

	public static final int PUBLISH_TYPE_SALE = 2;

}
