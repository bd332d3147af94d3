/*
 * Stand-in for the country picker library's Country (the library is not served by any registry):
 * a country's display name and calling code, passed between screens as JSON.
 */
package com.sahooz.library;

import com.google.gson.Gson;

public class Country {
    public String name;
    public int code;

    public Country(String name, int code) {
        this.name = name;
        this.code = code;
    }

    public static Country fromJson(String json) {
        return new Gson().fromJson(json, Country.class);
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    @Override
    public String toString() {
        return name + " +" + code;
    }
}
