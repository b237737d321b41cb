/*
 * Drives each screen inside Robolectric against an AppServer started fresh for every test. Before
 * any activity is created, Config.server is pointed at that server's port and a known user is
 * saved in SharePref. Volley replies reach the app through the main looper, so steps that wait on
 * the server poll with waitFor, which keeps idling that looper. Server state changed by one step,
 * such as a new password or contact, is what later steps in the same test check.
 */
package com.calvalia.robotics.robotics;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calvalia.robotics.robotics.Activity.*;
import com.calvalia.robotics.robotics.Config.Config;
import com.calvalia.robotics.robotics.Database.SharePref;
import com.calvalia.robotics.robotics.Model_Class.BooksModelClass;
import com.calvalia.robotics.robotics.Tempo.Network;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stubs.AppServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    AppServer server;
    SharePref user;

    @Before
    public void signIn() throws Exception {
        // Port 0 lets the system pick a free port; port() then reports the port actually taken.
        server = new AppServer(0);
        // Config.server is static and each Config getter reads it, so setting it here sends every
        // request to this server.
        Config.server = "http://localhost:" + server.port() + "/";
        user = new SharePref(RuntimeEnvironment.getApplication());
        // The password and contact tests expect the server to know contact 9876543210 with
        // password robot1. The material test expects Id 1 to be in age group 6to10.
        user.setId("1");
        user.setContact("9876543210");
        user.setAge("6to10");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Polls up to 400 times, each round running queued main-looper work and then sleeping 25 ms,
     * which allows about 400 × 25 ms = 10 s plus idling time. The last assert fails the test if
     * the condition is still false.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    static void click(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matches views whose text contains the given text, ignoring case, and clicks the first
        // match; with no match, get(0) throws.
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // Runs whatever the click posted before the caller checks its results.
        shadowOf(getMainLooper()).idle();
    }

    static String started(Activity a) {
        // Each call removes the oldest started intent not yet read, so calls pair one to one with
        // started activities; with none left, the null intent fails the lookup.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    static String toast() {
        // This is null until any toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    static String label(ListView lv, int position) {
        // Asks the adapter for a fresh row with no view to reuse, so the text is what the
        // adapter's label gives, whether or not the list has laid out its rows.
        return ((TextView) lv.getAdapter().getView(position, null, lv)).getText().toString();
    }

    @Test
    public void startStoresTheUserAndOpensEachScreen() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((EditText) main.findViewById(R.id.userId)).setText("2");
        ((EditText) main.findViewById(R.id.contact)).setText("9123456780");
        ((RadioGroup) main.findViewById(R.id.age)).getChildAt(1).performClick();
        // Buttons and screens pair by index: the button at i must start the screen at i.
        int[] buttons = {R.id.courses, R.id.material, R.id.changePassword, R.id.changePhoneNo, R.id.aboutUs};
        Class<?>[] screens = {Course.class, BooksListView.class, Change_Password.class, ChangePhoneNo.class, About_Us.class};
        for (int i = 0; i < buttons.length; i++) {
            // Every click saves the form again and starts one activity, which started consumes at
            // once.
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), started(main));
        }
        SharePref stored = new SharePref(main);
        assertEquals("2", stored.getId());
        assertEquals("9123456780", stored.getContact());
        assertEquals("11to14", stored.getAge());
    }

    @Test
    public void coursesListTheAgeGroupsTitlesAndOpenTheirSyllabus() throws Exception {
        // Each age group must offer two courses whose row text is the title and whose address
        // names an asset that exists; open throws if the asset is missing.
        for (String age : new String[] {"6to10", "11to14", "15to18"}) {
            user.setAge(age);
            Course course = Robolectric.setupActivity(Course.class);
            ListView lv = course.findViewById(R.id.booksListView);
            assertEquals(2, lv.getCount());
            for (int i = 0; i < lv.getCount(); i++) {
                BooksModelClass book = (BooksModelClass) lv.getItemAtPosition(i);
                assertEquals(book.getTitle(), label(lv, i));
                course.getAssets().open(book.getUrl().replace("file:///android_asset/", "")).close();
            }
        }
        // After the loop the stored age is 15to18, so the second row is that group's second
        // course: "Autonomous Robots", at 15to18-2-syllabus.html.
        Course course = Robolectric.setupActivity(Course.class);
        ListView lv = course.findViewById(R.id.booksListView);
        lv.performItemClick(null, 1, 1);
        Intent open = shadowOf(course).getNextStartedActivity();
        assertEquals(CoursePdfViewer.class.getName(), open.getComponent().getClassName());
        assertEquals("Autonomous Robots", open.getStringExtra("Title"));
        assertEquals("file:///android_asset/15to18-2-syllabus.html", open.getStringExtra("Url"));
    }

    @Test
    public void viewersShowTheirUrlUnderTheirTitle() {
        for (Class<? extends CoursePdfViewer> viewer : new Class[] {CoursePdfViewer.class, LearnPdfViewer.class}) {
            Intent open = new Intent().putExtra("Id", 1).putExtra("Title", "Sensors")
                    .putExtra("Url", "file:///android_asset/11to14-2-material.html");
            Activity shown = Robolectric.buildActivity(viewer, open).setup().get();
            assertEquals("Sensors", ((TextView) shown.findViewById(R.id.ActionBarTitle)).getText().toString());
            assertEquals(open.getStringExtra("Url"), shadowOf((WebView) shown.findViewById(R.id.webview)).getLastLoadedUrl());
        }
    }

    @Test
    public void materialListsTheServersAnswerAndOpensOnlyUnlockedBooks() throws Exception {
        BooksListView books = Robolectric.setupActivity(BooksListView.class);
        ListView lv = books.findViewById(R.id.booksListView);
        // The rows appear only after the server's answer is delivered on the main looper.
        waitFor(() -> lv.getCount() == 2);
        // The answer is cached in SharePref as received; Request "0" marks the book as still
        // locked.
        assertTrue(user.getActivation().contains("\"Request\":\"0\""));
        assertEquals("Building Blocks  (locked)", label(lv, 0));
        lv.performItemClick(null, 0, 0);
        // A locked book is not opened. It shows a toast and a dialog whose positive button starts
        // Request_ForBooks.
        assertEquals("This Books is not activated", toast());
        AlertDialog unlock = (AlertDialog) ShadowDialog.getLatestDialog();
        unlock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Request_ForBooks.class.getName(), started(books));

        // User 1's first book, in its group's order, is unlocked only on the server, so the next
        // screen must fetch the change.
        server.unlock("1", 0);
        BooksListView again = Robolectric.setupActivity(BooksListView.class);
        ListView lv2 = again.findViewById(R.id.booksListView);
        assertEquals(2, lv2.getCount()); // the cached answer, before the server's new one
        // Waits until the server's fresh answer replaces the cached rows and marks the first book
        // unlocked.
        waitFor(() -> ((BooksModelClass) lv2.getItemAtPosition(0)).getActivation());
        lv2.performItemClick(null, 0, 0);
        Intent open = shadowOf(again).getNextStartedActivity();
        assertEquals(LearnPdfViewer.class.getName(), open.getComponent().getClassName());
        // Row 0 of age group 6to10 opens the asset 6to10-1-material.html in LearnPdfViewer.
        assertEquals("file:///android_asset/6to10-1-material.html", open.getStringExtra("Url"));
        assertEquals("Building Blocks", open.getStringExtra("Title"));
    }

    @Test
    public void materialTellsNoNetworkAndServerErrors() throws Exception {
        // A stopped server is a failed connection, not a missing network, so the screen's error
        // toast is expected rather than the no-network one.
        server.stop();
        Robolectric.setupActivity(BooksListView.class);
        waitFor(() -> toast() != null && toast().contains("Error"));
        // Clearing the mobile network's info makes Network report no connection, as the last test
        // shows, so this launch must show the no-network toast.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        Robolectric.setupActivity(BooksListView.class);
        assertEquals("Check Internet Setting..", toast());
    }

    @Test
    public void requestBooksReachesTheServer() throws Exception {
        Request_ForBooks request = Robolectric.setupActivity(Request_ForBooks.class);
        // The reply "1" finishes the activity, so isFinishing signals that the reply has arrived.
        click(request, "Send Request");
        waitFor(request::isFinishing);
        assertEquals("Request Sent", toast());
    }

    @Test
    public void changePasswordRefusesBadInputAndChangesItOnTheServer() throws Exception {
        Change_Password change = Robolectric.setupActivity(Change_Password.class);
        EditText old = change.findViewById(R.id.oldPass);
        // With nothing typed, the old password field is flagged.
        click(change, "Change Password");
        assertEquals("Empty Field", old.getError().toString());
        old.setText("robot1");
        ((EditText) change.findViewById(R.id.newPass)).setText("gears");
        ((EditText) change.findViewById(R.id.reNewPass)).setText("gear");
        // The new and repeated passwords differ ("gears" and "gear"), and the toast is checked
        // without waiting, so the mismatch is caught on the device.
        click(change, "Change Password");
        assertEquals("Enter correct details", toast());
        ((EditText) change.findViewById(R.id.reNewPass)).setText("gears");
        click(change, "Change Password");
        // From here on the server holds "gears" for this contact.
        waitFor(() -> "Password Updated".equals(toast()));
        click(change, "Change Password"); // robot1 is no longer the password
        // The expected text ends with a space and must match exactly.
        waitFor(() -> "Invalid Password ".equals(toast()));
    }

    @Test
    public void changePhoneNoChecksPasswordAndCodeThenUpdatesTheContact() throws Exception {
        ChangePhoneNo change = Robolectric.setupActivity(ChangePhoneNo.class);
        EditText contact = change.findViewById(R.id.contact), pass = change.findViewById(R.id.password);
        // A five-digit number is refused on the device, before the password is looked at.
        contact.setText("12345");
        click(change, "Submit");
        assertEquals("Invalid Contact", contact.getError().toString());
        contact.setText("1112223334");
        click(change, "Submit");
        assertEquals("Enter Password", pass.getError().toString());
        pass.setText("wrong");
        click(change, "Submit");
        // The wrong password needs a server round trip before the field is flagged; valueOf copes
        // with the error still being null.
        waitFor(() -> "Invalid Password".equals(String.valueOf(pass.getError())));

        pass.setText("robot1");
        click(change, "Submit");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog otp = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) otp.findViewById(R.id.OTP)).setText("0000");
        otp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(otp, retry);
        assertTrue(retry.isShowing());
        ((EditText) retry.findViewById(R.id.OTP)).setText(server.lastSms);
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Success shows up as the new contact saved in SharePref.
        waitFor(() -> user.getContact().equals("1112223334"));
        click(change, "Submit"); // the server has the new number now: it is taken
        waitFor(() -> "new Contact aleardy exists".equals(String.valueOf(contact.getError())));

        contact.setText("1112223335");
        click(change, "Submit");
        waitFor(() -> ShadowDialog.getLatestDialog() != retry);
        otp = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) otp.findViewById(R.id.OTP)).setText(server.lastSms);
        // Stopping the server before confirming makes the update fail; reset clears earlier toasts
        // so the count starts at zero.
        server.stop();
        ShadowToast.reset();
        otp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.shownToastCount() >= 5); // Done, Updating Contact, three times Try Again
        // Waits past the fifth toast and idles again so that a sixth toast would be caught:
        // exactly five must be shown.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertEquals(5, ShadowToast.shownToastCount());
    }

    @Test
    public void aboutUsShowsTheBundledPageAndBackLeaves() throws Exception {
        About_Us about = Robolectric.setupActivity(About_Us.class);
        assertEquals("file:///android_asset/aboutus.html", shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());
        // Opening the asset proves the bundled page exists.
        about.getAssets().open("aboutus.html").close();
        about.onBackPressed();
        assertTrue(about.isFinishing());
    }

    @Test
    public void networkNeedsMobileOrWifiAndTriesOnceFor30Seconds() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        Network network = new Network();
        // Robolectric's default connectivity counts as available.
        assertTrue(network.isNetworkAvaliable(RuntimeEnvironment.getApplication()));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        assertFalse(network.isNetworkAvaliable(RuntimeEnvironment.getApplication()));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(network.isNetworkAvaliable(RuntimeEnvironment.getApplication()));
        StringRequest request = new StringRequest(Config.server, response -> { }, error -> { });
        network.timeOutRequest(request);
        RetryPolicy policy = request.getRetryPolicy();
        assertEquals(30000, policy.getCurrentTimeout());
        // retry throws at once, so no second attempt is made.
        assertThrows(VolleyError.class, () -> policy.retry(new VolleyError()));
    }
}
