/*
 * Holds a process-wide list of spiral material entries, each with an id, back and front image
 * paths and an icon. The list starts with a fixed entry that has id 1 and empty image paths. The
 * remaining entries come from a SpiralMaterialBean saved through SharedPrefsUtils under
 * SPIRAL_MATERIAL / DATA_BEAN, or from five bundled asset entries when nothing is saved.
 * getInstance builds the instance on first use. On later calls it replaces the instance when the
 * saved data no longer matches the list size or nothing is saved, so callers should fetch it again
 * rather than hold it.
 */
package unnamed;

import com.facebook.FacebookSdk;
import com.belnotra.blurimage.effect.bean.SpiralMaterialBean;

import java.util.ArrayList;
import java.util.List;

public class SpiralMaterialCache
{
    private static SpiralMaterialCache instance;
    private List<SpiralMaterialItem> items;

    private SpiralMaterialCache()
    {
        items = new ArrayList<>();
    }

    public static SpiralMaterialCache getInstance()
    {
        // Creation and replacement of the shared instance both happen under the class lock.
        synchronized (SpiralMaterialCache.class)
        {
            if (instance == null)
            {
                instance = new SpiralMaterialCache();
                instance.populate();
            }
            else
            {
                if (SharedPrefsUtils.containsKey(FacebookSdk.getApplicationContext(), "SPIRAL_MATERIAL", "DATA_BEAN"))
                {
                    SpiralMaterialBean sticker = SharedPrefsUtils.getObject(FacebookSdk.getApplicationContext(), "SPIRAL_MATERIAL", "DATA_BEAN", SpiralMaterialBean.class);
                    //判断是否有新增的素材
                    int count = 1;
                    // Counts the delete entry plus one per conf entry of every data group. With 7
                    // items and 2 groups of 3 confs, count is 7, which matches, so the list is
                    // kept.
                    for (int i = 0; sticker != null && sticker.getData() != null && i < sticker.getData().size(); i++)
                    {
                        for (int j = 0; sticker.getData().get(i).getConf() != null && j < sticker.getData().get(i).getConf().size(); j++)
                        {
                            count++;
                        }
                    }
                    // A size difference triggers a fresh list, which drops any selected,
                    // downloaded or level state set on the old items.
                    if (instance.items.size() != count)
                    {
                        instance = new SpiralMaterialCache();
                        instance.populate();
                    }
                }
                else
                {
                    // With nothing saved, each call builds a new instance from the fixed entry
                    // plus the five built-in ones.
                    instance = new SpiralMaterialCache();
                    instance.populate();
                }
            }
        }
        return instance;
    }

    /**
     * This appends without clearing, which is why getInstance calls it only on a fresh instance.
     */
    public void populate()
    {
        // Index 0 always holds this fixed entry, which is why getInstance's count starts at 1.
        items.add(createItem("1", "", "", "file:///android_asset/sprial/delect_icon.png"));
        if (SharedPrefsUtils.containsKey(FacebookSdk.getApplicationContext(), "SPIRAL_MATERIAL", "DATA_BEAN"))
        {
            SpiralMaterialBean spiral_material = SharedPrefsUtils.getObject(FacebookSdk.getApplicationContext(), "SPIRAL_MATERIAL", "DATA_BEAN", SpiralMaterialBean.class);
            if (spiral_material != null && spiral_material.getData() != null)
            {
                if (spiral_material.getData().size() > 0)
                {
                    for (int i = 0; i < spiral_material.getData().size(); i++)
                    {
                        if (spiral_material.getData().get(i).getConf() != null)
                        {
                            for (int j = 0; j < spiral_material.getData().get(i).getConf().size(); j++)
                            {
                                // Each material's images are looked up under the app's data
                                // directory as Spiral/<name>_back.png and _front.png; the icon
                                // keeps the bean's value, and the name becomes the item id.
                                String backUrl = "/data/data/" + FacebookSdk.getApplicationContext().getPackageName() + "/Spiral/" + spiral_material.getData().get(i).getConf().get(j).getMaterial().getName() + "_back.png";
                                String frontUrl = "/data/data/" + FacebookSdk.getApplicationContext().getPackageName() + "/Spiral/" + spiral_material.getData().get(i).getConf().get(j).getMaterial().getName() + "_front.png";
                                String iconUrl = spiral_material.getData().get(i).getConf().get(j).getMaterial().getIcon();
                                items.add(createItem(spiral_material.getData().get(i).getConf().get(j).getMaterial().getName(), backUrl, frontUrl, iconUrl));
                            }
                        }
                    }
                }
            }
        }
        else
        {
            items.add(createItem("S1", "file:///android_asset/sprial/spiral_3_11_back.png", "file:///android_asset/sprial/spiral_3_11_front.png", "file:///android_asset/sprial/spiral_3_11_icon.png"));
            items.add(createItem("S2", "file:///android_asset/sprial/spiral_3_12_back.png", "file:///android_asset/sprial/spiral_3_12_front.png", "file:///android_asset/sprial/spiral_3_12_icon.png"));
            items.add(createItem("S4", "file:///android_asset/sprial/spiral_3_14_back.png", "file:///android_asset/sprial/spiral_3_14_front.png", "file:///android_asset/sprial/spiral_3_14_icon.png"));
            items.add(createItem("S6", "file:///android_asset/sprial/spiral_3_15_back.png", "file:///android_asset/sprial/spiral_3_15_front.png", "file:///android_asset/sprial/spiral_3_15_icon.png"));
            items.add(createItem("S5", "file:///android_asset/sprial/spiral_3_16_back.png", "file:///android_asset/sprial/spiral_3_16_front.png", "file:///android_asset/sprial/spiral_3_16_icon.png"));
        }
    }

    private SpiralMaterialItem createItem(String id, String backUrl, String frontUrl, String iconUrl)
    {
        SpiralMaterialItem item = new SpiralMaterialItem();
        item.setId(id);
        item.setBack(backUrl);
        item.setFront(frontUrl);
        item.setIcon(iconUrl);
        return item;
    }

    public SpiralMaterialItem getItem(int index)
    {
        // An out-of-range index returns null instead of throwing.
        if (index >= 0 && index < items.size())
            return items.get(index);
        return null;
    }

    public int getCount()
    {
        return items.size();
    }

    public int indexOfId(String id)
    {
        // A linear search returns the first item whose id equals the argument, or -1 when none
        // does.
        for (int i = 0; i < items.size(); i++)
        {
            if (items.get(i).id.equals(id))
                return i;
        }
        return -1;
    }
}
