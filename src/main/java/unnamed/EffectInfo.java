/*
 * Plain data record for one effect: display name, asset paths, premium flag, kind, load state and
 * optional layers, all held in public fields that callers read and write directly. The four-path
 * constructor makes a non-premium PIP entry with a background and an overlay, while the
 * flag-and-kind constructor leaves both of those paths null.
 */
package unnamed;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

public class EffectInfo {
    public boolean locked = false;
    /**
     * Every new instance starts at 1080 by 1440 pixels until a caller changes it.
     */
    public int width = 1080;
    public int height = 1440;
    public Rect bounds;
    public String name;
    public int order = -1;
    public EffectType kind;
    public String bgPath;
    /**
     * EffectListAdapter loads an icon only while state is 0.
     */
    public int state = 0;
    public boolean premium;
    public String overlayPath;
    public String sourcePath;
    public List<Layer> layers;
    public String iconPath;

    public EffectInfo() {

    }

    public EffectInfo(String name, String iconPath, String bgPath, String overlayPath) {
        this.name = name;
        this.iconPath = iconPath;
        this.bgPath = bgPath;
        this.overlayPath = overlayPath;
        this.premium = false;
        this.kind = EffectType.PIP;
    }

    public EffectInfo(String name, String iconPath, boolean premium, EffectType kind) {
        this.name = name;
        this.iconPath = iconPath;
        this.premium = premium;
        this.kind = kind;
    }

    public static class Layer {
        public boolean visible = false;
        public Point anchor;
        public String label;
    }

}
