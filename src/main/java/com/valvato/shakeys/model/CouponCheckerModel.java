/*
 * Carries one coupon check row: coupon and product identifiers, a POS code, names, a price, a
 * minimum amount and an isCoupon flag, all as strings. The static strings name the table and its
 * columns; the accessors only read and write the public fields.
 */
package com.valvato.shakeys.model;

public class CouponCheckerModel {

    public static String TABLE = "tblCouponChecker";
    public static String COUPONID = "CouponID";
    /**
     * This column name is ProductCatId with a lowercase d, while CouponModel and CouponUserModel
     * use ProductCatID.
     */
    public static String PRODUCTCATID = "ProductCatId";
    public static String PRODUCTSID = "ProductsID";
    public static String POSCODE = "POSCode";
    public static String PRODUCTSNAME = "ProductsName";
    public static String COUPONDESC = "CouponDesc";
    /**
     * Price and MinimumAmount are stored as text; any arithmetic or comparison on them needs
     * parsing by the caller.
     */
    public static String PRICE = "Price";
    public static String MINIMUMAMOUNT = "MinimumAmount";
    /**
     * isCoupon is a flag kept as a string.
     */
    public static String ISCOUPON = "isCoupon";

    /**
     * All nine fields are public, so code can bypass the getters and setters.
     */
    public String CouponID, ProductsID, ProductCatId, POSCode, ProductsName, CouponDesc, Price, MinimumAmount, isCoupon;

    public String getCouponID() {
        return CouponID;
    }

    public void setCouponID(String couponID){
        CouponID = couponID;
    }

    public String getProductCatId() {
        return ProductCatId;
    }

    public void setProductCatId(String productCatId) {
        ProductCatId = productCatId;
    }

    public String getProductsID() {
        return ProductsID;
    }

    public void setProductsID(String productsID) {
        ProductsID = productsID;
    }

    public String getPOSCode() {
        return POSCode;
    }

    public void setPOSCode(String POSCode) {
        this.POSCode = POSCode;
    }

    public String getProductsName() {
        return ProductsName;
    }

    public void setProductsName(String productsName) {
        ProductsName = productsName;
    }

    public String getCouponDesc() {
        return CouponDesc;
    }

    public void setCouponDesc(String couponDesc) {
        CouponDesc = couponDesc;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getMinimumAmount() {
        return MinimumAmount;
    }

    public void setMinimumAmount(String minimumAmount) {
        MinimumAmount = minimumAmount;
    }

    public String getIsCoupon() {
        return isCoupon;
    }

    public void setIsCoupon(String isCoupon) {
        this.isCoupon = isCoupon;
    }
}
