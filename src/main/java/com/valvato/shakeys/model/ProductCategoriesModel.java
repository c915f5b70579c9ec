/*
 * Describes one product category with an id, a description, an active flag, a last-updated value
 * and an order id, all Strings read and written through accessors, plus public static keys and a
 * table name.
 */
package com.valvato.shakeys.model;

public class ProductCategoriesModel {

	public static String TABLE = "tblproductcategories";
	public static String ID = "Id";
	/**
	 * DESCRIPTION's text is spelled Decription, like the field and its getDecription/setDecription
	 * pair, so lookups must use that spelling.
	 */
	public static String DESCRIPTION = "Decription";
	public static String ISACTIVE = "IsActive";
	public static String LASTUPDATED = "LastUpdated";
	public static String ORDERID = "OrderId";
	
	private String Id;
	private String Decription;
	private String IsActive;
	private String LastUpdated;
	private String OrderId;
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getDecription() {
		return Decription;
	}
	public void setDecription(String decription) {
		Decription = decription;
	}
	public String getIsActive() {
		return IsActive;
	}
	public void setIsActive(String isActive) {
		IsActive = isActive;
	}
	public String getLastUpdated() {
		return LastUpdated;
	}
	public void setLastUpdated(String lastUpdated) {
		LastUpdated = lastUpdated;
	}
	public String getOrderId() {
		return OrderId;
	}
	public void setOrderId(String orderId) {
		OrderId = orderId;
	}
	
	
}
