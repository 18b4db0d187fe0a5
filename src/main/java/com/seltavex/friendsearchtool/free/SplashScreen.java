/*
 * Shows a splash and records whether a stored start day was exactly one day ago. After a delay it
 * opens MainActivity for a registered user and CountrySelect otherwise. Registration is read from
 * the key and nuumber entries of SpecialXYZ1Pref, which SecondScreen writes after a verified
 * number.
 */
package com.seltavex.friendsearchtool.free;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.facebook.ads.InterstitialAd;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SplashScreen extends AppCompatActivity {

    private    SharedPreferences prefs;
    private String key;
    private String phoneNumber;
    private String prefFileName = "SpecialXYZ1Pref";
    private int dayStatus;
    private String startDate;
    private int delayMillis = 4000;
    private SharedPreferences dayPrefs;

    private InterstitialAd interstitialAd;

    /**
     * Counts whole days between the two dates. A count of 1 stores 1 under "true" in DayLong, and
     * any other count, such as 0, 2 or a negative value, stores 2. Both dates are parsed from
     * dd-MMM-yyyy text, so they sit at midnight, and a start one day before today gives 86400000
     * ms, which is 1 day.
     */
    public void storeDayDifference(Date start, Date end) {
        //milliseconds
        long difference = end.getTime() - start.getTime();
        long daysInMilli = 1000 * 60 * 60 * 24;
        long elapsedDays = difference / daysInMilli;
        if(elapsedDays==1) {
            SharedPreferences.Editor dayPrefsEditor = dayPrefs.edit();
            dayPrefsEditor.putInt("true", 1);
            dayPrefsEditor.apply();
        }
        else{
            SharedPreferences.Editor dayPrefsEditor = dayPrefs.edit();
            dayPrefsEditor.putInt("true", 2);
            dayPrefsEditor.apply();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_splash);
        interstitialAd = new InterstitialAd(this, getString(R.string.fBnativeInterstitialAdId));
        interstitialAd.loadAd();


        dayPrefs = getSharedPreferences("DayLong",MODE_PRIVATE);
        // The value is empty when no start date is stored. Parsing "" throws ParseException, so
        // storeDayDifference is skipped and nothing is written.
        startDate = dayPrefs.getString("startDate","");
        dayStatus = dayPrefs.getInt("true", 0);
        Calendar calendar = Calendar.getInstance();
        Date currentDate = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        String currentDateString = sdf.format(currentDate);
        try {

            Date start = sdf.parse(startDate);
            Date end = sdf.parse(currentDateString);
            storeDayDifference(start,end);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        prefs = getSharedPreferences(prefFileName, MODE_PRIVATE);
        // A missing entry reads as "default", which the run method treats as not registered.
        key = prefs.getString("key", "default").trim();
        phoneNumber = prefs.getString("nuumber", "default").trim();
        Log.d("SplashTest", "onCreate: "+key+"      "+phoneNumber);
        // With these defaults, key is never null, and phoneNumber is empty only if an empty string
        // was stored. The 3000 ms wait applies only in that case, and the wait is 1500 ms
        // otherwise.
        if(key!=null&&!phoneNumber.equals("")) {
            delayMillis = 1500;

        } else {
            delayMillis = 3000;

        }
        Handler handler = new Handler();


            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Only a stored key that is neither "changed" nor "default" counts as
                    // registered.
                    if (key != null && !key.equals("changed") && !key.equals("default")) {
                        Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                        startActivity(intent);

                    } else {
                        Intent intent = new Intent(SplashScreen.this, CountrySelect.class);
                        startActivity(intent);

                    }


                    // Finishing removes the splash from the back stack, so Back on the next screen
                    // does not return here.
                    finish();
                }
            }, delayMillis);


        }

}
