package com.zenvero.chinese.model_server;

/**
 * The logged-in user as the server's "user_info" sends it.
 */
public class UserInfo {
    /**
     * The id is text, as LoginActivity saves it under USER_ID.
     */
    private String user_id;
    private String name;
    private String email;

    public String getUserId() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
