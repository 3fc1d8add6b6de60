/*
 * Data holder for one publish entry: owner uid, goods id and type, description, publish type,
 * link, tag, place name with coordinates, time and price. Every field is a boxed type, so any may
 * be null, and callers must check for null before unboxing.
 */
package com.galrinix.aftt.bean;

public class PublishBean {
	private Long uid;
	private Long goods_id;
	private String desc;
	private Long goodsTypeId;
	private String goodsTypeName;
	private Integer publishType;//发布类型
	private String link;
	private String tagId;
	private String tagName;
	private String location; //地址名称
	private Double latitude; //纬度
	private Double longitude;//经度
	private Long time;  //发布时间
	private Integer price;
	public PublishBean() {
		super();
	}
	/**
	 * Sets only uid; the remaining thirteen fields stay null.
	 */
	public PublishBean(Long uid) {
		super();
		this.uid = uid;
	}
	/**
	 * latitude comes before longitude, and both are Double, so swapping them compiles without
	 * error.
	 */
	public PublishBean(Long uid, Long goods_id, String desc,
			Long goodsTypeId, String goodsTypeName, Integer publishType,
			String link, String tagId, String tagName, String location,
			Double latitude, Double longitude, Long time, Integer price) {
		super();
		this.uid = uid;
		this.goods_id = goods_id;
		this.desc = desc;
		this.goodsTypeId = goodsTypeId;
		this.goodsTypeName = goodsTypeName;
		this.publishType = publishType;
		this.link = link;
		this.tagId = tagId;
		this.tagName = tagName;
		this.location = location;
		this.latitude = latitude;
		this.longitude = longitude;
		this.time = time;
		this.price = price;
	}
	public String getDesc() {
		return desc;
	}
	public Long getGoodsTypeId() {
		return goodsTypeId;
	}
	public String getGoodsTypeName() {
		return goodsTypeName;
	}
	public Long getGoods_id() {
		return goods_id;
	}
	public Double getLatitude() {
		return latitude;
	}
	public String getLink() {
		return link;
	}
	public String getLocation() {
		return location;
	}
	public Double getLongitude() {
		return longitude;
	}
	/**
	 * Returns the raw Integer; this class defines no meaning for its values and may return null.
	 */
	public Integer getPublishType() {
		return publishType;
	}
	public String getTagId() {
		return tagId;
	}
	public String getTagName() {
		return tagName;
	}
	public Long getTime() {
		return time;
	}
	/**
	 * The price is an Integer, so it cannot hold fractional amounts; the unit is not fixed here.
	 */
	public Integer getPrice() {
		return price;
	}
	public Long getUid() {
		return uid;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setGoodsTypeId(Long goodsTypeId) {
		this.goodsTypeId = goodsTypeId;
	}
	public void setGoodsTypeName(String goodsTypeName) {
		this.goodsTypeName = goodsTypeName;
	}
	public void setGoods_id(Long goods_id) {
		this.goods_id = goods_id;
	}
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
	public void setPublishType(Integer publishType) {
		this.publishType = publishType;
	}
	public void setTagId(String tagId) {
		this.tagId = tagId;
	}
	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
	public void setTime(Long time) {
		this.time = time;
	}
	public void setPrice(Integer price) {
		this.price = price;
	}
	public void setUid(Long uid) {
		this.uid = uid;
	}
}
