/*
 * Plain holder of the user reply, kept by MyApplication as the current user; the snake_case fields
 * and accessors keep the reply's keys.
 */
package com.dorromex.carpartsrecycling.ui.user;

/**
 * The signed-in user as the API sends it (login and userInfo).
 */
public class UserBean {

    private String user_id;
    private String user_name;
    private String phone;
    private String head_portrait;
    /**
     * day and vip default to 0 when the reply leaves them out; the texts default to null.
     */
    private int day;
    private int vip;
    private String end_day;
    /**
     * Separate from MyApplication's token. Only that one is added to requests, by Net.withToken,
     * so storing a user does not by itself put a token on requests.
     */
    private String token;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHead_portrait() {
        return head_portrait;
    }

    public void setHead_portrait(String head_portrait) {
        this.head_portrait = head_portrait;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public String getEnd_day() {
        return end_day;
    }

    public void setEnd_day(String end_day) {
        this.end_day = end_day;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
