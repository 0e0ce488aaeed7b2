/*
 * Process-wide settings shared through public static fields: the mutable ones start empty, MID at
 * 0, LOGIN_ACTIVITY at null and SERVER_VERSION at "1.0.0", and any code can reassign them, while
 * the final constants name a configuration and a token key.
 */
package com.android.library.base;

public class CommonData {
	/**
	 * 阿里云跟目录
	 */
	public static String FOLDER = "";
	public static String END_POINT = "";
	public static String ACCESSKEYID = "";
	public static String ACCESSKEYSECRET = "";
	public static String APP_VERSION = "";
	public static String BUCKET_NAME = "";
	/**
	 * 手机系统版本号
	 */
	public static String SYSTEM_VERSION = "";
	public static String SERVER_VERSION = "1.0.0";
	/**
	 * 手机型号
	 */
	public static String PHONE_MODEL = "";
	public static String TOKEN = "";
	public static int MID;
	public static String LOGIN_ACTIVITY;
	
	public static final String CONFIG_NAME = "RJConfig";

	public static final String USER_TOKEN = "token";

	public static final String DES_KEY = "XXXXXXXX";
}
