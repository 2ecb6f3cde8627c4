// Stand-in for Play services GooglePlayServicesNotAvailableException: the service is missing.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
