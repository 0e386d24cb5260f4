/*
 * Builds a list of asset-based image entries chosen by a category code passed to the constructor,
 * and serves them by index through the ResManager methods. populate clears the list, then checks
 * five independent blocks in a fixed order. Each block adds its entries when the code equals its
 * own value, and -1 matches every block. Because the blocks are separate ifs, -1 yields all 43
 * entries in block order. A code matching none of them leaves the list empty.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 内置背景列表
 */
public class BuiltinBackgroundList implements ResManager {

    // 覆盖物列表
    List<ImageRes> items = new ArrayList<ImageRes>();

    // 上下文
    private Context context;

    /**
     * 构造方法
     */
    public BuiltinBackgroundList(Context ctx, int function) {
        // The context must be set before populate runs, because createImageItem stores it on each
        // entry.
        context = ctx;
        populate(function);
    }

    /**
     * Unlike BackgroundRegistry's factory of the same name, this one sets no code, activity id or
     * built-in flag; icon and image are both marked as asset locations.
     */
    protected ImageRes createImageItem(String id, ImageRes.ScaleMode t, String icon,
                                             String resource) {
        ImageRes item = new ImageRes();
        item.setContext(context);
        item.setName(id);  // 内在标识
        item.setIconFileName(icon);  // 图标路径
        item.setIconType(FilterParam.LocationType.ASSERT);
        item.setImageFileName(resource); // 资源路径
        item.setImageType(FilterParam.LocationType.ASSERT);
        item.setScaleMode(t);
        return item;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FilterParam getItem(int i) {
        // Entries are ImageRes objects returned under the FilterParam type; an index outside 0 to
        // getCount()-1 throws IndexOutOfBoundsException.
        return items.get(i);
    }

    // 更新列表，按分类来显示数据，如果是显示全部则不指定分类
    private void populate(int fun) {
        // Keeps the result to exactly the selected blocks; on a freshly created list it changes
        // nothing.
        items.clear();

        //  0xFF00 : 分类
        if (fun == 0xff00 || fun == -1) {
            items.add(createImageItem("none", ImageRes.ScaleMode.SCALE, "bg/total/none.png", "")
            );
            items.add(createImageItem("color", ImageRes.ScaleMode.SCALE, "bg/total/color.png", ""));
            items.add(createImageItem("grid", ImageRes.ScaleMode.SCALE, "bg/total/gridient.png", ""));
            items.add(createImageItem("bg1", ImageRes.ScaleMode.SCALE, "bg/total/total_bg1.png", ""));
            items.add(createImageItem("bg2", ImageRes.ScaleMode.SCALE, "bg/total/total_bg2.png", ""));
            items.add(createImageItem("bg3", ImageRes.ScaleMode.SCALE, "bg/total/total_bg3.png", ""));
            items.add(createImageItem("bg5", ImageRes.ScaleMode.SCALE, "bg/total/total_bg5.png", ""));
        }

        //  0xFF03 : 分类
        if (fun == 0xff03 || fun == -1) {
            items.add(createImageItem("2_1", ImageRes.ScaleMode.SCALE, "bg/icon/2/2_1_i.jpg", "bg/image/2/2_1.jpg"));
            items.add(createImageItem("2_2", ImageRes.ScaleMode.SCALE, "bg/icon/2/2_2_i.jpg", "bg/image/2/2_2.jpg"));
            items.add(createImageItem("2_3", ImageRes.ScaleMode.SCALE, "bg/icon/2/2_3_i.jpg", "bg/image/2/2_3.jpg"));
            items.add(createImageItem("2_4", ImageRes.ScaleMode.SCALE, "bg/icon/2/2_4_i.jpg", "bg/image/2/2_4.jpg"));
            items.add(createImageItem("2_5", ImageRes.ScaleMode.SCALE, "bg/icon/2/2_5_i.jpg", "bg/image/2/2_5.jpg"));
            items.add(createImageItem("2_6", ImageRes.ScaleMode.SCALE, "bg/icon/2/2_6_i.jpg", "bg/image/2/2_6.jpg"));
            items.add(createImageItem("2_8", ImageRes.ScaleMode.SCALE, "bg/icon/2/2_8_i.jpg", "bg/image/2/2_8.jpg"));
        }

        //  0xFF01 : 分类
        if (fun == 0xff01 || fun == -1) {
            items.add(createImageItem("3_1", ImageRes.ScaleMode.SCALE, "bg/icon/3/3_1_i.jpg", "bg/image/3/3_1.jpg"));
            items.add(createImageItem("3_2", ImageRes.ScaleMode.SCALE, "bg/icon/3/3_2_i.jpg", "bg/image/3/3_2.jpg"));
            items.add(createImageItem("3_3", ImageRes.ScaleMode.SCALE, "bg/icon/3/3_3_i.jpg", "bg/image/3/3_3.jpg"));
            items.add(createImageItem("3_6", ImageRes.ScaleMode.SCALE, "bg/icon/3/3_6_i.jpg", "bg/image/3/3_6.jpg"));
            items.add(createImageItem("3_7", ImageRes.ScaleMode.SCALE, "bg/icon/3/3_7_i.jpg", "bg/image/3/3_7.jpg"));
            items.add(createImageItem("3_8", ImageRes.ScaleMode.SCALE, "bg/icon/3/3_8_i.jpg", "bg/image/3/3_8.jpg"));

        }

        //  0xFF05 : 分类
        if (fun == 0xff05 || fun == -1) {
            items.add(createImageItem("4_4", ImageRes.ScaleMode.SCALE, "bg/icon/4/4_4_i.jpg", "bg/image/4/4_4.jpg"));
            items.add(createImageItem("4_5", ImageRes.ScaleMode.SCALE, "bg/icon/4/4_5_i.jpg", "bg/image/4/4_5.jpg"));
            items.add(createImageItem("4_15", ImageRes.ScaleMode.SCALE, "bg/icon/4/4_15_i.jpg", "bg/image/4/4_15.jpg"));
            items.add(createImageItem("4_16", ImageRes.ScaleMode.SCALE, "bg/icon/4/4_16_i.jpg", "bg/image/4/4_16.jpg"));
            items.add(createImageItem("4_19", ImageRes.ScaleMode.SCALE, "bg/icon/4/4_19_i.jpg", "bg/image/4/4_19.jpg"));
            items.add(createImageItem("4_24", ImageRes.ScaleMode.SCALE, "bg/icon/4/4_24_i.jpg", "bg/image/4/4_24.jpg"));
            items.add(createImageItem("4_32", ImageRes.ScaleMode.SCALE, "bg/icon/4/4_32_i.jpg", "bg/image/4/4_32.jpg"));
            items.add(createImageItem("4_35", ImageRes.ScaleMode.SCALE, "bg/icon/4/4_35_i.jpg", "bg/image/4/4_35.jpg"));
            items.add(createImageItem("4_36", ImageRes.ScaleMode.SCALE, "bg/icon/4/4_36_i.jpg", "bg/image/4/4_36.jpg"));
            items.add(createImageItem("4_41", ImageRes.ScaleMode.SCALE, "bg/icon/4/4_41_i.jpg", "bg/image/4/4_41.jpg"));
            items.add(createImageItem("4_42", ImageRes.ScaleMode.SCALE, "bg/icon/4/4_42_i.jpg", "bg/image/4/4_42.jpg"));
            items.add(createImageItem("4_43", ImageRes.ScaleMode.SCALE, "bg/icon/4/4_43_i.jpg", "bg/image/4/4_43.jpg"));
            items.add(createImageItem("4_44", ImageRes.ScaleMode.SCALE, "bg/icon/4/4_44_i.jpg", "bg/image/4/4_44.jpg"));
            items.add(createImageItem("4_46", ImageRes.ScaleMode.SCALE, "bg/icon/4/4_46_i.jpg", "bg/image/4/4_46.jpg"));

        }

        //  0xFF02 : 分类
        if (fun == 0xff02 || fun == -1) {
            items.add(createImageItem("5_6", ImageRes.ScaleMode.SCALE, "bg/icon/5/5_6_i.jpg", "bg/image/5/5_6.jpg"));
            items.add(createImageItem("5_10", ImageRes.ScaleMode.SCALE, "bg/icon/5/5_10_i.jpg", "bg/image/5/5_10.jpg"));
            items.add(createImageItem("5_11", ImageRes.ScaleMode.SCALE, "bg/icon/5/5_11_i.jpg", "bg/image/5/5_11.jpg"));
            items.add(createImageItem("5_18", ImageRes.ScaleMode.SCALE, "bg/icon/5/5_18_i.jpg", "bg/image/5/5_18.jpg"));
            items.add(createImageItem("5_20", ImageRes.ScaleMode.SCALE, "bg/icon/5/5_20_i.jpg", "bg/image/5/5_20.jpg"));
            items.add(createImageItem("5_23", ImageRes.ScaleMode.SCALE, "bg/icon/5/5_23_i.jpg", "bg/image/5/5_23.jpg"));
            items.add(createImageItem("5_24", ImageRes.ScaleMode.SCALE, "bg/icon/5/5_24_i.jpg", "bg/image/5/5_24.jpg"));
            items.add(createImageItem("5_25", ImageRes.ScaleMode.SCALE, "bg/icon/5/5_25_i.jpg", "bg/image/5/5_25.jpg"));
            items.add(createImageItem("5_27", ImageRes.ScaleMode.SCALE, "bg/icon/5/5_27_i.jpg", "bg/image/5/5_27.jpg"));

        }

    }

}
