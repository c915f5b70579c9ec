/*
 * Describes one product as String fields, each with a getter and setter: ids for the product, type
 * and category, description, price, name, image path, size, crust, POS code, product size,
 * toppings, store and order lists, a group pizza id, and SC_Price and SC_POSCode. Public static
 * keys and a table name sit beside them. Nothing is parsed or validated, so every value stays the
 * text the caller set, and null until set.
 */
package com.valvato.shakeys.model;

public class ProductModel {
	public static String TABLE = "tblproduct";
	public static String PRODUCTSID = "ProductsID";
	public static String PRODUCTTYPEID = "ProductTypeID";
	public static String PRODUCTSCATID = "ProductsCatId";
	public static String DESCRIPTION = "Description";
	public static String PRICE = "Price";
	public static String PRODNAME = "ProdName";
	public static String IMGPATH = "ImgPath";
	public static String CRUST = "Crust";
	public static String POSCODE = "POSCode";
	public static String PRODUCTSIZE = "ProductSize";
	public static String TOPPINGS = "toppings";
	public static String STORELIST = "storesList";
	public static String ORDERSLIST = "ordersList";
	public static String SIZE = "Size";
	/**
	 * GROUPPIZZAID, SC_PRICE and SC_POSCODE have no counterpart in OrderModel; the other fourteen
	 * keys share names and texts with it.
	 */
	public static String GROUPPIZZAID = "GroupPizzaId";
	public static String SC_PRICE = "SC_Price";
	public static String SC_POSCODE = "SC_POSCode";
	
	private String ProductsID;
	private String ProductTypeID;
	private String ProductsCatId;
	private String Description;
	private String Price;
	private String ProdName;
	private String ImgPath;
	private String Size;
	/**
	 * Size, Crust and ProductSize are independent fields; setting Size does not update
	 * ProductSize.
	 */
	private String Crust;
	private String POSCode;
	private String ProductSize;
	private String toppings;
	private String storesList;
	private String ordersList;
	private String GroupPizzaId;
	/**
	 * SC_Price and SC_POSCode are kept apart from Price and POSCode, so setting one pair leaves
	 * the other as it was, and a caller choosing between them must read the right getter.
	 */
	private String SC_Price;
	private String SC_POSCode;
	
	public String getProductsID() {
		return ProductsID;
	}
	public void setProductsID(String productsID) {
		ProductsID = productsID;
	}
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
	public String getPOSCode() {
		return POSCode;
	}
	public void setPOSCode(String posCode) {
		POSCode = posCode;
	}
	public String getProductSize() {
		return ProductSize;
	}
	public void setProductSize(String productSize) {
		ProductSize = productSize;
	}
	public String getToppings() {
		return toppings;
	}
	public void setToppings(String toppings) {
		this.toppings = toppings;
	}
	public String getOrdersList() {
		return ordersList;
	}
	public void setOrdersList(String ordersList) {
		this.ordersList = ordersList;
	}
	public String getStoresList() {
		return storesList;
	}
	public void setStoresList(String storesList) {
		this.storesList = storesList;
	}
	/**
	 * GroupPizzaId is a plain String, and nothing here checks it against ProductsID or any other
	 * field.
	 */
	public String getGroupPizzaId() {
		return GroupPizzaId;
	}
	public void setGroupPizzaId(String groupPizzaId) {
		GroupPizzaId = groupPizzaId;
	}
	public String getSC_Price() {
		return SC_Price;
	}
	public void setSC_Price(String sCPrice) {
		SC_Price = sCPrice;
	}
	public String getSC_POSCode() {
		return SC_POSCode;
	}
	public void setSC_POSCode(String sCPosCode) {
		SC_POSCode = sCPosCode;
	}
	
	

}
