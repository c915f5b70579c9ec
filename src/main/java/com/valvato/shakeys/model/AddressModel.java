/*
 * Carries one address record: the static strings are a table name and its column names, and the
 * private fields hold one row's values, all as strings.
 */
package com.valvato.shakeys.model;

public class AddressModel
{
    public static String TABLE = "tbladdresses";
    public static String ID = "AddressID";
    public static String USERID = "UserID";
    public static String TYPE = "AddressType";
    public static String ADDRESS = "Address";
    public static String CONTACTNO = "ContactNo";
    public static String CITY = "City";
    public static String EMAIL = "Email";
    /**
     * IsFriend is kept as a String, not a boolean, so callers compare its text.
     */
    public static String ISFRIEND = "IsFriend";

    private String Id, Type, Address, UserID, ContactNo, City, Email, IsFriend;

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public AddressModel() {}

    /**
     * Sets only these five fields; Id, UserID and IsFriend stay null until their setters are
     * called.
     */
    public AddressModel(String Type, String Address, String ContactNo, String City, String Email)
    {
        this.Type = Type;
        this.Address = Address;
        this.ContactNo = ContactNo;
        this.City = City;
        this.Email = Email;
    }

    public String getAddress()
    {
        return Address;
    }

    public void setAddress(String address)
    {
        Address = address;
    }

    public String getUserID()
    {
        return UserID;
    }

    public void setUserID(String userid)
    {
        UserID = userid;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getContactNo() {
        return ContactNo;
    }

    public void setContactNo(String contactNo) {
        ContactNo = contactNo;
    }

    public String getIsFriend() {
        return IsFriend;
    }

    public void setIsFriend(String isFriend) {
        IsFriend = isFriend;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }
}
