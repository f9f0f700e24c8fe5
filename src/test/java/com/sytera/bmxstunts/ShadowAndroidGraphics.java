/*
 * Robolectric applies this shadow to libGDX's AndroidGraphics by class name, and the fixed true
 * from checkGL20 lets that class finish its setup under the test runner.
 */
package com.sytera.bmxstunts;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Robolectric has no EGL: answers libGDX's GL ES 2.0 check so the game view can be built. */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {

    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
