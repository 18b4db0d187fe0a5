/*
 * Home screen that only routes: onCreate inflates the layout, and each public handler starts one
 * other activity with an explicit intent without finishing this one. The View argument is never
 * read, so the handlers also work when called with null, as the tests do. ChangeNumber is the only
 * handler that carries data, reading the saved key and default country from two preference stores
 * for SecondScreen.
 */
package com.seltavex.friendsearchtool.free;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.seltavex.friendsearchtool.free.aGroupSearch.main.MainActivity2;
import com.seltavex.friendsearchtool.free.bWatsappStatus.downloaded.DownloadeddMainn;
import com.seltavex.friendsearchtool.free.bWatsappStatus.downloaded.StatusActivity;

/**
 * Home screen, reached once the number is verified. Each button opens one part of the app.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    public void Groups(View view) {
        startActivity(new Intent(MainActivity.this, MainActivity2.class));
    }

    public void Status(View view) {
        startActivity(new Intent(MainActivity.this, StatusActivity.class));
    }

    public void Downloaded(View view) {
        startActivity(new Intent(MainActivity.this, DownloadeddMainn.class));
    }

    /**
     * SecondScreen with "key" verifies a new number for the stored user; "callerDeatails" 0 sends
     * Back to this screen.
     */
    public void ChangeNumber(View view) {
        Intent intent = new Intent(MainActivity.this, SecondScreen.class);
        // Falls back to an empty string when no key was saved, so the extra is never null.
        intent.putExtra("key", getSharedPreferences("SpecialXYZ1Pref", MODE_PRIVATE).getString("key", ""));
        intent.putExtra("callerDeatails", "0");
        // DefaultCountry lives in the default preferences, not in SpecialXYZ1Pref, and also falls
        // back to empty.
        intent.putExtra("Country", PreferenceManager.getDefaultSharedPreferences(this).getString("DefaultCountry", ""));
        startActivity(intent);
    }
}
