/*
 * Process-wide singleton list of EffectItem: eleven built-in effects followed by downloaded
 * materials read from the shared-preferences entry DRIP_MATERIAL/DATA_BEAN. getInstance rebuilds
 * the singleton when the cached material count no longer matches the list, or when the entry is
 * absent, so callers holding an earlier instance keep its stale list. Each material group is
 * sorted by sort_num, and each material is mapped to local back and front PNG paths under the
 * app's data directory. A material is typed DoubleExposure or Drip by its group's name. getEffect
 * returns null outside the list's range.
 */
package unnamed;

import com.facebook.FacebookSdk;
import com.belnotra.blurimage.R;
import com.belnotra.blurimage.activity.MyApplication;
import com.belnotra.blurimage.effect.bean.EffectMaterialBean;

import java.util.ArrayList;
import java.util.List;

public class EffectManager {
    private static EffectManager instance;
    /**
     * Built-ins come first and materials follow in group order; adapter positions index this list
     * directly.
     */
    private List<EffectItem> effects = new ArrayList<>();

    private EffectManager() {
    }

    public static EffectManager getInstance() {
        synchronized (EffectManager.class) {
            if (instance == null) {
                instance = new EffectManager();
                // loadEffects runs under the class lock, before any other caller can obtain the
                // new instance.
                instance.loadEffects();
            } else
                // 当前缓存中是否包含DRIP_MATERIAL，DATA_BEAN
                if (SharedPrefsUtils.containsKey(FacebookSdk.getApplicationContext(), "DRIP_MATERIAL", "DATA_BEAN")){
                    EffectMaterialBean effectMaterialBean = SharedPrefsUtils.getObject(FacebookSdk.getApplicationContext(), "DRIP_MATERIAL", "DATA_BEAN", EffectMaterialBean.class);
                    // 统计缓存中共有多少个滤镜数
                    // The built-ins, which carry a category, count first, then one per saved material.
                    int fullNum = 0;
                    for (EffectItem effect : instance.effects)
                        if (effect.category != null) fullNum++;
                    // Example: 11 built-ins plus groups with 3 and 4 materials give 18. A list of
                    // 18 is kept, and any other size triggers a reload.
                    for (int i = 0; effectMaterialBean != null && effectMaterialBean.getData() != null && i < effectMaterialBean.getData().size(); i++) {
                        for (int j = 0; j < effectMaterialBean.getData().get(i).getConf().size(); j++) {
                            fullNum++;
                        }
                    }
                    // 滤镜数量不同时重新加载
                    if (instance.effects.size() != fullNum) {
                        // Only sizes are compared, so a cache whose materials changed but kept the
                        // same count keeps the old list.
                        instance = new EffectManager();
                        instance.loadEffects();
                    }
                } else {
                    // With no cache entry, every call builds a new instance holding only the
                    // built-ins.
                    instance = new EffectManager();
                    instance.loadEffects();
                }
        }
        return instance;
    }

    /**
     * Appends without clearing. getInstance calls this exactly once on each fresh instance, and a
     * second call on the same instance would duplicate every entry.
     */
    public void loadEffects() {
        // 内置效果
        effects.add(createEffect(MyApplication.getAppContext().getResources().getString(R.string.text_bg), "", "", "file:///android_asset/effect/icon4566.png", true, EffectType.BG));
        effects.add(createEffect(MyApplication.getAppContext().getResources().getString(R.string.text_cut), "", "", "file:///android_asset/effect/icon_icon099.png", true, EffectType.CUT_OUT));
        effects.add(createEffect(MyApplication.getAppContext().getResources().getString(R.string.text_blur), "", "", "file:///android_asset/effect/picture_toolbar_effect_icon_unselect_98.png", true, EffectType.BLUR_SRC));
        effects.add(createEffect(MyApplication.getAppContext().getResources().getString(R.string.text_sky), "", "", "file:///android_asset/effect/picture_toolbar_effect_icon_unselect_10.0.png", true, EffectType.SKY_MIRROR));
        effects.add(createEffect(MyApplication.getAppContext().getResources().getString(R.string.text_bw), "", "", "file:///android_asset/effect/picture_toolbar_effect_icon_unselect-5.0.png", true, EffectType.COlOR_GRAY));
        effects.add(createEffect(MyApplication.getAppContext().getResources().getString(R.string.text_multiLayer), "", "", "file:///android_asset/effect/picture_toolbar_effect_icon_unselect_2.4.png", true, EffectType.MULTI_LAYER));
        // BLACK_SQUARE, SPLITE_HISTORY and FLARE are created disabled; every material is created
        // enabled.
        effects.add(createEffect(MyApplication.getAppContext().getResources().getString(R.string.text_square), "", "", "file:///android_asset/effect/icon_123.png", false, EffectType.BLACK_SQUARE));
        effects.add(createEffect(MyApplication.getAppContext().getResources().getString(R.string.text_split), "", "", "file:///android_asset/effect/picture_toolbar_effect_icon_unselect_4.0.png", false, EffectType.SPLITE_HISTORY));
        effects.add(createEffect(MyApplication.getAppContext().getResources().getString(R.string.text_radial), "", "", "file:///android_asset/effect/icno_321.png", true, EffectType.RADIAL_BLUR_SRC));
        effects.add(createEffect(MyApplication.getAppContext().getResources().getString(R.string.text_flare), "", "", "file:///android_asset/effect/picture_toolbar_effect_icon_unselect_8.0.png", false, EffectType.FLARE));
        effects.add(createEffect(MyApplication.getAppContext().getResources().getString(R.string.text_castle), "", "", "file:///android_asset/effect/picture_toolbar_effect_icon_unselect_9.0.png", true, EffectType.CASTLE));
        // 缓存中的素材
        if (SharedPrefsUtils.containsKey(FacebookSdk.getApplicationContext(), "DRIP_MATERIAL", "DATA_BEAN")) {
            EffectMaterialBean effectMaterialBean = SharedPrefsUtils.getObject(FacebookSdk.getApplicationContext(), "DRIP_MATERIAL", "DATA_BEAN", EffectMaterialBean.class);
            if (effectMaterialBean != null) {
                if (effectMaterialBean.getData() != null && effectMaterialBean.getData().size() > 0) {
                    for (int i = 0; i < effectMaterialBean.getData().size(); i++) {
                        List<EffectMaterialBean.DataBean.ConfBean> confBeanList = effectMaterialBean.getData().get(i).getConf();
                        // 按 sort_num 升序排序
                        for (int j = 0; j < confBeanList.size(); j++) {
                            // A bubble sort done in place on the group's list: each pass swaps
                            // out-of-order neighbours. For 3,1,2 the first pass gives 1,3,2 and
                            // then 1,2,3. Equal sort_num values keep their order.
                            for (int k = 0; k < confBeanList.size() - 1; k++) {
                                if (confBeanList.get(k).getSort_num() > confBeanList.get(k + 1).getSort_num()) {
                                    EffectMaterialBean.DataBean.ConfBean temp = confBeanList.get(k);
                                    confBeanList.set(k, confBeanList.get(k + 1));
                                    confBeanList.set(k + 1, temp);
                                }
                            }
                        }
                        if (confBeanList != null) {
                            for (int j = 0; j < confBeanList.size(); j++) {
                                // Both files share the material's name; a material named X maps to
                                // Drip/X_back.png and Drip/X_front.png under /data/data/<package>.
                                String backPath = "/data/data/" + FacebookSdk.getApplicationContext().getPackageName() + "/Drip/" + confBeanList.get(j).getMaterial().getName() + "_back.png";
                                String frontPath = "/data/data/" + FacebookSdk.getApplicationContext().getPackageName() + "/Drip/" + confBeanList.get(j).getMaterial().getName() + "_front.png";
                                String icon = effectMaterialBean.getData().get(i).getConf().get(j).getMaterial().getIcon();
                                // Only a group named exactly DoubleExposure yields that type; any
                                // other name, including null, yields Drip.
                                if ("DoubleExposure".equals(effectMaterialBean.getData().get(i).getName())){
                                    effects.add(createEffect(confBeanList.get(j).getMaterial().getName(),
                                            backPath, frontPath, icon, true, EffectItem.MaterialType.DoubleExposure));
                                }else {
                                    effects.add(createEffect(confBeanList.get(j).getMaterial().getName(),
                                            backPath, frontPath, icon, true, EffectItem.MaterialType.Drip));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * This overload, for materials, sets MaterialType and leaves category null. The EffectType
     * overload below, for built-ins, sets category and leaves the type at its default.
     */
    private EffectItem createEffect(String name, String background, String mask, String icon, boolean enable, EffectItem.MaterialType type) {
        EffectItem effect = new EffectItem();
        effect.setName(name);
        effect.setBackPath(background);
        effect.setFrontPath(mask);
        effect.setIconAsset(icon);
        effect.setEffectType(type);
        effect.setEnabled(enable);
        return effect;
    }

    private EffectItem createEffect(String name, String background, String mask, String icon, boolean enable, EffectType category) {
        EffectItem effect = new EffectItem();
        effect.setName(name);
        effect.setBackPath(background);
        effect.setFrontPath(mask);
        effect.setIconAsset(icon);
        effect.setCategory(category);
        effect.setEnabled(enable);
        return effect;
    }

    public EffectItem getEffect(int index) {
        // Returns null for a negative index or one at or past the size, for example -1 from
        // RecyclerView.NO_POSITION.
        return (index >=0 && index < effects.size()) ? effects.get(index) : null;
    }

    public int getCount() {
        return effects.size();
    }
}
