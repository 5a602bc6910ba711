// Stand-in for com.mukesh.countrypicker.models.Country (the country picker library): one country of the picker's
// table, with its ISO code, English name and dial code ("+" and digits).
package com.mukesh.countrypicker.models;

public class Country {
    private final String code;
    private final String name;
    private final String dialCode;
    private final int flag;

    public Country(String code, String name, String dialCode, int flag) {
        this.code = code;
        this.name = name;
        this.dialCode = dialCode;
        this.flag = flag;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDialCode() {
        return dialCode;
    }

    public int getFlag() {
        return flag;
    }
}
