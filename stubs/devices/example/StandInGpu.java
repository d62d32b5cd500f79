package example;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * STAND-IN, not part of the SDK: the device's GPU as GL names it. Under Robolectric GL reports no
 * renderer; this shadow of GLES20, which the example runs with, gives one when the renderer asks.
 */
@Implements(GLES20.class)
public class StandInGpu {
    @Implementation
    protected static String glGetString(int name) {
        return "stand-in GPU";
    }
}
