/* Stand-in for Google Play services: names an API that a GoogleApiClient is built for. */
package com.google.android.gms.common.api;

public final class Api {
}
