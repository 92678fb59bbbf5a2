/*
 * Single-method callback; implementers decide what login() does when invoked.
 */
package com.fenledor.mobile.dialog;

public interface ZwLoginListener{
    void login();
}
