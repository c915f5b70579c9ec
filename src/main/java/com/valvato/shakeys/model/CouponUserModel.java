/*
 * Carries one row of the tblCouponUser table, with the same fourteen column names and the same
 * string fields as CouponModel. The static strings are the table and column names. The accessors
 * only read and write the public fields, with no parsing or checks.
 */
package com.valvato.shakeys.model;

public class CouponUserModel
{
    public static String TABLE = "tblCouponUser";
    public static String COUPONID = "CouponID";
    public static String PRODUCTCATID = "ProductCatID";
    public static String PRODUCTSID = "ProductsID";
    public static String POSCODE = "POSCode";
    public static String PRODUCTSNAME = "ProductsName";
    public static String COUPONDESC = "CouponDesc";
    public static String PRODUCTSIMAGE = "ProductsImage";
    public static String MINIMUMAMOUNT = "MinimumAmount";
    public static String PRICE = "Price";
    public static String STARTDATE = "StartDate";
    public static String ENDDATE = "EndDate";
    /**
     * Column name uses a lowercase "is", matching the field and the getisActive accessor.
     */
    public static String ISACTIVE = "isActive";
    public static String LASTUPDATED = "LastUpdated";
    public static String STATUS = "Status";

    public String CouponID;
    public String ProductsID;
    public String ProductCatID;
    public String POSCode;
    public String ProductsName;
    public String CouponDesc;
    public String ProductsImage;
    /**
     * MinimumAmount and Price are strings, so a caller must parse them before any arithmetic or
     * comparison.
     */
    public String MinimumAmount;
    public String Price;
    /**
     * StartDate and EndDate are unparsed strings; any date check needs parsing outside this class.
     */
    public String StartDate;
    public String EndDate;
    /**
     * isActive and Status are separate columns; nothing in this class ties one to the other.
     */
    public String isActive;
    public String LastUpdated;
    /**
     * All fields are public, so they can be changed without going through the setters.
     */
    public String Status;

    public String getCouponID() {
        return CouponID;
    }

    public void setCouponID(String couponID) {
        CouponID = couponID;
    }

    public String getProductsID() {
        return ProductsID;
    }

    public void setProductsID(String productsID) {
        ProductsID = productsID;
    }

    public String getProductCatID() {
        return ProductCatID;
    }

    public void setProductCatID(String productCatID) {
        ProductCatID = productCatID;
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

    public String getProductsImage() {
        return ProductsImage;
    }

    public void setProductsImage(String productsImage) {
        ProductsImage = productsImage;
    }

    public String getMinimumAmount() {
        return MinimumAmount;
    }

    public void setMinimumAmount(String minimumAmount) {
        MinimumAmount = minimumAmount;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    /**
     * The accessor names keep the field's lowercase "is": getisActive and setisActive.
     */
    public String getisActive() {
        return isActive;
    }

    public void setisActive(String active) {
        isActive = active;
    }

    public String getLastUpdated() {
        return LastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        LastUpdated = lastUpdated;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
