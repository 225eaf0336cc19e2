/*
 * Holds the SDK's settings in mutable static fields that the whole process shares.
 * InitActivity.saveConfig fills the app and pay-channel fields from the init reply. ChangePwdModel
 * reads the login fields to build its request and to save the account again, and the QR loaders
 * read their image URLs from here. Every string field starts empty rather than null.
 */
package com.lorlenix.wygamesdk.config;

/**
 * 接口地址及初始化、登录后得到的配置
 */
public class ApiConfig {
    public static final String BASE_URL = "https://wy-api.example/";
    public static String BASE_URL_OPEN_CLOSE_APP = "";

    public static String appId = "";
    public static String appSecret = "";
    public static String environment = "";
    public static String floatH5Url = "";
    public static String h5GameUrl = "";
    public static String packageId = "";
    public static String campaignId = "";
    public static String servicePhone = "";
    /**
     * True only when the init data's float_ball value is exactly "0"; any other value, or a
     * missing key, leaves it false.
     */
    public static boolean floatBallDisabled = false;

    public static String uid = "";
    public static String userId = "";
    public static String account = "";
    public static String token = "";
    public static String roleInfoText = "";
    public static String wxAppId = "";

    /**
     * Image URL that QrCodeLoader downloads; the same URL is the key for its cached bitmap.
     */
    public static String qrCodeUrl = "";
    /**
     * Each pay channel has four fields, filled from its nested object in the init data; a channel
     * missing there gets empty strings in all four.
     */
    public static String wechatQrUrl = "";
    public static String wechatLabel = "";
    public static String wechatPayType = "";
    public static String wechatPayUrl = "";
    public static String alipayQrUrl = "";
    public static String alipayLabel = "";
    public static String alipayPayType = "";
    public static String alipayPayUrl = "";
    public static String currencyQrUrl = "";
    public static String currencyLabel = "";
    public static String currencyPayType = "";
    public static String currencyPayUrl = "";
    public static String otherPayQrUrl = "";
    public static String otherPayLabel = "";
    public static String otherPayType = "";
    public static String otherPayUrl = "";
}
