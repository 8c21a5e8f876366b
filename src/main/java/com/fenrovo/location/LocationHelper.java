/*
 * Connects to Google Play services and passes device locations to a LocationHelperCallback. init
 * builds and connects a GoogleApiClient, and when onConnected fires the helper marks itself
 * connected, starts once-a-day high-accuracy fused updates if both location permissions are
 * granted, asks for the last known location and notifies the callback. getLatitude reads a
 * position synchronously and throws when services are missing, the client is not connected or
 * there is no fix. disconnect removes the updates and disconnects the client.
 */
package com.fenrovo.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.List;

public class LocationHelper implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener
{
    /**
     * Request code given to the resolvable-error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	
    private LocationRequest locationRequest;
    private GoogleApiClient googleApiClient;

    private Context context;
    /**
     * Set by onConnected and cleared by onConnectionFailed, and getLatitude refuses to read until
     * it is true.
     */
    private boolean isConnected;
    /**
     * Stays null unless startLocationUpdates found both permissions granted, which getLastLocation
     * and disconnect check for.
     */
    private FusedLocationProviderClient locationClient;
    private LocationCallback locationCallback;
    public LocationHelperCallback callback;

    // In milliseconds, we request an update once a day
    private static final long UPDATE_INTERVAL = 24 * 3600 * 1000;
    // The fastest we can get location updates
    private static final long FASTEST_INTERVAL = UPDATE_INTERVAL;

    /**
     * Passes no callback, so the connection notices in onConnected and onConnectionFailed are
     * skipped until init is called with one.
     */
    public LocationHelper(Context c) {
        init(c, null);
	}

    public void init(Context c, LocationHelperCallback cb) {
        context = c;
        callback = cb;
        // The client that the constructor started, and its updates, are let go before a new one
        // replaces it.
        if (googleApiClient != null)
            disconnect();
        googleApiClient = new GoogleApiClient.Builder(c)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // Connecting is asynchronous, and the outcome arrives through onConnected or
        // onConnectionFailed.
        googleApiClient.connect();
    }

    /**
     * Returns true only for SUCCESS and false for any other result, building the error dialog only
     * for a resolvable error with an Activity context.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        if (result != ConnectionResult.SUCCESS) {
            if(googleAPI.isUserResolvableError(result)) {
                if (context instanceof Activity)
                    googleAPI.getErrorDialog((Activity)context, result,
                                    PLAY_SERVICES_RESOLUTION_REQUEST);
            } else {
                return false;
            }
            return false;
        }
        return true;
    }

    private void startLocationUpdates() {
        // Both fine and coarse permission must be granted; otherwise only a toast is shown and no
        // client or request is created.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
             && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)
        {
            locationClient = LocationServices.getFusedLocationProviderClient(context);
            locationRequest = new LocationRequest();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Interval and fastest interval are both 24 * 3600 * 1000 = 86,400,000 ms, so updates
            // come at most once a day.
            locationRequest.setInterval(UPDATE_INTERVAL);
            locationRequest.setFastestInterval(FASTEST_INTERVAL);
            locationCallback = new LocationCallback() {
                public void onLocationResult(LocationResult result) {
                    List<Location> locations = result.getLocations();
                    // A result may batch several fixes, of which only the last in the list is
                    // passed on, and an empty list reports nothing.
                    if (locations.size() > 0) {
                        Location location = locations.get(locations.size() - 1);
                        LocationHelper.this.callback.onLocation(location);
                    }
                }
            };
            // Looper.myLooper ties delivery to the looper of the thread running onConnected.
            locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
        } else {
            Toast.makeText(context, "You need to enable permissions to display location !", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Checks run in order: Play services present, client connected, then a non-null last location,
     * and each failure throws a plain Exception with a message for the user.
     */
    public double getLatitude() throws Exception {
        if (!servicesConnected())
            throw new Exception("Please check that Play Services is "
                    + "installed and updated to the latest version");
        if (!isConnected)
            throw new Exception("Please check if GPS and Wireless positioning is enabled and working");

        try {
            LocationServices.getFusedLocationProviderClient(context);
            Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            if (lastLocation == null)
                throw new Exception("Please check if GPS and Wireless positioning is enabled and working");
            return lastLocation.getLatitude();
        } catch(SecurityException e) {
            // A missing permission reaches the caller as the unchecked SecurityException, rethrown
            // unchanged.
            throw e;
        }
    }

    private boolean servicesConnected() {
        int resultCode =
                GooglePlayServicesUtil.
                        isGooglePlayServicesAvailable(context);
        // If Google Play services is available
        if (ConnectionResult.SUCCESS == resultCode) {
            return true;
        } else {
            // The error dialog is shown only when the context is an Activity, and any other
            // context just gets false.
            if (context instanceof Activity)
                GooglePlayServicesUtil.
                    getErrorDialog(resultCode,
                            (Activity)context, 0).show();
            return false;
        }
    }

    /**
     * Stops the location updates and disconnects the client; the owner calls it when it is
     * destroyed.
     */
    public void disconnect() {
        // Updates are removed only if startLocationUpdates created the client, and googleApiClient
        // is set here because the constructor already ran init.
        if (locationClient != null)
            locationClient.removeLocationUpdates(locationCallback);
        googleApiClient.disconnect();
    }

    public void getLastLocation() {
        // Not created when location permissions are missing
        if (locationClient == null)
            return;
        try {
            // The listener runs later and skips a null result, which the fused provider gives when
            // no location is known.
            locationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                public void onSuccess(Location loc) {
                    if (loc != null)
                        callback.onLocation(loc);
                }
            });
        } catch(SecurityException e) {
            Toast.makeText(context,
                    "Please enable GPS permissions",
                    Toast.LENGTH_LONG).show();
        }
    }
    
    @Override
    public void onConnectionFailed(ConnectionResult result)
    {
        // Clearing the flag makes getLatitude throw until a later successful connection.
        isConnected = false;
        if (callback != null)
            callback.onConnectionFailed();
    }

	@Override
	public void onConnected(Bundle connectionHint) 
	{
        // The flag is set first, and startLocationUpdates must run before getLastLocation because
        // it creates the locationClient that getLastLocation needs.
        isConnected = true;
        startLocationUpdates();
        getLastLocation();
        if (callback != null)
            callback.onConnected();
	}

	/**
	 * Left empty, so isConnected stays true while the connection is suspended.
	 */
	@Override
	public void onConnectionSuspended(int cause) {
	}
}
