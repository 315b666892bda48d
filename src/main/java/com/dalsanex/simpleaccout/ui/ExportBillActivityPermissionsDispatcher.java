/*
 * Makes sure storage read and write permissions are held before ExportBillActivity's
 * writePermissionRequest runs. The check method runs it at once if both are held; otherwise it
 * shows the activity's rationale or asks the system directly. The activity's permission results
 * must be passed to onRequestPermissionsResult, which runs it on grant or calls onWriteDenied.
 */
package com.dalsanex.simpleaccout.ui;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ExportBillActivityPermissionsDispatcher {

  /**
   * Request code matched in onRequestPermissionsResult to recognise answers to this particular
   * request.
   */
  private static final int REQUEST_WRITE_PERMISSION = 1;

  private static final String[] PERMISSION_WRITE_PERMISSION = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

  private ExportBillActivityPermissionsDispatcher() {
  }

  static void writePermissionRequestWithPermissionCheck(ExportBillActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_WRITE_PERMISSION)) {
      target.writePermissionRequest();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_WRITE_PERMISSION)) {
        target.showRationaleForWrite(new WritePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_WRITE_PERMISSION, REQUEST_WRITE_PERMISSION);
      }
    }
  }

  static void onRequestPermissionsResult(ExportBillActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_WRITE_PERMISSION:
      // Denying either of the two permissions leads to onWriteDenied instead of the write action.
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.writePermissionRequest();
        } else {
          target.onWriteDenied();
        }
      break;
    default:
      break;
    }
  }

  /**
   * Handed to the rationale so the activity can continue or abort the request. The weak reference
   * avoids keeping a destroyed activity alive, and both methods do nothing once it is gone.
   */
  private static final class WritePermissionRequest implements PermissionRequest {

    private final WeakReference<ExportBillActivity> weakTarget;

    private WritePermissionRequest(ExportBillActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      ExportBillActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_WRITE_PERMISSION, REQUEST_WRITE_PERMISSION);
    }

    @Override
    public void cancel() {
      ExportBillActivity target = weakTarget.get();
      if (target == null) return;
      target.onWriteDenied();
    }
  }
}
