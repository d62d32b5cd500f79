/*
 * Holds the parameters of one camera frame, placed by position, scale, rotation and a crop
 * rectangle, and forwards them to native code once the memory pool supplies a byte buffer.
 * ScreenGrabberService.queueCameraFrameWithPosition builds it and passes it to
 * MemoryPool.withBuffer.
 */
package jp.solveren.android.sdk.infrastructure.capture;

import jp.solveren.android.sdk.infrastructure.buffer.MemoryPoolBlock;
import jp.solveren.android.sdk.infrastructure.memory.MemoryPool;

final class CameraFramePositionCallback implements MemoryPool.Callback {

    /**
     * Fixed at true, so every frame along this path is sent as mirrored.
     */
    final boolean mirrored = true;
    final int width;
    final int height;
    final MemoryPoolBlock memoryPoolBlock;
    final float positionX;
    final float positionY;
    final float scaleX;
    final float scaleY;
    /**
     * Rotation is a float here, unlike the int taken by the other camera-frame callback.
     */
    final float rotationDegrees;
    final int cropX;
    final int cropY;
    final int cropWidth;
    final int cropHeight;

    CameraFramePositionCallback(int width, int height, MemoryPoolBlock memoryPoolBlock,
            float positionX, float positionY, float scaleX, float scaleY, float rotationDegrees,
            int cropX, int cropY, int cropWidth, int cropHeight) {
        this.width = width;
        this.height = height;
        this.memoryPoolBlock = memoryPoolBlock;

        this.positionX = positionX;
        this.positionY = positionY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotationDegrees = rotationDegrees;
        this.cropX = cropX;
        this.cropY = cropY;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
    }

    @Override
    public final void onFrame(byte[] buffer) {
        // Unlike native_setCameraFrame, no video buffer index is passed; only the pool block index
        // identifies the buffer.
        ScreenGrabberService.native_setCameraFrameWithPosition(
                mirrored,
                width,
                height,
                buffer,
                memoryPoolBlock.getIndex(),
                positionX, positionY, scaleX, scaleY, rotationDegrees,
                cropX, cropY, cropWidth, cropHeight
        );
    }
}
