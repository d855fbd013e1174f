/* Replacement for the Canhub image cropper (not served): picks an image, crops it to the asked ratio and size, and returns it. */
package com.canhub.cropper;

/**
 * This is a plain holder of two enums here, not a View as in Canhub.
 */
public class CropImageView {
    public enum Guidelines { OFF, ON_TOUCH, ON }

    public enum RequestSizeOptions { NONE, RESIZE_INSIDE, RESIZE_FIT, RESIZE_EXACT }
}
