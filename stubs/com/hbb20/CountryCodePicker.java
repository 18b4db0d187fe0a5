// Stand-in for hbb20's CountryCodePicker (served releases need androidx): a Spinner of the JDK's country names.
package com.hbb20;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryCodePicker extends Spinner {

    public interface OnCountryChangeListener {
        void onCountrySelected();
    }

    private OnCountryChangeListener countryChangeListener;
    private int reportedPosition;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.spinnerStyle, MODE_DROPDOWN);
        // The same names SecondScreen.getCountryCode maps back to ISO codes.
        List<String> names = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            // Names come from the JDK in the device's language, so a German default locale gives
            // "Deutschland". The real picker uses its own list, in English unless another language
            // is set.
            names.add(new Locale("", code).getDisplayCountry());
        }
        names.sort(Collator.getInstance());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);

        String home = new Locale("", Locale.getDefault().getCountry()).getDisplayCountry();
        reportedPosition = Math.max(names.indexOf(home), 0);
        setSelection(reportedPosition);

        // The Spinner also reports the initial selection; only a change is passed on.
        setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != reportedPosition) {
                    reportedPosition = position;
                    if (countryChangeListener != null) {
                        countryChangeListener.onCountrySelected();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public String getSelectedCountryName() {
        return (String) getSelectedItem();
    }

    public void setOnCountryChangeListener(OnCountryChangeListener listener) {
        countryChangeListener = listener;
    }
}
