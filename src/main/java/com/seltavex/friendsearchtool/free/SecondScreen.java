/*
 * Verifies a phone number by texting a six-digit code message to that same number and waiting for
 * it to come back. Clicking verify checks the network and the number, confirms SMS charges, asks
 * for SMS permissions and then sends. sentReceiver and deliveredReceiver turn send results into
 * toasts or resend dialogs. SmsListener posts the received body through EventBus to
 * onMessageEvent, which completes registration only when the body matches verificationText. It
 * then writes the number to Firebase and to the SpecialXYZ1Pref file that SplashScreen reads.
 * EventBus registration lasts from onResume to onPause, so events arrive only while this screen is
 * in the foreground.
 */
package com.seltavex.friendsearchtool.free;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAd;
import com.seltavex.friendsearchtool.free.model.UserInfo;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.lamudi.phonefield.PhoneEditText;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SecondScreen extends AppCompatActivity implements View.OnClickListener{

    String registrationResult;
    ProgressDialog progressDialog;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    private String callerDetails = "";
    /**
     * Created on the first send and kept for resends, so a message from any earlier attempt on
     * this screen still matches.
     */
    private String verificationText;

    /**
     * SplashScreen reads key and nuumber from a file of the same name to decide whether
     * registration already happened.
     */
    private String prefFileName = "SpecialXYZ1Pref";
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;


    private void sendSms(String number) {

        String SENT = "SMS_SENT";
        String DELIVERED = "SMS_DELIVERED";
        // Both PendingIntents use request code 0 and no flags, so every send reuses the same two
        // broadcast actions that the receivers below listen for.
        PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent(SENT), 0);

        PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0, new Intent(DELIVERED), 0);

        IntentFilter sentFilter = new IntentFilter(SENT);
        IntentFilter deliverFilter = new IntentFilter(DELIVERED);

        // A resend replaces the receivers of the earlier send, unless onPause already removed them.
        try {
            if (sentReceiver != null) {
                unregisterReceiver(sentReceiver);
            }
            if (deliveredReceiver != null) {
                unregisterReceiver(deliveredReceiver);
            }
        } catch (IllegalArgumentException e) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, which is the case after onPause has run, so the exception is only
            // logged.
            Log.d("Excep", "sendSms: " + e);
        }

        sentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // RESULT_OK leaves the progress dialog up, since verification still waits for the
                // incoming message. Every failure case dismisses the dialog first.
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        Toast.makeText(context, "SMS sent",
                                Toast.LENGTH_SHORT).show();
                        break;
                    // Generic failure and null PDU offer a resend, while no service and radio off
                    // only show a toast.
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        if (progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        showResendDialog("GENERIC_FAILURE:");
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        if (progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        Toast.makeText(context, "No service",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        if (progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        Toast.makeText(context, "No service",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        if (progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        showResendDialog("RESULT_ERROR");
                        break;
                }
            }
        };

        registerReceiver(sentReceiver, sentFilter);

        deliveredReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (getResultCode()) {
                    // Only RESULT_CANCELED counts as a failed delivery. A delivered message needs
                    // no action here because the returning copy drives the next step.
                    case Activity.RESULT_OK:

                        break;
                    case Activity.RESULT_CANCELED:
                        if (progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        showDeliveryFailedDialog();
                        break;
                }
            }
        };
        registerReceiver(deliveredReceiver, deliverFilter);

        // Send a text based SMS
        SmsManager smsManager = SmsManager.getDefault();

        if (verificationText == null) {
            // nextInt(900000) gives 0 to 899999, so the suffix runs from 100000 to 999999 and
            // always has six digits; for example 100000 + 42 gives 100042.
            verificationText = "Thanks for registering to friend search " + (100000 + new SecureRandom().nextInt(900000));
        }
        // The message goes to the number being verified, so the device receives its own text only
        // when the number belongs to it.
        smsManager.sendTextMessage(number, null, verificationText, sentPI, deliveredPI);
    }

    BroadcastReceiver sentReceiver;
    BroadcastReceiver deliveredReceiver;

    /**
     * Runs two checks: the field's own validity, then a non-empty phone number. Either failure
     * sets an error on the field and returns false, and passing the first check clears any earlier
     * error.
     */
    private boolean validatePhoneNumber() {
        if (!phoneField.isValid()) {
            phoneField.setError("Invalid Phone Number");
            return false;
        } else {
            phoneField.setError(null);
        }

        String phoneNumber = phoneField.getPhoneNumber();
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneField.setError("Invalid phone number.");
            return false;
        }
        return true;
    }

    PhoneEditText phoneField;
    Button verifyButton;

    private String country;
    private String defaultCountry;
    @Override
    public void onStart() {
        super.onStart();

    }

    private InterstitialAd interstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.second_screen);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Verifying Your Number");
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);

        // country comes from the launching intent and is the database child for new records.
        // defaultCountry below falls back to it when no preference is stored.
        country = getIntent().getStringExtra("Country");
        interstitialAd = new InterstitialAd(this, getString(R.string.fBnativeInterstitialAdId));
        interstitialAd.loadAd();

        // CountrySelect writes DefaultCountry before it starts this screen, so the preference
        // usually wins over the extra.
        defaultCountry= prefs.getString("DefaultCountry",country);

        phoneField = findViewById(R.id.field_phone_number);
        // getCountryCode returns null when the stored name matches no country display name in the
        // current locale.
        phoneField.setDefaultCountry(getCountryCode(defaultCountry));
        phoneField.setTextColor(ContextCompat.getColor(this, R.color.color_font));
        verifyButton = findViewById(R.id.button_start_verification);

        verifyButton.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        // A value of "0" under the key callerDeatails sends back navigation to MainActivity
        // instead of CountrySelect.
        callerDetails =bundle.getString("callerDeatails");

        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        adMobInterstitial.setAdUnitId(getString(R.string.admob_interstitial_id));
        loadAdMobInterstitial();

        Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);

        // Use the elastic interpolator with decay factor 0.2 and frequency 50
        ElasticEaseOutInterpolator myInterpolator = new ElasticEaseOutInterpolator(0.2, 50.0);
        myAnim.setInterpolator(myInterpolator);
        myAnim.setRepeatCount(Animation.INFINITE);
        myAnim.setDuration(4000);
    }

    /**
     * Runs on the main thread, so it can touch views and show dialogs directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StringHolder event) {
        registrationResult = event.getValue();
        Log.d("Regggi", "onMessageEvent: "+event.getValue());
        // Only an exact match after trimming completes registration. SmsListener forwards any
        // message that contains the greeting, so a body with a different code ends in the resend
        // dialog below.
        if(registrationResult!=null && verificationText!=null && registrationResult.trim().equals(verificationText)){
            Toast.makeText(this, "Registration Complete", Toast.LENGTH_SHORT).show();
            Intent newIntent = getIntent();
            if(progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            android.support.v7.app.AlertDialog.Builder alertBuilder;
            // A key extra means the record already exists. Only its phoneNo child under
            // Testing/defaultCountry/key is updated, and the number is also saved locally.
            if(getIntent().hasExtra("key")){
                    String key = newIntent.getStringExtra("key");
                    HashMap<String,Object> hashMap = new HashMap<>();
                    hashMap.put("phoneNo", phoneField.getPhoneNumber());
                    FirebaseDatabase.getInstance().getReference("Testing").child(defaultCountry).child(key).updateChildren(hashMap);
                    SharedPreferences newPref = getSharedPreferences(prefFileName,MODE_PRIVATE);
                    SharedPreferences.Editor prefsEditor = newPref.edit();
                    prefsEditor.putString("nuumber",phoneField.getPhoneNumber());
                    prefsEditor.apply();
                // Stops before a dialog is built for an activity that is already closing.
                if (isFinishing()) {
                    return;
                }
                    alertBuilder = buildVerificationSuccessDialog(SecondScreen.this);

                }
                else{
                    // Without a key, a new record is pushed under Testing/country, and its
                    // generated key is saved with the number. That saved key is what makes
                    // SplashScreen send later launches to MainActivity.
                    DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("Testing").child(country).push();
                    databaseReference.setValue(new UserInfo(phoneField.getPhoneNumber(),newIntent.getStringExtra("Gender")));
                    SharedPreferences newPref = getSharedPreferences(prefFileName,MODE_PRIVATE);
                    SharedPreferences.Editor prefsEditor = newPref.edit();
                    prefsEditor.putString("key",databaseReference.getKey());
                    prefsEditor.putString("nuumber",phoneField.getPhoneNumber());
                    prefsEditor.apply();
                    if (isFinishing()) {
                        return;
                    }
                    alertBuilder = buildVerificationCompletedDialog(SecondScreen.this);

                }
                alertBuilder.show();


            }

       else{

            showResendDialog("Unhandled");
        }
    }


        /**
         * Builds a non-cancelable dialog whose Proceed button opens MainActivity with the Country
         * extra. Building it also overwrites DefaultCountry with the intent's country.
         */
        public android.support.v7.app.AlertDialog.Builder buildVerificationCompletedDialog(Context context) {
            android.support.v7.app.AlertDialog.Builder alertBuilder = new android.support.v7.app.AlertDialog.Builder(context);
            alertBuilder.setTitle("Verification Completed");
            alertBuilder.setMessage("Verification completed. Proceed to main screen.");
            alertBuilder.setCancelable(false);
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
            prefsEditor = prefs.edit();
            prefsEditor.putString("DefaultCountry", country);
            prefsEditor.apply();
            alertBuilder.setPositiveButton("Proceed", (dialog, which) -> {
                Intent intent = new Intent(SecondScreen.this, MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP returns to a MainActivity already on the back stack
                // instead of stacking another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("Country",country);
                startActivity(intent);
                finish();
            });
            return alertBuilder;
        }

    /**
     * Works like the completed dialog, but Proceed first shows the interstitial when one has
     * loaded and leaves navigation to the ad's dismissal.
     */
    public android.support.v7.app.AlertDialog.Builder buildVerificationSuccessDialog(Context context) {
        android.support.v7.app.AlertDialog.Builder alertBuilder = new android.support.v7.app.AlertDialog.Builder(context);
        alertBuilder.setTitle("Verification Successful");
        alertBuilder.setMessage(R.string.adChangedNumber);
        alertBuilder.setCancelable(false);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        prefsEditor.putString("DefaultCountry", country);
        prefsEditor.apply();
        alertBuilder.setPositiveButton("Proceed", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // When no ad is loaded, navigation happens at once. Otherwise the listener set
                // just below, in the same click, opens MainActivity when the ad is closed.
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    Intent intent = new Intent(SecondScreen.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("Country",country);
                    startActivity(intent);
                    finish();
                }
                interstitialAd.setAdListener(new AbstractAdListener() {
                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        super.onInterstitialDismissed(ad);
                        Intent intent = new Intent(SecondScreen.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("Country",country);
                        startActivity(intent);
                        finish();
                    }
                });

            }
        });

        return alertBuilder;
    }
    private void loadAdMobInterstitial(){
        AdRequest adRequest = new AdRequest.Builder().build();
        adMobInterstitial.loadAd(adRequest);
    }
    /**
     * Rebuilds, on every call, a map from display name to ISO code for every ISO country in the
     * default locale, then looks up the name. For example, "Germany" gives "DE" in an English
     * locale, while a name in another language or spelling gives null.
     */
    public String getCountryCode(String countryName) {

        // Create a Map that maps a country name (String) to a country code (ISO 3166-1 alpha-2, a 2-letter code)
        Map<String, String> countryCodeByCountryName = new HashMap<>();
        String[] countryCodes = Locale.getISOCountries();

        for (String code : countryCodes) {
            Locale locale = new Locale("", code);
            countryCodeByCountryName.put(locale.getDisplayCountry(), code);
        }

        // Look up the code for the country name
        return countryCodeByCountryName.get(countryName);
    }



    /**
     * Needs an active network that is connected or connecting, and also needs Wi-Fi or mobile to
     * be in that state. An active connection of any other type returns false.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connectivityInfo = null;
        if (connectivityManager != null) {
            connectivityInfo = connectivityManager.getActiveNetworkInfo();
        }
        if (connectivityInfo == null || !connectivityInfo.isConnectedOrConnecting()) {
            return false;
        }
        // connectivityManager cannot be null here, because a null manager leaves connectivityInfo
        // null and the method has already returned.
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return (mobileInfo != null && mobileInfo.isConnectedOrConnecting()) ||
                (wifiInfo !=  null && wifiInfo.isConnectedOrConnecting());
    }

    public android.support.v7.app.AlertDialog.Builder buildNoInternetDialog(Context context) {
        android.support.v7.app.AlertDialog.Builder alertBuilder = new android.support.v7.app.AlertDialog.Builder(context);
        alertBuilder.setTitle("No Internet connection.");
        alertBuilder.setMessage("Enable Wifi or Data Connection");
        alertBuilder.setCancelable(false);
        // Ok opens the system settings but keeps this screen, so the user comes back here to
        // retry.
        alertBuilder.setPositiveButton("Ok", (dialog, which) -> {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            startActivity(intent);
        });
        return alertBuilder;
    }



    @Override
    public void onBackPressed()
    {
        // super.onBackPressed already finishes the activity. goToNextScreen then opens the screen
        // chosen by callerDetails.
        super.onBackPressed();
        goToNextScreen();
        finish();
    }

    /**
     * reason is inserted into the message text. Ok reruns the permission check, which sends again
     * when it is granted, and shows the progress dialog.
     */
    void showResendDialog(String reason){

        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
//Yes button clicked
                    requestSmsPermission();
                    if(progressDialog!=null)progressDialog.show();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
//No button clicked
                    break;
            }
        };


        new AlertDialog.Builder(SecondScreen.this).setMessage("Failed to send SMS because of an "+reason+" Do you want to resend SMS? Charges will apply").setPositiveButton("Ok", dialogClickListener)
                .setNegativeButton("Cancel", dialogClickListener).show();


    }

    void goToNextScreen(){
        Intent intent;
        // Only callerDetails equal to "0" leads to MainActivity. null or any other value goes back
        // to CountrySelect.
        if(callerDetails!=null&&callerDetails.equals("0")){
            intent = new Intent(SecondScreen.this, MainActivity.class);
        }
        else{

            intent = new Intent(SecondScreen.this,CountrySelect.class);
        }
        startActivity(intent);
        finish();
    }
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.button_start_verification) {
        if (isNetworkAvailable(getApplicationContext())) {
            // The progress dialog is shown before validation and dismissed again for an invalid
            // number, so it stays up only once the charge prompt appears.
            progressDialog.show();
            if (!validatePhoneNumber()) {
                progressDialog.dismiss();
                return;
            }
            confirmSmsCharges();
        } else {
            android.support.v7.app.AlertDialog.Builder alertBuilder = buildNoInternetDialog(SecondScreen.this);
            alertBuilder.show();
        }
    }
}

    /**
     * Ok leads to sending. Cancel dismisses the progress dialog that onClick left open.
     */
    void confirmSmsCharges(){
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    //Yes button clicked
                    requestSmsPermission();
                    progressDialog.show();

                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    //No button clicked
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
            }
        };

        new AlertDialog.Builder(SecondScreen.this).setMessage("You local network sms charges will apply,Do you wish to continue?").setPositiveButton("Ok", dialogClickListener)
               .setNegativeButton("Cancel", dialogClickListener).show();
    }

    /**
     * TedPermission asks for the three SMS permissions. sendSms runs from onPermissionGranted, and
     * onPermissionDenied dismisses the progress dialog. RECEIVE_SMS is what lets SmsListener see
     * the returning message.
     */
    public void requestSmsPermission() {
        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                try {
                    sendSms(phoneField.getPhoneNumber());
                }catch (SecurityException e){
                    // A SecurityException from sending is only logged, and the progress dialog
                    // stays showing.
                    Log.d("Excep", "setAdapter: "+e);
                }

            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                if(progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        };
        TedPermission.with(this).setPermissionListener(permissionListener)
                .setRationaleTitle(R.string.rationale_title)
                .setDeniedTitle("Permission denied")
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setGotoSettingButtonText("Setting")
                .setPermissions(Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS).check();
    }

    /**
     * Shown when deliveredReceiver reports RESULT_CANCELED. Ok resends through the permission
     * check.
     */
    void showDeliveryFailedDialog(){
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    //Yes button clicked
                    requestSmsPermission();
                    if (progressDialog != null) {
                        progressDialog.show();
                    }
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    //No button clicked
                    break;
            }
        };

        new AlertDialog.Builder(SecondScreen.this).setMessage("SmS failed to deliver because of some error Do you want to resend SMS or try later? Charges will apply").setPositiveButton("Ok", dialogClickListener)
                .setNegativeButton("Cancel", dialogClickListener).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Send results broadcast while the screen is paused go unhandled. The fields keep pointing
        // at the old receivers, which is why sendSms tolerates IllegalArgumentException.
        EventBus.getDefault().unregister(this);
        try {
            if (sentReceiver != null) {
                unregisterReceiver(sentReceiver);
            }
            if(deliveredReceiver!=null){
                unregisterReceiver(deliveredReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }
        @Override
        protected void onResume() {
            super.onResume();
            // Registers with EventBus each time the screen comes back to the foreground, paired
            // with the unregister in onPause.
            EventBus.getDefault().register(this);
               }
}
