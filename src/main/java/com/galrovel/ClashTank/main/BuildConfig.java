package com.galrovel.ClashTank.main;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.garnedor.clashtank";
  public static final String BUILD_TYPE = "garnedorBuildRelease";
  public static final String FLAVOR = "garnedor";
  public static final int VERSION_CODE = 23;
  public static final String VERSION_NAME = "1.0.0";
}
