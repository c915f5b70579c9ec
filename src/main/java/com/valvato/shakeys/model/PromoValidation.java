/*
 * Bundles the inputs for checking a promo code for one user: the code, the user's identity and
 * card number, a deliver-later flag, and the session and delivery times. All of these are strings
 * set in the constructor. Getters and setters read and replace single fields without checks.
 */
package com.valvato.shakeys.model;

public class PromoValidation {

    String PromoCode                ;
    String UserId                   ;
    String UserName                 ;
    String SuperCardNo              ;
    /**
     * The constructor and setter parameters share this field's name, so they must assign through
     * this.isDeliverLater; without this, the assignment would change only the parameter. The
     * flag's allowed text values are not defined here.
     */
    String isDeliverLater           ;
    String SessionDateTime          ;
    String DeliveryDateTime         ;

    public PromoValidation(String promoCode, String userId, String userName, String superCardNo, String isDeliverLater, String sessionDateTime, String deliveryDateTime) {
        PromoCode = promoCode;
        UserId = userId;
        UserName = userName;
        SuperCardNo = superCardNo;
        this.isDeliverLater = isDeliverLater;
        SessionDateTime = sessionDateTime;
        DeliveryDateTime = deliveryDateTime;
    }

    public String getPromoCode() {
        return PromoCode;
    }

    public void setPromoCode(String promoCode) {
        PromoCode = promoCode;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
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

    public String getIsDeliverLater() {
        return isDeliverLater;
    }

    public void setIsDeliverLater(String isDeliverLater) {
        this.isDeliverLater = isDeliverLater;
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
}
