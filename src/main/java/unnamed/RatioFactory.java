/*
 * Creates nine CollageRatioItem entries once, in the constructor, and hands out that same list.
 * The first is an orientation entry with localized names, ratio 1.0 and vertical and horizontal
 * icons. Each of the rest pairs a ratio label with its flipped label and icon. The float is the
 * first number over the second, so 3:4 gives 0.75.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 拼图比例工厂
 */
public class RatioFactory {

    private Context context;

    /**
     * Returns the live list, so one caller's changes are seen by every other caller.
     */
    public List<CollageRatioItem> getRatios() {
        return ratios;
    }

    private List<CollageRatioItem> ratios;

    public RatioFactory(Context context) {
        this.context = context;

        populateRatios();
    }

    private void populateRatios() {
        ratios = new ArrayList<>();

        ratios.add(createRatio(context.getString(R.string.collage_radio_vah),
                context.getString(R.string.collage_radio_hav),
                1.0f,
                "collage_radioview/icon_vertical.png",
                "collage_radioview/icon_horizontal.png"));

        ratios.add(createRatio("1:1", "1:1", 1.0f,
                "collage_radioview/icon_1to1.png", "collage_radioview/icon_1to1.png"));

        ratios.add(createRatio("4:5", "5:4", 4/5f,
                "collage_radioview/icon_4to5.png", "collage_radioview/icon_5to4.png"));

        ratios.add(createRatio("3:4", "4:3", 3/4f,
                "collage_radioview/icon_3to4.png", "collage_radioview/icon_4to3.png"));

        ratios.add(createRatio("5:7", "7:5", 5/7f,
                "collage_radioview/icon_5to7.png", "collage_radioview/icon_7to5.png"));

        ratios.add(createRatio("2:3", "3:2", 2/3f,
                "collage_radioview/icon_2to3.png", "collage_radioview/icon_3to2.png"));

        ratios.add(createRatio("3:5", "5:3", 3/5f,
                "collage_radioview/icon_3to5.png", "collage_radioview/icon_5to3.png"));

        ratios.add(createRatio("9:16", "16:9", 9/16f,
                "collage_radioview/icon_9to16.png", "collage_radioview/icon_16to9.png"));

        // 100/191f keeps 1:1.91 in the same first-over-second form, about 0.5236.
        ratios.add(createRatio("1:1.91", "1.91:1", 100/191f,
                "collage_radioview/icon_1to191.png", "collage_radioview/icon_1.91to1.png"));
    }

    /**
     * Stores the flipped label through setReverseRatio and marks icons as assets (ASSERT); no
     * image file is set, only icons.
     */
    private CollageRatioItem createRatio(String name, String reverseName, float value,
                                   String icon, String reverseIcon) {
        CollageRatioItem ratio = new CollageRatioItem();
        ratio.setName(name);
        ratio.setRatio(value);
        ratio.setReverseRatio(reverseName);
        ratio.setIconFileName(icon);
        ratio.setReverseIcon(reverseIcon);
        ratio.setIconType(FilterParam.LocationType.ASSERT);
        return ratio;
    }
}
