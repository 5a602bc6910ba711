/*
 * Shows a gallery-or-camera choice, gets the camera permission when needed, runs a multipicker
 * image picker and hands the chosen images to the caller's listener. selectImage stores the
 * listener and shows the list. The gallery goes straight to pickImage, while the camera first goes
 * through AppPermissions and reaches pickImage from onRequestPermissionsSuccessResult. pickImage
 * keeps the new picker in a field, and the host's forwarded onActivityResult submits the matching
 * result to it; multipicker then answers through onImagesChosen, which calls the listener, or
 * onError, which shows a dialog. selectImage must therefore run before any result is forwarded.
 */
package com.melsalia.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.kbeanie.multipicker.api.CacheLocation;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.kbeanie.multipicker.api.exceptions.PickerException;
import com.kbeanie.multipicker.core.ImagePickerImpl;
import com.melsalia.customdialogs.CommonDialog;
import com.melsalia.customdialogs.CommonDialogWithList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lets the user pick a picture from the gallery or take one with the camera, through multipicker.
 * The host forwards its onActivityResult (request codes Picker.PICK_IMAGE_DEVICE = 3111 and
 * Picker.PICK_IMAGE_CAMERA = 4222) and onRequestPermissionsResult here. When built with a fragment,
 * the picker and the permission request are started from the fragment, so both results come back
 * to the fragment.
 */
public class ImageChooser implements ImagePickerCallback, AppPermissions.PermissionCallback {

    private AppCompatActivity activity;
    /**
     * Set only by the fragment Builder; when non-null it takes precedence over activity for
     * dialogs, permissions and starting the picker.
     */
    private Fragment fragment;
    /**
     * Replaced on each selectImage call, so images always go to the listener of the latest call.
     */
    private OnImageSelectListener onImageSelectListener;
    /**
     * This is the picker from the last pickImage call. onActivityResult compares its type with the
     * request code, so results meant for other code in the host are ignored.
     */
    private ChooserPicker imagePicker;
    /**
     * This is made when the camera is chosen and is bound to the fragment or activity that will
     * receive the permission result.
     */
    private AppPermissions appPermissions;

    public interface OnImageSelectListener {
        void loadImage(List<ChosenImage> chosenImages);

        void croppedImage(File file);
    }

    /**
     * Exactly one of activity or fragment is set, depending on the constructor used; build copies
     * both, so the other stays null.
     */
    public static class Builder {
        private AppCompatActivity activity;
        private Fragment fragment;

        public Builder(AppCompatActivity activity) {
            this.activity = activity;
        }

        public Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        public ImageChooser build() {
            ImageChooser imageChooser = new ImageChooser();
            imageChooser.activity = activity;
            imageChooser.fragment = fragment;
            return imageChooser;
        }
    }

    private ImageChooser() {
    }

    /**
     * fragment.getActivity() is null while the fragment is detached, so the dialogs and picker
     * below need it attached.
     */
    private Activity getActivity() {
        return fragment != null ? fragment.getActivity() : activity;
    }

    /**
     * Asks gallery or camera. The camera needs the camera permission first; the gallery needs none.
     */
    public void selectImage(OnImageSelectListener onImageSelectListener) {
        this.onImageSelectListener = onImageSelectListener;
        ArrayList<String> options = new ArrayList<>();
        options.add("Choose from Gallery");
        options.add("Take Photo");
        CommonDialogWithList.With(getActivity()).Show("Select Image", options, new CommonDialogWithList.OnListItemClickListener() {
            @Override
            public void onListItemSelected(int pos, String itemString) {
                // Position 0 is "Choose from Gallery", added first; any other position is "Take
                // Photo".
                if (pos == 0) {
                    pickImage(Picker.PICK_IMAGE_DEVICE);
                } else {
                    // The request goes through the fragment when there is one, so its result
                    // arrives in the fragment's onRequestPermissionsResult, which must forward it
                    // here.
                    appPermissions = fragment != null ? AppPermissions.with(fragment) : AppPermissions.with(activity);
                    // The outcome comes back through the two PermissionCallback methods below.
                    appPermissions.checkSelfPermission(ImageChooser.this, Manifest.permission.CAMERA);
                }
            }
        });
    }

    private void pickImage(int pickerType) {
        // A new picker is made for each pick, so the type compared in onActivityResult is that of
        // the latest choice: 3111 for the gallery, 4222 for the camera.
        imagePicker = new ChooserPicker(getActivity(), pickerType);
        // Copies and thumbnails go to the app's own files, which needs no storage permission.
        imagePicker.setCacheLocation(CacheLocation.INTERNAL_APP_DIR);
        imagePicker.setImagePickerCallback(this);
        // A PickerException from start goes to onError, so the user sees the same dialog as for
        // later failures.
        try {
            imagePicker.start();
        } catch (PickerException e) {
            onError(e.getMessage());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick fails the RESULT_OK test and leaves the listener uncalled. The type
        // check drops other requests, e.g. requestCode 1 against a gallery picker's 3111.
        if (resultCode == Activity.RESULT_OK && imagePicker != null && imagePicker.getPickerType() == requestCode) {
            // submit hands the returned intent to multipicker, which reports back through
            // onImagesChosen or onError.
            imagePicker.submit(data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // This is null until the camera is chosen, so permission results forwarded before then are
        // dropped.
        if (appPermissions != null) {
            appPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRequestPermissionsSuccessResult(Map<String, AppPermissions.PermissionStatus> permissionsMap) {
        // Only the camera path asks for a permission, so a grant here always leads to the camera
        // picker.
        pickImage(Picker.PICK_IMAGE_CAMERA);
    }

    @Override
    public void onRequestPermissionsFailureResult(Map<String, AppPermissions.PermissionStatus> permissionsMap, AppPermissions.SnackBarRetry snackBarRetry) {
        // The retry is left to AppPermissions with this message; no image is picked unless the
        // permission is granted.
        snackBarRetry.retry(permissionsMap, "Camera permission is needed to take a photo.");
    }

    @Override
    public void onImagesChosen(List<ChosenImage> list) {
        // The list goes to the listener unchanged, one ChosenImage per picked image.
        onImageSelectListener.loadImage(list);
    }

    @Override
    public void onError(final String message) {
        Log.v("image chooser error = ", message + "");
        // onError may be reached off the main thread, so the dialog is posted with runOnUiThread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null message shows only the fixed prefix, not the text "null".
                CommonDialog.With(getActivity()).Show("Unable to get the image. " + (message != null ? message : ""));
            }
        });
    }

    /**
     * multipicker's image picker that starts its intent from the fragment when there is one, since
     * its own fragment support is for the old support-library fragments.
     */
    private class ChooserPicker extends ImagePickerImpl {

        ChooserPicker(Activity activity, int pickerType) {
            super(activity, pickerType);
        }

        /**
         * pickerType is the field ImagePickerImpl keeps from the constructor, exposed here so
         * onActivityResult can match request codes.
         */
        int getPickerType() {
            return pickerType;
        }

        /**
         * This wraps pick() so the outer class can start the picker.
         */
        void start() throws PickerException {
            pick();
        }

        @Override
        protected void pickInternal(Intent intent, int requestCode) {
            // With a fragment, the result goes to the fragment's onActivityResult, which must
            // forward it here. Without one, the base class starts the intent from the activity.
            if (ImageChooser.this.fragment != null) {
                ImageChooser.this.fragment.startActivityForResult(intent, requestCode);
            } else {
                super.pickInternal(intent, requestCode);
            }
        }
    }
}
