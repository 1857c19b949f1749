/*
 * Names for intent extras and result keys, each prefixed with the package name so they stay
 * distinct from other packages' extras, plus int result codes and fetch-type codes.
 */
package com.dalbeto.sellam;

public final class Constants {

    public static final String PACKAGE_NAME = "com.dalbeto.sellam";

    public static final String RESULT_ADDRESS = PACKAGE_NAME + ".RESULT_ADDRESS";
    public static final String LOCATION_LATITUDE_DATA_EXTRA = PACKAGE_NAME + ".LOCATION_LATITUDE_DATA_EXTRA";
    public static final String LOCATION_LONGITUDE_DATA_EXTRA = PACKAGE_NAME + ".LOCATION_LONGITUDE_DATA_EXTRA";

    public static final String RESULT_DATA_KEY = PACKAGE_NAME + ".RESULT_DATA_KEY";
    public static final String LOCATION_NAME_DATA_EXTRA = PACKAGE_NAME + ".LOCATION_NAME_DATA_EXTRA";

    public static final String RECEIVER = PACKAGE_NAME + ".RECEIVER";
    public static final String FETCH_TYPE_EXTRA = PACKAGE_NAME + ".FETCH_TYPE_EXTRA";

    /**
     * Result codes and fetch types are separate sets: FAILURE_RESULT and USE_ADDRESS_NAME are both
     * 1, so compare each value only within its own pair.
     */
    public static final int SUCCESS_RESULT = 0;
    public static final int FAILURE_RESULT = 1;
    public static final int USE_ADDRESS_NAME = 1;
    public static final int USE_ADDRESS_LOCATION = 2;
}
