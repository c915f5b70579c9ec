/*
 * Carries one coupon-use row: which coupon, which user, the product name, when it was used and the
 * transaction number, all as strings. The static strings name the table and its columns.
 */
package com.valvato.shakeys.model;

public class CouponDetailsModel
{
    public static String TABLE = "tblCouponDetails";
    public static String COUPONDETAILSID = "CouponDetailsID";
    public static String COUPONID = "CouponID";
    public static String USERID = "UserID";
    public static String PRODUCTSNAME = "ProductsName";
    /**
     * The date is kept as an unparsed string.
     */
    public static String DATEAVAILCOUPON = "DateAvailCoupon";
    public static String TRANSACTIONNO = "TransactionNo";

    /**
     * Fields are public and also exposed through plain getters and setters that add no checks.
     */
    public String CouponDetailsID;
    public String CouponID;
    public String UserID;
    public String ProductsName;
    public String DateAvailCoupon;
    public String TransactionNo;

    public String getCouponDetailsID() {
        return CouponDetailsID;
    }

    public void setCouponDetailsID(String couponDetailsID) {
        CouponDetailsID = couponDetailsID;
    }

    public String getCouponID() {
        return CouponID;
    }

    public void setCouponID(String couponID) {
        CouponID = couponID;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getProductsName() {
        return ProductsName;
    }

    public void setProductsName(String productsName) {
        ProductsName = productsName;
    }

    public String getDateAvailCoupon() {
        return DateAvailCoupon;
    }

    public void setDateAvailCoupon(String dateAvailCoupon) {
        DateAvailCoupon = dateAvailCoupon;
    }

    public String getTransactionNo() {
        return TransactionNo;
    }

    public void setTransactionNo(String transactionNo) {
        TransactionNo = transactionNo;
    }
}
