/*
 * Plain holder for three strings, a uuid, a game id and a game package name, with getters and
 * setters and no checks or defaults.
 */
package com.fenledor.game.sdk.verify;

public class ZwInit {
    private String uuid;
    private String game_id;
    private String game_pkg;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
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
}
