// Stand-in for com.mukesh.countrypicker.interfaces.CountryPickerListener (the country picker library): hears the
// country the user picks in CountryPicker.
package com.mukesh.countrypicker.interfaces;

public interface CountryPickerListener {
    void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID);
}
