/*
 * Runs GoogleMapsActivity's two location actions behind a fine-location permission check. With the
 * permission held the action runs at once; otherwise a request goes out under that action's own
 * code. onRequestPermissionsResult maps the returned code back to its action and runs it only if
 * the grants verify, so a denial does nothing.
 */
package ds.taximetr.map;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class MapsActivityPermissionsDispatcher {
  private static final int REQUEST_MOVEMAPTOMYLOCATION = 1;

  private static final String[] PERMISSION_MOVEMAPTOMYLOCATION = new String[] {"android.permission.ACCESS_FINE_LOCATION"};

  /**
   * Codes 0 and 1 tell apart which action to resume after the permission dialog.
   */
  private static final int REQUEST_ENABLEMYLOCATION = 0;

  private static final String[] PERMISSION_ENABLEMYLOCATION = new String[] {"android.permission.ACCESS_FINE_LOCATION"};

  private MapsActivityPermissionsDispatcher() {
  }

  static void moveMapToMyLocationWithPermissionCheck(GoogleMapsActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_MOVEMAPTOMYLOCATION)) {
      target.moveMapToMyLocation();
    } else {
        ActivityCompat.requestPermissions(target, PERMISSION_MOVEMAPTOMYLOCATION, REQUEST_MOVEMAPTOMYLOCATION);
    }
  }

  static void enableMyLocationWithPermissionCheck(GoogleMapsActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ENABLEMYLOCATION)) {
      target.enableMyLocation();
    } else {
        ActivityCompat.requestPermissions(target, PERMISSION_ENABLEMYLOCATION, REQUEST_ENABLEMYLOCATION);
    }
  }

  static void onRequestPermissionsResult(GoogleMapsActivity target, int requestCode,
                                         int[] grantResults) {
    switch (requestCode) {
      case REQUEST_MOVEMAPTOMYLOCATION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.moveMapToMyLocation();
        }
        break;
      case REQUEST_ENABLEMYLOCATION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.enableMyLocation();
        }
        break;
      default:
        break;
    }
  }
}
