/* Stand-in for Google Play services Maps: a camera move, made by CameraUpdateFactory. */
package com.google.android.gms.maps;

public final class CameraUpdate {

    CameraUpdate() {
    }
}
