/*
 * Holds the app's fixed configuration: the server endpoint addresses, the keys under which
 * BaseActivity keeps the signed-in user's details in one private preferences file, the share text,
 * a splash timeout and a maps address prefix. Each endpoint is built once by joining Domain,
 * Project and a script path, so changing Domain or Project moves every endpoint together.
 * Activities use these names unqualified because BaseActivity implements this interface.
 */
package com.dalbeto.sellam;

/**
 * Every field in an interface is implicitly public, static and final. The entries below declared
 * only "public static" are therefore constants too and cannot be reassigned.
 */
public interface AppConstant {

    /* Server Connection Info */
    public final String Domain = "https://www.vendor.example";
    /**
     * Sits between Domain and each script name. It starts and ends with a slash, and the script
     * paths below start without one, so plain concatenation puts exactly one slash at each join.
     */
    public final String Project = "/tracker/";
    /**
     * The _POST and _GET suffixes are only part of the names. The caller chooses the HTTP method,
     * as EmployeeActivity does when it posts to EMPLOYEE_URL.
     */
    public static String LOGIN_URL_POST = Domain + Project + "login.php";
    public static String REGISTRATION_URL_POST = Domain + Project + "register.php";
    public static String FORGOT_PASSWORD_URL_POST = Domain + Project + "forgotpassword.php";
    public static String LOCATION_LIST_ALL_URL_GET = Domain + Project + "admin/location/getlocation.php";
    public static String MESSAGE_LIST_ALL_URL_GET = Domain + Project + "admin/message/getmessage.php";
    public static String NOTIFICATION_LIST_ALL_URL_GET = Domain + Project + "client/notifications/getnotificationall.php";
    public static String EVENING_REPORT_URL_GET = Domain + Project + "admin/evening/geteveningreport.php";
    public static String EVENING_REPORT_URL_POST = Domain + Project + "admin/evening/addeveningreport.php";
    public static String MORNING_REPORT_URL_GET = Domain + Project + "admin/morning/getmorningreport.php";
    public static String MORNING_REPORT_URL_POST = Domain + Project + "admin/morning/addmorningreport.php";
    public static String CATEGORY_LIST_ALL_URL = Domain + Project + "client/category/getcategory.php";
    public static String MESSAGE_SUMMARY_LIST_ALL_URL_GET = Domain + Project + "admin/messagesummary/getmessagesummary.php";
    public static String STOCK_LIST_ALL_URL = Domain + Project + "admin/stock/getstock.php";
    public static String STOCK_PRICE_LIST_ALL_URL = Domain + Project + "admin/price/getprice.php";
    public static String STOCK_PRICE_LIST_URL = Domain + Project + "admin/price/getstockprice.php";
    public static String ADDRESS_URL = Domain + Project + "admin/profile/getaddress.php";
    public static String BANK_URL = Domain + Project + "admin/profile/getbank.php";
    public static String USER_URL = Domain + Project + "admin/profile/getuser.php";
    public static String PROFILE_URL = Domain + Project + "admin/profile/getprofile.php";
    public static String TEAM_USER_LIST = Domain + Project + "admin/teamuser/getteamuser.php";
    public static String TEAM_LIST = Domain + Project + "admin/team/getteam.php";
    public static String EMPLOYEE_URL = Domain + Project + "admin/team/getemployee.php";
    public static String TEAM_MORNING_REPORT_URL_GET = Domain + Project + "admin/morning/getteammorningreport.php";
    public static String TEAM_EVENING_REPORT_URL_GET = Domain + Project + "admin/evening/getteameveningreport.php";
    public static String UPDATE_TEAM_MORNING_REPORT_URL_GET = Domain + Project + "admin/morning/addteammorningreport.php";
    public static String UPDATE_TEAM_EVENING_REPORT_URL_GET = Domain + Project + "admin/evening/updateteameveningreport.php";
    public static String SUPPORT_LIST_URL_GET = Domain + Project + "client/support/getsupportticket.php";
    public static String SUPPORT_ADD_URL_GET = Domain + Project + "client/support/addsupportticket.php";

    public static String SUPPORT_URL = Domain + Project + "admin/support/getsupport.php";
    public static String ADD_SUPPORT_URL = Domain + Project + "admin/support/addsupport.php";
    public static String UPDATE_SUPPORT_URL = Domain + Project + "admin/support/updatesupport.php";


    /* Shared Preferences */
    public static final String APP_PREFERENCES = "APPPREFERENCES";
    /**
     * BaseActivity stores the user id and role id as ints and the remaining keys as strings.
     * Reading a key back with the other type makes SharedPreferences throw ClassCastException.
     */
    public static final String USER_ID = "user_id";
    public static final String ROLE_ID = "role_id";
    public static final String NAME = "name";
    public static final String MOBILE_NO = "mobile_no";
    public static final String EMAIL_ID = "email_id";
    /**
     * storePreferencesPassword writes the value it is given under this key.
     */
    public static final String SECURITY_PIN = "security_pin";
    public static final String USER_NAME = "user_name";
    /**
     * Latitude and longitude are saved as strings, not numbers. Their getters return the
     * placeholders "lat" and "longi" while nothing is stored.
     */
    public static final String LAT = "lat";
    public static final String LONGI = "longi";

    public static final String STR_EMPTY = "";

    /* Splash Screen */
    public final int SPLASH_TIME_OUT = 5000;

    /* Share Option -  Message Text */
    public static final String SHARE_MESSAGE = "\nDownload ACME MARKET App\n\n" +
            "Welcome to Acme Brand App !\n" +
            "Live in Healthy Life\n\n" +
            "Employee Info\nPrice List\nDaily Report\nEmployee Report\nStatewise Report\nSupport\n";

    /* Location -  Map*/
    public static final String GOOGLE_MAP = "https://www.google.com/maps/place/";


}
