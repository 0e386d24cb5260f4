/*
 * Builds one FrameParam for each entry of assets/frame when constructed. Each frame is named by
 * its file name without extension, with an icon path relative to assets.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The built-in frames: the images under assets/frame.
 */
public class FrameManager {
    private final List<FrameParam> frames = new ArrayList<>();

    public FrameManager(Context context) {
        try {
            String[] names = context.getAssets().list("frame");
            for (int i = 0; names != null && i < names.length; i++) {
                FrameParam frame = new FrameParam();
                frame.setContext(context);
                // Only the last extension is dropped: "gold.png" gives "gold", "a.b.png" gives
                // "a.b", and a name without a dot stays as it is.
                frame.setName(names[i].replaceFirst("\\.[^.]*$", ""));
                frame.setIconFileName("frame/" + names[i]);
                frame.setIconType(FilterParam.LocationType.ASSERT);
                frames.add(frame);
            }
        } catch (java.io.IOException e) {
            Logger.error("frames unreadable: " + e);
        }
    }

    public List<FrameParam> getFrameList() {
        return frames;
    }
}
