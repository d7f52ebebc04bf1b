package com.dalredor.roofing;

public final class BuildConfig {
	public static final boolean DEBUG = false;
	public static final String APPLICATION_ID = "com.dalredor.roofing";
	public static final String BUILD_TYPE = "release";
	public static final String FLAVOR = "dalredorProduction";
	public static final int VERSION_CODE = 10;
	public static final String VERSION_NAME = "1.74";
	public static final String FLAVOR_customer = "dalredor";
	public static final String FLAVOR_endpoint = "production";
	public static final int PUSHWOOSH_ID = R.string.productionPushwooshId;
}
