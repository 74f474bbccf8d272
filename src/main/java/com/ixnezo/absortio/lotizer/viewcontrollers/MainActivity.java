package com.ixnezo.absortio.lotizer.viewcontrollers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixnezo.absortio.lotizer.R;
import com.ixnezo.absortio.lotizer.adapters.MainPagerAdapter;
import com.ixnezo.absortio.lotizer.utils.UtilMethods;
import com.ixnezo.absortio.lotizer.viewcontrollers.createZone.CreateZoneFragment;
import com.ixnezo.absortio.lotizer.viewcontrollers.dailyResult.DisplayDailyResultActivity;
import com.ixnezo.absortio.lotizer.viewcontrollers.language.LanguageActivity;

/**
 * Main screen: tabs to create a zone, see the gallery and the favourites, and buttons to open the
 * daily results and the language choice.
 */
public class MainActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Button b_daily_results;
    private Button b_language;
    private Activity self;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilMethods.updateLocale(this);
        setContentView(R.layout.activity_main);

        setElements();
        setActions();
        UtilMethods.checkPermissions(this);
    }

    private void setElements() {
        self = this;
        viewPager = findViewById(R.id.viewPager);
        // All three pages stay alive, so the zone being drawn is kept while the lists are seen.
        viewPager.setOffscreenPageLimit(2);
        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        tabLayout.getTabAt(0).setText(R.string.s_create_zone);
        tabLayout.getTabAt(1).setText(R.string.s_gallery);
        tabLayout.getTabAt(2).setText(R.string.s_favorites);
        b_daily_results = findViewById(R.id.b_daily_results);
        b_language = findViewById(R.id.b_language);
    }

    private void setActions() {
        b_daily_results.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(self, DisplayDailyResultActivity.class));
            }
        });
        b_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(self, LanguageActivity.class);
                intent.putExtra("bundle_from_notification", true);
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The new language was saved and applied; the screen is built again to show it.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            recreate();
        }
    }

    /**
     * UtilMethods.checkPermissions asks from this activity, so the answers arrive here and are
     * handed on to the zone page, which sets its map up once location is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CreateZoneFragment) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
