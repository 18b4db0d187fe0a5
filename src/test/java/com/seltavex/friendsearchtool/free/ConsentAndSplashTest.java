/*
 * Robolectric tests for the first screens a new user meets: consent, the timed splash and the
 * country and gender picker. Each test builds activities directly and judges them by the intents
 * they start, the toasts they show and the preferences they write. The static click and next
 * helpers are shared with RegistrationTest, so changing them changes both.
 */
package com.seltavex.friendsearchtool.free;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.hbb20.CountryCodePicker;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConsentAndSplashTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Collects every view whose text contains the given text, ignoring case, and clicks the first
     * one; with no match, views.get(0) throws and the test fails there.
     */
    static void click(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
    }

    /**
     * Pops one started intent from the shadow's queue, so each call consumes it; null means
     * nothing more was started, which lets tests assert that a click led nowhere.
     */
    static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void consentIsNeededOnceAndPolicyViewsOpenThePolicy() {
        // The package's launch intent is used so the consent screen is created as the launcher
        // would create it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity consent = Robolectric.buildActivity(UserConsentActivity.class, launch).setup().get();
        // All three policy views must open the same page with ACTION_VIEW; reading each intent
        // here also empties the queue before Continue is checked.
        for (int id : new int[] {R.id.tv_pri, R.id.textPurpose, R.id.link}) {
            consent.findViewById(id).performClick();
            Intent page = shadowOf(consent).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals("https://privacy-policy.example/policy.html", page.getDataString());
        }
        click(consent, "Continue");
        assertEquals("you have to accept privacy policies first !", ShadowToast.getTextOfLatestToast());
        assertNull(next(consent));
        assertFalse(consent.isFinishing());
        click(consent, "I accept");
        click(consent, "Continue");
        // Accepting clears firstTimeInside, which is read with a default of true; a second consent
        // screen built afterwards must go straight to SplashScreen and finish itself.
        assertFalse(app.getSharedPreferences("SpeakCallerName", 0).getBoolean("firstTimeInside", true));
        assertEquals(SplashScreen.class.getName(), next(consent));
        Activity again = Robolectric.buildActivity(UserConsentActivity.class, launch).setup().get();
        assertEquals(SplashScreen.class.getName(), next(again));
        assertTrue(again.isFinishing());
    }

    @Test
    public void splashRoutesOnTheRegisteredKeyAfterItsDelay() {
        // Parallel arrays: a null key, which putString treats as removing the entry, and the value
        // changed both lead to CountrySelect, while -Nregistered leads to MainActivity.
        String[] keys = {null, "changed", "-Nregistered"};
        String[] targets = {CountrySelect.class.getName(), CountrySelect.class.getName(), MainActivity.class.getName()};
        for (int i = 0; i < keys.length; i++) {
            // commit writes synchronously, so the splash built next already sees this key.
            app.getSharedPreferences("SpecialXYZ1Pref", 0).edit().putString("key", keys[i]).commit();
            Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
            // Nothing may start before the delay; idling the looper for four seconds runs the
            // delayed routing, after which the splash must be finishing.
            assertNull(next(splash));
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertEquals(targets[i], next(splash));
            assertTrue(splash.isFinishing());
        }
    }

    @Test
    public void nextNeedsAGenderThenPassesGenderAndCountry() {
        Activity select = Robolectric.buildActivity(CountrySelect.class).setup().get();
        click(select, "Next");
        assertEquals("Complete details first", ShadowToast.getTextOfLatestToast());
        assertNull(next(select));
        click(select, "Female");
        click(select, "Next");
        Intent intent = shadowOf(select).getNextStartedActivity();
        assertEquals(SecondScreen.class.getName(), intent.getComponent().getClassName());
        assertEquals("Female", intent.getStringExtra("Gender"));
        // No country was picked, so United States is both passed on and saved as DefaultCountry.
        assertEquals("United States", intent.getStringExtra("Country"));
        assertEquals("United States", PreferenceManager.getDefaultSharedPreferences(app).getString("DefaultCountry", null));
    }

    @Test
    public void pickedCountryIsPassedOnAndKeptAsDefault() {
        Activity select = Robolectric.buildActivity(CountrySelect.class).setup().get();
        CountryCodePicker picker = select.findViewById(R.id.ccp);
        // Canada is found by scanning the picker's items by text, as its position is not fixed
        // here.
        for (int i = 0; i < picker.getCount(); i++) {
            if ("Canada".equals(picker.getItemAtPosition(i))) {
                picker.setSelection(i);
            }
        }
        // Idling lets any posted selection handling run before Next reads the country.
        shadowOf(getMainLooper()).idle();
        click(select, "Male");
        click(select, "Next");
        assertEquals("Canada", shadowOf(select).getNextStartedActivity().getStringExtra("Country"));
        assertEquals("Canada", PreferenceManager.getDefaultSharedPreferences(app).getString("DefaultCountry", null));
    }
}
