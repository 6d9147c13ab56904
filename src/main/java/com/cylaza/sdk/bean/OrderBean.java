/*
 * Holds one order's fields unchanged for VivoSign.createPayInfo, which copies each non-empty field
 * into the pay request under its vivo parameter name.
 */
package com.cylaza.sdk.bean;

/**
 * One order to pay, as vivo's payment names its parameters; the amount is in fen.
 */
public class OrderBean {
    private final String cpOrderNumber;
    private final String extInfo;
    private final String notifyUrl;
    /**
     * The amount stays a string and goes into the request and its signature exactly as given; e.g.
     * 6 yuan is "600".
     */
    private final String orderAmount;
    private final String productName;
    private final String productDesc;
    /**
     * Must not be null, because createPayInfo reads the role's fields from it.
     */
    private final RoleInfoBean roleInfo;

    /**
     * No value is checked or copied; null and empty strings are both left out of the request
     * later.
     */
    public OrderBean(String cpOrderNumber, String extInfo, String notifyUrl, String orderAmount, String productName, String productDesc, RoleInfoBean roleInfo) {
        this.cpOrderNumber = cpOrderNumber;
        this.extInfo = extInfo;
        this.notifyUrl = notifyUrl;
        this.orderAmount = orderAmount;
        this.productName = productName;
        this.productDesc = productDesc;
        this.roleInfo = roleInfo;
    }

    public String getCpOrderNumber() {
        return cpOrderNumber;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public RoleInfoBean getRoleInfo() {
        return roleInfo;
    }
}
