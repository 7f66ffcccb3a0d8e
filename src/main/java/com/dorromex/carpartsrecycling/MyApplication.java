/*
 * Keeps the single Application object, reached through getInstance(), with the signed-in user and
 * the token that Net.withToken adds to each request. onCreate stores the instance and initialises
 * the utility library and OkGo, so getInstance() returns null before then. reLogin() clears user
 * and token, so later requests carry no token, and then restarts at the login screen.
 */
package com.dorromex.carpartsrecycling;

import android.app.Application;
import android.content.Intent;

import com.blankj.utilcode.util.Utils;
import com.dorromex.carpartsrecycling.ui.user.UserBean;
import com.dorromex.carpartsrecycling.ui.user.login.LoginActivity;
import com.lzy.okgo.OkGo;

/**
 * Holds the signed-in user and its token, and sets up the libraries the app calls.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    /**
     * The signed-in user: a field, since Context already has a getUser() of its own (UserHandle).
     */
    public UserBean user;
    private String token;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
        OkGo.getInstance().init(this);
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The current user, as last set.
     */
    public UserBean getUser_2() {
        return user;
    }

    /**
     * Forgets the user and token and starts the login screen as a new task.
     */
    public void reLogin() {
        user = null;
        token = null;
        Intent intent = new Intent(this, LoginActivity.class);
        // Starting an activity from the Application requires NEW_TASK. CLEAR_TASK, which only
        // works with it, removes the old session's screens so back cannot return to them.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
