// Stand-in for lamudi's PhoneEditText (not served): an EditText whose number is checked by libphonenumber.
package com.lamudi.phonefield;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

/**
 * A plain EditText with no country spinner, unlike the real view. Until setDefaultCountry is
 * called, a number without a leading + does not parse.
 */
public class PhoneEditText extends EditText {

    private String defaultCountry;

    public PhoneEditText(Context context) {
        super(context);
    }

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // ISO 3166-1 alpha-2 code used for numbers typed without a leading +.
    public void setDefaultCountry(String isoCode) {
        defaultCountry = isoCode;
    }

    public boolean isValid() {
        Phonenumber.PhoneNumber number = parse();
        return number != null && PhoneNumberUtil.getInstance().isValidNumber(number);
    }

    // The number in E.164 form (e.g. +14155550123), or null when the text is not a number.
    public String getPhoneNumber() {
        Phonenumber.PhoneNumber number = parse();
        return number == null ? null
                : PhoneNumberUtil.getInstance().format(number, PhoneNumberUtil.PhoneNumberFormat.E164);
    }

    private Phonenumber.PhoneNumber parse() {
        try {
            return PhoneNumberUtil.getInstance().parse(getText().toString(), defaultCountry);
        } catch (NumberParseException e) {
            return null;
        }
    }
}
