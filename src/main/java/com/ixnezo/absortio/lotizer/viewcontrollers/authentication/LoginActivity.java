/*
 * Decides at start-up whether to show the log-in form at all and, if it is shown, turns the two
 * typed fields into an authenticate request. The server's answer either saves the returned user
 * and moves on to MainActivity, or leaves the form open with a toast. A progress dialog covers the
 * wait and is closed on both the success path and the failure path. openMain is shared by the
 * already-logged start and by a successful log-in.
 */
package com.ixnezo.absortio.lotizer.viewcontrollers.authentication;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixnezo.absortio.lotizer.R;
import com.ixnezo.absortio.lotizer.utils.SharedPreferencesManager;
import com.ixnezo.absortio.lotizer.utils.UtilMethods;
import com.ixnezo.absortio.lotizer.utils.retrofit.LotizerCallback;
import com.ixnezo.absortio.lotizer.utils.retrofit.RestClient;
import com.ixnezo.absortio.lotizer.viewcontrollers.MainActivity;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Log-in screen. A user already saved goes straight on to MainActivity; otherwise the typed
 * credentials are authenticated and the returned user is saved.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText et_username;
    private EditText et_password;
    /**
     * Carries the error for either empty field, not only for an empty username.
     */
    private TextInputLayout ti_username;
    private Button b_login;
    private TextView tv_signup;
    private Activity self;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        // Checked before the locale and layout are set, so a saved user never sees the form at
        // all.
        if (SharedPreferencesManager.getInstance(this).isUserLogged()) {
            openMain();
            // finish inside openMain does not end onCreate, so this return keeps the rest of
            // onCreate from running.
            return;
        }
        UtilMethods.updateLocale(this);
        setContentView(R.layout.activity_login);
        setElements();
        setActions();
    }

    private void setElements() {
        et_username = findViewById(R.id.et_username);
        et_password = findViewById(R.id.et_password);
        ti_username = findViewById(R.id.ti_username);
        b_login = findViewById(R.id.b_login);
        tv_signup = findViewById(R.id.tv_signup);
    }

    private void setActions() {
        b_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = et_username.getText().toString();
                String password = et_password.getText().toString();
                // Either field empty stops here, and no request is sent.
                if (username.isEmpty() || password.isEmpty()) {
                    ti_username.setError(getString(R.string.s_please_complete_all_fields));
                    return;
                }
                // Clears the error left by an earlier attempt once both fields are filled.
                ti_username.setError(null);

                JsonObject credentials = new JsonObject();
                credentials.addProperty("username", username);
                credentials.addProperty("password", password);
                // The messaging token is sent together with the credentials.
                credentials.addProperty("fcmToken", FirebaseInstanceId.getInstance().getToken());

                // Shown before the call and dismissed first thing in both callbacks, so it never
                // outlives the request.
                final ProgressDialog progressDialog = UtilMethods.createProgressDialog(self, self.getString(R.string.s_waiting_for_server));
                progressDialog.show();
                RestClient restClient = new RestClient(self);
                // The Authorization header is sent empty. Both overrides call super first, as
                // LotizerCallback asks.
                restClient.getWebservices().authenticateUser("", credentials, new LotizerCallback<JsonObject>(self) {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        super.success(jsonObject, response);
                        progressDialog.dismiss();
                        // No body means the username and password did not match.
                        if (jsonObject != null) {
                            // The server's body is saved as JSON. That saved user is what makes a
                            // later start skip the form.
                            SharedPreferencesManager.getInstance(self).saveUser(new Gson().toJson(jsonObject));
                            openMain();
                        } else {
                            Toast.makeText(self, R.string.s_authentication_error_username_and_password, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        progressDialog.dismiss();
                        // A network or HTTP failure gets only the generic message, unlike the
                        // wrong-credentials case.
                        Toast.makeText(self, R.string.s_error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        tv_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(self, SignUpActivity.class));
            }
        });
    }

    /**
     * Finishing removes the log-in screen, so back from the main screen leaves the app instead of
     * returning here.
     */
    private void openMain() {
        startActivity(new Intent(self, MainActivity.class));
        finish();
    }
}
