/*
 * Minimal ParameterizedType for a raw class and its type arguments, e.g. raw BaseResponse with
 * args {UserBean} stands for BaseResponse<UserBean>; the array is stored and returned without
 * copying, and the owner is always null.
 */
package com.fenledor.mobile.net;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ParameterizedTypeImpl implements ParameterizedType {
    private final Class raw;
    private final Type[] args;

    public ParameterizedTypeImpl(Class raw, Type[] args) {
        this.raw = raw;
        this.args = args;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return args;
    }

    @Override
    public Type getRawType() {
        return raw;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }
}
