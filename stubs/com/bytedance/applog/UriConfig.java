// Stand-in for ByteDance's AppLog SDK: the report servers' region (nothing is reported here).
package com.bytedance.applog;

public class UriConfig {
    public static UriConfig createUriConfig(int region) {
        return new UriConfig();
    }
}
