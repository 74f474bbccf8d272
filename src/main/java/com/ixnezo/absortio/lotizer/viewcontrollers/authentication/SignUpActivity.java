/*
 * Registers a new account. The name, password and email on the form are checked on the device.
 * They are then sent, with a device id, a push token, a GPS position and a date, to the
 * create-user service. On success the same credentials go to the authenticate service, and the
 * returned user is stored before the main screen opens. A location listener fills newUserLocation
 * in the background once location permission is held, either at start or after the permission
 * dialog, and onDestroy detaches it. Each network step shows its own progress dialog and dismisses
 * it in both its success and failure callbacks.
 */
package com.ixnezo.absortio.lotizer.viewcontrollers.authentication;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixnezo.absortio.lotizer.R;
import com.ixnezo.absortio.lotizer.models.LotUser;
import com.ixnezo.absortio.lotizer.utils.DeviceUuidFactory;
import com.ixnezo.absortio.lotizer.utils.SharedPreferencesManager;
import com.ixnezo.absortio.lotizer.utils.UtilMethods;
import com.ixnezo.absortio.lotizer.utils.retrofit.LotizerCallback;
import com.ixnezo.absortio.lotizer.utils.retrofit.RestClient;
import com.ixnezo.absortio.lotizer.viewcontrollers.MainActivity;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class SignUpActivity extends AppCompatActivity {

    /**
     * Obtained in setElements; onDestroy uses it without a null check, so setElements must have
     * run first.
     */
    private LocationManager locationManager;
    /**
     * Latest fix as "latitude,longitude", e.g. -12.05 and -77.04 give "-12.05,-77.04". It stays
     * null if no fix arrives before the button is pressed, and then null is sent as the creation
     * coordinates.
     */
    private String newUserLocation = null;
    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(final Location location) {
            newUserLocation = location.getLatitude() + "," + location.getLongitude();
        }
        // The remaining callbacks are empty; only a change of position is used.
        public void onStatusChanged(String provider, int status, Bundle extras) {}
        public void onProviderEnabled(String provider) {}
        public void onProviderDisabled(String provider) {}
    };


    private EditText et_name;
    private EditText et_password;
    private EditText et_email;

    private Button b_signup;
    private ImageView iv_toolbar_back;
    /**
     * Holds this activity so the anonymous listeners and callbacks can use it as a context.
     */
    private Activity self;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        // setElements must run before setActions, which attaches listeners to the views that
        // setElements looks up.
        setElements();
        setActions();
    }

    private void setElements() {
        self = this;
        b_signup = findViewById(R.id.b_signup);
        et_password = findViewById(R.id.et_password);
        et_name = findViewById(R.id.et_name);
        et_email = findViewById(R.id.et_email);

        TextView tv_title = findViewById(R.id.tv_reception_title);
        tv_title.setText(R.string.s_title_create_account);

        iv_toolbar_back= findViewById(R.id.iv_toolbar_back);



        locationManager = (LocationManager) self.getSystemService(Context.LOCATION_SERVICE);
        // Permission is asked for only when neither fine nor coarse location is granted; if either
        // is held, GPS updates start at once.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            int fineLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (fineLocationPermission != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 is the one onRequestPermissionsResult handles, and only fine
                // location is asked for.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }

        } else {
            // Updates come from the GPS provider at most every 60 ms and after at least 1 metre of
            // movement.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60, 1, mLocationListener );
        }
    }

    private void setActions() {
        b_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String username = et_name.getText().toString();
                final String password = et_password.getText().toString();
                final String email = et_email.getText().toString();


                final TextInputLayout ti_name = findViewById(R.id.ti_name);
                // Checks run in order and stop at the first failure, each showing its message on
                // its own input layout: name and password non-empty, password at least 6
                // characters, email from 6 to 79 characters, then email format.
                if(!username.isEmpty() && !password.isEmpty()) {

                    ti_name.setError(null);

                    final TextInputLayout ti_password = findViewById(R.id.ti_password);
                    if (password.length() < 6) {
                        ti_password.setError(getString(R.string.s_minimun_password_length_must_be_6));
                        return;
                    }
                    ti_password.setError(null);
                    final TextInputLayout ti_email = findViewById(R.id.ti_email);

                    if (email.length() < 6 || email.length() >= 80) {
                        ti_email.setError(getString(R.string.s_email_length_interval));
                        return;
                    }
                    ti_email.setError(null);

                    if (!UtilMethods.isValidEmail(email)) {
                        ti_email.setError(getString(R.string.s_email_must_have_an_email_format));
                        return;
                    }

                    ti_email.setError(null);
                    final ProgressDialog progressDialog = UtilMethods.createProgressDialog(self, self.getString(R.string.s_waiting_for_server));

                    progressDialog.show();

                    final RestClient restClient = new RestClient(self);
                    final LotUser lotUser = new LotUser();
                    lotUser.setUsername(username);
                    lotUser.setPassword(password);
                    DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(self);
                    // Concatenating an empty string turns whatever getDeviceUuid returns into its
                    // String form.
                    lotUser.setDeviceId(deviceUuidFactory.getDeviceUuid() + "");
                    lotUser.setFcmToken(FirebaseInstanceId.getInstance().getToken());
                    lotUser.setCreationgeocoords(newUserLocation);
                    // One date value is used for both the creation date and the last login, so the
                    // two match.
                    int currentDate = UtilMethods.currentDate();

                    lotUser.setCreationdate(currentDate);
                    lotUser.setLastlogin(currentDate);
                    lotUser.setEmail(email);
                    // Create-user request: the user is sent as the JSON from toJson, and the first
                    // argument is an empty string.
                    restClient.getWebservices().createUser("", lotUser.toJson(), new LotizerCallback<JsonObject>(self) {
                        @Override
                        public void success(final JsonObject jsonObject, Response response) {
                            super.success(jsonObject, response);
                            // A null body is reported as the username already being taken, and the
                            // user stays on the form to try another.
                            if(jsonObject==null){
                                Toast.makeText(self, R.string.s_username_already_taken_choose_different_username, Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            } else {
                                progressDialog.dismiss();
                                // The create response is extended with the typed username and
                                // password and the current push token. That object becomes the
                                // body of the authenticate request, so a successful registration
                                // is followed by an automatic sign-in.
                                jsonObject.addProperty("username", lotUser.getUsername());
                                jsonObject.addProperty("password", lotUser.getPassword());
                                jsonObject.addProperty("fcmToken", FirebaseInstanceId.getInstance().getToken());

                                final ProgressDialog loginProgressDialog = UtilMethods.createProgressDialog(self, self.getString(R.string.s_waiting_for_server));
                                loginProgressDialog.show();
                                // Inside this callback, jsonObject is the authenticate response,
                                // shadowing the create response above.
                                restClient.getWebservices().authenticateUser("", jsonObject, new LotizerCallback<JsonObject>(self) {
                                    @Override
                                    public void success(JsonObject jsonObject, Response response) {
                                        super.success(jsonObject, response);
                                        if (jsonObject != null) {
                                            // Only a non-null authenticate response leads to
                                            // login; the dialog is dismissed in both branches.
                                            login(jsonObject);
                                        } else {
                                            Toast.makeText(self, R.string.s_authentication_error_username_and_password, Toast.LENGTH_LONG).show();
                                        }
                                        loginProgressDialog.dismiss();
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        super.failure(error);
                                        // A failure only closes the dialog after the base callback
                                        // runs; the screen stays open for another try.
                                        loginProgressDialog.dismiss();


                                    }
                                });
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            super.failure(error);
                            progressDialog.dismiss();
                        }
                    });

                } else {
                    // An empty name or password reports the error on the name field only.
                    ti_name.setError(getString(R.string.s_please_complete_all_fields));
                }
            }
        });

        iv_toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                self.finish();
            }
        });
    }

    /**
     * Stores the authenticate response as a JSON string through SharedPreferencesManager. It then
     * opens MainActivity with bundle_first_use set to true and finishes this screen, so going back
     * does not return to sign-up.
     */
    private void login(JsonObject response) {
        Gson gson = new Gson();

        SharedPreferencesManager sharedPreferencesManager = SharedPreferencesManager.getInstance(self);
        sharedPreferencesManager.saveUser(gson.toJson(response));

        Intent i = new Intent(self, MainActivity.class);
        i.putExtra("bundle_first_use", true);

        startActivity(i);
        self.finish();

    }

    @Override
    protected void onDestroy() {
        // Detaches the listener so the location service stops delivering updates to a destroyed
        // activity.
        locationManager.removeUpdates(mLocationListener);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only request code 1, sent from setElements, is handled.
        switch (requestCode) {
            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, yay! Do the
                    // GPS call-related task you need to do.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // Reached when neither location permission is held despite the grant
                        // result; no updates are requested then.
                        return;
                    }
                    // Same GPS settings as in setElements: at most every 60 ms, at least 1 metre
                    // apart.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60, 1, mLocationListener );
                } else {
                    // A denied or cancelled request closes the sign-up screen.
                    this.finish();
                }
            }
        }
    }

}
