/*
 * Copies a crop rectangle of a Bitmap into a GL_TEXTURE_2D texture at a given offset, by passing
 * target, mip level 0, offset, bitmap and crop to a native routine.
 */
package jp.solveren.android.sdk.infrastructure.opengl;

import android.graphics.Bitmap;
import android.opengl.GLES20;

public class GLUtility {
    /**
     * The region starting at cropX, cropY, sized cropWidth by cropHeight, is placed at xOffset,
     * yOffset in the texture.
     */
    public static void uploadCroppedBitmap(final int xOffset, final int yOffset,
        Bitmap bitmap, int cropX, int cropY, int cropWidth, int cropHeight) {
        // mipmap level 0
        native_texSubImage2DCrop(GLES20.GL_TEXTURE_2D, 0, xOffset, yOffset, bitmap, cropX, cropY, cropWidth, cropHeight);
    }

    private static native void native_texSubImage2DCrop(final int target, final int level, final int xOffset, final int yOffset,
        Bitmap bitmap, int cropX, int cropY, int cropWidth, int cropHeight);
}
