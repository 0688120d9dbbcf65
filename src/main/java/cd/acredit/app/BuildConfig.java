package cd.acredit.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cd.acredit.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "lenovo";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0.lenovo";
  public static final String buildTime = "20210628";
  public static final String externalLibraryName = "";
  public static final String localhost = "172.17.20.14";
  public static final String UmId = "YOUR_UMENG_APP_KEY";
}
