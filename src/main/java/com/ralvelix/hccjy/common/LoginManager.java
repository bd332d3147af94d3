/*
 * Keeps the signed-in user in static memory and mirrors it into a private SharedPreferences file
 * so it survives restarts. saveLogin writes to both places. getLoginUser and isLogined reload from
 * storage only when memory is empty. clearLogin and logOut wipe both places, and logOut then opens
 * the login screen. Every storage call and the logout intent use applicationContext, which
 * initApplicationContext sets.
 */
package com.ralvelix.hccjy.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ralvelix.hccjy.entity.LoginUser;
import com.ralvelix.hccjy.view.LoginActivity;

public class LoginManager {
    /**
     * 登录状态
     */
    public static final String IS_AUTHORIZATION_OUT = "IS_AUTHORIZATION_OUT";

    /**
     * 微信第三方登录
     */
    public static final int WX_THIRD_TYPE = 100;
    /**
     * QQ第三方登录
     */
    public static final int QQ_THIRD_TYPE = 101;
    /**
     * 微博第三方登录
     */
    public static final int WB_THIRD_TYPE = 102;
    /**
     * 直接登录
     */
    public static final int USER_THIRD_TYPE = 103;


    /**
     * Role codes reuse the numbers 100 and 101 that the third-party login types also use, so a
     * role must never be compared against a login type.
     */
    public static final int SYS_ROLE_MANAGER = 100;
    public static final int SYS_ROLE_USER = 101;


    /**
     * Name of the preferences file that holds the saved login; clear wipes this whole file.
     */
    private static final String QHKT_LOGIN_TOKEN = "QHKT_LOGIN_TOKEN";


    private static LoginUser login;
    private static String TOKEN;
    public static Context applicationContext;

    public static void initApplicationContext(Context ctx) {
        applicationContext = ctx;
    }

    /**
     * A null user is ignored, and any current login stays in place.
     */
    public static void saveLogin(LoginUser user) {
        if (user == null) {
            return;
        }
        login = user;
        TOKEN = user.getToken();
        saveLoginInfo(applicationContext, user);
    }

    /**
     * Returns null when memory is empty and storage has no saved user name.
     */
    public static LoginUser getLoginUser() {
        if (login == null) {
            readLoginInfo(applicationContext);
        }
        return login;
    }

    public static boolean isLogined() {
        if (login == null) {
            readLoginInfo(applicationContext);
        }
        return login != null;
    }

    /**
     * When isAuthorizationOut is true, the intent carries IS_AUTHORIZATION_OUT set to true;
     * otherwise that extra is absent.
     */
    public static void logOut(boolean isAuthorizationOut) {
        clearLogin();
        //跳转到登录页面
        Intent intent = new Intent(applicationContext, LoginActivity.class);
        // NEW_TASK is needed because the intent is started from a non-activity context; CLEAR_TOP
        // removes activities above an existing login screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isAuthorizationOut) {
            intent.putExtra(IS_AUTHORIZATION_OUT, true);
        }
        applicationContext.startActivity(intent);
    }

    public static void clearLogin() {
        login = null;
        TOKEN = null;
        clear(applicationContext);
    }

    /**
     * Never returns null: an unset token becomes an empty string.
     */
    public static String getToken() {
        return TOKEN == null ? "" : TOKEN;
    }

    public static void readLoginInfo(Context ctx) {
        // Memory is reset first, so a failed or empty read leaves the user signed out instead of
        // keeping the previous login.
        login = null;
        TOKEN = null;
        LoginUser user = new LoginUser();
        try {
            SharedPreferences spf = ctx.getSharedPreferences(QHKT_LOGIN_TOKEN, Activity.MODE_PRIVATE);
            user.setUserName(spf.getString("U_NAME", null));
            user.setPwd(spf.getString("U_PWD", null));
            user.setToken(spf.getString("U_TOKEN", null));
            // Missing ints read as 0, which matches none of the type or role constants.
            user.setThirdType(spf.getInt("U_THIRD", 0));
            user.setRole(spf.getInt("U_ROLE", 0));
            user.setNickName(spf.getString("U_NICKNAME", null));
            user.setProfileImageUrl(spf.getString("U_IMGURL", null));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only a stored user name counts as a saved login. For example, a stored token with no
        // name leaves login null, while a name with no token gives a login whose token is null.
        if (user.getUserName() == null) {
            return;
        }
        login = user;
        TOKEN = user.getToken();
    }

    private static void saveLoginInfo(Context ctx, LoginUser user) {
        if (user == null) {
            return;
        }
        try {
            SharedPreferences spf = ctx.getSharedPreferences(QHKT_LOGIN_TOKEN, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = spf.edit();
            editor.putString("U_NAME", user.getUserName());
            editor.putString("U_TOKEN", user.getToken());
            editor.putString("U_PWD", user.getPwd());
            editor.putInt("U_ROLE", user.getRole());
            editor.putInt("U_THIRD", user.getThirdType());
            editor.putString("U_NICKNAME", user.getNickName());
            editor.putString("U_IMGURL", user.getProfileImageUrl());
            // apply writes to disk in the background; saveLogin has already updated memory, so
            // readers see the new user at once.
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void clear(Context ctx) {
        try {
            SharedPreferences spf = ctx.getSharedPreferences(QHKT_LOGIN_TOKEN, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = spf.edit();
            // Removes every key in the login file, not just the fields saveLoginInfo writes.
            editor.clear();
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
