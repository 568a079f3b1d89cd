/*
 * Drives the settings area end to end under Robolectric. Each test starts a local server in a
 * temporary folder and creates a logged-in account with a stored profile. It then walks the real
 * screens from the app's start through the main drawer into Settings, Profile, profile edit,
 * password change and the information pages. The helpers chain: openSettings reaches Settings
 * through openMain and settingsOf, openProfile taps Settings row 0, and openEdit taps the
 * profile's edit button. Each result is checked on screen, in the local databases or shared
 * preferences, and on the server's stored profile or session checks.
 */
package com.nortarex.fitevolutionpro.ui.activity;

import static com.nortarex.fitevolutionpro.host.Flows.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.db.ContentManagerDAO;
import com.nortarex.fitevolutionpro.db.UserProfileDAO;
import com.nortarex.fitevolutionpro.host.ContentFolder;
import com.nortarex.fitevolutionpro.host.Device;
import com.nortarex.fitevolutionpro.host.Host;
import com.nortarex.fitevolutionpro.http.SharedPreferenceManager;
import com.nortarex.fitevolutionpro.host.ServerCalls;
import com.nortarex.fitevolutionpro.ui.fragment.SplashStartFragment;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Settings, profile, password and log-out jobs, each from the app's start (logged in) against the local server. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

    /**
     * A fresh folder per test; the local server keeps its files here and ContentFolder.make writes
     * downloadable content into it, so no content carries from one test to the next.
     */
    @Rule
    public TemporaryFolder content = new TemporaryFolder();

    private Application app;
    private LocalServer server;

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Host.startServer(content.getRoot());
        Host.registerServices(app);
        String session = ServerCalls.createAccount(server, "user@example.com", "password1");
        // The profile is posted with the new session: height 180 and weight 80 with units 1, which
        // the profile screen expects to show as 70.9 and 176.4, and phone +821023456789 with
        // country KR, which the edit form expects to split.
        ServerCalls.call(server, "POST", "/v0/user/profile", new JSONObject().put("nickname", "Jo").put("age", 30)
                .put("gender", "M").put("height", 180).put("weight", 80).put("height_unit", 1).put("weight_unit", 1)
                .put("country", "KR").put("phone", "+821023456789").put("flag", 1), session);
    }

    @After
    public void stopServer() {
        // Stops this test's server so the next test's startApp can start its own.
        server.stop();
    }

    /** Logs in from the start, presses Start, and opens Settings from the main screen's drawer. */
    private Activity openSettings() throws Exception {
        return settingsOf(openMain(app));
    }

    /** Opens Settings from the main screen's drawer. */
    private Activity settingsOf(Activity main) throws Exception {
        // The settings drawer item exists only on the main screen, so a wrong start screen fails
        // here instead of at a null view.
        assertEquals(MainActivity.class, main.getClass());
        Host.click(main.findViewById(R.id.rl_area_settings));
        Activity settings = Host.waitForNext(app);
        assertEquals(SettingActivity.class, settings.getClass());
        return settings;
    }

    private static View row(Activity settings, int position) {
        // findViewByPosition returns null for a row that is not laid out, so callers may only ask
        // for rows on screen, here positions 0 to 5.
        RecyclerView list = settings.findViewById(R.id.setting_list_menu_view);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps a settings row and returns the screen it opens. */
    private Activity openRow(Activity settings, int position) throws Exception {
        Host.click(row(settings, position));
        // The screen returned is the one the tap started, not the Settings screen itself.
        return Host.waitForNext(app);
    }

    @Test
    public void settingsListsItsRowsAndEachOpensItsScreen() throws Exception {
        Activity settings = openSettings();
        List<String> titles = Arrays.asList("Profile", "Notice", "Terms of Use", "Use of Personal Information",
                "Open Source Licenses");
        List<Class<?>> screens = Arrays.asList(ProfileActivity.class, NoticeActivity.class,
                NewTermsOfUseActivity.class, UseOfPersonalInformationActivity.class, OpenLicenseActivity.class);
        // Rows 0 to 4 each open their screen and are closed with back, so every loop pass resumes
        // on the same Settings instance; row 5, Version, is only checked by its title because a
        // tap on it opens nothing.
        for (int i = 0; i < titles.size(); i++) {
            assertEquals(titles.get(i), text(row(settings, i), R.id.tv_title));
            Activity screen = openRow(settings, i);
            assertEquals(screens.get(i), screen.getClass());
            Host.back();
            assertEquals(settings, Host.current());
        }
        assertEquals("Version", text(row(settings, 5), R.id.tv_title));
    }

    @Test
    public void everyTenthVersionTapTogglesTheHiddenMenuAndEmptiesTheContentTables() throws Exception {
        // Puts content "131" on the server, so the first start downloads it and the video media
        // version becomes positive.
        ContentFolder.make(content.getRoot(), Arrays.asList("131"));
        Activity settings = openSettings();
        // Downloads served by the first start, taken before the taps so the relaunch below can be
        // compared against it.
        int downloads = Device.downloadsServed();
        assertEquals("V1.0.0", text(row(settings, 5), R.id.tv_sub_title));
        // Nine taps change nothing: the subtitle stays "V1.0.0" and the video content is still
        // recorded.
        for (int i = 0; i < 9; i++) {
            Host.click(row(settings, 5));
        }
        assertEquals("V1.0.0", text(row(settings, 5), R.id.tv_sub_title));
        assertTrue(ContentManagerDAO.GetInstance(app).GetMediaVersion("video") > 0);

        // The tenth tap flips the hidden menu: the subtitle gains "E", the preference reads 1 and
        // the video media version is reset to 0.
        Host.click(row(settings, 5));
        assertEquals("V1.0.0E", text(row(settings, 5), R.id.tv_sub_title));
        assertEquals(1, SharedPreferenceManager.GetInstance(app).GetIsOnHiddenMenu());
        assertEquals(0, ContentManagerDAO.GetInstance(app).GetMediaVersion("video"));

        // the next start finds no content and downloads it again
        Activity again = Host.launchApp(app);
        Host.waitFor(() -> bottomFragment(again) == SplashStartFragment.class);
        // With the content tables emptied, the relaunch must serve at least as many downloads
        // again as the first start did; for example, 3 at first means at least 6 in total.
        assertTrue(downloads > 0 && Device.downloadsServed() >= 2 * downloads);
        assertTrue(ContentManagerDAO.GetInstance(app).GetMediaVersion("video") > 0);
    }

    private Activity openProfile() throws Exception {
        Activity profile = openRow(openSettings(), 0);
        assertEquals(ProfileActivity.class, profile.getClass());
        return profile;
    }

    @Test
    public void profileShowsTheStoredProfileInInchesAndPoundsForUs() throws Exception {
        Activity profile = openProfile();
        // The stored 180 and 80 are shown converted and rounded to one decimal: 180 / 2.54 ≈ 70.87
        // gives 70.9 and 80 × 2.2046 ≈ 176.37 gives 176.4, while the phone keeps its +82 form.
        assertEquals(Arrays.asList("Jo", "user@example.com", "+821023456789", "30", "Male", "70.9", "176.4"),
                Arrays.asList(text(profile, R.id.tv_user_name), text(profile, R.id.tv_account),
                        text(profile, R.id.tv_phone_number), text(profile, R.id.tv_age), text(profile, R.id.tv_gender),
                        text(profile, R.id.tv_height), text(profile, R.id.tv_weight)));
    }

    /**
     * An overload for a whole screen; the one above reads from a single view, such as a settings
     * row.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void verifyAreaSendsTheLinkAndShowsTheCertificatePopup() throws Exception {
        Activity profile = openProfile();
        View verify = profile.findViewById(R.id.ll_area_verify_info);
        // The new account's email is unverified, so the area shows. The tap sends the link, shows
        // the certificate popup and hides the area, and the server then holds a verification token
        // for the address.
        assertEquals(View.VISIBLE, verify.getVisibility());
        assertTrue(Host.visibleTexts(verify).contains("Verify your email address"));
        Host.click(verify);
        waitForDialog();
        assertEquals(profile.getString(R.string.certificate_popup_description), message(latestDialog()));
        assertEquals(View.GONE, verify.getVisibility());
        assertTrue(server.verificationToken("user@example.com") != null);
    }

    @Test
    public void profileEditSavesToTheDbAndServerAndProfileShowsTheNewValues() throws Exception {
        Host.click(openProfile().findViewById(R.id.ll_profile_edit_button));
        Activity edit = Host.waitForNext(app);
        assertEquals(SettingProfileEditActivity.class, edit.getClass());
        // The form opens in the units shown on Profile (70.9), and the stored +821023456789 with
        // KR selected becomes 01023456789: the country code is dropped and a leading 0 put back.
        assertEquals("70.9", ((EditText) edit.findViewById(R.id.et_user_height)).getText().toString());
        assertEquals("01023456789", ((EditText) edit.findViewById(R.id.et_phone_number)).getText().toString());
        assertEquals("KR", ((Spinner) edit.findViewById(R.id.spinner_countries)).getSelectedItem());

        // A height of 20 in the shown units (about 50.8 cm) is out of range, so submit shows popup
        // code 7 and the edit screen stays open.
        type(edit, R.id.et_user_height, "20");
        Host.click(edit.findViewById(R.id.rl_submit_button));
        assertInputPopup(edit, 7);

        // A full valid set: birth year, woman, 65 and 121 in the shown units, a dashed phone and
        // the agree box; the submit returns to Profile.
        type(edit, R.id.et_user_year, "1990");
        Host.click(edit.findViewById(R.id.ll_woman_button));
        type(edit, R.id.et_user_height, "65");
        type(edit, R.id.et_user_weight, "121");
        type(edit, R.id.et_phone_number, "010-9876-5432");
        Host.click(edit.findViewById(R.id.ll_area_check_agree));
        Host.click(edit.findViewById(R.id.rl_submit_button));
        Activity profile = Host.waitForNext(app);

        // The expected age counts the birth year as year one: the current year minus 1990, plus 1.
        int age = Calendar.getInstance().get(Calendar.YEAR) - 1990 + 1;
        assertEquals(ProfileActivity.class, profile.getClass());
        assertEquals(Arrays.asList("+821098765432", String.valueOf(age), "Female", "65.0", "121.0"),
                Arrays.asList(text(profile, R.id.tv_phone_number), text(profile, R.id.tv_age),
                        text(profile, R.id.tv_gender), text(profile, R.id.tv_height), text(profile, R.id.tv_weight)));
        // The 65 and 121 are kept in the units they were typed in, so the local height unit and
        // the server's weight_unit are 2. The dashed 010-9876-5432 is stored as +821098765432 with
        // the leading 0 dropped, and the ticked box is sent as agreeSNS true.
        assertEquals(2, UserProfileDAO.GetInstance(app).GetHeightUnit());
        JSONObject stored = server.profile("user@example.com");
        assertEquals("F", stored.getString("gender"));
        assertEquals(age, stored.getInt("age"));
        assertEquals(65.0, stored.getDouble("height"), 0.01);
        assertEquals(2, stored.getInt("weight_unit"));
        assertEquals("+821098765432", stored.getString("phone"));
        assertTrue(stored.getBoolean("agreeSNS"));
    }

    @Test
    public void passwordChangeChecksItsInputAndTheNewPasswordLogsIn() throws Exception {
        Activity profile = openProfile();
        Host.click(profile.findViewById(R.id.ll_password_change_button));
        Activity change = Host.waitForNext(app);
        assertEquals(PasswordChangeActivity.class, change.getClass());

        // A mismatched pair and a matching but short pair both show popup code 3; only the
        // matching "newpass123" is taken, and the change screen closes back to the same Profile
        // instance.
        type(change, R.id.et_password, "newpass123");
        type(change, R.id.et_password_check, "newpass124");
        Host.click(change.findViewById(R.id.rl_submit_button));
        assertInputPopup(change, 3);
        type(change, R.id.et_password, "short");
        type(change, R.id.et_password_check, "short");
        Host.click(change.findViewById(R.id.rl_submit_button));
        assertInputPopup(change, 3);

        type(change, R.id.et_password, "newpass123");
        type(change, R.id.et_password_check, "newpass123");
        Host.click(change.findViewById(R.id.rl_submit_button));
        Host.waitFor(() -> Host.current() == profile);

        // the app keeps the session the change gave it; the next login takes only the new password
        String session = SharedPreferenceManager.GetInstance(app).GetSession();
        // The session check answers code 0, so the kept session is still valid; a login with the
        // old password answers code 6 and one with the new password answers 0.
        assertEquals(0, ServerCalls.call(server, "GET", "/v0/session/check", null, session).getInt("code"));
        assertEquals(6, logInCode("password1"));
        assertEquals(0, logInCode("newpass123"));
    }

    private int logInCode(String password) throws Exception {
        return ServerCalls.call(server, "POST", "/v0/user/login",
                new JSONObject().put("email", "user@example.com").put("password", password), null).getInt("code");
    }

    @Test
    public void logOutEndsTheSessionAndTheNextStartAsksForLogin() throws Exception {
        Activity profile = openProfile();
        String session = SharedPreferenceManager.GetInstance(app).GetSession();
        // Logging out returns to the splash, and the old session's check then answers code 1.
        Host.click(profile.findViewById(R.id.rl_logout_button));
        Activity splash = Host.waitForNext(app);

        assertEquals(SplashActivity.class, splash.getClass());
        assertEquals(1, ServerCalls.call(server, "GET", "/v0/session/check", null, session).getInt("code"));
        Activity login = openLogin(app);
        assertEquals(LoginActivity.class, login.getClass());

        // another account, saved in inches and pounds some time ago, logs in on this phone of centimetres and kilograms
        String other = ServerCalls.createAccount(server, "other@example.com", "password1");
        // A second account stored with height_unit and weight_unit 2 and indoor_update_timestamp
        // 1; after it logs in, its profile is expected to show 65.0 and 130.0 exactly as stored.
        ServerCalls.call(server, "POST", "/v0/user/profile", new JSONObject().put("nickname", "Mi").put("age", 25)
                .put("gender", "F").put("height", 65).put("weight", 130).put("height_unit", 2).put("weight_unit", 2)
                .put("indoor_update_timestamp", 1).put("flag", 1), other);
        Activity shown = openRow(settingsOf(pressStart(app, logIn(app, login, "other@example.com", "password1"))), 0);
        assertEquals(Arrays.asList("other@example.com", "65.0", "130.0"), Arrays.asList(text(shown, R.id.tv_account),
                text(shown, R.id.tv_height), text(shown, R.id.tv_weight)));
    }

    @Test
    public void informationScreensShowTheirContentAndBackClosesThem() throws Exception {
        Activity settings = openSettings();
        // Rows 1 and 4 show plain text, while rows 2 and 3 load HTML assets in a WebView; the
        // branch below chooses by whether the screen has that web view.
        int[] rows = {1, 2, 3, 4};
        String[] shown = {"Notice", "file:///android_asset/www/terms_of_use_en.html",
                "file:///android_asset/www/use_of_personal_information_en.html", "libphonenumber\nApache License 2.0"};
        for (int i = 0; i < rows.length; i++) {
            Activity screen = openRow(settings, rows[i]);
            WebView page = screen.findViewById(R.id.wv_terms_of_use);
            if (page == null) {
                assertTrue(Host.visibleTexts(screen.getWindow().getDecorView()).contains(shown[i]));
            } else {
                assertEquals(shown[i], shadowOf(page).getLastLoadedUrl());
                // Opening the asset throws if the file is not packaged, so this proves the loaded
                // URL names a real asset; stripping the prefix leaves, for example,
                // "www/terms_of_use_en.html".
                app.getAssets().open(shown[i].substring("file:///android_asset/".length())).close();
            }
            View agree = screen.findViewById(R.id.rl_terms_of_use_agree);
            // Opened from Settings, these screens must not offer the agree button: it is either
            // absent or GONE.
            assertTrue(agree == null || agree.getVisibility() == View.GONE);
            Host.click(screen.findViewById(R.id.iv_menu_back));
            assertEquals(settings, Host.current());
        }
    }

    // ---- the rules those jobs rest on ----

    private Activity openEdit() throws Exception {
        Host.click(openProfile().findViewById(R.id.ll_profile_edit_button));
        return Host.waitForNext(app);
    }

    /** Types the values and submits; a null code means the input is taken (no popup). */
    private void submit(Activity edit, String year, String height, String weight, String phone, Integer code)
            throws Exception {
        // All four fields are filled on every call, so each call puts one bad value among
        // otherwise valid ones, and the expected code names the field that fails.
        type(edit, R.id.et_user_year, year);
        type(edit, R.id.et_user_height, height);
        type(edit, R.id.et_user_weight, weight);
        type(edit, R.id.et_phone_number, phone);
        Host.click(edit.findViewById(R.id.rl_submit_button));
        if (code != null) {
            assertInputPopup(edit, code);
        }
    }

    @Test
    public void editChecksTheRangesInCentimetresAndKilogramsWhateverUnitIsShown() throws Exception {
        Activity edit = openEdit();
        // The expected codes are 5 for the year, 7 for the height, 8 for the weight and 4 for the
        // phone. Values are typed in the shown inches and pounds, but the limits are checked after
        // conversion: 39.3 × 2.54 = 99.8 cm and 98.5 × 2.54 = 250.2 cm fail, and 22 lb = 9.98 kg
        // and 552 lb = 250.4 kg fail.
        submit(edit, "1899", "70", "160", "010-2345-6789", 5);
        submit(edit, "1990", "39.3", "160", "010-2345-6789", 7);     // 99.8 cm
        submit(edit, "1990", "98.5", "160", "010-2345-6789", 7);     // 250.2 cm
        submit(edit, "1990", "70", "22", "010-2345-6789", 8);        // 9.98 kg
        submit(edit, "1990", "70", "552", "010-2345-6789", 8);       // 250.4 kg
        submit(edit, "1990", "70", "160", "12", 4);
        submit(edit, "1990", "70", "160", "", 4);                     // no number needs the SNS box
        // An empty phone is refused with code 4 until the agree box is ticked; then an empty phone
        // passes, along with 39.4 (100.1 cm) and 22.1 (10.02 kg).
        Host.click(edit.findViewById(R.id.ll_area_check_agree));
        submit(edit, "1990", "39.4", "22.1", "", null);               // 100.1 cm, 10.02 kg
        Host.waitFor(edit::isFinishing);
        // The server keeps the values as typed, 39.4 and 22.1, not the converted centimetres and
        // kilograms.
        assertEquals(39.4, server.profile("user@example.com").getDouble("height"), 0.001);
        assertEquals(22.1, server.profile("user@example.com").getDouble("weight"), 0.001);
    }

    @Test
    public void outsideUsAndGbInchesAndPoundsAreShownInCentimetresAndKilograms() throws Exception {
        // Logs in and loads the profile in centimetres and kilograms first, so the server-side
        // change below happens behind the running app.
        openProfile();   // the phone keeps centimetres and kilograms
        // another phone saves the profile in inches and pounds; this one starts again, in Korea
        ServerCalls.call(server, "POST", "/v0/user/profile", new JSONObject().put("height", 70).put("weight", 160)
                .put("height_unit", 2).put("weight_unit", 2), SharedPreferenceManager.GetInstance(app).GetSession());
        Locale us = Locale.getDefault();
        // The relaunch runs with the Korean locale; the finally block puts the old default back so
        // no later test runs in Korea.
        Locale.setDefault(Locale.KOREA);
        try {
            Host.click(openRow(settingsOf(pressStart(app, Host.launchApp(app))), 0)
                    .findViewById(R.id.ll_profile_edit_button));
            Activity edit = Host.waitForNext(app);
            // The stored inches and pounds are converted for display: 70 × 2.54 = 177.8 cm and 160
            // × 0.4536 ≈ 72.57 gives 72.6 kg; the height hint also switches to centimetres.
            assertEquals(Arrays.asList("177.8", "72.6"), Arrays.asList(text(edit, R.id.et_user_height),
                    text(edit, R.id.et_user_weight)));
            assertEquals(edit.getString(R.string.hint_user_height_cm),
                    ((EditText) edit.findViewById(R.id.et_user_height)).getHint().toString());
            Host.back();   // Profile reloads itself on the way back
            // After back, the next screen is Profile again, and it must show the same converted
            // values.
            Activity profile = Host.waitForNext(app);
            assertEquals(Arrays.asList("177.8", "72.6"), Arrays.asList(text(profile, R.id.tv_height),
                    text(profile, R.id.tv_weight)));
        } finally {
            Locale.setDefault(us);
        }
    }
}
