/*
 * Lets a user submit a group, made of a name, an invite link and a category picked from a spinner,
 * to a Firebase Realtime Database. addGroup reads the inputs, requires a network, then runs
 * validateInput. When validation passes, it pushes a GroupRecord under Categories/<category>; once
 * that write succeeds, it pushes a copy under Recent and shows a success dialog. The dialog's OK
 * button shows the interstitial loaded in onCreate if it is ready, and otherwise opens GroupSearch
 * for the category; closing the ad also leads to GroupSearch.
 */
package com.seltavex.friendsearchtool.free.aGroupSearch;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.seltavex.friendsearchtool.free.R;
import com.seltavex.friendsearchtool.free.aGroupSearch.main.MainActivity2;
import com.seltavex.friendsearchtool.free.model.GroupRecord;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class AddGroups extends AppCompatActivity {
    /**
     * Filled by addGroup; validateInput then overwrites name and link with their trimmed text.
     */
    String category, groupLink, groupName;
    EditText linkInput, nameInput;
    Spinner categorySpinner;
    ArrayAdapter<CharSequence> categoryAdapter;
    private static final String FIREBASE_URL = "https://YOUR_DATABASE_NAME.firebaseio.com/";
    private DatabaseReference categoryRef,recentRef;
    private ProgressDialog progressDialog;
    private InterstitialAd interstitialAd;

    private void initViews() {
        categorySpinner = findViewById(R.id.categories);
        linkInput = findViewById(R.id.editTextLink);
        nameInput = findViewById(R.id.editTextName);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Adding group to database");
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        // Spinner entries come from category_array, and the selected text becomes the child key
        // under Categories.
        categoryAdapter = ArrayAdapter.createFromResource(this, R.array.category_array, android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(categoryAdapter);
    }
    private void loadInterstitialRequest() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
    public android.support.v7.app.AlertDialog.Builder createSuccessDialog(Context context) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setMessage("Group added successfully");
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Both branches end on GroupSearch for the chosen category: directly here, or from
                // onAdClosed below once a shown ad is dismissed.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    Intent groupSearch = new Intent(AddGroups.this, GroupSearch.class);
                    // CLEAR_TOP reuses a GroupSearch already in the task and closes the activities
                    // above it, instead of stacking another one.
                    groupSearch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // GroupSearch uses groupName both as its Categories child and as its toolbar
                    // title, and it reads Recent into recentFlag.
                    groupSearch.putExtra("groupName", category);
                    groupSearch.putExtra("Recent", 1);
                    startActivity(groupSearch);
                    finish();
                }
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Intent groupSearch = new Intent(AddGroups.this, GroupSearch.class);
                        groupSearch.putExtra("groupName", category);
                        groupSearch.putExtra("Recent", 1);
                        startActivity(groupSearch);
                        finish();
                    }
                });
            }
        });
        return builder;
    }

    public void addGroup(View v) {

        category = categorySpinner.getSelectedItem().toString();
        groupLink = linkInput.getText().toString();
        groupName = nameInput.getText().toString();


        if (isNetworkAvailable()) {
            // validateInput re-reads name and link with trim, so the trimmed values are the ones
            // written.
            if (validateInput()) {

                try
                {
                    // push() makes a new time-ordered key, which lets GroupSearch take the newest
                    // entries by ordering on key.
                    categoryRef = FirebaseDatabase.getInstance(FIREBASE_URL).getReference("Categories").child(category).push();
                    final GroupRecord record = new GroupRecord(groupName, groupLink);
                    progressDialog.show();
                    categoryRef.setValue(record).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            // The Recent copy is written without listeners, and the success dialog
                            // appears without waiting for its outcome.
                            recentRef  = FirebaseDatabase.getInstance(FIREBASE_URL).getReference("Recent").push();
                            GroupRecord recordRecent = new GroupRecord(groupName, groupLink);
                            recentRef.setValue(recordRecent);

                            createSuccessDialog(AddGroups.this).show();

                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            progressDialog.dismiss();
                            Toast.makeText(AddGroups.this, "Entry Failed", Toast.LENGTH_SHORT).show();

                        }
                    });
                }
                catch (Exception e)
                {
                    // Only exceptions thrown while building the reference or starting the write
                    // land here; a failed write reports through onFailure instead.
                    e.printStackTrace();
                }

            }
        } else {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(AddGroups.this);
            builder.setMessage("No Internet");
            builder.setCancelable(true);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }

    }


    /**
     * Checks run in order and stop at the first failure, which sets an error on that field or
     * shows a toast. Example: a name of "abc" passes the empty check but fails the 4 to 40 length
     * rule.
     */
    public boolean validateInput() {
        groupName = nameInput.getText().toString().trim();
        groupLink = linkInput.getText().toString().trim();
        // Whitespace-only names become empty after trim and are caught here.
        if (groupName.equalsIgnoreCase("")) {
            nameInput.setError("Please enter valid name");
            return false;
        } else if (groupName.length() < 4 || groupName.length() > 40) {
            nameInput.setError("Groupname Should minimum 4 and maximum 40 charactrer long");
            return false;

        } else if (groupLink.length() < 22 || !groupLink.contains("https://chat.whatsapp.com/")) {
            Log.d("Liink", "validation: " +groupLink.length() + "      " + groupLink.length());
            linkInput.setError("Please enter valid group link");
            return false;
        } else if (category.equals("")) {
            Toast.makeText(this, "Please select Category", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    /**
     * True only when an active network exists and is connected or connecting; a missing
     * ConnectivityManager counts as offline. A network that is still connecting passes, so the
     * write can still fail later through onFailure.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }



    @Override
    public void onBackPressed() {
        // The default back handling finishes this activity, and MainActivity2 is then started in
        // its place.
        super.onBackPressed();
        startActivity(new Intent(AddGroups.this, MainActivity2.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group);

        // The ad is created and starts loading before any submission, so it has the whole
        // form-filling time to become ready.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        loadInterstitialRequest();

        initViews();
    }
}
