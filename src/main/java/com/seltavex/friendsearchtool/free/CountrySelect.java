/*
 * Lets the user pick a country and a gender before phone verification. The picker's country name
 * is kept in a field and written to the default shared preferences under DefaultCountry, both at
 * startup and on every change, so SecondScreen can read it from there. SelectNumber then hands
 * Gender and Country to SecondScreen as extras and closes this screen.
 */
package com.seltavex.friendsearchtool.free;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.hbb20.CountryCodePicker;

public class CountrySelect extends AppCompatActivity {

    CountryCodePicker countryPicker;
    private String gender;
    RadioGroup genderGroup;
    RadioButton selectedRadio;
    private String country;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;



    /**
     * Proceeds only once a gender has been picked. gender is set only by the change listener, so a
     * radio button checked in the layout from the start does not count until the user changes the
     * selection.
     */
    public void SelectNumber(View view)
    {   Intent intent = new Intent(CountrySelect.this,SecondScreen.class);
        if(gender!=null && !gender.equals("")){
                intent.putExtra("Gender",gender);
                intent.putExtra("Country",country);
                startActivity(intent);
                finish();}
        else {
            Toast.makeText(this, "Complete details first", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_first_screen);
        countryPicker = findViewById(R.id.ccp);
        genderGroup = findViewById(R.id.gender);
        // getCheckedRadioButtonId returns -1 when nothing is checked, and then selectedRadio stays
        // null until the listener runs.
        selectedRadio = findViewById(genderGroup.getCheckedRadioButtonId());
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                selectedRadio= findViewById(checkedId);
                gender = selectedRadio.getText().toString();
            }
        });
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        country= countryPicker.getSelectedCountryName();
        countryPicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected()
            {   country = countryPicker.getSelectedCountryName();
                prefsEditor = prefs.edit();
                prefsEditor.putString("DefaultCountry", country);
                prefsEditor.apply();
            }
        });
        // Stores the picker's initial country right away, so DefaultCountry exists even if the
        // user never touches the picker.
        prefsEditor = prefs.edit();
        prefsEditor.putString("DefaultCountry", country);
        prefsEditor.apply();
    }

}
