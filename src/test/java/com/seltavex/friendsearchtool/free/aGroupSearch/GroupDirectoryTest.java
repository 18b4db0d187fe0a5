/*
 * Robolectric tests for the group directory: the category screen, adding a group and searching one
 * category's groups. Helpers reach each screen as a user would, from the home screen's Groups
 * handler through a tapped row or the add button, building every next activity from the intent the
 * previous one started. All reads and writes go through one database instance, and the main looper
 * is idled after each step because database callbacks and list updates arrive on it.
 */
package com.seltavex.friendsearchtool.free.aGroupSearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.seltavex.friendsearchtool.free.MainActivity;
import com.seltavex.friendsearchtool.free.R;
import com.seltavex.friendsearchtool.free.aGroupSearch.main.MainActivity2;
import com.seltavex.friendsearchtool.free.model.GroupRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupDirectoryTest {
    /**
     * The database instance every helper and clear() uses.
     */
    private static final String URL = "https://YOUR_DATABASE_NAME.firebaseio.com/";
    /**
     * Prefix every accepted link in these tests starts with.
     */
    private static final String LINK = "https://chat.whatsapp.com/";
    /**
     * Exactly 40 characters, the longest accepted name; appending x gives the refused 41.
     */
    private static final String NAME40 = "A234567890123456789012345678901234567890";

    @After
    public void clear() {
        // Runs after each test, even a failing one: allows writes again, removes everything from
        // the root and idles so the removal is applied.
        FirebaseDatabase.setWritesDenied(false);
        FirebaseDatabase.getInstance(URL).getReference("").setValue(null);
        idle();
    }

    @Test
    public void categoriesOpenTheirSearchAndTheAddScreen() {
        MainActivity2 cats = categories();
        // 24 categories run from Recent to Dating, and the horizontal list holds four other
        // titles.
        List<String> categories = titles(cats, R.id.recycler_view);
        assertEquals(24, categories.size());
        assertEquals("Recent", categories.get(0));
        assertEquals("Dating", categories.get(23));
        assertEquals(Arrays.asList("Entertainment", "Buy and Sell", "Marketing", "School"),
                titles(cats, R.id.recycler_viewHorizontal));
        RecyclerView rows = cats.findViewById(R.id.recycler_view);
        assertNotNull(((ImageView) rows.getChildAt(1).findViewById(R.id.img_user_main)).getDrawable());
        // Row 1 is Photography; each click must start its target with groupName set to the
        // category, or no groupName for the add button.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertOpened(cats, GroupSearch.class, "Photography");
        cats = categories();
        ((RecyclerView) cats.findViewById(R.id.recycler_viewHorizontal)).getChildAt(3).performClick();
        assertOpened(cats, GroupSearch.class, "School");
        cats = categories();
        cats.findViewById(R.id.fab).performClick();
        assertOpened(cats, AddGroups.class, null);
    }

    @Test
    public void addGroupWritesCategoryThenRecentAndOkOpensItsSearch() {
        // The name is saved trimmed and written both under its category and under Recent.
        AddGroups add = addGroup("Animals", " Cats ", LINK + "C1");
        assertEquals(Arrays.asList("Cats|" + LINK + "C1"), stored("Categories/Animals"));
        assertEquals(Arrays.asList("Cats|" + LINK + "C1"), stored("Recent"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Group added successfully", message(dialog));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertOpened(add, GroupSearch.class, "Animals");
    }

    @Test
    public void groupSearchListsNewestFirstOpensWhatsAppAndGoesBack() {
        addGroup("Food", "Pizza Lovers", LINK + "P1");
        addGroup("Food", "Vegan Club", LINK + "V1");
        GroupSearch search = search("Food");
        // Vegan Club was added last yet comes first: lists show newest first.
        assertEquals(Arrays.asList("Vegan Club", "Pizza Lovers"), titles(search, R.id.recycler_view));
        tapRow(search, 1);
        // Without the com.whatsapp package installed the tap only toasts.
        assertEquals("Watsapp not found,Please install watsapp", ShadowToast.getTextOfLatestToast());
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(search.getPackageManager()).installPackage(whatsApp);
        search = search("Food");
        tapRow(search, 1);
        // Once installed, the tap starts ACTION_VIEW aimed at that package with the row's link as
        // data.
        Intent view = shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("com.whatsapp", view.getPackage());
        assertEquals(LINK + "P1", view.getDataString());
        // checkActivities makes startActivity fail when nothing resolves the intent; the app must
        // then show a second toast rather than crash.
        shadowOf(search.getApplication()).checkActivities(true);
        tapRow(search, 1);
        assertEquals(2, ShadowToast.shownToastCount());
        search.onBackPressed();
        assertOpened(search, MainActivity2.class, null);
    }

    @Test
    public void addGroupRefusesInvalidInputFailedWritesAndNoNetwork() {
        // Each case is name, link and expected error: a blank name, three- and 41-character names,
        // a link from another service and a cut-short prefix.
        String[][] cases = {{"  ", LINK + "A1", "Please enter valid name"},
                {"Abc", LINK + "A1", "Groupname Should minimum 4 and maximum 40 charactrer long"},
                {NAME40 + "x", LINK + "A1",
                        "Groupname Should minimum 4 and maximum 40 charactrer long"},
                {"Good Name", "https://t.me/joinchat/A1", "Please enter valid group link"},
                {"Good Name", "https://chat", "Please enter valid group link"}};
        for (String[] c : cases) {
            AddGroups add = addGroup("Health", c[0], c[1]);
            // Messages mentioning link belong on the link field, all others on the name field.
            EditText field = add.findViewById(c[2].contains("link") ? R.id.editTextLink : R.id.editTextName);
            assertEquals(c[2], String.valueOf(field.getError()));
        }
        // With writes denied, an otherwise valid entry toasts Entry Failed, and the empty path
        // must hold no children afterwards.
        FirebaseDatabase.setWritesDenied(true);
        addGroup("Health", NAME40, LINK + "A1");
        assertEquals("Entry Failed", ShadowToast.getTextOfLatestToast());
        FirebaseDatabase.setWritesDenied(false);
        assertEquals(0, stored("").size());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        addGroup("Health", "Good Name", LINK + "A1");
        assertEquals("No Internet", message(ShadowDialog.getLatestDialog()));
        assertEquals(0, stored("").size());
    }

    @Test
    public void listsStayNewestFirstAndOnceAsGroupsArrive() {
        addGroup("Games", "Chess Masters", LINK + "G1");
        addGroup("News", "Daily Brief", LINK + "N1");
        addGroup("Games", "Poker Night", LINK + "G2");
        GroupSearch recent = search("Recent");
        GroupSearch games = search("Games");
        // Copies opened and then destroyed before the next add must keep their old rows: 3 in
        // Recent and 2 in Games.
        GroupSearch closedRecent = closed(recent), closedGames = closed(games);
        assertEquals(Arrays.asList("Poker Night", "Daily Brief", "Chess Masters"), titles(recent, R.id.recycler_view));
        // A new add reaches the still-open screens at once, on top, with no row repeated.
        addGroup("Games", "Rummy Room", LINK + "G3");
        assertEquals(Arrays.asList("Rummy Room", "Poker Night", "Daily Brief", "Chess Masters"),
                titles(recent, R.id.recycler_view));
        assertEquals(Arrays.asList("Rummy Room", "Poker Night", "Chess Masters"), titles(games, R.id.recycler_view));
        assertEquals(3, titles(closedRecent, R.id.recycler_view).size());
        assertEquals(2, titles(closedGames, R.id.recycler_view).size());
        // Records pushed directly, one without a link and one whose link lacks the prefix, are
        // still listed, newest on top.
        FirebaseDatabase.getInstance(URL).getReference("Categories/Games").push().setValue(new GroupRecord("No Link", null));
        FirebaseDatabase.getInstance(URL).getReference("Categories/Games").push().setValue(new GroupRecord("Bare", "G4"));
        idle();
        assertEquals(Arrays.asList("Bare", "No Link", "Rummy Room"), titles(games, R.id.recycler_view).subList(0, 3));
    }

    /**
     * Builds a second search from the same intent, idles so it loads its rows, then destroys it;
     * its list is checked later to show that destroyed screens stop updating.
     */
    private static GroupSearch closed(GroupSearch open) {
        ActivityController<GroupSearch> screen = Robolectric.buildActivity(GroupSearch.class, open.getIntent()).setup();
        idle();
        return screen.destroy().get();
    }

    @Test
    public void searchNarrowsByTitleAndRefusesSpacesAndSymbols() {
        addGroup("Travel", "Backpackers", LINK + "T1");
        addGroup("Travel", "Road Trips", LINK + "T2");
        addGroup("Travel", "Backroads", LINK + "T3");
        GroupSearch search = search("Travel");
        SearchView searchView = searchView(search);
        // Matching is by title, ignoring case, in newest-first order; an empty query restores all
        // three.
        searchView.setQuery("BACK", false);
        assertEquals(Arrays.asList("Backroads", "Backpackers"), titles(search, R.id.recycler_view));
        searchView.setQuery("zzz", false);
        assertEquals(0, titles(search, R.id.recycler_view).size());
        searchView.setQuery("", false);
        assertEquals(3, titles(search, R.id.recycler_view).size());
        EditText input = searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        // A change containing a space or a symbol is refused whole, leaving the field empty rather
        // than stripping the character; over-long input is cut to 40 characters, here from 44.
        input.setText("ro ad");
        assertEquals("", input.getText().toString());
        input.setText("road!");
        assertEquals("", input.getText().toString());
        input.setText("A2345678901234567890123456789012345678901234");
        assertEquals(40, input.length());
    }

    @Test
    public void searchKeepsTheNewestFiftyAndWarnsWithoutNetwork() {
        // 51 groups are pushed straight into the database; only the newest 50 are shown, so Group
        // 1 drops out.
        for (int i = 1; i <= 51; i++) {
            FirebaseDatabase.getInstance(URL).getReference("Categories").child("Style").push()
                    .setValue(new GroupRecord("Group " + i, LINK + i));
        }
        GroupSearch search = search("Style");
        List<String> titles = titles(search, R.id.recycler_view);
        assertEquals(50, titles.size());
        assertEquals("Group 51", titles.get(0));
        assertEquals("Group 2", titles.get(49));
        ConnectivityManager cm = (ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Opening the search again with no network shows the No Internet dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        search("Style");
        assertEquals("No Internet", message(ShadowDialog.getLatestDialog()));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Goes through the home screen's Groups handler with a null view, then idles so the new
     * screen's lists are filled.
     */
    private static MainActivity2 categories() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.Groups(null);
        Intent next = shadowOf(home).getNextStartedActivity();
        MainActivity2 cats = Robolectric.buildActivity(MainActivity2.class, next).setup().get();
        idle();
        return cats;
    }

    private static GroupSearch search(String category) {
        MainActivity2 cats = categories();
        int row = titles(cats, R.id.recycler_view).indexOf(category);
        RecyclerView rows = cats.findViewById(R.id.recycler_view);
        // RecyclerView holds view holders only for laid-out rows, so the row is scrolled into view
        // and the looper idled before findViewHolderForAdapterPosition, which would otherwise
        // return null for rows far down.
        rows.scrollToPosition(row);
        idle();
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        GroupSearch search = Robolectric.buildActivity(GroupSearch.class,
                shadowOf(cats).getNextStartedActivity()).setup().get();
        idle();
        return search;
    }

    /**
     * The spinner is set by matching item text, so an unknown category keeps its initial
     * selection; addGroup is then called directly and the looper idled so the write and its dialog
     * or toast have happened.
     */
    private static AddGroups addGroup(String category, String name, String link) {
        MainActivity2 cats = categories();
        cats.findViewById(R.id.fab).performClick();
        AddGroups add = Robolectric.buildActivity(AddGroups.class, shadowOf(cats).getNextStartedActivity()).setup().get();
        Spinner spinner = add.findViewById(R.id.categories);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (category.equals(spinner.getItemAtPosition(i).toString())) {
                spinner.setSelection(i);
            }
        }
        ((EditText) add.findViewById(R.id.editTextName)).setText(name);
        ((EditText) add.findViewById(R.id.editTextLink)).setText(link);
        add.addGroup(null);
        idle();
        return add;
    }

    private static void tapRow(Activity activity, int position) {
        // Idles first so rows for the latest data are bound before the holder is looked up.
        idle();
        ((RecyclerView) activity.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(position)
                .itemView.performClick();
    }

    private static SearchView searchView(GroupSearch search) {
        Toolbar toolbar = search.findViewById(R.id.toolbar);
        return (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
    }

    /**
     * Binds every adapter position into a fresh holder of view type 0 instead of reading on-screen
     * children, so rows out of view are counted too.
     */
    private static List<String> titles(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            titles.add(((TextView) holder.itemView.findViewById(R.id.item_txt_title)).getText().toString());
        }
        return titles;
    }

    /**
     * Each snapshot replaces the list with tittle|link strings of the path's children; the
     * listener stays attached, so the returned list keeps following later changes.
     */
    private static List<String> stored(String path) {
        List<String> records = new ArrayList<>();
        FirebaseDatabase.getInstance(URL).getReference(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                records.clear();
                for (DataSnapshot child : snapshot.getChildren()) {
                    GroupRecord record = child.getValue(GroupRecord.class);
                    records.add(record.getTittle() + "|" + record.getLink());
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return records;
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Idles, then checks that the next started intent targets screen in from's package and carries
     * groupName, where null expects no such extra.
     */
    private static void assertOpened(Activity from, Class<?> screen, String groupName) {
        idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(new ComponentName(from, screen), next.getComponent());
        assertEquals(groupName, next.getStringExtra("groupName"));
    }
}
