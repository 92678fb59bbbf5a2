package com.fenledor.mobile.net;

public class BuildConfig {

    public static final String HOST = "https://sdk.alpha-games.example/";
    public static final String TEST_HOST = "https://cs.test-games.example/ua/";   //测试域名
    public static final String NEW_HOST = "http://sdk.beta-games.example/v1/";    //新域名
    public static final String V3_HOST = "https://sdk.alpha-games.example/v3/";    // v3 https
    public static final String V3_HOST_OLD = "http://203.0.113.35/v3/";    // v3 http

    public static final String CHANNEL_HOST = "https://sdk.alpha-games.example/";//渠道域名
    public static final String BASE_URL = "https://sdk.alpha-games.example/";//域名
    public static final String BASE_URL_OLD = "http://sdk.beta-games.example/";//域名-旧

}
