/*
 * Gates the app behind a privacy-consent screen. onCreate reads the firstTimeInside flag from the
 * private SpeakCallerName preferences and, when it is false, starts SplashScreen and finishes.
 * Otherwise the screen offers three views that open the same policy page through ACTION_VIEW, a
 * checkbox that restyles the continue button, and the button itself. The button stores the flag as
 * false and moves on to SplashScreen, but only while the box is ticked.
 */
package com.seltavex.friendsearchtool.free;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class UserConsentActivity extends Activity {
    CheckBox agreeCheckBox;
    Button continueButton;
    private boolean consentAccepted = false;
    private SharedPreferences prefs ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("SpeakCallerName", MODE_PRIVATE);

        // The default of true means a missing key, as on a first launch, shows this screen.
        if(!prefs.getBoolean("firstTimeInside", true)){
            startActivity(new Intent(UserConsentActivity.this, SplashScreen.class));
            // finish() does not leave onCreate, so the layout and listeners below are still set up
            // on this path.
            finish();
        }
        

        setContentView(R.layout.activity_user_consent);

        agreeCheckBox=findViewById(R.id.checkBox);
        continueButton= findViewById(R.id.button);
        TextView privecy =findViewById(R.id.tv_pri);
        TextView purpose =findViewById(R.id.textPurpose);
        privecy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each of the three link handlers builds the same ACTION_VIEW intent and lets the
                // system pick an app to show the page.
                Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://privacy-policy.example/policy.html"));
                startActivity(i);
            }
        });

        purpose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://privacy-policy.example/policy.html"));
                startActivity(i);
            }
        });
        // The checkbox only swaps the button's background and text color and never disables the
        // button, so the click handler checks the box again.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked)
                {
                    continueButton.setBackground(getResources().getDrawable(R.drawable.custum_background_my_sec));
                    continueButton.setTextColor(getResources().getColor(R.color.white));
                }else {
                    continueButton.setBackground(getResources().getDrawable(R.drawable.circular_bg_button));
                    continueButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }
        });
        RelativeLayout link =findViewById(R.id.link);
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://privacy-policy.example/policy.html"));
                startActivity(i);
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreeCheckBox.isChecked()) {

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("firstTimeInside", false);
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background, so the flag is already set when this screen finishes.
                    editor.apply();

                    Intent intent = new Intent(UserConsentActivity.this, SplashScreen.class);
                    startActivity(intent);

                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "you have to accept privacy policies first !", Toast.LENGTH_SHORT).show();
                
                }
            }
        });

    }
}
