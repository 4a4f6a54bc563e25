package br.com.calvaria;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "br.com.calvaria.escolaexemplo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "escolaExemplo";
  public static final int VERSION_CODE = 32;
  public static final String VERSION_NAME = "1.0.32";
}
