/*
 * Gathers the identifiers, user details, times, modes and reference numbers of one promo
 * transaction as strings. Its only constructor takes all fifteen values, so every instance starts
 * with each field assigned, though any of them may be null. The getters and setters read and
 * overwrite single fields without checks.
 */
package com.valvato.shakeys.model;

public class PromoModel {

    /**
     * The fields are package-private, so any class in com.valvato.shakeys.model can read and write
     * them directly and bypass the setters.
     */
    String TxNo;
    String PromoCode;
    String UserID;
    String UserName;
    String SuperCardNo;
    /**
     * SessionDateTime and DeliveryDateTime keep the caller's text in whatever format it arrives.
     * Nothing here parses them or compares them.
     */
    String SessionDateTime;
    String DeliveryDateTime;
    String PromoID;
    String ChannelID;
    String SegmentID;
    /**
     * TransactionMode and SASMode are held as free text. The values they may take are not defined
     * in this class.
     */
    String TransactionMode;
    String SASMode;
    String TenderID;
    /**
     * GenericRefNo and SysGenRefNo are two separate reference numbers. The class keeps both and
     * derives neither from the other.
     */
    String GenericRefNo;
    String SysGenRefNo;

    /**
     * As the only constructor, it must receive all fifteen values in this exact order. Because
     * every parameter is a String, swapping two of them, such as promoId and channelId, still
     * compiles but stores each value in the wrong field.
     */
    public PromoModel(String txNo, String promoCode, String userId, String userName, String superCardNo, String sessionDateTime, String deliveryDateTime, String promoId, String channelId, String segmentId, String transactionMode, String sasMode, String tenderId, String genericRefNo, String sysGenRefNo) {
        TxNo = txNo;
        PromoCode = promoCode;
        UserID = userId;
        UserName = userName;
        SuperCardNo = superCardNo;
        SessionDateTime = sessionDateTime;
        DeliveryDateTime = deliveryDateTime;
        PromoID = promoId;
        ChannelID = channelId;
        SegmentID = segmentId;
        TransactionMode = transactionMode;
        SASMode = sasMode;
        TenderID = tenderId;
        GenericRefNo = genericRefNo;
        SysGenRefNo = sysGenRefNo;
    }

    public String getTxNo() {
        return TxNo;
    }

    public void setTxNo(String txNo) {
        TxNo = txNo;
    }

    public String getPromoCode() {
        return PromoCode;
    }

    public void setPromoCode(String promoCode) {
        PromoCode = promoCode;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userId) {
        UserID = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getSuperCardNo() {
        return SuperCardNo;
    }

    public void setSuperCardNo(String superCardNo) {
        SuperCardNo = superCardNo;
    }

    public String getSessionDateTime() {
        return SessionDateTime;
    }

    public void setSessionDateTime(String sessionDateTime) {
        SessionDateTime = sessionDateTime;
    }

    public String getDeliveryDateTime() {
        return DeliveryDateTime;
    }

    public void setDeliveryDateTime(String deliveryDateTime) {
        DeliveryDateTime = deliveryDateTime;
    }

    public String getPromoID() {
        return PromoID;
    }

    public void setPromoID(String promoId) {
        PromoID = promoId;
    }

    public String getChannelID() {
        return ChannelID;
    }

    public void setChannelID(String channelId) {
        ChannelID = channelId;
    }

    public String getSegmentID() {
        return SegmentID;
    }

    public void setSegmentID(String segmentId) {
        SegmentID = segmentId;
    }

    public String getTransactionMode() {
        return TransactionMode;
    }

    public void setTransactionMode(String transactionMode) {
        TransactionMode = transactionMode;
    }

    public String getSASMode() {
        return SASMode;
    }

    public void setSASMode(String sasMode) {
        SASMode = sasMode;
    }

    public String getTenderID() {
        return TenderID;
    }

    public void setTenderID(String tenderId) {
        TenderID = tenderId;
    }

    public String getGenericRefNo() {
        return GenericRefNo;
    }

    public void setGenericRefNo(String genericRefNo) {
        GenericRefNo = genericRefNo;
    }

    public String getSysGenRefNo() {
        return SysGenRefNo;
    }

    public void setSysGenRefNo(String sysGenRefNo) {
        SysGenRefNo = sysGenRefNo;
    }
}
