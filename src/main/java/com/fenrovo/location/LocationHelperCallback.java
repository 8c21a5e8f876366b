package com.fenrovo.location;

import android.location.Location;

/**
 * What a LocationHelper reports to its caller.
 */
public interface LocationHelperCallback {
    void onLocation(Location location);

    void onConnected();

    void onConnectionFailed();
}
