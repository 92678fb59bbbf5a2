/*
 * Plain holder for a Context and four strings: game id, game package, partner id and ad mark, each
 * set and read through accessors with no checks. Because it holds a Context, any Activity stored
 * here stays reachable for as long as this object does.
 */
package com.fenledor.mobile.base;

import android.content.Context;

public class ZwAppInfo {
    private Context ctx;
    private String game_id;
    private String game_pkg;
    private String partner_id;
    private String ad_mark;

    public Context getCtx() {
        return ctx;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getGame_pkg() {
        return game_pkg;
    }

    public void setGame_pkg(String game_pkg) {
        this.game_pkg = game_pkg;
    }

    public String getPartner_id() {
        return partner_id;
    }

    public void setPartner_id(String partner_id) {
        this.partner_id = partner_id;
    }

    public String getAd_mark() {
        return ad_mark;
    }

    public void setAd_mark(String ad_mark) {
        this.ad_mark = ad_mark;
    }
}
