/*
 * Lists groups from a Firebase Realtime Database, either one category or the shared Recent list,
 * in a RecyclerView with a live title search. onCreate reads the groupName extra and points
 * categoryRef at that category (Photography when the extra is absent) and recentRef at Recent. It
 * then prepares an interstitial and a progress dialog. setupViews requests a banner ad and, when
 * online, attaches a listener in loadGroupsFromFirebase. For Recent, a value listener rebuilds
 * groupList on every change; for any other name, a child listener prepends each added child. Each
 * callback ends in populateList, and onDestroy detaches the listener.
 */
package com.seltavex.friendsearchtool.free.aGroupSearch;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.seltavex.friendsearchtool.free.R;
import com.seltavex.friendsearchtool.free.aGroupSearch.main.MainActivity2;
import com.seltavex.friendsearchtool.free.model.GroupInfo;
import com.seltavex.friendsearchtool.free.model.GroupRecord;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class GroupSearch extends AppCompatActivity {

    private RecyclerView recyclerView;

    private GroupListAdapter adapter;
    /**
     * Shared by every load. The database callbacks put each group at its head, so it reads newest
     * first.
     */
    private ArrayList<GroupInfo> groupList = new ArrayList<>();

    private DatabaseReference categoryRef, recentRef;
    private Query categoryQuery, recentQuery;
    private ChildEventListener categoryListener;
    private ValueEventListener recentListener;
    private ProgressDialog progressDialog;
    private NativeBannerAd nativeBannerAd;
    private Toolbar toolbar;
    private int recentFlag;
    String groupName;
    private int recentCount, categoryCount;
    boolean whatsAppInstalled;
    String groupLink;
    private InterstitialAd interstitialAd;

    /**
     * Returns true if getPackageInfo finds the package and false when it throws
     * NameNotFoundException; only the package's presence matters, not the activity info the flag
     * asks for.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * The divider is added only here, so rebuilding the adapter in populateList never stacks
     * dividers. populateList runs even offline, so the list always has an adapter, which starts
     * out empty.
     */
    private void setupViews() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        //load Banner Ad
        loadBannerAd();

        //check for internet connection
        if (isNetworkAvailable()) {
            //loading groups data
            loadGroupsFromFirebase();
        } else {
            // Offline, no listener is attached, so the list stays empty for this activity
            // instance.
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(GroupSearch.this);
            builder.setMessage("No Internet");
            builder.setCancelable(true);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
        //populating group list in recycler view
        populateList();

    }

    /**
     * Builds a new adapter over the groupList object itself.
     */
    private void populateList() {
        // Each call replaces the adapter, so any search filter set on the previous adapter is
        // dropped and the full list shows again.
        adapter = new GroupListAdapter(this, groupList);
        recyclerView.setHasFixedSize(true);
        adapter.notifyDataSetChanged();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Checked on each rebuild; the click listener below uses the value from the latest call.
        whatsAppInstalled = isPackageInstalled("com.whatsapp");
        adapter.setOnItemClickListener(new GroupListAdapter.GroupItemClickListener() {
            @Override
            public void onItemClick(View view, int position, GroupInfo model) {
                // Opens the item's getMessage() value as a URI limited to the package checked
                // above. ActivityNotFoundException covers the case where no activity there handles
                // it, and both failure paths show the same toast.
                if (whatsAppInstalled) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(model.getMessage()));
                    intent.setPackage("com.whatsapp");
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(GroupSearch.this, "Watsapp not found,Please install watsapp", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(GroupSearch.this, "Watsapp not found,Please install watsapp", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    private void loadInterstitialRequest() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Must run after toolbar is assigned in onCreate; the null check covers the case where no
     * support action bar is set.
     */
    public void setActionBarTitle(String title) {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }


    /**
     * Both queries are built, ordered by key and limited to the last 50, even though only one gets
     * a listener. Push keys sort by time, so these are the 50 newest entries. onDestroy relies on
     * each non-null listener having its query set here.
     */
    public void loadGroupsFromFirebase() {
        progressDialog.show();
        categoryQuery = categoryRef.orderByKey().limitToLast(50);
        recentQuery = recentRef.orderByKey().limitToLast(50);
        // The check is null-safe: with no groupName extra it is false, and the Photography
        // category is loaded.
        if ("Recent".equals(groupName)) {
            // A value listener delivers all matching children at once and fires again on every
            // change while it stays attached (until onDestroy).
            recentListener = recentQuery.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                        // The progress dialog closes on the first delivery or on cancellation.
                        progressDialog.dismiss();
                    recentCount = (int) dataSnapshot.getChildrenCount();
                    Log.d("Totaal", "onDataChange: " + recentCount);
                    // A value listener hands over the full result on each change, so clearing
                    // first keeps entries from being duplicated.
                    groupList.clear();
                    for (DataSnapshot childSnapshot: dataSnapshot.getChildren()) {
                        String title = "";
                        GroupRecord record = childSnapshot.getValue(GroupRecord.class);
                        if (record != null) {
                            title = record.getTittle();
                        }
                        if (record != null) {
                            groupLink = record.getLink();
                        }
                        GroupInfo modelInfo = new GroupInfo(title, groupLink);
                        // Children arrive in ascending key order and each is put at index 0, so
                        // keys k1, k2, k3 end up as k3, k2, k1.
                        groupList.add(0, modelInfo);
                    }
                    populateList();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    progressDialog.dismiss();
                    Log.d("TestingFirebase", databaseError.toString());
                }
            });
        } else {
            // In this path the progress dialog closes before the listener is attached, so no wait
            // indicator is shown.
            progressDialog.dismiss();
            // onChildAdded fires once for each child already inside the query window when the
            // listener is attached, then once per new child. With 50 stored groups, populateList
            // runs 50 times during the first load. Removals, moves and cancellation leave
            // groupList unchanged.
            categoryListener = categoryQuery.addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                    // getChildrenCount here counts the nodes under this single group entry, not
                    // the number of groups, and the count is only logged.
                    categoryCount = (int) dataSnapshot.getChildrenCount();
                    Log.d("TeestNumber", "onChildAdded: " + categoryCount);
                    GroupRecord record = dataSnapshot.getValue(GroupRecord.class);
                    // title stays null when the child cannot be mapped to a GroupRecord, unlike
                    // the empty string used in the Recent path.
                    String title = null;
                    if (record != null) {
                        title = record.getTittle();
                    }
                    if (record != null) {
                        groupLink = record.getLink();
                    }
                    Log.d("TeestNumber", "onChildAdded: " + title);
                    GroupInfo modelInfo = new GroupInfo(title, groupLink);
                    groupList.add(0, modelInfo);
                    populateList();
                }

                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                    // A changed group only logs and closes the dialog; the list keeps the old
                    // values.
                    categoryCount = (int) dataSnapshot.getChildrenCount();
                    progressDialog.dismiss();
                    Log.d("TeestNumber", "onChildChanged: " + categoryCount);
                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {

                }

                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }


    }

    /**
     * The ad is rendered only on success: onAdLoaded shows vv_up3 and adds a HEIGHT_100 view to
     * ad_container_fb2 if that container exists, and any exception raised while doing so is
     * swallowed. Errors and the other callbacks do nothing, so the layout stays as inflated.
     */
    protected void loadBannerAd() {
        // Instantiate a NativeBannerAd object.
        nativeBannerAd = new NativeBannerAd(this, getString(R.string.fBNativeBanerAdId));
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                try {
                    findViewById(R.id.vv_up3).setVisibility(View.VISIBLE);
                    // Inflate Native Banner Ad into Container
                    View adView = NativeBannerAdView.render(GroupSearch.this, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_100);
                    LinearLayout adContainer = findViewById(R.id.ad_container_fb2);
                    if (adContainer != null) {
                        adContainer.addView(adView);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeBannerAd.loadAd();
    }


    /**
     * Same check as in AddGroups: true only for an active network that is connected or connecting,
     * and a missing ConnectivityManager means offline.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }


    @Override
    public void onBackPressed() {
        // super finishes this activity by default. Then either the interstitial is shown or
        // MainActivity2 opens at once, and the listener set below makes closing a shown ad open
        // MainActivity2 too.
        super.onBackPressed();
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            startActivity(new Intent(GroupSearch.this, MainActivity2.class));
            finish();
        }
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                startActivity(new Intent(GroupSearch.this, MainActivity2.class));
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The references and progress dialog must exist before setupViews triggers
        // loadGroupsFromFirebase, and toolbar must be found before setActionBarTitle.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_search);

        groupName = getIntent().getStringExtra("groupName");
        // Defaults to 0 when the extra is absent; AddGroups passes 1.
        recentFlag = getIntent().getIntExtra("Recent", 0);
        if (groupName != null) {
            categoryRef = FirebaseDatabase.getInstance("https://YOUR_DATABASE_NAME.firebaseio.com/").getReference("Categories").child(groupName);
        } else {
            categoryRef = FirebaseDatabase.getInstance("https://YOUR_DATABASE_NAME.firebaseio.com/").getReference("Categories").child("Photography");
        }


        recentRef = FirebaseDatabase.getInstance("https://YOUR_DATABASE_NAME.firebaseio.com/").getReference("Recent");

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        loadInterstitialRequest();

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Searching groups");
        progressDialog.setMessage("Please Wait...");
        // Cancelable, so back can close the dialog while the Recent data is still loading.
        progressDialog.setCancelable(true);
        //Toolbar
        toolbar = findViewById(R.id.toolbar);
        setActionBarTitle(groupName != null ? groupName : "Group Search");

        //call for populate list and other components
        setupViews();
    }

    /**
     * Detaches the database listeners, so no later change reaches this closed screen.
     */
    @Override
    protected void onDestroy() {
        // Each query is built before its listener is attached, so a non-null listener implies its
        // query is set.
        if (recentListener != null) {
            recentQuery.removeEventListener(recentListener);
        }
        if (categoryListener != null) {
            categoryQuery.removeEventListener(categoryListener);
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Sets up the SearchView: white text on a transparent field, at most 40 characters,
        // letters and digits only, and filtering of groupList as the text changes. Returning true
        // displays the menu.
        super.onCreateOptionsMenu(menu);
        //Associate searchable configuration with the SearchView
        getMenuInflater().inflate(R.menu.menu_search, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // search_src_text is the AppCompat id of the SearchView's inner text field.
        EditText searchEditText = searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        searchEditText.setTextColor(Color.WHITE);
        searchEditText.setHintTextColor(Color.WHITE);
        searchEditText.setBackgroundColor(Color.TRANSPARENT);
        searchEditText.setCursorVisible(true);
        searchEditText.setHint("Search");
        InputFilter lengthFilter = new InputFilter.LengthFilter(40);
        // Returning an empty string drops the whole inserted chunk if any character in it is not a
        // letter or digit, and returning null keeps the chunk. Typing a space adds nothing, and
        // pasting "ab-c" inserts nothing.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (!Character.isLetterOrDigit(source.charAt(i))) {
                        return "";
                    }
                }
                return null;
            }
        };
        // The length filter runs first, so input is cut to 40 characters before the character
        // check.
        searchEditText.setFilters(new InputFilter[]{lengthFilter, filter});

        View searchPlate = searchView.findViewById(R.id.search_plate);
        searchPlate.setBackgroundColor(Color.TRANSPARENT);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Matches titles case-insensitively by substring into a new list and leaves
                // groupList untouched; for example "fun" matches a title "Funny Memes". An empty
                // query hands the full groupList back to the adapter.
                ArrayList<GroupInfo> list = new ArrayList<>();
                if (query.length() > 0) {
                    for (int i = 0; i < groupList.size(); i++) {
                        if (groupList.get(i).getTitle().toLowerCase().contains(query.toLowerCase())) {
                            list.add(groupList.get(i));
                        }
                    }
                    adapter.setItems(list);
                }else {
                    adapter.setItems(groupList);
                }
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets SearchView run its default submit action.
                return false;
            }
        });
        return true;
    }
}
