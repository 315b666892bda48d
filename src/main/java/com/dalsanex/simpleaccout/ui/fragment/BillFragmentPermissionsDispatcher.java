/*
 * Runs the storage-permission check for BillFragment. If WRITE_EXTERNAL_STORAGE is already held,
 * the check calls writePermissionRequest; otherwise it requests the permission with code 0.
 * onRequestPermissionsResult, fed from the fragment's callback, sends the grant result to
 * writePermissionRequest or onWriteDenied.
 */
package com.dalsanex.simpleaccout.ui.fragment;

import androidx.fragment.app.FragmentActivity;

import permissions.dispatcher.PermissionUtils;

final class BillFragmentPermissionsDispatcher {
  private static final int REQUEST_WRITEPERMISSIONREQUEST = 0;

  private static final String[] PERMISSION_WRITEPERMISSIONREQUEST = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  private BillFragmentPermissionsDispatcher() {
  }

  static void writePermissionRequestWithPermissionCheck(BillFragment target) {
    FragmentActivity activity = target.requireActivity();
    if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_WRITEPERMISSIONREQUEST)) {
      target.writePermissionRequest();
    } else {
      target.requestPermissions(PERMISSION_WRITEPERMISSIONREQUEST, REQUEST_WRITEPERMISSIONREQUEST);
    }
  }

  static void onRequestPermissionsResult(BillFragment target, int requestCode,
      int[] grantResults) {
    // Results with any other request code are ignored.
    switch(requestCode) {
      case REQUEST_WRITEPERMISSIONREQUEST:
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
}
