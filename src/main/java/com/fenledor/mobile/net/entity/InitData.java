/*
 * Holds configuration values as plain properties, each with a getter and a setter and no other
 * logic. Numbers are boxed Integer and text is String, so every property reads as null until it is
 * set. Unboxing an unset Integer into an int throws NullPointerException, so callers should check
 * for null before comparing a switch with 0 or 1. Setters store values exactly as given, with no
 * range checks.
 */
package com.fenledor.mobile.net.entity;

public class InitData{
    /**
     * Null until set; any Integer is accepted.
     */
    private Integer change_h5;

    public Integer getIs_ball() {
        return is_ball;
    }

    public void setIs_ball(Integer is_ball) {
        this.is_ball = is_ball;
    }

    /**
     * Declared after its accessors, which Java allows; the property behaves the same as the
     * others.
     */
    private Integer is_ball;

    public Integer getChange_h5() {
        return change_h5;
    }

    public void setChange_h5(Integer change_h5) {
        this.change_h5 = change_h5;
    }

    /**
     * Stored as Integer, so it holds at most 2147483647.
     */
    private Integer ts;//时间戳

    private Integer is_zw_pay;
    private Integer is_zw_login;
    private Integer show_visitor_btn; //1 显示游客登录按钮，0表示不显示

    public Integer getIs_zw_pay() {
        return is_zw_pay;
    }

    public void setIs_zw_pay(Integer is_zw_pay) {
        this.is_zw_pay = is_zw_pay;
    }

    public Integer getIs_zw_login() {
        return is_zw_login;
    }

    public void setIs_zw_login(Integer is_zw_login) {
        this.is_zw_login = is_zw_login;
    }

    public Integer getShow_visitor_btn() {
        return show_visitor_btn;
    }

    public void setShow_visitor_btn(Integer show_visitor_btn) {
        this.show_visitor_btn = show_visitor_btn;
    }

    private Integer switch_apple_check; //1 打开苹果验证，0表示关闭苹果验证；

    public Integer getSwitch_apple_check() {
        return switch_apple_check;
    }

    public void setSwitch_apple_check(Integer switch_apple_check) {
        this.switch_apple_check = switch_apple_check;
    }

    /**
     * Values other than 1 and 2, and null, are stored unchanged, so readers must handle them.
     */
    private Integer orientation;//1.横 2.竖

    public Integer getOrientation() {
        return orientation;
    }

    public void setOrientation(Integer orientation) {
        this.orientation = orientation;
    }

    private Integer layout;//1.全屛 2.刘海屛

    public Integer getLayout() {
        return layout;
    }

    public void setLayout(Integer layout) {
        this.layout = layout;
    }

    private String lang;

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    private String agreement_url;

    public String getAgreement_url() {
        return agreement_url;
    }

    public void setAgreement_url(String agreement_url) {
        this.agreement_url = agreement_url;
    }
    /**
     * Kept as a String while the other switches are Integer, so callers compare it as text, not as
     * a number.
     */
    private String show_official;

    public String getShow_official() {
        return show_official;
    }

    public void setShow_official(String show_official) {
        this.show_official = show_official;
    }

    private String official_url;

    public String getOfficial_url() {
        return official_url;
    }

    public void setOfficial_url(String official_url) {
        this.official_url = official_url;
    }

    private Integer is_protocol;

    public Integer getIs_protocol() {
        return is_protocol;
    }

    public void setIs_protocol(Integer is_protocol) {
        this.is_protocol = is_protocol;
    }

    private String game_url;

    public String getGame_url() {
        return game_url;
    }

    public void setGame_url(String game_url) {
        this.game_url = game_url;
    }

    private Integer save_msg_state;

    public Integer getSave_msg_state() {
        return save_msg_state;
    }

    public void setSave_msg_state(Integer save_msg_state) {
        this.save_msg_state = save_msg_state;
    }

    private String jietu_msg;

    public String getJietu_msg() {
        return jietu_msg;
    }

    public void setJietu_msg(String jietu_msg) {
        this.jietu_msg = jietu_msg;
    }

    private String qq_server;

    public String getQq_server() {
        return qq_server;
    }

    public void setQq_server(String qq_server) {
        this.qq_server = qq_server;
    }

    private String qq_server_num;

    public String getQq_server_num() {
        return qq_server_num;
    }

    public void setQq_server_num(String qq_server_num) {
        this.qq_server_num = qq_server_num;
    }

    private Integer subject;

    public Integer getSubject() {
        return subject;
    }

    public void setSubject(Integer subject) {
        this.subject = subject;
    }

    /**
     * A String, while force_update_version is an Integer, so relating the two needs explicit
     * parsing or formatting.
     */
    private String app_version;

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    private String update_desc;

    public String getUpdate_desc() {
        return update_desc;
    }

    public void setUpdate_desc(String update_desc) {
        this.update_desc = update_desc;
    }

    private String download_url;

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    /**
     * Null when unset, so a version comparison must check for null before it unboxes.
     */
    private Integer force_update_version;

    public Integer getForce_update_version() {
        return force_update_version;
    }

    public void setForce_update_version(Integer force_update_version) {
        this.force_update_version = force_update_version;
    }

    private String force_update_url;

    public String getForce_update_url() {
        return force_update_url;
    }

    public void setForce_update_url(String force_update_url) {
        this.force_update_url = force_update_url;
    }
    private Integer show_mp_btn;

    public Integer getShow_mp_btn() {
        return show_mp_btn;
    }

    public void setShow_mp_btn(Integer show_mp_btn) {
        this.show_mp_btn = show_mp_btn;
    }

    private String mp_guide_text;

    public String getMp_guide_text() {
        return mp_guide_text;
    }

    public void setMp_guide_text(String mp_guide_text) {
        this.mp_guide_text = mp_guide_text;
    }

    private String mp_name;

    public String getMp_name() {
        return mp_name;
    }

    public void setMp_name(String mp_name) {
        this.mp_name = mp_name;
    }

    private String flash_app_id; //字符串类型

    public String getFlash_app_id() {
        return flash_app_id;
    }

    public void setFlash_app_id(String flash_app_id) {
        this.flash_app_id = flash_app_id;
    }

    /**
     * Returns null until setTs has been called.
     */
    public Integer getTs() {
        return ts;
    }

    public void setTs(Integer ts) {
        this.ts = ts;
    }
}
