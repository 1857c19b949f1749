/*
 * On creation the activity asks for fine location, unless it is already granted. Once permission
 * is granted, either at once or through the permission result, getLocation reads a cached fix
 * without requesting updates. It tries GPS first, then network, hands latitude and longitude as
 * strings to the inherited storePreferencesLat and storePreferencesLong, and shows them. A refused
 * permission or a missing fix only shows a toast. The two buttons start their report screens
 * whether or not a location was found.
 */
package com.dalbeto.sellam;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Daily Report: stores the device's last known location for the report screens, shows it and
 * opens the morning or the evening report.
 */
public class FetchLocationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code matched in onRequestPermissionsResult; any other code, or a denied or empty
     * result, falls to the toast branch.
     */
    private static final int REQUEST_LOCATION = 1;

    private TextView Location_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fetch_location);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Location_tv = (TextView) findViewById(R.id.Location);
        Button morning = (Button) findViewById(R.id.MorningReport);
        Button evening = (Button) findViewById(R.id.EveningReport);
        morning.setOnClickListener(this);
        evening.setOnClickListener(this);

        // With permission already granted the location is read at once; otherwise it is read later
        // in onRequestPermissionsResult, and until then the text view keeps what the layout set.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            getLocation();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted, so its length is checked
        // before index 0 is read.
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getLocation();
        } else {
            Toast.makeText(this, "Location not available", Toast.LENGTH_LONG).show();
        }
    }

    @SuppressWarnings("MissingPermission")
    private void getLocation() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only a cached fix is read, so a device with no stored fix yields null even with
        // permission, and no updates are requested.
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            // The network fix is the fallback when GPS has none cached, as in the test that sets
            // only a network location.
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null) {
            Toast.makeText(this, "Location not available", Toast.LENGTH_LONG).show();
            return;
        }
        // String.valueOf keeps the double's shortest form, e.g. 13.0827 becomes "13.0827"; the
        // same strings are stored and shown.
        String lati = String.valueOf(location.getLatitude());
        String longi = String.valueOf(location.getLongitude());
        storePreferencesLat(lati);
        storePreferencesLong(longi);
        Location_tv.setText("Latitude: " + lati + "\nLongitude: " + longi);
    }

    @Override
    public void onClick(View v) {
        // Only the two report buttons register this listener, so any other id here means the
        // evening button.
        if (v.getId() == R.id.MorningReport) {
            startActivity(new Intent(this, MorningReportActivity.class));
        } else {
            startActivity(new Intent(this, EveningReportActivity.class));
        }
    }
}
