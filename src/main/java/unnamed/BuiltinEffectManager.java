/*
 * Singleton EffectList holding the fixed built-in effects, each with a localized name, an
 * assets-relative icon path, a boolean flag and an EffectType. The list is filled once, on the
 * first getInstance call, and later calls return the same instance without reloading. Names come
 * from the application context's string resources, so that context must be available before the
 * first call.
 */
package unnamed;

import com.belnotra.blurimage.R;
import com.belnotra.blurimage.activity.MyApplication;

public class BuiltinEffectManager extends EffectList {
    private static BuiltinEffectManager instance;

    private BuiltinEffectManager() {
    }

    public static BuiltinEffectManager getInstance() {
        synchronized (BuiltinEffectManager.class) {
            if (instance == null) {
                instance = new BuiltinEffectManager();
                // The list is filled while the class lock is still held, so another caller of
                // getInstance waits on the lock and cannot get the instance before its effects are
                // loaded.
                instance.loadEffects();
            }
        }
        return instance;
    }

    private void loadEffects() {
        // Clearing first means that a repeat call yields the same eleven entries and does not add
        // duplicates.
        effects.clear();
        // Order, flags and icons match the built-ins in EffectManager.loadEffects, but the icon
        // paths here have no asset URL scheme.
        effects.add(new EffectInfo(MyApplication.getAppContext().getResources().getString(R.string.text_bg), "effect/icon4566.png", true, EffectType.BG));
        effects.add(new EffectInfo(MyApplication.getAppContext().getResources().getString(R.string.text_cut), "effect/icon_icon099.png", true, EffectType.CUT_OUT));
        effects.add(new EffectInfo(MyApplication.getAppContext().getResources().getString(R.string.text_blur), "effect/picture_toolbar_effect_icon_unselect_98.png", true, EffectType.BLUR_SRC));
        effects.add(new EffectInfo(MyApplication.getAppContext().getResources().getString(R.string.text_sky), "effect/picture_toolbar_effect_icon_unselect_10.0.png", true, EffectType.SKY_MIRROR));
        effects.add(new EffectInfo(MyApplication.getAppContext().getResources().getString(R.string.text_bw), "effect/picture_toolbar_effect_icon_unselect-5.0.png", true, EffectType.COlOR_GRAY));
        effects.add(new EffectInfo(MyApplication.getAppContext().getResources().getString(R.string.text_multiLayer), "effect/picture_toolbar_effect_icon_unselect_2.4.png", true, EffectType.MULTI_LAYER));
        // BLACK_SQUARE, SPLITE_HISTORY and FLARE are the only entries passed false; all the others
        // pass true.
        effects.add(new EffectInfo(MyApplication.getAppContext().getResources().getString(R.string.text_square), "effect/icon_123.png", false, EffectType.BLACK_SQUARE));
        effects.add(new EffectInfo(MyApplication.getAppContext().getResources().getString(R.string.text_split), "effect/picture_toolbar_effect_icon_unselect_4.0.png", false, EffectType.SPLITE_HISTORY));
        effects.add(new EffectInfo(MyApplication.getAppContext().getResources().getString(R.string.text_radial), "effect/icno_321.png", true, EffectType.RADIAL_BLUR_SRC));
        effects.add(new EffectInfo(MyApplication.getAppContext().getResources().getString(R.string.text_flare), "effect/picture_toolbar_effect_icon_unselect_8.0.png", false, EffectType.FLARE));
        effects.add(new EffectInfo(MyApplication.getAppContext().getResources().getString(R.string.text_castle), "effect/picture_toolbar_effect_icon_unselect_9.0.png", true, EffectType.CASTLE));
    }
}
