/*
 * Runs the avatar change flow in two activity-result steps. The result of picking or capturing an
 * image goes to processImagePickedOrCaptured, which asks for read storage permission through
 * Dexter when the URI needs it and then opens the cropper. The crop result then goes to
 * processAvatarCropped, which uploads the cropped file. The upload decodes the file to a bitmap
 * and shows a blocking progress dialog while it runs. A returned "avatar" value is saved on the
 * current learner in a Realm transaction, and an AvatarUpdatedEvent is posted.
 */
package com.cylelix.lom.utils.avatar;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.cylelix.framework.utils.AlertsUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.events.AvatarUpdatedEvent;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.wsTom.services.api.UserAvatar;
import com.cylelix.lom.wsTom.tools.ModelHelper;
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import io.reactivex.functions.Action;
import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AvatarManager {

    private AvatarManager() {}

    /**
     * The caller passes the activity result of the image picker here; the URI is read from the
     * result intent before the result code is checked.
     */
    public static void processImagePickedOrCaptured(final Activity activity, int resultCode, Intent result)
    {
        // handling image originated from any source
        Uri imageUri = CropImage.getPickImageResultUri(activity,result);
        // Any result other than RESULT_OK, such as a cancelled pick, ends the flow without
        // feedback.
        if (resultCode == Activity.RESULT_OK)
        {
            // Reading the picked URI may require the external storage permission
            if (CropImage.isReadExternalStoragePermissionsRequired(activity, imageUri))
            {
                // The permission request is asynchronous, so cropping only resumes inside the
                // grant callback, not when this method returns.
                Dexter.withActivity(activity)
                        .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .withListener(new PermissionListener()
                        {
                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response)
                            {
                                // resume cropping
                                startCropImageActivity(activity, imageUri);
                            }
                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken)
                            {
                                // Continuing the request lets the system permission dialog appear
                                // instead of leaving the request pending.
                                permissionToken.continuePermissionRequest();
                            }
                            // A denial stops the flow silently: no crop screen and no alert.
                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {}
                        })
                        .check();
            }
            else
            {
                // No permission is needed for this URI, so cropping starts at once.
                startCropImageActivity(activity,imageUri);
            }
        }
    }

    /**
     * Receives the crop activity's result; the crop result is read from the intent before the
     * result code is checked.
     */
    public static void processAvatarCropped(final Activity activity, int resultCode, Intent data)
    {
        CropImage.ActivityResult result = CropImage.getActivityResult(data);
        if (resultCode == Activity.RESULT_OK)
        {
            // The cropped image URI is turned into a file path for the upload.
            Uri resultUri = result.getUri();
            sendAvatarToServer(activity,resultUri.getPath());
            // The event is tracked as soon as the upload starts, whatever the server later
            // answers.
            EventsTrackingManager.sharedInstance().trackEvent("AvatarChanged", "Action");
        }
        else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE)
        {
            result.getError();
        }
    }

    /**
     * Opens a square crop screen with a fixed 1:1 ratio; the output is resized to 240 by 240 and
     * saved as JPEG at quality 90, and flipping is disabled.
     */
    private static void startCropImageActivity(Activity activity, Uri imageUri)
    {
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAutoZoomEnabled(true)
                .setAllowFlipping(false)
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .setFixAspectRatio(true)
                .setAspectRatio(1,1)
                .setRequestedSize(240,240)
                .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                .setOutputCompressQuality(90)
                .setCropMenuCropButtonIcon(R.drawable.ic_done)
                .start(activity);
    }

    /**
     * Uploads the image at path and, on success, stores the server's avatar value on the current
     * learner.
     */
    private static void sendAvatarToServer(final Activity activity, String path)
    {
        // An empty path means the cropped file cannot be reached, so an alert is shown and nothing
        // is uploaded.
        if (TextUtils.isEmpty(path))
        {
            AlertsUtils.alertError(LocalizationManager.sharedInstance().localizedString("StatisticsLevelFragment.noAccessToPhotos.message"));
            return;
        }

        // The dialog is indeterminate (true) and not cancelable (false), so the user must wait for
        // the upload to finish.
        final ProgressDialog progressDialog = ProgressDialog.show(activity,
                LocalizationManager.sharedInstance().localizedString("globals.info"),
                LocalizationManager.sharedInstance().localizedString("globals.saving"),
                true,
                false);
        progressDialog.show();

        // The whole file is decoded into memory, because the upload API takes a Bitmap rather than
        // a path.
        final Bitmap avatar = BitmapFactory.decodeFile(path);
        // The upload response is turned into a JSONObject by
        // ModelHelper.responseJsonObjectExtractor before it reaches the observer.
        UserAvatar.upload(avatar)
                .flatMap(ModelHelper.responseJsonObjectExtractor)
                .doFinally(new Action()
                {
                    // doFinally runs after completion, error or disposal, so the dialog is closed
                    // and the bitmap's memory is released in every case.
                    @Override
                    public void run() throws Exception {
                        progressDialog.dismiss();
                        avatar.recycle();
                    }
                })
                .subscribeWith(new SimpleDisposableObserver<JSONObject>() {
                    @Override
                    public void onNext(JSONObject json) {
                        // optString gives "" when the key is missing, so the Realm write is
                        // skipped, but the AvatarUpdatedEvent below is still posted.
                        final String newAvatar = json.optString("avatar");
                        if (!TextUtils.isEmpty(newAvatar)) {
                            RealmManager.sharedInstance().getDefaultRealm().executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    // The write happens inside executeTransaction on the default
                                    // Realm; it updates the learner returned by
                                    // Learner.currentLearner().
                                    Learner.currentLearner().setAvatarImage(newAvatar);
                                }
                            });
                        }
                        // Post avatar updated notification
                        EventBus.getDefault().post(new AvatarUpdatedEvent(null));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only a generic alert is shown; the learner's stored avatar is
                        // left unchanged.
                        AlertsUtils.alertError(LocalizationManager.sharedInstance().localizedString("globals.error.dataUpdateDidFail.message"));
                    }
                });
    }
}
