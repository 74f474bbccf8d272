/*
 * Lets the user pick Swahili, English or Spanish. Each button saves the chosen locale code and
 * applies it. Then the screen either returns RESULT_OK to its caller or opens the login screen,
 * depending on a flag in its launch intent.
 */
package com.ixnezo.absortio.lotizer.viewcontrollers.language;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnezo.absortio.lotizer.R;
import com.ixnezo.absortio.lotizer.utils.SharedPreferencesManager;
import com.ixnezo.absortio.lotizer.utils.UtilMethods;
import com.ixnezo.absortio.lotizer.viewcontrollers.authentication.LoginActivity;

public class LanguageActivity extends AppCompatActivity {

    private Button b_changeSwa;
    private Button b_changeEs;
    private Button b_changeEn;
    /**
     * Read from the "bundle_from_notification" extra; false when the extra is absent.
     */
    private boolean fromMain;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        setElements();
        setActions();
    }
    private void setElements(){
        fromMain = getIntent().getBooleanExtra("bundle_from_notification", false);
        b_changeSwa = findViewById(R.id.b_changeSwa);
        b_changeEs = findViewById(R.id.b_changeEs);
        b_changeEn = findViewById(R.id.b_changeEn);
    }
    private void setActions(){
        b_changeSwa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setlocal("sw");
            }
        });
        b_changeEn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setlocal("en");

            }
        });

        b_changeEs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setlocal("es");
            }
        });
    }
    /**
     * Example: the English button saves "en", then updateLocale runs with only this activity,
     * after the code is stored. With the flag set, the caller gets RESULT_OK.
     */
    private void setlocal(String lang){
        SharedPreferencesManager.getInstance(this).saveLocale(lang);
        UtilMethods.updateLocale(this);
        if(fromMain){
            setResult(RESULT_OK);
            this.finish();
        }else {
            // This activity is not finished here, so it stays on the back stack under the login
            // screen.
            Intent intLogin = new Intent(this, LoginActivity.class);
            startActivity(intLogin);
        }
    }

}
