package device;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

/**
 * Stand-in for the device's renderers (RenderScript and OpenGL ES), which do nothing under
 * Robolectric. Robolectric finds this provider through META-INF/services (stubs/resources) in every
 * run, whatever its configuration, and installs these shadows: the device reports GL ES 2.0,
 * RenderScript's ScriptIntrinsicBlur blurs on the CPU, and GPUImage's offscreen rendering hands back
 * the input image unchanged (no shader runs).
 */
public class DeviceRenderersShadowProvider implements ShadowProvider {
    private static final String[][] SHADOWS = {
            {"android.content.pm.ConfigurationInfo", ShadowGlConfigurationInfo.class.getName()},
            {"android.renderscript.ScriptIntrinsicBlur", ShadowCpuScriptIntrinsicBlur.class.getName()},
            {"android.renderscript.Allocation", ShadowBitmapAllocation.class.getName()},
            {"jp.co.cyberagent.android.gpuimage.GPUImageRenderer", ShadowPassThroughRenderer.class.getName()},
            {"jp.co.cyberagent.android.gpuimage.PixelBuffer", ShadowPassThroughPixelBuffer.class.getName()},
    };

    @Override
    public void reset(ClassTracker classTracker) {
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[]{"jp.co.cyberagent.android.gpuimage"};
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        List<Map.Entry<String, String>> shadows = new ArrayList<>();
        for (String[] shadow : SHADOWS) {
            shadows.add(new AbstractMap.SimpleImmutableEntry<>(shadow[0], shadow[1]));
        }
        return shadows;
    }
}
