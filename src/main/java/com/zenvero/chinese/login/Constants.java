/*
 * Shared values for server calls and saved login data: the API base that endpoint names are
 * appended to, the device type sent with requests, the two status codes screens act on, and
 * preference keys.
 */
package com.zenvero.chinese.login;

public class Constants {

    public static final String BASE_URL = "https://api.learning.example/api/";
    public static final String DEVICE_TYPE = "android";
    public static final int STATUS_SUCCESS = 200;
    public static final int STATUS_LOGOUT = 402;
    public static final String USERMODEL = "user_model";
    public static final String SUBSCRIPTION_END_DATE = "subscription_end_date";
    public static final String IS_LOGIN = "is_login";
    public static final String USER_ID = "user_id";
    public static String EMAIL_FILL = "email_fill";
}
