/*
 * Carries one row of tblproducttype as strings, with static constants naming the table and its
 * columns for code that reads or writes that table. The fields are private and reached only
 * through getter and setter pairs. These store and return values without checks, so an unset field
 * reads as null.
 */
package com.valvato.shakeys.model;

public class ProductTypeModel {
    /**
     * Like the other column constants, these are static and non-final, so reassigning one changes
     * the name for every later reader.
     */
    public static String TABLE  = "tblproducttype";
    public static String PRODUCTTYPEID  = "ProductTypeID";
    public static String PRODUCTSID     = "ProductsID";
    public static String PRODUCTSCATID  = "ProductsCatId";
    public static String DESCRIPTION    = "Description";
    public static String PRODNAME       = "ProdName";
    public static String POSCODE        = "POSCode";
    public static String PRICE          = "Price";
    public static String IMGPATH        = "ImgPath";
    public static String GROUPPIZZAID   = "GroupPizzaId";
    /**
     * SC_PRICE and SC_POSCODE name a second price column and a second POS code column beside Price
     * and POSCode. The class stores both pairs side by side and does not choose between them.
     */
    public static String SC_PRICE       = "SC_Price";
    public static String SC_POSCODE     = "SC_POSCode";

    //fields
    private String ProductTypeID  ;
    private String ProductsID     ;
    private String ProductsCatId  ;
    private String Description    ;
    private String ProdName       ;
    private String POSCode        ;
    private String Price          ;
    private String ImgPath        ;
    private String GroupPizzaId   ;
    private String SC_Price;
    /**
     * This field is reached through getSC_Poscode and setSC_Poscode, while its column constant is
     * SC_POSCODE. Mapping code must link the two differently cased names itself.
     */
    private String SC_Poscode;

    public String getProductTypeID() {
        return ProductTypeID;
    }

    public void setProductTypeID(String productTypeID) {
        ProductTypeID = productTypeID;
    }

    public String getProductsCatId() {
        return ProductsCatId;
    }

    public void setProductsCatId(String productsCatId) {
        ProductsCatId = productsCatId;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getProdName() {
        return ProdName;
    }

    public void setProdName(String prodName) {
        ProdName = prodName;
    }

    public String getImgPath() {
        return ImgPath;
    }

    public void setImgPath(String imgPath) {
        ImgPath = imgPath;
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

    public void setPOSCode(String poscode) {
        POSCode = poscode;
    }

    public String getGroupPizzaId() {
        return GroupPizzaId;
    }

    public void setGroupPizzaId(String groupPizzaId) {
        GroupPizzaId = groupPizzaId;
    }

    public String getSC_Price() {
        return SC_Price;
    }

    public void setSC_Price(String scPrice) {
        SC_Price = scPrice;
    }

    public String getSC_Poscode() {
        return SC_Poscode;
    }

    public void setSC_Poscode(String scPoscode) {
        SC_Poscode = scPoscode;
    }
}
