/*
 * Carries one composition group row: an ID, the product it belongs to, a name, a maximum quantity
 * and a sorting value, with the static strings naming the table and its columns.
 */
package com.valvato.shakeys.model;

public class CompositionGroup {
    public static String TABLE = "tblcompositiongroup";
    public static String ID = "Id";
    public static String CGPRODUCTID = "ProductId";
    public static String CGNAME = "Name";
    public static String CGMAXIMUMQTY = "MaximumQuantity";
    public static String CGSORTINGID = "SortingId";

    /**
     * The fields are public, so they can be read or written directly as well as through the
     * accessors.
     */
    public String Id;
    public String ProductId;
    public String Name;
    /**
     * MaximumQuantity and SortingId are strings, so a caller must parse them before comparing or
     * sorting by number.
     */
    public String MaximumQuantity;
    public String SortingId;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getMaximumQuantity() {
        return MaximumQuantity;
    }

    public void setMaximumQuantity(String maximumQuantity) {
        MaximumQuantity = maximumQuantity;
    }

    public String getSortingId() {
        return SortingId;
    }

    public void setSortingId(String sortingId) {
        SortingId = sortingId;
    }
}
