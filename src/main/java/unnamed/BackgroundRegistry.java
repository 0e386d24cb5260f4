/*
 * Builds one fixed, ordered catalogue of background choices (solid colours, two-colour gradients
 * and asset images) and serves it by index or by name through the ResManager methods. The
 * constructor fills the list by calling the three factory methods. All three depend on the context
 * being stored first. getInstance keeps one lazily created instance in a static field.
 * setItemAlpha and setGradientColors change the entry they are given in place, so an entry taken
 * from this list stays in it and later lookups return the changed object.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * 背景数据注册类：集中管理纯色、渐变和图片背景列表
 */
public class BackgroundRegistry implements ResManager {

    /**
     * Kept for the factory methods; the constructor assigns it before building any item because
     * createGradientItem reads colour resources through it.
     */
    private Context context;
    /**
     * Holds colour, gradient and image entries in insertion order; that order is the index used by
     * getItem and the search order of findItemByName.
     */
    List<FilterParam> items = new ArrayList<FilterParam>();

    /**
     * Filled lazily by getInstance; the public constructor can still create separate instances
     * that never touch this field.
     */
    private static BackgroundRegistry instance;

    /**
     * 构造方法
     */
    public BackgroundRegistry(Context ctx) {
        this.context = ctx;

        // The list is already empty for a new object. After this the catalogue is exactly the 35
        // entries added below: 5 colours at indices 0-4, 7 gradients at 5-11, then 23 images at
        // 12-34.
        items.clear();
        FilterParam item;
        // Colour entries store the colour resource id, not a resolved colour value, and are marked
        // enabled.
        item = createColorItem("bg_fresh0",       R.color.white,    "P1");
        items.add(item);
        item = createColorItem("bg_fresh30",      R.color.black,  "P2");
        items.add(item);
        item = createColorItem("auto_bg1",      R.color.bg_fresh1,    "P3");
        items.add(item);
        item = createColorItem("auto_bg2",      R.color.bg_fresh2,    "P4");
        items.add(item);
        item = createColorItem("auto_bg3",      R.color.bg_fresh3,    "P5");
        items.add(item);

        // Every gradient here uses level 0. The two colour ids are resolved into the array in the
        // order they are passed, so the argument order sets the order of the two colours.
        item = createGradientItem("auto_gradient",          R.color.bg_gradient_3_2,  R.color.bg_gradient_3_1,  GradientDrawable.Orientation.TR_BL,          0,   "G1");
        items.add(item);
        item = createGradientItem("gradient4",             R.color.bg_gradient_4_1,  R.color.bg_gradient_4_2,  GradientDrawable.Orientation.TL_BR,       0,   "G2");
        items.add(item);
        item = createGradientItem("gradient5",            R.color.bg_gradient_5_2, R.color.bg_gradient_5_1,  GradientDrawable.Orientation.TOP_BOTTOM,   0,   "G3");
        items.add(item);
        item = createGradientItem("gradient6",         R.color.bg_gradient_6_1,  R.color.bg_gradient_6_2,  GradientDrawable.Orientation.TOP_BOTTOM,          0,   "G4");
        items.add(item);
        item = createGradientItem("gradient9",          R.color.bg_gradient_9_1,  R.color.bg_gradient_9_2,  GradientDrawable.Orientation.TL_BR,          0,   "G5");
        items.add(item);
        item = createGradientItem("gradient10",         R.color.bg_gradient_10_2,  R.color.bg_gradient_10_1,  GradientDrawable.Orientation.TOP_BOTTOM,          0,   "G6");
        items.add(item);
        item = createGradientItem("gradient11",         R.color.bg_gradient_11_1,  R.color.bg_gradient_11_2,  GradientDrawable.Orientation.TOP_BOTTOM,          0,   "G7");
        items.add(item);

        // Image entries receive their code through setActivityId rather than setCode, point both
        // icon and full image at assets, and are flagged built-in.
        item = createImageItem("b1",  ImageRes.ScaleMode.SCALE, "bg/icon/icon_1.png", "bg/image/img_1.jpg", "B1");
        items.add(item);
        item = createImageItem("b2",  ImageRes.ScaleMode.SCALE, "bg/icon/icon_2.png", "bg/image/img_2.jpg", "B2");
        items.add(item);
        item = createImageItem("b3",  ImageRes.ScaleMode.SCALE, "bg/icon/icon_3.png", "bg/image/img_3.jpg", "B3");
        items.add(item);
        item = createImageItem("b4",  ImageRes.ScaleMode.SCALE, "bg/icon/icon_4.png", "bg/image/img_4.jpg", "B4");
        items.add(item);
        item = createImageItem("b5",  ImageRes.ScaleMode.SCALE, "bg/icon/icon_5.png", "bg/image/img_5.jpg", "B5");
        items.add(item);
        item = createImageItem("b6",  ImageRes.ScaleMode.SCALE, "bg/icon/icon_6.png", "bg/image/img_6.jpg", "B6");
        items.add(item);
        item = createImageItem("b7",  ImageRes.ScaleMode.SCALE, "bg/icon/icon_7.png", "bg/image/img_7.jpg", "B7");
        items.add(item);
        item = createImageItem("b8",  ImageRes.ScaleMode.SCALE, "bg/icon/icon_8.png", "bg/image/img_8.jpg", "B8");
        items.add(item);
        item = createImageItem("b9",  ImageRes.ScaleMode.SCALE, "bg/icon/icon_9.png", "bg/image/img_9.jpg", "B9");
        items.add(item);
        item = createImageItem("b10",  ImageRes.ScaleMode.SCALE, "bg/icon/icon_10.png", "bg/image/img_10.jpg", "B10");
        items.add(item);

        // The K entries are not added in the numeric order of their file names (13, 12, 07 … 06).
        // Their index order follows the codes K1-K13 instead.
        item = createImageItem("k13",  ImageRes.ScaleMode.SCALE, "bg/icon/icon_02_13.png", "bg/image/img_02_13.jpg", "K1");
        items.add(item);
        item = createImageItem("k12",  ImageRes.ScaleMode.SCALE, "bg/icon/icon_02_12.png", "bg/image/img_02_12.jpg", "K2");
        items.add(item);
        item = createImageItem("k07",  ImageRes.ScaleMode.SCALE, "bg/icon/icon_02_07.png", "bg/image/img_02_07.jpg", "K3");
        items.add(item);
        item = createImageItem("k08",  ImageRes.ScaleMode.SCALE, "bg/icon/icon_02_08.png", "bg/image/img_02_08.jpg", "K4");
        items.add(item);
        item = createImageItem("k09",  ImageRes.ScaleMode.SCALE, "bg/icon/icon_02_09.png", "bg/image/img_02_09.jpg", "K5");
        items.add(item);
        item = createImageItem("k10",  ImageRes.ScaleMode.SCALE, "bg/icon/icon_02_10.png", "bg/image/img_02_10.jpg", "K6");
        items.add(item);
        item = createImageItem("k11",  ImageRes.ScaleMode.SCALE, "bg/icon/icon_02_11.png", "bg/image/img_02_11.jpg", "K7");
        items.add(item);
        item = createImageItem("k01",  ImageRes.ScaleMode.SCALE, "bg/icon/icon_02_01.png", "bg/image/img_02_01.jpg", "K8");
        items.add(item);
        item = createImageItem("k02",  ImageRes.ScaleMode.SCALE, "bg/icon/icon_02_02.png", "bg/image/img_02_02.jpg", "K9");
        items.add(item);
        item = createImageItem("k03",  ImageRes.ScaleMode.SCALE, "bg/icon/icon_02_03.png", "bg/image/img_02_03.jpg", "K10");
        items.add(item);
        item = createImageItem("k04",  ImageRes.ScaleMode.SCALE, "bg/icon/icon_02_04.png", "bg/image/img_02_04.jpg", "K11");
        items.add(item);
        item = createImageItem("k05",  ImageRes.ScaleMode.SCALE, "bg/icon/icon_02_05.png", "bg/image/img_02_05.jpg", "K12");
        items.add(item);
        item = createImageItem("k06",  ImageRes.ScaleMode.SCALE, "bg/icon/icon_02_06.png", "bg/image/img_02_06.jpg", "K13");
        items.add(item);


}

    /**
     * The first call constructs the instance with its context; later calls return the cached
     * object and ignore the ctx argument.
     */
    public static BackgroundRegistry getInstance(Context ctx){
        if(null == instance){
            instance = new BackgroundRegistry(ctx);
        }
        return instance;
    }

    // 设置色彩
    public void setItemAlpha(FilterParam param, int alpha) {
        // Null params and any type other than ColorItem are ignored; for a ColorItem the given int
        // is passed straight to setColor.
        if (param != null) {
            if (param instanceof ColorItem) {
                ((ColorItem) param).setColor(alpha);
            }
        }
    }

    public void setGradientColors(FilterParam param, int start, int end) {
        // Only a GradientItem is changed. Its colours are replaced by a new two-element array
        // {start, end}, used as given, whereas createGradientItem resolves resource ids first.
        if (param != null) {
            if (param instanceof GradientItem) {
                ((GradientItem) param).setColors(new int[]{start, end});
            }
        }
    }

    /**
     * Both paths are marked as asset locations. No file is read here; only names, location types,
     * scale mode and code are stored on the ImageRes.
     */
    protected ImageRes createImageItem(String id,  ImageRes.ScaleMode t, String icon,
                                             String resource, String code) {
        ImageRes item =   new ImageRes();
        item.setContext(context);
        item.setName(id);

        item.setIconFileName(icon);
        item.setIconType(FilterParam.LocationType.ASSERT);

        item.setImageFileName(resource) ;
        item.setImageType(FilterParam.LocationType.ASSERT);
        item.setScaleMode(t);
        item.setActivityId(code);

        item.setBuiltIn(true);

        return item;
    }

    protected ColorItem createColorItem( String id,   int c, String code) {
        ColorItem item = new ColorItem();
        item.setContext(context);
        item.setName(id);
        item.setColorId(c);
        item.setEnabled(true);
        item.setCode(code);
        return item;
    }

    /**
     * Colours are resolved once, when the item is built, via Resources.getColor. The stored array
     * holds plain colour ints, not resource ids.
     */
    protected GradientItem createGradientItem(String id, int start, int end, GradientDrawable.Orientation e, int level,  String code) {
        int colors[] = {context.getResources().getColor(start), context.getResources().getColor(end)};
        GradientItem item = new GradientItem();
        item.setContext(context);
        item.setName(id);
        item.setColors(colors);
        item.setOrientation(e);
        item.setLevel(level);

        item.setCode(code);
        item.setEnabled(true);
        return item;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Throws IndexOutOfBoundsException for i outside 0 to getCount()-1.
     */
    @Override
    public FilterParam getItem(int i) {
        return items.get(i);
    }

    /**
     * Linear search that returns the first entry whose name equals name exactly (compareTo == 0),
     * or null when none matches. A null name argument makes String.compareTo throw
     * NullPointerException.
     */
    public FilterParam findItemByName(String name) {
        FilterParam item = null;
        FilterParam param;
        for (int i = 0; i < items.size(); i++) {
            param = items.get(i);
            if (param.getName().compareTo(name) == 0) {
                item = param;
                break;
            }
        }
        return item;
    }

}
