/*
 * Carries one user row of tbluser as strings and names the table and its columns through static
 * constants. The identity fields hold a UserId, a GId and an FbId side by side, and the class does
 * not choose between them. The private fields are read and written only through getter and setter
 * pairs, which perform no checks, so an unset field reads as null.
 */
package com.valvato.shakeys.model;

public class UserModel {
    public static String TABLE          = "tbluser";
    public static String USERID         = "UserId";
    public static String GID            = "GId";
    public static String FBID           = "FbId";
    public static String FIRSTNAME      = "FirstName";
    public static String LASTNAME       = "LastName";
    public static String EMAILADDRESS   = "EmailAddress";
    public static String PASSWORD       = "Password";
    public static String STATUS         = "Status";
    public static String USERADDRESSES  = "UserAddresses";
    public static String SUPERCARDNO    = "SuperCardNo";
    public static String CONTACTNO      = "ContactNo";
    public static String BIRTHDATE      = "Birthdate";
    /**
     * Unlike the other column constants, GENDER's value is all lowercase. Whether "gender" matches
     * the column depends on the database's case rules, not on this class.
     */
    public static String GENDER         = "gender";
    //fields
    private String UserId;
    private String GId;
    private String FbId;
    private String FirstName;
    private String LastName;
    private String EmailAddress;
    /**
     * Password is an ordinary String. Whatever text is set is kept and returned unchanged by
     * getPassword.
     */
    private String Password;
    private String Status;
    /**
     * UserAddresses is a single String, so more than one address would have to be packed into it
     * and split apart by the caller.
     */
    private String UserAddresses;
    private String SuperCardNo;
    private String ContactNo;
    /**
     * Birthdate keeps the text it was given. No date parsing or range check happens here.
     */
    private String Birthdate;
    private String Gender;

    public String getEmailAddress() {
        return EmailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        EmailAddress = emailAddress;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getUserAddresses() {
        return UserAddresses;
    }

    public void setUserAddresses(String userAddresses) {
        UserAddresses = userAddresses;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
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

    public String getFbId() {
        return FbId;
    }

    public void setFbId(String fbId) {
        FbId = fbId;
    }

    public String getGId() {
        return GId;
    }

    public void setGId(String gId) {
        GId = gId;
    }

    public String getSuperCardNo() {
        return SuperCardNo;
    }

    public void setSuperCardNo(String superCardNo) {
        SuperCardNo = superCardNo;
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

    public void setBirthdate(String birthdate) {
        Birthdate = birthdate;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }
}
