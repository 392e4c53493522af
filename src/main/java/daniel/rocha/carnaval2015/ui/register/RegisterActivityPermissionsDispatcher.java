/*
 * Runs showImageFromGallery on RegisterActivity only once the WRITE_EXTERNAL_STORAGE runtime
 * permission is held. If the permission is already granted, the action runs at once. Otherwise the
 * action is saved as a pending request, and the activity either shows its rationale or asks the
 * system. The activity must forward its onRequestPermissionsResult here, with the same request
 * code. That call then runs the pending action, or reports a denial or a "never ask again" state.
 * It then clears the pending action.
 */
package daniel.rocha.carnaval2015.ui.register;

import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class RegisterActivityPermissionsDispatcher {
  private static final int REQUEST_SHOWIMAGEFROMGALLERY = 0;

  private static final String[] PERMISSION_SHOWIMAGEFROMGALLERY = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

  /**
   * Holds one pending action shared by all callers. A second call made before the result arrives
   * replaces the first. onRequestPermissionsResult runs it and clears it.
   */
  private static GrantableRequest PENDING_SHOWIMAGEFROMGALLERY;

  private RegisterActivityPermissionsDispatcher() {
  }

  static void showImageFromGalleryWithPermissionCheck(RegisterActivity target, ImageView imageView) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWIMAGEFROMGALLERY)) {
      target.showImageFromGallery(imageView);
    } else {
      // Saved before asking, so that onRequestPermissionsResult, or proceed after the rationale,
      // can resume with the same ImageView.
      PENDING_SHOWIMAGEFROMGALLERY = new RegisterActivityShowImageFromGalleryPermissionRequest(target, imageView);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWIMAGEFROMGALLERY)) {
        target.showRationaleForImageFromGallery(PENDING_SHOWIMAGEFROMGALLERY);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_SHOWIMAGEFROMGALLERY, REQUEST_SHOWIMAGEFROMGALLERY);
      }
    }
  }

  static void onRequestPermissionsResult(RegisterActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SHOWIMAGEFROMGALLERY:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        if (PENDING_SHOWIMAGEFROMGALLERY != null) {
          PENDING_SHOWIMAGEFROMGALLERY.grant();
        }
      } else {
        // After a denial, a false rationale flag means the user chose not to be asked again. So
        // the activity is told it must send the user to settings, not simply that access was
        // denied.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWIMAGEFROMGALLERY)) {
          target.showNeverAskForImageFromGallery();
        } else {
          target.showDeniedForImageFromGallery();
        }
      }
      // Cleared for both outcomes, so a stale action can never be granted by a later result.
      PENDING_SHOWIMAGEFROMGALLERY = null;
        break;
      default:
        break;
    }
  }

  private static final class RegisterActivityShowImageFromGalleryPermissionRequest implements GrantableRequest {
    /**
     * Weak, so the static pending field does not keep the activity alive. Each callback does
     * nothing if the activity has already been collected.
     */
    private final WeakReference<RegisterActivity> weakTarget;

    private final ImageView imageView;

    private RegisterActivityShowImageFromGalleryPermissionRequest(RegisterActivity target, ImageView imageView) {
      this.weakTarget = new WeakReference<>(target);
      this.imageView = imageView;
    }

    @Override
    public void proceed() {
      RegisterActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWIMAGEFROMGALLERY, REQUEST_SHOWIMAGEFROMGALLERY);
    }

    @Override
    public void cancel() {
      RegisterActivity target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForImageFromGallery();
    }

    @Override
    public void grant() {
      RegisterActivity target = weakTarget.get();
      if (target == null) return;
      target.showImageFromGallery(imageView);
    }
  }
}
