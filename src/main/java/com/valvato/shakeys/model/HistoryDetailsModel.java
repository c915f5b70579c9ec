/*
 * Carries one detail line of a transaction as seven String values: an id, the transaction number,
 * product, quantity, price, a POS code and an instruction. Each has a getter and setter, with
 * matching public static key strings and a table name. Values are stored exactly as passed, and
 * quantity and price stay text, so any arithmetic needs parsing by the caller.
 */
package com.valvato.shakeys.model;

public class HistoryDetailsModel {
	public static String TABLE = "tblhistorydetails";
	public static String DETAILSID = "detailsId";
	/**
	 * The key text keeps the field's spelling TransacationNo rather than the constant's name, and
	 * is identical to HistoryModel.TRANSACTIONNO.
	 */
	public static String TRANSACTIONNO = "TransacationNo";
	public static String PRODUCT = "Product";
	public static String QUANTITY = "Quantity";
	public static String PRICE = "Price";
	public static String POSCODE = "POSCode";
	public static String PRODUCTINSTRUCTION = "ProductInstruction";
	
	private String detailsId;
	private String TransacationNo;
	private String Product;
	private String Quantity;
	private String Price;
	private String POSCode;
	private String ProductInstruction;
	public String getProduct() {
		return Product;
	}
	public void setProduct(String product) {
		Product = product;
	}
	
	public String getPrice() {
		return Price;
	}
	public void setPrice(String price) {
		Price = price;
	}
	
	public String getPOSCode() {
		return POSCode;
	}
	public void setPOSCode(String posCode) {
		POSCode = posCode;
	}
	public String getProductInstruction() {
		return ProductInstruction;
	}
	public void setProductInstruction(String productInstruction) {
		ProductInstruction = productInstruction;
	}
	public String getTransacationNo() {
		return TransacationNo;
	}
	public void setTransacationNo(String transacationNo) {
		TransacationNo = transacationNo;
	}
	public String getDetailsId() {
		return detailsId;
	}
	public void setDetailsId(String detailsId) {
		this.detailsId = detailsId;
	}
	public String getQuantity() {
		return Quantity;
	}
	public void setQuantity(String quantity) {
		Quantity = quantity;
	}
	
	
	
	
	

}
