package com.ralvirex.premiumapp3;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.ralvirex.taxibooker.intime.manchester";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "jenkins";
  public static final int VERSION_CODE = 167585;
  public static final String VERSION_NAME = "34.5.11.12585";
  public static final String AGENT_ID = "33013";
  public static final boolean BETA = false;
  public static final String CLIENT_API_APPLICATION_ID = "YOUR_CLIENT_API_APPLICATION_ID";
  public static final String FLEET_ID = "73013";
  public static final String HTTP_SCHEME = "https";
  public static final String TARGET_HOST = "app.service.example";
  public static final String TARGET_HOST_2 = "gateway.service.example";
  public static final String TOKEN = "";
}
