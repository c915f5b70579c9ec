/*
 * Holds one product record as plain strings and names the tblproductv2 table and its columns
 * through static constants. Code that builds or reads rows can use the constants for names, while
 * the instance fields and their getters and setters carry one row's values. Nothing is parsed or
 * checked here: prices, dates, times and flags stay as text exactly as set, and a field that has
 * not been set reads as null.
 */
package com.valvato.shakeys.model;

public class ProductModelV2 {
    /**
     * The table and column names are static but not final. Any code can reassign them at run time,
     * and every later reader of the constant then sees the new name.
     */
    public static String TABLE  = "tblproductv2";
    public static String ID     = "ID";

    /**
     * The column name ProductsID pairs with the field ProductId below. Because the two names
     * differ, mapping code has to link them by hand.
     */
    public static String PRODUCTSID     = "ProductsID";
    public static String PRODUCTCODE    = "ProductCode";
    public static String PRODUCTAXCODE  = "ProductAxCode";
    public static String PRODNAME       = "ProdName";
    public static String DESCRIPTION    = "Description";
    public static String PRODUCTSCATID  = "ProductsCatId";
    public static String IMGPATH        = "ImgPath";
    /**
     * The column ProductTypeID pairs with the field ProductsTypeId, which is also spelled
     * differently.
     */
    public static String PRODUCTTYPEID  = "ProductTypeID";
    public static String DATESTART      = "DateStart";
    public static String DATEEND        = "DateEnd";
    public static String HASEXPIRATION  = "HasExpiration";
    public static String STATUS         = "Status";
    public static String ISPIZZANATIC   = "IsPizzanatic";
    public static String TIMESTART      = "TimeStart";
    public static String TIMEEND        = "TimeEnd";
    public static String PRICE          = "Price";
    public static String FLAVOR         = "Flavor";
    public static String SIZE           = "Size";
    public static String CRUST          = "Crust";

    //fields
    public String ProductId;
    /**
     * The fields are public as well as having getters and setters. Code may read or write them
     * directly or through the methods, and both ways reach the same storage.
     */
    public String ProductCode;
    public String ProductAxCode;
    public String ProdName;
    public String Description;
    public String ProductsCatId;
    public String ImgPath;
    public String ProductsTypeId;
    /**
     * DateStart, DateEnd, TimeStart and TimeEnd keep whatever text the source supplies. No format
     * is required, and nothing checks that a start comes before its end.
     */
    public String DateStart;
    public String DateEnd;
    /**
     * HasExpiration, Status and IsPizzanatic are flags held as strings. The values they may take
     * are not defined in this class.
     */
    public String HasExpiration;
    public String Status;
    public String TimeStart;
    public String TimeEnd;
    public String IsPizzanatic;
    /**
     * Price is text, so any arithmetic needs the caller to parse it first, and a malformed value
     * only fails at that point.
     */
    public String Price;
    public String Flavor;
    public String Size;
    public String Crust;

    /**
     * Each getter returns the stored value as it is. Each setter overwrites it without any check,
     * and null is accepted.
     */
    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public String getProductAxCode() {
        return ProductAxCode;
    }

    public void setProductAxCode(String productAxCode) {
        ProductAxCode = productAxCode;
    }

    public String getProdName() {
        return ProdName;
    }

    public void setProdName(String prodName) {
        ProdName = prodName;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getProductsCatId() {
        return ProductsCatId;
    }

    public void setProductsCatId(String productsCatId) {
        ProductsCatId = productsCatId;
    }

    public String getImgPath() {
        return ImgPath;
    }

    public void setImgPath(String imgPath) {
        ImgPath = imgPath;
    }

    public String getProductsTypeId() {
        return ProductsTypeId;
    }

    public void setProductsTypeId(String productsTypeId) {
        ProductsTypeId = productsTypeId;
    }

    public String getDateStart() {
        return DateStart;
    }

    public void setDateStart(String dateStart) {
        DateStart = dateStart;
    }

    public String getDateEnd() {
        return DateEnd;
    }

    public void setDateEnd(String dateEnd) {
        DateEnd = dateEnd;
    }

    public String getHasExpiration() {
        return HasExpiration;
    }

    public void setHasExpiration(String hasExpiration) {
        HasExpiration = hasExpiration;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getTimeStart() {
        return TimeStart;
    }

    public void setTimeStart(String timeStart) {
        TimeStart = timeStart;
    }

    public String getTimeEnd() {
        return TimeEnd;
    }

    public void setTimeEnd(String timeEnd) {
        TimeEnd = timeEnd;
    }

    public String getIsPizzanatic() {
        return IsPizzanatic;
    }

    public void setIsPizzanatic(String isPizzanatic) {
        IsPizzanatic = isPizzanatic;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getFlavor() {
        return Flavor;
    }

    public void setFlavor(String flavor) {
        Flavor = flavor;
    }

    public String getSize() {
        return Size;
    }

    public void setSize(String size) {
        Size = size;
    }

    public String getCrust() {
        return Crust;
    }

    public void setCrust(String crust) {
        Crust = crust;
    }
}
