package device;

import android.content.pm.ConfigurationInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the device's configuration: it reports OpenGL ES 2.0 (GPUImage refuses to start
 * without it).
 */
@Implements(ConfigurationInfo.class)
public class ShadowGlConfigurationInfo {
    @RealObject
    private ConfigurationInfo realInfo;

    @Implementation
    protected void __constructor__() {
        realInfo.reqGlEsVersion = 0x20000;
    }
}
