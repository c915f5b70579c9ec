/*
 * Holds one payment's details as Strings behind getter and setter pairs: an id, total price,
 * delivery type, date-time, payment method, change-for amount, special instruction, delivery
 * contact number and address, and a user id. Public static keys and a table name sit beside them.
 * Amounts and the date-time are text, so no arithmetic, currency or date format is imposed, and an
 * unset field reads as null.
 */
package com.valvato.shakeys.model;

public class PaymentModel {
	public static String TABLE = "tblpayment";
	public static String PAYMENTID = "paymentid";
	public static String TOTALPRICE = "TotalPrice";
	public static String DELIVERYTYPE = "DeliveryType";
	public static String DATETIME = "DateTime";
	public static String PAYMENTMETHOD = "PaymentMethod";
	public static String CHANGEFOR = "ChangeFor";
	public static String SPECIALINSTRUCTION = "SpecialInstruction";
	public static String DELIVERYCONTACTNO = "DeliveryContactNo";
	public static String DELIVERYADDRESS = "DeliveryAddress";
	/**
	 * USERID has the same text as OrderModel.USERID, so both classes store the user id under one
	 * key.
	 */
	public static String USERID = "UserId";
	
	private String paymentid;
	private String TotalPrice;
	private String DeliveryType;
	private String DateTime;
	private String PaymentMethod;
	private String ChangeFor;
	private String SpecialInstruction;
	private String DeliveryContactNo;
	private String DeliveryAddress;
	private String UserId;

	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getTotalPrice() {
		return TotalPrice;
	}
	public void setTotalPrice(String totalPrice) {
		TotalPrice = totalPrice;
	}
	public String getDeliveryType() {
		return DeliveryType;
	}
	public void setDeliveryType(String deliveryType) {
		DeliveryType = deliveryType;
	}
	public String getDateTime() {
		return DateTime;
	}
	public void setDateTime(String dateTime) {
		DateTime = dateTime;
	}
	public String getPaymentMethod() {
		return PaymentMethod;
	}
	public void setPaymentMethod(String paymentMethod) {
		PaymentMethod = paymentMethod;
	}
	public String getChangeFor() {
		return ChangeFor;
	}
	/**
	 * ChangeFor is stored independently of TotalPrice and PaymentMethod; no check here compares it
	 * with the total.
	 */
	public void setChangeFor(String changeFor) {
		ChangeFor = changeFor;
	}
	public String getSpecialInstruction() {
		return SpecialInstruction;
	}
	public void setSpecialInstruction(String specialInstruction) {
		SpecialInstruction = specialInstruction;
	}
	public String getDeliveryContactNo() {
		return DeliveryContactNo;
	}
	public void setDeliveryContactNo(String deliveryContactNo) {
		DeliveryContactNo = deliveryContactNo;
	}
	public String getDeliveryAddress() {
		return DeliveryAddress;
	}
	public void setDeliveryAddress(String deliveryAddress) {
		DeliveryAddress = deliveryAddress;
	}
	public String getPaymentid() {
		return paymentid;
	}
	public void setPaymentid(String paymentid) {
		this.paymentid = paymentid;
	}
	
	
}
