package com.tp.adx;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "com.tp.adx";
  public static final String VERSION_NAME = "40.10.6.30";
  public static final String PARTNER_NAME = "TradPlus SDK";
  public static final String NETWORK_VERSION = "40.10.6.30";
  public static final String VENDOR_KEY = "iabtechlab.com-omid";
  public static final String VERIFICATION_PARAMETERS = "iabtechlab-Tradplus";
  public static final String HTML_DISPLAY_AD = "https://omsdk-demo-files.s3.us-west-2.amazonaws.com/creatives/html_display_creative.html";
  public static final String HTML_VIDEO_AD = "https://omsdk-demo-files.s3.us-west-2.amazonaws.com/creatives/html_video_creative.html";
  public static final String VALIDATION_SCRIPT_URL = "complianceomsdk.iabtechlab.com";
  public static final String VALIDATION_SCRIPT_URL_OVERRIDE = "complianceomsdk.iabtechlab.com";
}
