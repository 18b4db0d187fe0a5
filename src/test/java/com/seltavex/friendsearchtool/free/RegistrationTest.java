/*
 * Drives number verification on SecondScreen through Robolectric shadows: a number is typed, start
 * pressed and the dialog accepted, the outgoing SMS is captured by the shadow SmsManager, and a
 * reply is broadcast as if it came from that number. Results are read from the database,
 * SpecialXYZ1Pref and the next started activity. Every SecondScreen built goes into screens so
 * tearDown can pause it.
 */
package com.seltavex.friendsearchtool.free;

import static android.Manifest.permission.READ_SMS;
import static android.Manifest.permission.RECEIVE_SMS;
import static android.Manifest.permission.SEND_SMS;
import static android.os.Looper.getMainLooper;
import static com.seltavex.friendsearchtool.free.ConsentAndSplashTest.click;
import static com.seltavex.friendsearchtool.free.ConsentAndSplashTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.internal.telephony.GsmAlphabet;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.seltavex.friendsearchtool.free.aGroupSearch.main.MainActivity2;
import com.seltavex.friendsearchtool.free.bWatsappStatus.downloaded.DownloadeddMainn;
import com.seltavex.friendsearchtool.free.bWatsappStatus.downloaded.StatusActivity;
import com.seltavex.friendsearchtool.free.model.UserInfo;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<SecondScreen>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        // Clears the whole database and the last captured SMS, so stored and sent never see an
        // earlier test's data.
        FirebaseDatabase.getInstance().getReference("").setValue(null);
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    @After
    public void tearDown() {
        for (ActivityController<SecondScreen> screen : screens) {
            screen.pause();
        }
    }

    /**
     * Builds the screen, types the number and presses start, but accepts no dialog, so callers can
     * check a field error or a refusal first.
     */
    private SecondScreen verify(Intent intent, String number) {
        ActivityController<SecondScreen> screen = Robolectric.buildActivity(SecondScreen.class, intent).setup();
        screens.add(screen);
        ((EditText) screen.get().findViewById(R.id.field_phone_number)).setText(number);
        screen.get().findViewById(R.id.button_start_verification).performClick();
        return screen.get();
    }

    /**
     * Presses a dialog's positive button and drains the main looper so the work it triggers has
     * finished.
     */
    private static void ok(Dialog dialog) {
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * verify followed by accepting the latest alert dialog; with permissions granted this is what
     * sends the SMS.
     */
    private SecondScreen send(Intent intent, String number) {
        SecondScreen screen = verify(intent, number);
        ok(ShadowAlertDialog.getLatestAlertDialog());
        return screen;
    }

    /**
     * Last SMS the shadow SmsManager saw, or null when nothing was sent since
     * clearLastSentTextMessageParams.
     */
    private static ShadowSmsManager.TextSmsParams sent() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    // The SMS the app sent to its own number comes back from that number.
    private void receive(String text) throws Exception {
        // Builds one incoming PDU: fixed leading bytes with the digit count, the sender digits
        // swapped pairwise, more fixed bytes, then the text packed in the GSM 7-bit alphabet. For
        // +14155552671 the eleven digits get an F appended, and the pairs 14, 15, 55, 52, 67, 1F
        // are written as 0x41, 0x51, 0x55, 0x25, 0x76, 0xF1.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // substring(1) drops the first character, the plus sign of the number the SMS went to.
        String digits = sent().getDestinationAddress().substring(1);
        pdu.write(new byte[] {0, 4, (byte) digits.length(), (byte) 0x91});
        digits += digits.length() % 2 == 1 ? "F" : "";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(new byte[] {0, 0, 0x42, 0x10, 0x10, 0x21, 0x43, 0x65, 0});
        pdu.write(GsmAlphabet.stringToGsm7BitPacked(text));
        // The PDU travels under pdus; idling lets the receiver and any dialog it opens run before
        // the caller checks.
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {pdu.toByteArray()}));
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The one-element array lets the anonymous listener hand back a value; idling delivers the
     * snapshot before returning, and null comes back when nothing is stored at path.
     */
    private static UserInfo stored(String path) {
        UserInfo[] user = new UserInfo[1];
        FirebaseDatabase.getInstance().getReference(path).addValueEventListener(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                user[0] = snapshot.getValue(UserInfo.class);
            }

            public void onCancelled(DatabaseError error) {
            }
        });
        shadowOf(getMainLooper()).idle();
        return user[0];
    }

    private static String title() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString();
    }

    private static String proceed(Activity screen, String title) {
        assertEquals(title, title());
        ok(ShadowDialog.getLatestDialog());
        return next(screen);
    }

    /**
     * Passes through CountrySelect with Female chosen, so the intent carries Gender and United
     * States as Country, as a new user's SecondScreen receives them.
     */
    private Intent numberScreenIntent() {
        Activity select = Robolectric.buildActivity(CountrySelect.class).setup().get();
        click(select, "Female");
        click(select, "Next");
        return shadowOf(select).getNextStartedActivity();
    }

    @Test
    public void verifiedNumberIsStoredAndLeadsHome() throws Exception {
        shadowOf(app).grantPermissions(READ_SMS, SEND_SMS, RECEIVE_SMS);
        // The number typed in national form is sent to in international form, +14155552671.
        SecondScreen screen = send(numberScreenIntent(), "(415) 555-2671");
        assertEquals("+14155552671", sent().getDestinationAddress());
        // Echoing the sent text back completes verification; the record lands under the key saved
        // in SpecialXYZ1Pref, and the number is also kept under nuumber.
        receive(sent().getText());
        SharedPreferences prefs = app.getSharedPreferences("SpecialXYZ1Pref", 0);
        UserInfo user = stored("Testing/United States/" + prefs.getString("key", null));
        assertEquals("+14155552671", user.getPhoneNo());
        assertEquals("Female", user.getGender());
        assertEquals("+14155552671", prefs.getString("nuumber", null));
        assertEquals(MainActivity.class.getName(), proceed(screen, "Verification Completed"));
    }

    @Test
    public void failuresAndOtherTextsOfferToResendTheSameCode() throws Exception {
        shadowOf(app).grantPermissions(READ_SMS, SEND_SMS, RECEIVE_SMS);
        SecondScreen screen = send(numberScreenIntent(), "(415) 555-2671");
        ShadowSmsManager.TextSmsParams sms = sent();
        String resend = " Do you want to resend SMS? Charges will apply";
        // receive idles the looper, so by the check both the failed send and the reply Hello have
        // been handled, and the latest dialog offers a resend.
        sms.getSentIntent().send(app, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
        receive("Hello");
        assertEquals("Failed to send SMS because of an GENERIC_FAILURE:" + resend, message());
        sms.getDeliveryIntent().send(app, Activity.RESULT_CANCELED, null);
        shadowOf(getMainLooper()).idle();
        assertEquals("SmS failed to deliver because of some error Do you want to resend SMS or try later? Charges will apply", message());
        // A reply whose text differs from the sent one counts as an unhandled failure and stores
        // nothing under Testing/United States.
        receive("Thanks for registering to friend search 1");
        assertEquals("Failed to send SMS because of an Unhandled" + resend, message());
        assertNull(stored("Testing/United States"));
        // The capture is cleared so the resend after OK must be a fresh SMS, repeating the earlier
        // text rather than a new one.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        ok(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(sms.getText(), sent().getText());
        // A failure of the resent SMS must open exactly one more dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        sent().getSentIntent().send(app, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
        shadowOf(getMainLooper()).idle();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        receive(sms.getText());
        assertEquals(MainActivity.class.getName(), proceed(screen, "Verification Completed"));
    }

    @Test
    public void nothingIsSentForABadNumberNoNetworkOrDeniedPermissions() {
        Intent intent = numberScreenIntent();
        // A three-digit number is refused on the field itself and no dialog is left showing.
        SecondScreen screen = verify(intent, "123");
        assertEquals("Invalid Phone Number", ((EditText) screen.findViewById(R.id.field_phone_number)).getError().toString());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Without granted permissions, accepting sends nothing and a Permission denied dialog
        // appears; its negative button must close every dialog.
        SecondScreen denied = send(intent, "(415) 555-2671");
        assertNull(sent());
        assertEquals("Permission denied", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.button2).performClick();
        shadowOf(getMainLooper()).idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        shadowOf(app).grantPermissions(READ_SMS, SEND_SMS, RECEIVE_SMS);
        denied.findViewById(R.id.button_start_verification).performClick();
        ok(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("+14155552671", sent().getDestinationAddress());
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        // With no active network a fresh screen shows a No Internet connection dialog and sends
        // nothing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        verify(intent, "(415) 555-2671");
        assertEquals("No Internet connection.", title());
        assertNull(sent());
        screen.onBackPressed();
        assertEquals(CountrySelect.class.getName(), next(screen));
    }

    @Test
    public void changedNumberReplacesTheStoredOneAndReturnsHome() throws Exception {
        shadowOf(app).grantPermissions(READ_SMS, SEND_SMS, RECEIVE_SMS);
        // Seeds an existing user under Canada and points key and DefaultCountry at it, as an
        // earlier registration would leave them.
        FirebaseDatabase.getInstance().getReference("Testing/Canada/-Kuser").setValue(new UserInfo("+14165550000", "Male"));
        app.getSharedPreferences("SpecialXYZ1Pref", 0).edit().putString("key", "-Kuser").commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("DefaultCountry", "Canada").commit();
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(home, "Change Number");
        Intent change = shadowOf(home).getNextStartedActivity();
        SecondScreen screen = send(change, "(416) 555-2671");
        receive(sent().getText());
        // Only the phone number is replaced; gender stays, and the dialog title differs from a
        // first registration's.
        UserInfo user = stored("Testing/Canada/-Kuser");
        assertEquals("+14165552671", user.getPhoneNo());
        assertEquals("Male", user.getGender());
        assertEquals(MainActivity.class.getName(), proceed(screen, "Verification Successful"));
        assertEquals("Canada", PreferenceManager.getDefaultSharedPreferences(app).getString("DefaultCountry", null));
        // A second screen from the same change intent, tracked for tearDown, shows that Back here
        // returns home rather than to CountrySelect.
        screens.add(Robolectric.buildActivity(SecondScreen.class, change).setup());
        screens.get(1).get().onBackPressed();
        assertEquals(MainActivity.class.getName(), next(screens.get(1).get()));
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Buttons are found by visible text, and each click must start the class at the same
        // index.
        String[] buttons = {"Groups", "Status Saver", "Saved Statuses", "Change Number"};
        Class<?>[] targets = {MainActivity2.class, StatusActivity.class, DownloadeddMainn.class, SecondScreen.class};
        for (int i = 0; i < buttons.length; i++) {
            click(home, buttons[i]);
            assertEquals(targets[i].getName(), next(home));
        }
    }
}
