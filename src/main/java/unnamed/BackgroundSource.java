/*
 * Builds a fixed, ordered catalog of 48 built-in backgrounds in the constructor and serves it by
 * index through the ResManager methods. Twenty entries come from createColorBackground: seven
 * color resource ids, then thirteen drawable ids. The other twenty-eight come from
 * createImageBackground: nine cartoon, nine plant and ten texture asset images. Both helpers put
 * the stored Context, a name, an activity id and the built-in flag on each new item. The list is
 * then only read by getCount and getItem.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * @descrpition 背景图工厂
 */
public class BackgroundSource implements ResManager {

    /**
     * Kept only to hand to every item the two create methods build, so the constructor must assign
     * it before the first add call.
     */
    private Context context;

    /**
     * Package-private and mutable; insertion order is the index that getItem and getCount expose,
     * so reordering the add calls below changes which background each index returns.
     */
    List<FilterParam> backgrounds = new ArrayList<>();

    public BackgroundSource(Context context) {
        this.context = context;
        backgrounds.clear();

        // Fresh backgrounds
        backgrounds.add(createColorBackground("bg_fresh0", R.color.white, "P1"));
        // Entry names are not sequential (bg_fresh0, bg_fresh30, bg_fresh1 and so on), so find
        // entries by index or exact name, never by a computed suffix.
        backgrounds.add(createColorBackground("bg_fresh30", R.color.black, "P2"));
        backgrounds.add(createColorBackground("bg_fresh1", R.color.bg_fresh1, "P3"));
        backgrounds.add(createColorBackground("bg_fresh2", R.color.bg_fresh2, "P4"));
        backgrounds.add(createColorBackground("bg_fresh3", R.color.bg_fresh3, "P5"));
        backgrounds.add(createColorBackground("bg_fresh7", R.color.bg_fresh7, "P6"));
        backgrounds.add(createColorBackground("bg_fresh8", R.color.bg_fresh8, "P7"));

        // Color backgrounds
        backgrounds.add(createColorBackground("bg_fresh9", R.drawable.bg_color_1, "P8"));
        // From here the int is a drawable resource id rather than a color resource id, yet
        // createColorBackground hands it to setColor exactly as it does the color ids above.
        backgrounds.add(createColorBackground("bg_fresh10", R.drawable.bg_color_2, "P9"));
        backgrounds.add(createColorBackground("bg_fresh11", R.drawable.bg_color_3, "P10"));
        backgrounds.add(createColorBackground("bg_fresh12", R.drawable.bg_color_4, "P11"));
        backgrounds.add(createColorBackground("bg_fresh13", R.drawable.bg_color_5, "P12"));
        backgrounds.add(createColorBackground("bg_fresh14", R.drawable.bg_color_6, "P13"));
        backgrounds.add(createColorBackground("bg_fresh15", R.drawable.bg_color_7, "P14"));
        backgrounds.add(createColorBackground("bg_fresh16", R.drawable.bg_color_8, "P15"));
        backgrounds.add(createColorBackground("bg_fresh17", R.drawable.bg_color_9, "P16"));
        backgrounds.add(createColorBackground("bg_fresh18", R.drawable.bg_color_10, "P17"));
        backgrounds.add(createColorBackground("bg_fresh19", R.drawable.bg_color_11, "P18"));
        backgrounds.add(createColorBackground("bg_fresh20", R.drawable.bg_color_12, "P19"));
        backgrounds.add(createColorBackground("bg_fresh21", R.drawable.bg_color_13, "P20"));

        // Cartoon backgrounds
        backgrounds.add(createImageBackground("bg_cartoon1", ImageRes.ScaleMode.SCALE, "bg/icon/bg_cartoon_1.jpg", "bg/icon/bg_cartoon_1.jpg", "B1"));
        backgrounds.add(createImageBackground("bg_cartoon2", ImageRes.ScaleMode.SCALE, "bg/icon/bg_cartoon_2.jpg", "bg/icon/bg_cartoon_2.jpg", "B2"));
        backgrounds.add(createImageBackground("bg_cartoon3", ImageRes.ScaleMode.SCALE, "bg/icon/bg_cartoon_3.jpg", "bg/icon/bg_cartoon_3.jpg", "B3"));
        backgrounds.add(createImageBackground("bg_cartoon4", ImageRes.ScaleMode.SCALE, "bg/icon/bg_cartoon_4.jpg", "bg/icon/bg_cartoon_4.jpg", "B4"));
        backgrounds.add(createImageBackground("bg_cartoon5", ImageRes.ScaleMode.SCALE, "bg/icon/bg_cartoon_5.jpg", "bg/icon/bg_cartoon_5.jpg", "B5"));
        backgrounds.add(createImageBackground("bg_cartoon6", ImageRes.ScaleMode.SCALE, "bg/icon/bg_cartoon_6.jpg", "bg/icon/bg_cartoon_6.jpg", "B6"));
        backgrounds.add(createImageBackground("bg_cartoon7", ImageRes.ScaleMode.SCALE, "bg/icon/bg_cartoon_7.jpg", "bg/icon/bg_cartoon_7.jpg", "B7"));
        backgrounds.add(createImageBackground("bg_cartoon8", ImageRes.ScaleMode.SCALE, "bg/icon/bg_cartoon_8.jpg", "bg/icon/bg_cartoon_8.jpg", "B8"));
        backgrounds.add(createImageBackground("bg_cartoon9", ImageRes.ScaleMode.SCALE, "bg/icon/bg_cartoon_9.jpg", "bg/icon/bg_cartoon_9.jpg", "B9"));

        // Plant backgrounds
        backgrounds.add(createImageBackground("bg_plant1", ImageRes.ScaleMode.SCALE, "bg/icon/bg_plant_1.jpg", "bg/icon/bg_plant_1.jpg", "P1"));
        // Activity ids restart here: P1 to P9 also appear among the color entries and again among
        // the textures, so an activity id does not single out one background.
        backgrounds.add(createImageBackground("bg_plant2", ImageRes.ScaleMode.SCALE, "bg/icon/bg_plant_2.jpg", "bg/icon/bg_plant_2.jpg", "P2"));
        backgrounds.add(createImageBackground("bg_plant3", ImageRes.ScaleMode.SCALE, "bg/icon/bg_plant_3.jpg", "bg/icon/bg_plant_3.jpg", "P3"));
        backgrounds.add(createImageBackground("bg_plant4", ImageRes.ScaleMode.SCALE, "bg/icon/bg_plant_4.jpg", "bg/icon/bg_plant_4.jpg", "P4"));
        backgrounds.add(createImageBackground("bg_plant5", ImageRes.ScaleMode.SCALE, "bg/icon/bg_plant_5.jpg", "bg/icon/bg_plant_5.jpg", "P5"));
        backgrounds.add(createImageBackground("bg_plant6", ImageRes.ScaleMode.SCALE, "bg/icon/bg_plant_6.jpg", "bg/icon/bg_plant_6.jpg", "P6"));
        backgrounds.add(createImageBackground("bg_plant7", ImageRes.ScaleMode.SCALE, "bg/icon/bg_plant_7.jpg", "bg/icon/bg_plant_7.jpg", "P7"));
        backgrounds.add(createImageBackground("bg_plant8", ImageRes.ScaleMode.SCALE, "bg/icon/bg_plant_8.jpg", "bg/icon/bg_plant_8.jpg", "P8"));
        backgrounds.add(createImageBackground("bg_plant9", ImageRes.ScaleMode.SCALE, "bg/icon/bg_plant_9.jpg", "bg/icon/bg_plant_9.jpg", "P9"));

        // Texture backgrounds
        backgrounds.add(createImageBackground("bg_texture1", ImageRes.ScaleMode.SCALE, "bg/icon/bg_texture_1.jpg", "bg/icon/bg_texture_1.jpg", "P1"));
        backgrounds.add(createImageBackground("bg_texture2", ImageRes.ScaleMode.SCALE, "bg/icon/bg_texture_2.jpg", "bg/icon/bg_texture_2.jpg", "P2"));
        backgrounds.add(createImageBackground("bg_texture3", ImageRes.ScaleMode.SCALE, "bg/icon/bg_texture_3.jpg", "bg/icon/bg_texture_3.jpg", "P3"));
        backgrounds.add(createImageBackground("bg_texture4", ImageRes.ScaleMode.SCALE, "bg/icon/bg_texture_4.jpg", "bg/icon/bg_texture_4.jpg", "P4"));
        backgrounds.add(createImageBackground("bg_texture5", ImageRes.ScaleMode.SCALE, "bg/icon/bg_texture_5.jpg", "bg/icon/bg_texture_5.jpg", "P5"));
        backgrounds.add(createImageBackground("bg_texture6", ImageRes.ScaleMode.SCALE, "bg/icon/bg_texture_6.jpg", "bg/icon/bg_texture_6.jpg", "P6"));
        backgrounds.add(createImageBackground("bg_texture7", ImageRes.ScaleMode.SCALE, "bg/icon/bg_texture_7.jpg", "bg/icon/bg_texture_7.jpg", "P7"));
        backgrounds.add(createImageBackground("bg_texture8", ImageRes.ScaleMode.SCALE, "bg/icon/bg_texture_8.jpg", "bg/icon/bg_texture_8.jpg", "P8"));
        backgrounds.add(createImageBackground("bg_texture9", ImageRes.ScaleMode.SCALE, "bg/icon/bg_texture_9.jpg", "bg/icon/bg_texture_9.jpg", "P9"));
        backgrounds.add(createImageBackground("bg_texture10", ImageRes.ScaleMode.SCALE, "bg/icon/bg_texture_10.jpg", "bg/icon/bg_texture_10.jpg", "P10"));
    }

    /**
     * Builds an image background whose picture and icon both load from app assets (location type
     * ASSERT), so paths are asset-relative, such as bg/icon/bg_plant_3.jpg. Every constructor call
     * passes the same path for image and thumbnail, with SCALE as the mode, and the item is
     * flagged built in.
     */
    protected ImageRes createImageBackground(String uuid, ImageRes.ScaleMode drawMode, String assetName, String thumbAssetName, String activityId) {
        ImageRes imageBackground = new ImageRes();
        imageBackground.setContext(context);
        imageBackground.setName(uuid);
        imageBackground.setImageFileName(assetName);
        imageBackground.setImageType(FilterParam.LocationType.ASSERT);
        imageBackground.setIconFileName(thumbAssetName);
        imageBackground.setIconType(FilterParam.LocationType.ASSERT);
        imageBackground.setScaleMode(drawMode);
        imageBackground.setActivityId(activityId);
        imageBackground.setBuiltIn(true);
        return imageBackground;
    }

    /**
     * Builds a color background from a resource id; unlike image entries it sets no location type,
     * only the color int, name, activity id and built-in flag.
     */
    protected ColorRes createColorBackground(String uuid, int color, String activityId) {
        ColorRes colorBackground = new ColorRes();
        colorBackground.setContext(context);
        colorBackground.setName(uuid);
        colorBackground.setColor(color);
        colorBackground.setActivityId(activityId);
        colorBackground.setBuiltIn(true);
        return colorBackground;
    }

    @Override
    public int getCount() {
        // Always 48 for the list the constructor builds.
        return backgrounds.size();
    }

    @Override
    public FilterParam getItem(int index) {
        // Index must be from 0 to getCount() minus 1, or ArrayList.get throws
        // IndexOutOfBoundsException. The stored instance itself is returned, so a caller's changes
        // to it persist for later lookups.
        return backgrounds.get(index);
    }
}
