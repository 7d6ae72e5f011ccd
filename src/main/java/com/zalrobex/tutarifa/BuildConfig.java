package com.zalrobex.tutarifa;

@SuppressWarnings({ "WeakerAccess", "SpellCheckingInspection" })
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.zalrobex.tutarifa";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "production";
    public static final int VERSION_CODE = 347;
    public static final String VERSION_NAME = "6.5.4";
    public static final String WEBSERVICE_URL = "https://webservice.service.example/WebServices/";
    public static final String API_URL = "https://api.service.example/0.3/";

    public static final String API_CLIENT_ID = "iRunItlTPNheVMNLr+TYB5YLe9WyRLNwLhXYlDrsHmatLbYteUG7722ASce0m6Qx+fPKowLEN3oMVToAGtaubebrgsOCWX33H2mFHhyKZwkNBwns7cg=";
    public static final String API_CLIENT_SECRET = "F2LdvsAGSod/ofxxaDvoqkHsY4pyb9Lcu4CYcFPVfKtdu6e9KocPkVAEQGAAZk3Z4WunJfGURWLmWJKHftVoPeunNMUwobDV51hVBJq6pxvUsKX3u4E=";

}
