package com.google.android.gms.maps;

/** Stand-in for the Maps SDK's UiSettings: which map controls show. */
public final class UiSettings {

    private boolean myLocationButtonEnabled;

    /**
     * Starts off; the Maps SDK starts it on.
     */
    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }
}
