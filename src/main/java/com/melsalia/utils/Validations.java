/*
 * Attaches input filter chains to EditText fields for names, emails, phone numbers and country
 * codes, all through one lazily created shared instance. Each setter replaces the field's whole
 * filter array, so calling two setters on the same field leaves only the last one's filters.
 */
package com.melsalia.utils;

import android.text.InputFilter;
import android.widget.EditText;

import com.melsalia.utils.inputfilters.NoInitialSpaceFilter;
import com.melsalia.utils.inputfilters.NoSpaceFilter;
import com.melsalia.utils.inputfilters.OnlyNumericFilter;

public class Validations {
    private static Validations validations;

    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static Validations getInstance() {
        if (validations == null) {
            validations = new Validations();
        }

        return validations;
    }

    public void setPersonNameWatcher(final EditText edtName){
        // The name is capped at 30 characters, with NoInitialSpaceFilter applied before the length
        // check.
        edtName.setFilters(new InputFilter[]{
                new NoInitialSpaceFilter(),
                new InputFilter.LengthFilter(30)
        });
    }

    public void setEmailTextWatcher(final EditText edtEmail){
        edtEmail.setFilters(new InputFilter[]{
                new NoSpaceFilter()
        });
    }

    public void setPhoneNumberTextWatcher(final EditText edtPhoneNumber){
        // Filters apply in array order, each seeing the previous one's result; the length cap
        // allows at most 10 digits, counted after non-digits are stripped.
        edtPhoneNumber.setFilters(new InputFilter[]{
                new NoSpaceFilter(),
                new OnlyNumericFilter(),
                new InputFilter.LengthFilter(10)
        });
    }

    public void setCountryCodeTextWatcher(final EditText edtCountryCode){
        // Same chain as the phone number field, but capped at 3 characters.
        edtCountryCode.setFilters(new InputFilter[]{
                new NoSpaceFilter(),
                new OnlyNumericFilter(),
                new InputFilter.LengthFilter(3)
        });
    }
}
