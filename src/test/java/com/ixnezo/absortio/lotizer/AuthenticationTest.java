/*
 * Drives the first screens through Robolectric against the server AppTest starts for each test.
 * The tests cover the language choice, sign-up with its field checks and location listener, and
 * log-in with wrong, missing and saved credentials. Screens are checked by the intents they start,
 * the errors on their input layouts, the latest toast and the user saved in
 * SharedPreferencesManager. Calls that reach the server are awaited through waitUntil or
 * waitForStart, which run the main looper until the callback has run.
 */
package com.ixnezo.absortio.lotizer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.ixnezo.absortio.lotizer.models.LotUser;
import com.ixnezo.absortio.lotizer.utils.DeviceUuidFactory;
import com.ixnezo.absortio.lotizer.utils.SharedPreferencesManager;
import com.ixnezo.absortio.lotizer.utils.retrofit.LotizerCallback;
import com.ixnezo.absortio.lotizer.utils.retrofit.RestClient;
import com.ixnezo.absortio.lotizer.viewcontrollers.MainActivity;
import com.ixnezo.absortio.lotizer.viewcontrollers.authentication.LoginActivity;
import com.ixnezo.absortio.lotizer.viewcontrollers.authentication.SignUpActivity;
import com.ixnezo.absortio.lotizer.viewcontrollers.language.LanguageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the app: the language, signing up and logging in.
 */
public class AuthenticationTest extends AppTest {

    @Test
    public void pickingSpanishShowsTheLogInInSpanish() {
        // Built without extras, so picking a language leads on to the log-in screen rather than
        // returning a result.
        LanguageActivity language = Robolectric.setupActivity(LanguageActivity.class);
        language.findViewById(R.id.b_changeEs).performClick();

        Intent next = shadowOf(language).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Building LoginActivity from the started intent applies the saved language, so the button
        // label shows the Spanish text.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals("Entrar", ((Button) login.findViewById(R.id.b_login)).getText().toString());
    }

    @Test
    public void languageOpenedFromTheMainScreenAnswersItAndCloses() {
        // The same extra MainActivity sets, which makes the language screen answer and finish
        // instead of opening log-in.
        Intent fromMain = new Intent().putExtra("bundle_from_notification", true);
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class, fromMain).setup().get();
        language.findViewById(R.id.b_changeSwa).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(language).getResultCode());
        assertTrue(language.isFinishing());
        // Nothing new is started; MainActivity is expected to rebuild itself on RESULT_OK.
        assertNull(shadowOf(language).getNextStartedActivity());
    }

    @Test
    public void signUpCreatesTheUserLogsInAndRefusesATakenUsername() throws Exception {
        // Granting fine location before setup lets the sign-up screen register for location
        // updates, which the next assertion counts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<SignUpActivity> controller = Robolectric.buildActivity(SignUpActivity.class).setup();
        SignUpActivity signUp = controller.get();
        LocationManager locationManager = (LocationManager) signUp.getSystemService(Context.LOCATION_SERVICE);
        assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners().size());
        fill(signUp, "ana", "secret1", "ana@example.com");
        signUp.findViewById(R.id.b_signup).performClick();

        // Waits past the permission requests the main screen starts until MainActivity's intent
        // appears.
        waitForStart(signUp, MainActivity.class);
        LotUser user = SharedPreferencesManager.getInstance(signUp).getUser();
        assertEquals("ana", user.getUsername());
        // The assertion relies on the server giving the first user it creates the id 1.
        assertEquals(1, user.getId());
        // DeviceUuidFactory reads the same preferences file, so it yields the same UUID the
        // sign-up sent.
        assertEquals(new DeviceUuidFactory(signUp).getDeviceUuid().toString(), user.getDeviceId());
        // The finished screen no longer asks for location fixes.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());

        // A second sign-up with a username already taken is expected to be refused with the toast
        // below.
        SignUpActivity again = Robolectric.setupActivity(SignUpActivity.class);
        fill(again, "ana", "another1", "ana2@example.com");
        again.findViewById(R.id.b_signup).performClick();
        waitUntil(() -> string(R.string.s_username_already_taken_choose_different_username).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void signUpChecksItsFields() {
        SignUpActivity signUp = Robolectric.setupActivity(SignUpActivity.class);
        // Each row holds a name, password and email, the id name of the layout that should show
        // the error, and that error. The rows cover an empty name, a 5-character password against
        // a minimum of 6, a 5-character email, an 85-character email and an email with no at sign.
        String[][] cases = {
                {"", "secret1", "ana@example.com", "ti_name", string(R.string.s_please_complete_all_fields)},
                {"ana", "12345", "ana@example.com", "ti_password", string(R.string.s_minimun_password_length_must_be_6)},
                {"ana", "secret1", "a@b.c", "ti_email", string(R.string.s_email_length_interval)},
                {"ana", "secret1", "ana@example.com" + "x".repeat(70), "ti_email", string(R.string.s_email_length_interval)},
                {"ana", "secret1", "ana.example.com", "ti_email", string(R.string.s_email_must_have_an_email_format)},
        };
        // One activity serves every row; fill overwrites all three fields before each click.
        for (String[] fields : cases) {
            fill(signUp, fields[0], fields[1], fields[2]);
            signUp.findViewById(R.id.b_signup).performClick();
            // Turns the layout's id name into its resource id, so the table can hold plain
            // strings.
            int layout = signUp.getResources().getIdentifier(fields[3], "id", signUp.getPackageName());
            assertEquals(fields[4], String.valueOf(((TextInputLayout) signUp.findViewById(layout)).getError()));
        }
        // No row passes its checks, so no user may be saved.
        assertFalse(SharedPreferencesManager.getInstance(signUp).isUserLogged());
    }

    @Test
    public void logInRefusesWrongCredentialsThenSavesTheUser() throws Exception {
        LotUser ben = new LotUser();
        ben.setUsername("ben");
        ben.setPassword("secret2");
        AtomicBoolean created = new AtomicBoolean();
        // The user is created through RestClient directly, without any screen; success with a
        // non-null body marks it as created.
        new RestClient().getWebservices().createUser("", ben.toJson(), new LotizerCallback<JsonObject>(RuntimeEnvironment.getApplication()) {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                created.set(jsonObject != null);
            }
        });
        waitUntil(created::get);

        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        logInWith(login, "ben", "wrong22");
        // A wrong password comes back as an empty body, which LoginActivity shows as this toast
        // without saving.
        waitUntil(() -> string(R.string.s_authentication_error_username_and_password).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SharedPreferencesManager.getInstance(login).isUserLogged());

        // The same activity stays open after the refusal, so the second attempt reuses its form.
        logInWith(login, "ben", "secret2");
        waitForStart(login, MainActivity.class);
        assertEquals("ben", SharedPreferencesManager.getInstance(login).getUser().getUsername());
    }

    @Test
    public void logInNeedsBothFieldsAndLinksToSignUp() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // An empty password puts the error on the username layout, which LoginActivity uses for
        // either field.
        logInWith(login, "ben", "");
        assertEquals(string(R.string.s_please_complete_all_fields),
                String.valueOf(((TextInputLayout) login.findViewById(R.id.ti_username)).getError()));

        login.findViewById(R.id.tv_signup).performClick();
        assertEquals(SignUpActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLoggedUserGoesStraightToTheMainScreen() {
        // Saves a user before the activity starts, so onCreate takes the early path.
        logIn(3, "cam");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // onCreate has already finished the activity, right after starting MainActivity.
        assertTrue(login.isFinishing());
    }

    /**
     * Fills the three sign-up fields without clicking, so each caller chooses when to submit.
     */
    private static void fill(SignUpActivity signUp, String name, String password, String email) {
        ((EditText) signUp.findViewById(R.id.et_name)).setText(name);
        ((EditText) signUp.findViewById(R.id.et_password)).setText(password);
        ((EditText) signUp.findViewById(R.id.et_email)).setText(email);
    }

    private static void logInWith(LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.et_username)).setText(username);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        // Submits at once; the outcome is checked by the caller.
        login.findViewById(R.id.b_login).performClick();
    }
}
