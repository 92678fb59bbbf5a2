/*
 * Carries account and session data as Serializable properties with plain getters and setters, plus
 * a list of nested product entries. Text fields such as user_id, username, sdk_token and
 * access_token are null until set. The int fields default to 0, so a 0 looks the same as a value
 * that was never set. Setters store values as given, with no checks.
 */
package com.fenledor.mobile.net.entity;

import java.io.Serializable;
import java.util.List;

public class UserData implements Serializable {

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    private String user_id;
    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getIs_idcard_check() {
        return is_idcard_check;
    }

    public void setIs_idcard_check(int is_idcard_check) {
        this.is_idcard_check = is_idcard_check;
    }

    public int getOpen_bind() {
        return open_bind;
    }

    public void setOpen_bind(int open_bind) {
        this.open_bind = open_bind;
    }

    /**
     * These int fields start at 0 when never set, the same as an explicit 0.
     */
    private int is_idcard_check;
    private int open_bind;
    private int user_type;

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public int getIs_bind_phone() {
        return is_bind_phone;
    }

    public void setIs_bind_phone(int is_bind_phone) {
        this.is_bind_phone = is_bind_phone;
    }

    private int is_bind_phone;
    private int age;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getCount_open() {
        return count_open;
    }

    public void setCount_open(int count_open) {
        this.count_open = count_open;
    }

    public int getNight_open_sign_out() {
        return night_open_sign_out;
    }

    public int getTime_out() {
        return time_out;
    }

    public void setTime_out(int time_out) {
        this.time_out = time_out;
    }


    public void setNight_open_sign_out(int night_open_sign_out) {
        this.night_open_sign_out = night_open_sign_out;
    }

    public int getForce_bind() {
        return force_bind;
    }

    public void setForce_bind(int force_bind) {
        this.force_bind = force_bind;
    }

    public int getRemained_ts() {
        return remained_ts;
    }

    public void setRemained_ts(int remained_ts) {
        this.remained_ts = remained_ts;
    }

    private int count_open;

    private int night_open_sign_out;
    private int force_bind;
    private int time_out;
    private int remained_ts;


    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSign_out_msg() {
        return sign_out_msg;
    }

    public void setSign_out_msg(String sign_out_msg) {
        this.sign_out_msg = sign_out_msg;
    }

    private String msg;
    private String sign_out_msg;

    public int getCheck_ts() {
        return check_ts;
    }

    public void setCheck_ts(int check_ts) {
        this.check_ts = check_ts;
    }

    public int getIs_ad_user() {
        return is_ad_user;
    }

    public void setIs_ad_user(int is_ad_user) {
        this.is_ad_user = is_ad_user;
    }

    private int check_ts;
    private int is_ad_user;


    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    private String sdk_token;

    public String getSdk_token() {
        return sdk_token;
    }

    public void setSdk_token(String sdk_token) {
        this.sdk_token = sdk_token;
    }

    private String access_token;
    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    /**
     * Reached through getProductListDTOS and setProductListDTOS, whose names differ from the field
     * name. The getter returns the stored list reference itself, or null if none was set.
     */
    private List<ProductListDTO> product_list;

    public List<ProductListDTO> getProductListDTOS() {
        return product_list;
    }

    public void setProductListDTOS(List<ProductListDTO> product_list) {
        this.product_list = product_list;
    }


    /**
     * Must be Serializable because UserData serializes product_list; a non-serializable element in
     * a non-empty list would make writing a UserData throw NotSerializableException.
     */
    public static class ProductListDTO implements Serializable {
        private String id;
        private String name;
        private String desc;
        /**
         * A float stores amounts in binary, so 0.1f is not exact, and 6.0f turns into "6.0" when
         * concatenated with a string.
         */
        private float amount;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public float getAmount() {
            return amount;
        }

        public void setAmount(float amount) {
            this.amount = amount;
        }
    }

}
