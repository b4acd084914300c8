package org.pelrirel.ishi;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no EGL. checkGL20() answers "ES 2.0 available" so the fragment can build its
 * GLSurfaceView; destroy() would wait for a GL thread that never draws without a surface.
 */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {

    @Implementation
    protected boolean checkGL20() {
        return true;
    }

    @Implementation
    protected void destroy() {
    }
}
