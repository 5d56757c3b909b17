package com.eltator.mobile.camearAndphoto;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.utils.UtilCom;

import java.io.InputStream;

/**
 * Gets a picture for the support chat: the user chooses the camera or the gallery, the result
 * comes back through TwPlatform.twOnActivityResult (CODE_CAMERA_REQUEST, CODE_GALLERY_REQUEST,
 * CODE_RESULT_REQUEST for the crop step) and the bitmap goes to the listener.
 */
public class CamearPhotoControl {
    private static final String TAG = "CamearPhotoControl";
    /** request code of the permission dialogs opened here */
    private static final int CODE_PERMISSION_REQUEST = 24;
    /** longest side of a picked picture, larger ones are scaled down while decoding */
    private static final int MAX_SIDE = 1024;

    /**
     * One shared instance. Each request replaces the activity and listener of the one before, so
     * only the latest caller gets the picture.
     */
    private static CamearPhotoControl instance;
    private Activity mActivity;
    private CamearCallBack.CamearCallBackListener mListener;

    public static CamearPhotoControl getInstance() {
        if (instance == null) {
            instance = new CamearPhotoControl();
        }
        return instance;
    }

    /** Asks camera or gallery; the chosen source asks for its permission first when it lacks it. */
    public void autoObtainStoragePermission(final Activity activity, CamearCallBack.CamearCallBackListener listener) {
        mActivity = activity;
        mListener = listener;
        // The order matters: onClick treats index 0 as the camera and any other index as the
        // gallery.
        String[] items = {
                activity.getString(UtilCom.getIdByName(activity, "string", "tw_kf_camera")),
                activity.getString(UtilCom.getIdByName(activity, "string", "tw_kf_gallery"))};
        new AlertDialog.Builder(activity)
                .setTitle(UtilCom.getIdByName(activity, "string", "tw_kf_choose_picture"))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            openCamera(activity);
                        } else {
                            openGallery(activity);
                        }
                    }
                })
                .show();
    }

    private void openCamera(Activity activity) {
        // When the permission is missing, this attempt ends here and the listener hears nothing
        // for it.
        if (!hasPermission(activity, Manifest.permission.CAMERA)) {
            return;
        }
        // Set before the start, so it already names this request when the result arrives.
        TwPlatform.CTRL_TYPE = TwPlatform.CODE_CAMERA_REQUEST;
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TwPlatform.CODE_CAMERA_REQUEST);
    }

    private void openGallery(Activity activity) {
        // From Android 13 on, picking from the gallery needs no storage permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                && !hasPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return;
        }
        TwPlatform.CTRL_TYPE = TwPlatform.CODE_GALLERY_REQUEST;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, TwPlatform.CODE_GALLERY_REQUEST);
    }

    /** Asks for the permission when it is missing; the user chooses again once it is granted. */
    private boolean hasPermission(Activity activity, String permission) {
        // Below Android 6 permissions are granted at install, so this always returns true there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            // Opens the system dialog and returns false at once, without waiting for the answer.
            activity.requestPermissions(new String[]{permission}, CODE_PERMISSION_REQUEST);
            return false;
        }
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
        // A cancel, an empty result, or no earlier request made through this instance ends here
        // without calling the listener.
        if (resultCode != Activity.RESULT_OK || data == null || mActivity == null) {
            return;
        }
        if (requestCode == TwPlatform.CODE_GALLERY_REQUEST) {
            Uri uri = data.getData();
            if (uri == null) {
                return;
            }
            // Crops the picked picture where the device offers a crop screen, else takes it whole.
            Intent crop = new Intent("com.android.camera.action.CROP");
            crop.setDataAndType(uri, "image/*");
            crop.putExtra("crop", "true");
            crop.putExtra("outputX", 480);
            crop.putExtra("outputY", 480);
            crop.putExtra("return-data", true);
            // Null when no app handles the crop action. The picked picture is then decoded whole.
            if (crop.resolveActivity(mActivity.getPackageManager()) != null) {
                TwPlatform.CTRL_TYPE = TwPlatform.CODE_RESULT_REQUEST;
                mActivity.startActivityForResult(crop, TwPlatform.CODE_RESULT_REQUEST);
            } else {
                deliver(decode(uri));
            }
        } else if (requestCode == TwPlatform.CODE_CAMERA_REQUEST
                || requestCode == TwPlatform.CODE_RESULT_REQUEST) {
            // The camera and the crop screen hand the picture back in the "data" extra.
            if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                deliver((Bitmap) data.getExtras().get("data"));
            } else if (data.getData() != null) {
                deliver(decode(data.getData()));
            }
        }
    }

    private void deliver(Bitmap bitmap) {
        if (bitmap != null && mListener != null) {
            mListener.onCCBResult(bitmap);
        }
    }

    /**
     * Two passes: the first reads only the size, the second decodes with a power-of-two sample
     * size. For 4000x3000 the steps are 4000, then 2000, then 1000, which is at most 1024, so a
     * sample size of 4 gives about 1000x750.
     */
    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = mActivity.getContentResolver().openInputStream(uri);
            // A bounds-only decode returns no bitmap but uses up the stream, so the stream is
            // opened again for the real decode.
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // When the bounds read fails the sizes are -1, so the loop ends at once with a sample
            // size of 1.
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            in = mActivity.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            Log.e(TAG, "decode " + uri + " " + e.getMessage());
            return null;
        }
    }
}
