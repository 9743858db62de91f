package com.norteren.dadedynasty.utils.DeviceUtils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Last known position of the device. Nothing here waits for a fix: without a location permission,
 * an enabled provider or a cached position, the methods give null.
 */
public class LocationUtils {

    /**
     * @return the last known position of the best enabled provider for the criteria
     */
    public static Location getBestLocation(Context context, Criteria criteria) {
        LocationManager manager = locationManager(context);
        if (manager == null || !hasPermission(context)) {
            return null;
        }
        String provider = manager.getBestProvider(criteria == null ? new Criteria() : criteria, true);
        if (TextUtils.isEmpty(provider)) {
            return null;
        }
        return lastKnown(manager, provider);
    }

    /**
     * @return the last known position of the network provider
     */
    public static Location getNetWorkLocation(Context context) {
        LocationManager manager = locationManager(context);
        if (manager == null || !hasPermission(context)) {
            return null;
        }
        if (!manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return null;
        }
        return lastKnown(manager, LocationManager.NETWORK_PROVIDER);
    }

    /**
     * 位置转地址
     *
     * @return the first address the geocoder finds for the position, or null
     */
    public static Address decoderLocation(Context context, Location location) {
        if (context == null || location == null || !Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0);
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static LocationManager locationManager(Context context) {
        if (context == null) {
            return null;
        }
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private static boolean hasPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private static Location lastKnown(LocationManager manager, String provider) {
        try {
            return manager.getLastKnownLocation(provider);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
