// Stand-in for Play services GooglePlayServicesRepairableException: the service needs repair.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
