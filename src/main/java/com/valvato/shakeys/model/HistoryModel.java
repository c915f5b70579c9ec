/*
 * Pairs a transaction number with a date and an email address, all plain Strings set and read
 * through accessors, next to public static keys and a table name; the transaction key's text
 * equals HistoryDetailsModel's.
 */
package com.valvato.shakeys.model;

public class HistoryModel {
	public static String TABLE = "tblhistory";
	public static String TRANSACTIONNO = "TransacationNo";
	public static String DATE = "Date";
	public static String EMAILADDRESS = "EmailAddress";
	
	private String TransacationNo;
	private String Date;
	private String EmailAddress;
	public String getTransacationNo() {
		return TransacationNo;
	}
	public void setTransacationNo(String transacationNo) {
		TransacationNo = transacationNo;
	}
	public String getDate() {
		return Date;
	}
	public void setDate(String date) {
		Date = date;
	}
	public String getEmailAddress() {
		return EmailAddress;
	}
	public void setEmailAddress(String emailAddress) {
		EmailAddress = emailAddress;
	}
	

}
