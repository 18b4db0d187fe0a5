/*
 * Builds a home screen with two lists of fixed entries: a vertical list of categories and a
 * horizontal strip of four featured ones, plus a button that opens AddGroups. onCreate must run
 * its steps in order. The layout is set before bindViews looks up views, the views are bound
 * before the two setup methods give them adapters, and the interstitial ad is created before
 * loadInterstitialAd uses it. A tap on either list opens GroupSearch with the entry's title as the
 * "groupName" extra and closes this screen. Icons are drawable resources that getResourceUri turns
 * into URI strings, which the adapters hand to Glide.
 */
package com.seltavex.friendsearchtool.free.aGroupSearch.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.seltavex.friendsearchtool.free.EmptyHolder;
import com.seltavex.friendsearchtool.free.R;
import com.seltavex.friendsearchtool.free.model.CategoryInfo;
import com.seltavex.friendsearchtool.free.model.GroupInfo;
import com.seltavex.friendsearchtool.free.aGroupSearch.AddGroups;
import com.seltavex.friendsearchtool.free.aGroupSearch.GroupSearch;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class MainActivity2 extends AppCompatActivity {


    private CategoryListAdapter categoryAdapter;
    private HorizontalListAdapter horizontalAdapter;
    private FloatingActionButton fab;


    private InterstitialAd interstitialAd;


    private ArrayList<CategoryInfo> categoryItems;
    private RecyclerView recyclerView, horizontalRecyclerView;

    private ArrayList<GroupInfo> horizontalItems;


    /**
     * The lists are created here so the setup methods only append; each instance starts with both
     * empty.
     */
    public MainActivity2() {
        this.categoryItems = new ArrayList<CategoryInfo>();
        this.horizontalItems = new ArrayList<GroupInfo>();
    }


    private void bindViews() {
        recyclerView = findViewById(R.id.recycler_view);
        horizontalRecyclerView = findViewById(R.id.recycler_viewHorizontal);
        fab = findViewById(R.id.fab);


    }

    /**
     * Fills categoryItems, then attaches its adapter and click handler; needs recyclerView from
     * bindViews.
     */
    private void setupCategoryList() {
        // Each entry pairs a string-resource title with a drawable URI; the list order is the
        // on-screen order.
        categoryItems.add(new CategoryInfo(getString(R.string.Recent), getResourceUri(R.drawable.recent) ));
        categoryItems.add(new CategoryInfo(getString(R.string.more_apps1), getResourceUri(R.drawable.photography) ));
        categoryItems.add(new CategoryInfo(getString(R.string.more_apps2), getResourceUri(R.drawable.animals) ));
        categoryItems.add(new CategoryInfo(getString(R.string.more_apps3), getResourceUri(R.drawable.businerr) ));
        categoryItems.add(new CategoryInfo(getString(R.string.more_apps4), getResourceUri(R.drawable.buy_and_ceell) ));
        categoryItems.add(new CategoryInfo(getString(R.string.more_apps6), getResourceUri(R.drawable.community) ));
        categoryItems.add(new CategoryInfo(getString(R.string.more_apps7), getResourceUri(R.drawable.fun_club) ));
        categoryItems.add(new CategoryInfo(getString(R.string.more_apps8), getResourceUri(R.drawable.food) ));
        categoryItems.add(new CategoryInfo(getString(R.string.more_apps9), getResourceUri(R.drawable.game) ));
        categoryItems.add(new CategoryInfo(getString(R.string.more_apps10), getResourceUri(R.drawable.health) ));
        categoryItems.add(new CategoryInfo(getString(R.string.more_apps11), getResourceUri(R.drawable.news_paper) ));
        categoryItems.add(new CategoryInfo(getString(R.string.more_apps15), getResourceUri(R.drawable.social) ));
        categoryItems.add(new CategoryInfo(getString(R.string.more_apps13), getResourceUri(R.drawable.school) ));
        categoryItems.add(new CategoryInfo(getString(R.string.more_apps14), getResourceUri(R.drawable.sports) ));
        categoryItems.add(new CategoryInfo(getString(R.string.more_apps25), getResourceUri(R.drawable.marketing) ));
        categoryItems.add(new CategoryInfo(getString(R.string.more_apps16), getResourceUri(R.drawable.spritual) ));
        categoryItems.add(new CategoryInfo(getString(R.string.more_apps17), getResourceUri(R.drawable.sports) ));
        categoryItems.add(new CategoryInfo(getString(R.string.more_apps18), getResourceUri(R.drawable.style) ));
        categoryItems.add(new CategoryInfo(getString(R.string.more_apps19), getResourceUri(R.drawable.travel) ));
        categoryItems.add(new CategoryInfo(getString(R.string.more_apps20), getResourceUri(R.drawable.code) ));
        categoryItems.add(new CategoryInfo(getString(R.string.more_apps26), getResourceUri(R.drawable.blockchain) ));
        categoryItems.add(new CategoryInfo(getString(R.string.more_apps21), getResourceUri(R.drawable.school) ));
        categoryItems.add(new CategoryInfo(getString(R.string.more_apps22), getResourceUri(R.drawable.entertainment) ));
        categoryItems.add(new CategoryInfo(getString(R.string.more_apps24), getResourceUri(R.drawable.daiting) ));

        // The adapter is made after all entries are added, so it sees the full list on its first
        // layout.
        categoryAdapter = new CategoryListAdapter(this, categoryItems);

        // The entries never change after this, so a fixed size lets RecyclerView skip re-measuring
        // itself on adapter updates.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(categoryAdapter);


        categoryAdapter.setOnItemClickListener(new CategoryListAdapter.CategoryItemClickListener() {
            @Override
            public void onItemClick(View view, int position, CategoryInfo itemInfo) {
                // The title string is the search key passed on; finish() removes this screen from
                // the back stack, so Back from GroupSearch does not come back to it.
                Intent intent = new Intent(MainActivity2.this, GroupSearch.class);
                intent.putExtra("groupName", itemInfo.getTitle());
                startActivity(intent);
                finish();

            }
        });
    }

    private void setupHorizontalList() {

        // These four reuse titles and icons from the category list, so both lists lead to
        // GroupSearch with the same names.
        horizontalItems.add(new GroupInfo(getString(R.string.more_apps22), getResourceUri(R.drawable.entertainment)));

        horizontalItems.add(new GroupInfo(getString(R.string.more_apps4), getResourceUri(R.drawable.buy_and_ceell)));

        horizontalItems.add(new GroupInfo(getString(R.string.more_apps25), getResourceUri(R.drawable.marketing)));

        horizontalItems.add(new GroupInfo(getString(R.string.more_apps13), getResourceUri(R.drawable.school)));



        horizontalAdapter = new HorizontalListAdapter(this, horizontalItems);

        horizontalRecyclerView.setHasFixedSize(true);
        // HORIZONTAL with reverseLayout false lays tiles out from the start edge in list order.
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        horizontalRecyclerView.setLayoutManager(llm);
        horizontalRecyclerView.setAdapter(horizontalAdapter);

        horizontalAdapter.setOnItemClickListener(new HorizontalListAdapter.HorizontalItemClickListener() {
            @Override
            public void onItemClick(View view, int position, GroupInfo itemInfo) {
                // Same hand-off as a category tap: the title becomes the groupName extra.
                Intent intent = new Intent(MainActivity2.this, GroupSearch.class);
                intent.putExtra("groupName", itemInfo.getTitle());
                startActivity(intent);
                finish();
            }
        });
    }


    private void loadInterstitialAd() {

        // A default request with no targeting; loading is asynchronous, so the ad is only fetched
        // here, not shown.
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

    }

    public String getResourceUri(int image) {
        return Uri.parse("android.resource://" + EmptyHolder.class.getPackage().getName() + "/" + image).toString();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main2);





        bindViews();
        setupCategoryList();
        setupHorizontalList();


        interstitialAd = new InterstitialAd(this);
        // The ad unit id has to be set before loadAd is called.
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        loadInterstitialAd();

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens AddGroups and closes this screen, as the list taps do.
                startActivity(new Intent(MainActivity2.this, AddGroups.class));
                finish();
            }
        });

    }

}
