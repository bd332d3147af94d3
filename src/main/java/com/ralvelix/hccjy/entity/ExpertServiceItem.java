/*
 * One expert of the expert service list, as the server returns it.
 */
package com.ralvelix.hccjy.entity;

public class ExpertServiceItem {
    private String name;
    private String phone;
    private String qq;
    private String wx;
    private String email;
    private String headUrl;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getQq() {
        return qq;
    }

    public String getWx() {
        return wx;
    }

    public String getEmail() {
        return email;
    }

    public String getHeadUrl() {
        return headUrl;
    }
}
