/*
 * Groups a named favorite with its owner's email address and the list of FavoriteOrderModel items
 * it contains. The static strings name the table and its columns.
 */
package com.valvato.shakeys.model;

import java.util.List;

public class FavoritesModel
{
    public static String TABLE = "tblfavorites";
    public static String FAVE_ID = "fave_id";
    public static String FAVE_NAME = "fave_name";
    public static String EMAILADDRESS = "EmailAddress";

    private int fave_id;
    private String fave_name, EmailAddress;
    /**
     * One favorite holds many order items; the list may be null if null is passed in.
     */
    private List<FavoriteOrderModel> fave_orders;

    /**
     * Fills every field through its setter; there is no no-argument constructor.
     */
    public FavoritesModel(int fave_id, String fave_name, String emailaddress, List<FavoriteOrderModel> fave_orders)
    {
        this.setFave_id(fave_id);
        this.setFave_name(fave_name);
        this.setEmailAddress(emailaddress);
        // The list is stored as passed, not copied, so later changes to it by the caller show
        // through getFave_orders.
        this.setFave_orders(fave_orders);
    }

    public String getFave_name() {
        return fave_name;
    }

    public void setFave_name(String fave_name) {
        this.fave_name = fave_name;
    }

    public List<FavoriteOrderModel> getFave_orders() {
        return fave_orders;
    }

    public void setFave_orders(List<FavoriteOrderModel> fave_orders) {
        this.fave_orders = fave_orders;
    }

    public int getFave_id() {
        return fave_id;
    }

    public void setFave_id(int fave_id) {
        this.fave_id = fave_id;
    }

    public String getEmailAddress() {
        return EmailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        EmailAddress = emailAddress;
    }
}
