/*
 * Runs each account flow from a cold app start against a LocalServer created in a temporary
 * folder: sign-up through terms and privacy, login, session reuse and loss, password reset,
 * profile input, the privacy flag and input checks. Screens are reached through Host and the Flows
 * helpers, and results are checked on both the app's views and dialogs and on the server's
 * records. openSignUp(Activity) walks login to sign-up, openSignUp(String, String, String) also
 * fills the form, and join submits it and confirms the server's answer. Some tests prepare the
 * server directly with ServerCalls before starting the app.
 */
package com.nortarex.fitevolutionpro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.nortarex.fitevolutionpro.host.Flows.*;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.db.UserProfileDAO;
import com.nortarex.fitevolutionpro.host.Host;
import com.nortarex.fitevolutionpro.host.ServerCalls;
import com.nortarex.fitevolutionpro.ui.fragment.SplashStartFragment;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The account jobs, each from the app's start against the local server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Each test gets a new folder, so server accounts never carry over between tests.
     */
    @Rule
    public TemporaryFolder content = new TemporaryFolder();

    private Application app;
    private LocalServer server;

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server is started before the app's services are registered, so it is already up when
        // the app first calls it.
        server = Host.startServer(content.getRoot());
        Host.registerServices(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Login's sign-up link, the terms and the privacy agreement, each agreed. */
    private Activity openSignUp(Activity login) throws Exception {
        // The caller must pass the login screen; each agree tap must open the next expected
        // activity, ending on SignUpActivity.
        assertEquals(LoginActivity.class, login.getClass());
        Host.click(login.findViewById(R.id.ll_sign_up_button));
        Activity terms = Host.waitForNext(app);
        assertEquals(NewTermsOfUseActivity.class, terms.getClass());
        Host.click(terms.findViewById(R.id.rl_terms_of_use_agree));
        Activity privacy = Host.waitForNext(app);
        assertEquals(PrivacyAgreementActivity.class, privacy.getClass());
        Host.click(privacy.findViewById(R.id.rl_terms_of_use_agree));
        Activity signUp = Host.waitForNext(app);
        assertEquals(SignUpActivity.class, signUp.getClass());
        return signUp;
    }

    /** The sign-up form with the account, the user name and the password (typed twice). */
    private Activity openSignUp(String account, String userName, String password) throws Exception {
        // The password is typed into both password fields, so the form passes the match check.
        Activity signUp = openSignUp(openLogin(app));
        type(signUp, R.id.et_account, account);
        type(signUp, R.id.et_user_name, userName);
        type(signUp, R.id.et_password, password);
        type(signUp, R.id.et_password_check, password);
        return signUp;
    }

    /** Agree, join, confirm the server's answer; returns the screen that follows. */
    private Activity join(Activity signUp) throws Exception {
        // The agree box is ticked before joining, and the server's confirmation dialog is accepted
        // so the next activity can open.
        Host.click(signUp.findViewById(R.id.ll_area_check_agree));
        Host.click(signUp.findViewById(R.id.rl_to_join_button));
        waitForDialog();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return Host.waitForNext(app);
    }

    @Test
    public void newUserSignsUpAndIsLoggedIn() throws Exception {
        Activity signUp = openSignUp("new.user@example.com", "Mina", "secret123");
        Spinner countries = signUp.findViewById(R.id.spinner_countries);
        // Selects the entry "KR" by its index in the countries array, so the phone number below is
        // read with that country.
        countries.setSelection(Arrays.asList(signUp.getResources().getStringArray(R.array.countries)).indexOf("KR"));
        Host.idle();
        type(signUp, R.id.et_phone_number, "010-2345-6789");
        Activity loggedIn = join(signUp);

        assertEquals(NewSplashActivity.class, loggedIn.getClass());
        assertTrue(server.hasAccount("new.user@example.com"));
        assertEquals("Mina", server.profile("new.user@example.com").getString("nickname"));
        // "010-2345-6789" is stored with the dashes and the leading zero removed and the country
        // code prefixed.
        assertEquals("+821023456789", server.profile("new.user@example.com").getString("phone"));
    }

    @Test
    public void signUpWithSpacesAroundTheAccountAndCommasInNameAndPassword() throws Exception {
        // The account's surrounding spaces are trimmed, while commas stay in both the name and the
        // password.
        Activity loggedIn = join(openSignUp(" new.user@example.com ", "Kim, Mina", "secret,123"));

        assertEquals(NewSplashActivity.class, loggedIn.getClass());
        assertTrue(server.hasAccount("new.user@example.com"));
        assertEquals("Kim, Mina", server.profile("new.user@example.com").getString("nickname"));
        // the password is whole: another device logs in with it, and the next start asks again, account prefilled
        ServerCalls.login(server, "new.user@example.com", "secret,123");
        // The server accepts the full comma-containing password from another device, which ends
        // this device's session; the next start opens login with the account filled in.
        Activity again = openLogin(app);
        assertEquals("new.user@example.com", ((EditText) again.findViewById(R.id.et_account)).getText().toString());
    }

    @Test
    public void knownUserLogsInAndWrongPasswordShowsServerCode() throws Exception {
        ServerCalls.createAccount(server, "known@example.com", "password1");

        Activity login = openLogin(app);
        type(login, R.id.et_account, "known@example.com");
        type(login, R.id.et_password, "password2");
        Host.click(login.findViewById(R.id.rl_login_button));
        waitForDialog();
        // The wrong password produces the server's error code 06 description.
        assertEquals(login.getString(R.string.http_response_error_popup_description_06), message(latestDialog()));
        latestDialog().dismiss();

        // The same login screen then logs in with the right password.
        Activity loggedIn = logIn(app, login, "known@example.com", "password1");
        assertEquals(NewSplashActivity.class, loggedIn.getClass());

        // Another device logs in: this one's session ends, and the next start asks again, email prefilled.
        ServerCalls.login(server, "known@example.com", "password1");
        // A login elsewhere ends this device's session, so the next start opens login again with
        // the email filled in.
        Activity again = openLogin(app);
        assertEquals(LoginActivity.class, again.getClass());
        assertEquals("known@example.com", ((EditText) again.findViewById(R.id.et_account)).getText().toString());
    }

    @Test
    public void storedValidSessionSkipsTheLoginScreen() throws Exception {
        ServerCalls.createAccount(server, "known@example.com", "password1");
        Activity loggedIn = logIn(app, openLogin(app), "known@example.com", "password1");
        // Waits until the splash reaches its start fragment, meaning the login was stored.
        Host.waitFor(() -> bottomFragment(loggedIn) == SplashStartFragment.class);

        // the stored session is checked as soon as the HTTP service is bound, without a tap
        Activity newSplash = Host.launchApp(app);
        // A relaunch reaches the start fragment without any tap and starts no other activity.
        Host.waitFor(() -> bottomFragment(newSplash) == SplashStartFragment.class);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unreachableServerAsksForLoginThenShowsTheRetryPopup() throws Exception {
        ServerCalls.createAccount(server, "known@example.com", "password1");
        Activity loggedIn = logIn(app, openLogin(app), "known@example.com", "password1");
        Host.waitFor(() -> bottomFragment(loggedIn) == SplashStartFragment.class);
        // The server is stopped after a successful login, so the stored session can no longer be
        // checked.
        server.stop();

        // the stored session can't be checked (GET): the login screen opens
        Host.launchApp(app);
        // The failed check opens the login screen.
        Activity login = Host.waitForNext(app);
        assertEquals(LoginActivity.class, login.getClass());
        // logging in (POST) fails: the popup offers a retry
        type(login, R.id.et_password, "password1");
        Host.click(login.findViewById(R.id.rl_login_button));
        waitForDialog();
        // With no server the login POST fails and shows description 999.
        assertEquals(login.getString(R.string.http_response_error_popup_description_999), message(latestDialog()));
    }

    @Test
    public void findPasswordSendsTheEmailOrShowsUnknownEmail() throws Exception {
        ServerCalls.createAccount(server, "known@example.com", "password1");
        Activity login = openLogin(app);
        Host.click(login.findViewById(R.id.ll_find_password_button));
        Activity find = Host.waitForNext(app);
        assertEquals(FindPasswordActivity.class, find.getClass());

        type(find, R.id.et_account, "nobody@example.com");
        Host.click(find.findViewById(R.id.ll_area_send));
        waitForDialog();
        // An unknown email produces error 07 and sends no reset mail.
        assertEquals(find.getString(R.string.http_response_error_popup_description_07), message(latestDialog()));
        latestDialog().dismiss();

        type(find, R.id.et_account, "known@example.com");
        Host.click(find.findViewById(R.id.ll_area_send));
        // A known email closes the screen with the find-password toast, and the server counts
        // exactly one reset request for that account.
        Host.waitFor(find::isFinishing);
        assertEquals(find.getString(R.string.find_pw_popup), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.passwordResetRequests("known@example.com"));
    }

    @Test
    public void accountWithoutProfileEntersItThenMainOpens() throws Exception {
        ServerCalls.createAccount(server, "fresh@example.com", "password1");
        // An account without a profile is routed to profile input after login.
        Activity input = openMain(app, "fresh@example.com", "password1");
        assertEquals(ProfileInputActivity.class, input.getClass());

        type(input, R.id.et_user_year, "1990");
        Host.click(input.findViewById(R.id.ll_woman_button));
        // Robolectric's locale is en-US: inches and pounds
        type(input, R.id.et_user_height, "65");
        type(input, R.id.et_user_weight, "121");
        Host.click(input.findViewById(R.id.rl_start_button));
        // The inch and pound values are stored as typed: the server gets height 65.0 with
        // height_unit 2, and the local profile gets weight 121.0.
        Activity main = Host.waitForNext(app);

        assertEquals(MainActivity.class, main.getClass());
        assertEquals("F", server.profile("fresh@example.com").getString("gender"));
        assertEquals(65.0, server.profile("fresh@example.com").getDouble("height"), 0.01);
        assertEquals(2, server.profile("fresh@example.com").getInt("height_unit"));
        assertEquals(121.0, UserProfileDAO.GetInstance(app).GetWeight(), 0.01);

        // Settings, Profile: the account line shows the account
        Host.click(main.findViewById(R.id.rl_area_settings));
        // The first settings row opens the profile screen, whose account line shows the login
        // account.
        RecyclerView rows = Host.waitForNext(app).findViewById(R.id.setting_list_menu_view);
        Host.click(rows.getLayoutManager().findViewByPosition(0));
        Activity profile = Host.waitForNext(app);
        assertEquals("fresh@example.com", ((TextView) profile.findViewById(R.id.tv_account)).getText().toString());
    }

    @Test
    public void privacyAgreementFromTheStartSetsTheFlagThenMainOpens() throws Exception {
        String session = ServerCalls.createAccount(server, "agree@example.com", "password1");
        // Posts a full profile straight to the server, so login skips profile input and lands on
        // the privacy agreement.
        ServerCalls.call(server, "POST", "/v0/user/profile", new org.json.JSONObject().put("nickname", "Jo")
                .put("age", 30).put("gender", "M").put("height", 180).put("weight", 80)
                .put("height_unit", 1).put("weight_unit", 1), session);
        Activity privacy = openMain(app, "agree@example.com", "password1");
        assertEquals(PrivacyAgreementActivity.class, privacy.getClass());

        Host.click(privacy.findViewById(R.id.rl_terms_of_use_agree));
        Activity main = Host.waitForNext(app);

        assertEquals(MainActivity.class, main.getClass());
        // Agreeing opens the main screen and sets the server profile's flag to 1.
        assertEquals(1, server.profile("agree@example.com").getInt("flag"));
    }

    @Test
    public void malformedInputGetsTheAppsInputPopupAndSendsNothing() throws Exception {
        Activity login = openLogin(app);
        type(login, R.id.et_account, "Not An Email");
        type(login, R.id.et_password, "password1");
        Host.click(login.findViewById(R.id.rl_login_button));
        // Input is checked in the app: a malformed email gives popup 1 and a five-character
        // password gives popup 3.
        assertInputPopup(login, 1);
        type(login, R.id.et_account, "someone@example.com");
        type(login, R.id.et_password, "short");
        Host.click(login.findViewById(R.id.rl_login_button));
        assertInputPopup(login, 3);

        Activity signUp = openSignUp(login);
        type(signUp, R.id.et_account, "new.user@example.com");
        type(signUp, R.id.et_password, "secret123");
        type(signUp, R.id.et_password_check, "secret123");
        Host.click(signUp.findViewById(R.id.rl_to_join_button));
        // On sign-up, a missing user name gives popup 2, mismatched passwords give popup 3 and a
        // two-digit phone number gives popup 4.
        assertInputPopup(signUp, 2);
        type(signUp, R.id.et_user_name, "Mina");
        type(signUp, R.id.et_password_check, "secret124");
        Host.click(signUp.findViewById(R.id.rl_to_join_button));
        assertInputPopup(signUp, 3);
        type(signUp, R.id.et_password_check, "secret123");
        type(signUp, R.id.et_phone_number, "12");
        Host.click(signUp.findViewById(R.id.rl_to_join_button));
        assertInputPopup(signUp, 4);

        // None of the rejected forms created the account.
        assertFalse(server.hasAccount("new.user@example.com"));
    }
}
