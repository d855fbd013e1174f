/* Replacement for the Canhub image cropper (not served): picks an image, crops it to the asked ratio and size, and returns it. */
package com.canhub.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    static final String EXTRA_URI = "com.canhub.cropper.uri";
    static final String EXTRA_ERROR = "com.canhub.cropper.error";

    private CropImage() {
    }

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /** The result that CropImageActivity returned, or null when there is none. */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        String error = data.getStringExtra(EXTRA_ERROR);
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_URI), error == null ? null : new Exception(error));
    }

    public static class ActivityBuilder {
        private final Intent options = new Intent();

        /**
         * The guidelines choice is ignored in this stub, unlike Canhub, where it sets when the
         * crop window shows guidelines.
         */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public ActivityBuilder setAspectRatio(int x, int y) {
            options.putExtra("aspectX", x).putExtra("aspectY", y);
            return this;
        }

        /**
         * Only RESIZE_EXACT changes the result in this stub, and other options crop without
         * scaling. In Canhub, RESIZE_INSIDE and RESIZE_FIT also scale the crop.
         */
        public ActivityBuilder setRequestedSize(int width, int height, CropImageView.RequestSizeOptions option) {
            options.putExtra("width", width).putExtra("height", height).putExtra("exact",
                    option == CropImageView.RequestSizeOptions.RESIZE_EXACT);
            return this;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(new Intent(options).setClass(activity, CropImageActivity.class),
                    CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static class ActivityResult {
        private final Uri uriContent;
        private final Exception error;

        ActivityResult(Uri uriContent, Exception error) {
            this.uriContent = uriContent;
            this.error = error;
        }

        public Uri getUriContent() {
            return uriContent;
        }

        public Exception getError() {
            return error;
        }
    }
}
