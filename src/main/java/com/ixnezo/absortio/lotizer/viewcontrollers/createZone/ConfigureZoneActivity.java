/*
 * Lets the user pick one lot configuration from a list and passes it on to DisplayResultActivity,
 * with the zone data received from the previous screen. The list's adapter is given this activity,
 * and selectProtocol stores the picked id. The button then checks that an id was stored before
 * building the next intent. The activity keeps no zone data of its own: every value is read from
 * its launching intent at the moment of the click.
 */
package com.ixnezo.absortio.lotizer.viewcontrollers.createZone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnezo.absortio.lotizer.R;
import com.ixnezo.absortio.lotizer.adapters.LotConfigurationAdapter;
import com.ixnezo.absortio.lotizer.protocols.LotSelectionProtocol;
import com.ixnezo.absortio.lotizer.viewcontrollers.algorithmResult.DisplayResultActivity;

public class ConfigureZoneActivity extends AppCompatActivity implements LotSelectionProtocol {
    private Button b_call_algorithm;
    private ImageView iv_toolbar_back;

    private RecyclerView rv_zone_configurations;

    /**
     * Id last reported through selectProtocol; -1, set in setElements, means nothing has been
     * chosen yet.
     */
    private int selectedConfiguration;

    private Activity self;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_zone_configuration);

        setElements();
        setActions();
    }


    private void setElements() {
        self = this;
        selectedConfiguration = -1;
        b_call_algorithm = findViewById(R.id.b_call_algorithm);
        iv_toolbar_back= findViewById(R.id.iv_toolbar_back);

        rv_zone_configurations = findViewById(R.id.rv_zone_configurations);
        TextView tv_title = findViewById(R.id.tv_reception_title);
        tv_title.setText(R.string.s_lot_configuration);
    }

    private void setActions() {

        iv_toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rv_zone_configurations.setLayoutManager(new LinearLayoutManager(this));
        // This activity is passed twice to LotConfigurationAdapter; selectProtocol below is the
        // only place selectedConfiguration changes after setup.
        rv_zone_configurations.setAdapter(new LotConfigurationAdapter(this, this));

        b_call_algorithm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a choice a toast is shown and nothing is launched.
                if (selectedConfiguration != -1) {
                    Intent i = new Intent(self, DisplayResultActivity.class);

                    // Float extras missing from the launching intent arrive as -1; serializable
                    // extras are forwarded as read, and are null when absent.
                    i.putExtra("bundle_x_distance", getIntent().getFloatExtra("bundle_x_distance", -1));
                    i.putExtra("bundle_y_distance", getIntent().getFloatExtra("bundle_y_distance", -1));
                    i.putExtra("bundle_coordinates_vertices", getIntent().getSerializableExtra("bundle_coordinates_vertices"));
                    i.putExtra("bundle_coordinates_entry", getIntent().getSerializableExtra("bundle_coordinates_entry"));
                    i.putExtra("bundle_origin_coords", getIntent().getSerializableExtra("bundle_origin_coords"));
                    i.putExtra("bundle_coordinates_limits", getIntent().getSerializableExtra("bundle_coordinates_limits"));
                    i.putExtra("bundle_coordinates_vertices_pixel", getIntent().getSerializableExtra("bundle_coordinates_vertices_pixel"));
                    i.putExtra("bundle_coordinates_entrance_pixel", getIntent().getSerializableExtra("bundle_coordinates_entrance_pixel"));
                    i.putExtra("bundle_lot_configuration", selectedConfiguration);
                    i.putExtra("bundle_bearing", getIntent().getFloatExtra("bundle_bearing", -1));
                    // This screen is not finished, so going back from the result returns here with
                    // the choice kept.
                    startActivity(i);
                } else {
                    Toast.makeText(self, "You must choose a configuration", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void selectProtocol(int id) {
        // Receives the chosen id; a later call replaces the earlier choice.
        this.selectedConfiguration = id;
    }
}
