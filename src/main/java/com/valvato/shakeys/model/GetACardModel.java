/*
 * Holds one record's six text values (an id, email address, first and last name, contact number
 * and birthdate) in private fields reached through getter and setter pairs. Beside them sit public
 * static strings giving a table name and one key per field, each key's text spelled like its
 * field. Nothing is checked or converted, and a getter returns null until its setter runs.
 */
package com.valvato.shakeys.model;

public class GetACardModel {
	
	public static String TABLE = "tblgetacard";
	public static String GETACARDUSERID = "GetacardUserId";
	public static String EMAILADDRESS = "EmailAddress";
	public static String FIRSTNAME = "FirstName";
	public static String LASTNAME = "LastName";
	public static String CONTACTNO = "ContactNo";
	public static String BIRTHDATE = "Birthdate";
	
	private String GetacardUserId;
	private String EmailAddress;
	private String FirstName;
	private String LastName;
	private String ContactNo;
	private String Birthdate;
	public String getGetacardUserId() {
		return GetacardUserId;
	}
	public void setGetacardUserId(String getacardUserId) {
		GetacardUserId = getacardUserId;
	}
	public String getEmailAddress() {
		return EmailAddress;
	}
	public void setEmailAddress(String emailAddress) {
		EmailAddress = emailAddress;
	}
	public String getFirstName() {
		return FirstName;
	}
	public void setFirstName(String firstName) {
		FirstName = firstName;
	}
	public String getLastName() {
		return LastName;
	}
	public void setLastName(String lastName) {
		LastName = lastName;
	}
	public String getContactNo() {
		return ContactNo;
	}
	public void setContactNo(String contactNo) {
		ContactNo = contactNo;
	}
	public String getBirthdate() {
		return Birthdate;
	}
	/**
	 * Birthdate is kept as a plain String, so its format is whatever the caller passes in.
	 */
	public void setBirthdate(String birthdate) {
		Birthdate = birthdate;
	}
	

	

}
