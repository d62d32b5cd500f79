/*
 * Holds the parameters of one camera frame, captured when the object is built, and forwards them
 * to native code once the memory pool supplies a byte buffer.
 * ScreenGrabberService.queueCameraFrame builds it and passes it to MemoryPool.withBuffer, and the
 * pool decides when onFrame runs.
 */
package jp.solveren.android.sdk.infrastructure.capture;

import jp.solveren.android.sdk.infrastructure.buffer.MemoryPoolBlock;
import jp.solveren.android.sdk.infrastructure.buffer.VideoBufferInfo;
import jp.solveren.android.sdk.infrastructure.memory.MemoryPool;

final class CameraFrameCallback implements MemoryPool.Callback {

    /**
     * Fixed at true for every instance, so each frame sent along this path reaches native code as
     * mirrored.
     */
    final boolean mirrored = true;
    final int width;
    final int height;
    final MemoryPoolBlock memoryPoolBlock;
    final VideoBufferInfo videoBufferInfo;
    final float centerX;
    final float centerY;
    final float scaleX;
    final float scaleY;
    final int rotationDegrees;
    final int imageType;
    final int imageWidth;
    final int imageHeight;

    /**
     * Only stores values; the block and buffer info are read through getIndex later, when onFrame
     * runs.
     */
    CameraFrameCallback(int width, int height, MemoryPoolBlock memoryPoolBlock,
            VideoBufferInfo videoBufferInfo,
            float centerX, float centerY, float scaleX, float scaleY, int rotationDegrees,
            int imageType,
            int imageWidth, int imageHeight) {

        this.width = width;
        this.height = height;
        this.memoryPoolBlock = memoryPoolBlock;
        this.videoBufferInfo = videoBufferInfo;

        this.centerX = centerX;
        this.centerY = centerY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotationDegrees = rotationDegrees;
        this.imageType = imageType;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    @Override
    public final void onFrame(byte[] buffer) {
        // The byte array comes from the pool, not from a field, and only the two indices, not the
        // objects, cross to native code.
        ScreenGrabberService.native_setCameraFrame(
            mirrored,
            width,
            height,
            buffer,
            memoryPoolBlock.getIndex(),
            videoBufferInfo.getIndex(),
            centerX, centerY, scaleX, scaleY, rotationDegrees,
            imageType,
            imageWidth,
            imageHeight);
    }
}
