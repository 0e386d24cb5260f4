/*
 * Lazily builds one shared catalogue of twelve built-in effects and serves them by list position.
 * getInstance creates the object and fills the list inside a lock on the class, so the list is
 * loaded once before any caller gets it. getEffect then maps a position to an EffectInfo, or to
 * null when the position falls outside the list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class BuiltinEffectRepository {
    private static BuiltinEffectRepository instance = null;

    private BuiltinEffectRepository() {
    }

    public static BuiltinEffectRepository getInstance() {
        synchronized (BuiltinEffectRepository.class) {
            if (instance == null) {
                instance = new BuiltinEffectRepository();
                instance.loadEffects();
            }
        }

        return instance;
    }

    /**
     * Package-visible and filled only by loadEffects. Positions 0 to 7 hold the named effects and
     * positions 8 to 11 hold the entries P1 to P4.
     */
    List<EffectInfo> effects = new ArrayList<>();

    private void loadEffects() {
        effects.clear();
        EffectInfo effectInfo = null;

        effectInfo = new EffectInfo("E1", "effect/demo_icon.jpg", true, EffectType.MULTI_LAYER);
        effects.add(effectInfo);

        effectInfo = new EffectInfo("E2", "effect/demo_icon.jpg", false, EffectType.BLACK_SQUARE);
        effects.add(effectInfo);

        effectInfo = new EffectInfo("E3", "effect/demo_icon.jpg", false, EffectType.WHITE_BORDER);
        effects.add(effectInfo);

        effectInfo = new EffectInfo("E4", "effect/demo_icon.jpg", false, EffectType.HISTORY);
        effects.add(effectInfo);

        effectInfo = new EffectInfo("E5", "effect/demo_icon.jpg", false, EffectType.SPLITE_HISTORY);
        effects.add(effectInfo);


        effectInfo = new EffectInfo("BW", "effect/demo_icon.jpg", true, EffectType.COlOR_GRAY);
        effects.add(effectInfo);

        effectInfo = new EffectInfo("BlurBg", "effect/demo_icon.jpg", true, EffectType.BLUR_SRC);
        effects.add(effectInfo);

        effectInfo = new EffectInfo("BlurBg2", "effect/demo_icon.jpg", true, EffectType.RADIAL_BLUR_SRC);
        effects.add(effectInfo);


        // i runs from 1 to 4, and each entry builds its icon, background and overlay asset paths
        // from the number. For example, i = 2 gives image/effect_2_icon.jpg, image/effect_2_1.jpg
        // and image/effect_2_2.png.
        for (int i = 1; i < 5; i++) {
            effectInfo = new EffectInfo("P" + i, "image/effect_" + i + "_icon.jpg", "image/effect_" + i + "_1.jpg", "image/effect_" + i + "_2.png");
            effects.add(effectInfo);
        }

    }

    public EffectInfo getEffect(int idx) {
        if (idx < 0 || idx >= effects.size())
            return null;
        return effects.get(idx);
    }
}
