/*
 * Bundles eight product-related Strings (group and selected composition, product id, code,
 * productOty, name, category and reference id), filled either in one constructor call or one at a
 * time through setters. The fields have no access modifier, so classes in this package can read or
 * write them directly, bypassing the accessors.
 */
package com.valvato.shakeys.model;

public class Item_list {
    String groupComposition;
    String selectedComposition;
    String productId;
    String productCode;
    String productOty;
    String productName; String productCat;String productRefId;

    /**
     * Leaves every field null until a setter runs.
     */
    public Item_list() {
    }

    /**
     * Arguments come in an order that differs from the field declarations, with productId ahead of
     * groupComposition and selectedComposition. A caller who swaps these Strings gets no compile
     * error but stores values in the wrong fields.
     */
    public Item_list(String productId, String groupComposition, String selectedComposition, String productCode,
                     String productOty, String productName, String productCat, String productRefId) {

        this.productId = productId;
        this.groupComposition = groupComposition;
        this.selectedComposition = selectedComposition;
        this.productCode = productCode;
        this.productOty = productOty;
        this.productName = productName;
        this.productCat = productCat;
        this.productRefId =productRefId;
    }
    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductCat() {
        return productCat;
    }

    public void setProductCat(String productCat) {
        this.productCat = productCat;
    }
    public String getProductRefId() {
        return productRefId;
    }

    public void setProductRefId(String productRefId) {
        this.productRefId = productRefId;
    }


    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductOty() {
        return productOty;
    }

    public void setProductOty(String productOty) {
        this.productOty = productOty;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getGroupComposition() {
        return groupComposition;
    }

    public void setGroupComposition(String groupComposition) {
        this.groupComposition = groupComposition;
    }

    /**
     * No rule ties selectedComposition to groupComposition here; either can be set or left null on
     * its own.
     */
    public String getSelectedComposition() {
        return selectedComposition;
    }

    public void setSelectedComposition(String selectedComposition) {
        this.selectedComposition = selectedComposition;
    }


}
