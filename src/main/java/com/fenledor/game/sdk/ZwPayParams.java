/*
 * Mutable holder for one payment request (product, price, order id, the buying role and its
 * server, plus a free-form extension string); callers fill it through setters and hand it to the
 * platform pay call, and nothing here checks or defaults a field.
 */
package com.fenledor.game.sdk;

/**
 * 支付参数
 */
public class ZwPayParams {
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Stays 0 when never set; PandoraEntryActivityEx.Pay sets none of price, role, server or
     * extension, so those go out as 0 or null.
     */
    private float price;
    /**
     * PandoraEntryActivityEx.Pay fills this with whole seconds since the epoch as text, e.g.
     * currentTimeMillis 1234567 becomes "1234".
     */
    private String orderID;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String serverId;
    private String serverName;
    private String extension;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
