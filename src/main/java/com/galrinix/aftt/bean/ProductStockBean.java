/*
 * Plain data holder for one stock entry of a product in a particular color and size. Every value,
 * including counts and price, is kept as a String, and no field is parsed or checked. All state is
 * set through the constructors or setters, with no logic between them.
 */
package com.galrinix.aftt.bean;

public class ProductStockBean {
    /** 类型 */
    private String colorId;
    /** 类型名 */
    private String colorName;
    /** 货号 */
    private String colorNo;
    /** 图片 */
    private String imageUrl;
    /** 大图地址 */
    private String bigImageUrl;
    /** 型号 */
    private String model;
    /** 产品ID */
    private String productId;
    /** 产品名称 */
    private String productName;
    /** 产品型号 */
    private String productNo;
    /** 库存数量 */
    private String quality;
    /** 单价 */
    private String singlePrice;
    /** 规格名 */
    private String sizeName;
    /** 规格 */
    private String sizeNo;
    /** 总数 */
    private String totalQuality;

    /**
     * Leaves every field null, for callers that fill the bean through setters.
     */
    public ProductStockBean(){

    }

    /**
     * Sets only productId; every other field stays null until its setter is called.
     */
    public ProductStockBean(String productId){
        this.productId = productId;
    }

    /**
     * All fourteen parameters are Strings, so arguments passed in the wrong order still compile
     * and end up in the wrong fields. Follow the order colorId, colorName, colorNo, imageUrl,
     * bigImageUrl, model, productId, productName, productNo, quality, singlePrice, sizeName,
     * sizeNo, totalQuality.
     */
    public ProductStockBean(String colorId, String colorName, String colorNo, String imageUrl, String bigImageUrl, String model, String productId, String productName, String productNo, String quality,
            String singlePrice, String sizeName, String sizeNo, String totalQuality) {
        this.colorId = colorId;
        this.colorName = colorName;
        this.colorNo = colorNo;
        this.imageUrl = imageUrl;
        this.bigImageUrl = bigImageUrl;
        this.model = model;
        this.productId = productId;
        this.productName = productName;
        this.productNo = productNo;
        this.quality = quality;
        this.singlePrice = singlePrice;
        this.sizeName = sizeName;
        this.sizeNo = sizeNo;
        this.totalQuality = totalQuality;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public String getColorId() {
        return colorId;
    }

    public String getColorName() {
        return colorName;
    }

    public String getColorNo() {
        return colorNo;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getModel() {
        return model;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductNo() {
        return productNo;
    }

    /**
     * Returns the stored text unchanged, possibly null. Callers that need a number must parse it
     * themselves and handle non-numeric text.
     */
    public String getQuality() {
        return quality;
    }

    /**
     * Returned as text with no parsing or currency handling, so any arithmetic on the price
     * happens elsewhere.
     */
    public String getSinglePrice() {
        return singlePrice;
    }

    public String getSizeName() {
        return sizeName;
    }

    public String getSizeNo() {
        return sizeNo;
    }

    /**
     * Kept separately from quality; this class never computes one from the other or checks that
     * they agree.
     */
    public String getTotalQuality() {
        return totalQuality;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    public void setColorId(String colorId) {
        this.colorId = colorId;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public void setColorNo(String colorNo) {
        this.colorNo = colorNo;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setSinglePrice(String singlePrice) {
        this.singlePrice = singlePrice;
    }

    public void setSizeName(String sizeName) {
        this.sizeName = sizeName;
    }

    public void setSizeNo(String sizeNo) {
        this.sizeNo = sizeNo;
    }

    public void setTotalQuality(String totalQuality) {
        this.totalQuality = totalQuality;
    }

}
