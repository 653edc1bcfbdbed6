// Stand-in for Google Play services' Api: an API to add to a GoogleApiClient. Not the real library.
package com.google.android.gms.common.api;

public final class Api<O> {
}
