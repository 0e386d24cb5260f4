/*
 * Lazily builds one shared EffectList of spiral effects, filling the inherited effects list once
 * under a class lock before any caller receives the instance.
 */
package unnamed;

public class SpiralEffectRepository extends EffectList {
    private static SpiralEffectRepository instance = null;

    private SpiralEffectRepository() {
    }

    public static SpiralEffectRepository getInstance() {
        synchronized (SpiralEffectRepository.class) {
            if (instance == null) {
                instance = new SpiralEffectRepository();
                instance.loadSpiralEffects();
            }
        }

        return instance;
    }

    private void loadSpiralEffects() {
        effects.clear();
        EffectInfo effectInfo = null;

        // i runs from 1 to 23, so entries P1 to P23 sit at positions 0 to 22, and each is a
        // non-premium PIP effect.
        for (int i = 1; i < 24; i++) {
            effectInfo = new EffectInfo("P" + i, "image/effect_" + i + "_icon.jpg", "image/effect_" + i + "_1.jpg", "image/effect_" + i + "_2.png");
            effects.add(effectInfo);
        }

    }

}
