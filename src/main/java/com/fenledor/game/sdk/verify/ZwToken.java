/*
 * Serializable record of one login result, filled field by field through setters and then stored
 * in ZwBaseInfo.zwToken or passed as an Intent extra. Callers fill different subsets.
 * ZwSDK.onLoginResult sets the success flag, the ids, the name and both tokens. The code-login
 * path also fills the bind, subscribe, product, ad and uuid fields. Ints that are never set stay
 * 0, and strings stay null.
 */
package com.fenledor.game.sdk.verify;

import com.fenledor.mobile.net.entity.UserData;

import java.io.Serializable;
import java.util.List;

/**
 * 登录结果
 */
public class ZwToken implements Serializable {
    /**
     * Only ZwSDK.onLoginResult sets this to true; ZwGetCodeActivity.checkVip never calls setSuc,
     * so its tokens keep false.
     */
    private boolean suc;
    private String userID;
    private String username;
    private String sdkToken;
    /**
     * Filled from access_token by ZwSDK.onLoginResult, and set to "" on the code-login path.
     */
    private String token;
    private String sdkUserID;
    private String sdkUsername;
    private String extension;
    private int isBindPhone;
    private int isSubscribe;
    /**
     * Serializing the token also serializes this list, so the list and its elements must be
     * serializable for the token to go into an Intent.
     */
    private List<UserData.ProductListDTO> productListDTOS;
    private int isAdUser;
    private String uuid;
    private int isNewUser;

    public boolean isSuc() {
        return suc;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public void setSdkToken(String sdkToken) {
        this.sdkToken = sdkToken;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public String getSdkUsername() {
        return sdkUsername;
    }

    public void setSdkUsername(String sdkUsername) {
        this.sdkUsername = sdkUsername;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public int getIsBindPhone() {
        return isBindPhone;
    }

    public void setIsBindPhone(int isBindPhone) {
        this.isBindPhone = isBindPhone;
    }

    public int getIsSubscribe() {
        return isSubscribe;
    }

    public void setIsSubscribe(int isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

    public List<UserData.ProductListDTO> getProductListDTOS() {
        return productListDTOS;
    }

    public void setProductListDTOS(List<UserData.ProductListDTO> productListDTOS) {
        this.productListDTOS = productListDTOS;
    }

    public int getIsAdUser() {
        return isAdUser;
    }

    public void setIsAdUser(int isAdUser) {
        this.isAdUser = isAdUser;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getIsNewUser() {
        return isNewUser;
    }

    public void setIsNewUser(int isNewUser) {
        this.isNewUser = isNewUser;
    }
}
