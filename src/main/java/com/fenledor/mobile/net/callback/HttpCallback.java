/*
 * Abstract result callback that can report its own type argument at runtime.
 */
package com.fenledor.mobile.net.callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class HttpCallback<T> {

    // T 的实际类型
    public Type getGenericityType() {
        // Works only for a subclass that names T. For example, an anonymous HttpCallback<UserBean>
        // gives UserBean, while a raw subclass makes the cast throw.
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public abstract void onResolve(T t);

    public abstract void onFailed(int code, String msg);
}
