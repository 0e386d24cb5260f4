/*
 * Builds a short list of ImageAsset entries from one group, either as numbered online images or as
 * files named in the group's files array. Each add method walks the group's indices from a start
 * index up to its count and creates a child through createOnlineItem or createFileItem. It stops
 * once the shared list reaches eight entries. The list is never cleared here, so later calls
 * append after earlier ones, and getCount and getItem read it back.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

public class AssetListBuilder {

    private Context context;
    private ArrayList<ImageAsset> items;

    public AssetListBuilder(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    // 最多填充到 8 项
    public void addOnlineItems(ImageAsset fileName, int from) {
        // Example: group "frame" with contentDir "d/", count 3 and from 0 adds frame0 at d/1.png,
        // frame1 at d/2.png and frame2 at d/3.png. The name uses i but the file number is i + 1,
        // and contentDir is joined with no separator.
        for (int i = from; i < fileName.getCount(); i++) {
            items.add(createOnlineItem(fileName.getName() + i, fileName.getContentDir() + (i + 1) + ".png", fileName.getName(), fileName.isCached()));
            // The limit counts the whole list, including items added by earlier calls.
            if (items.size() >= 8) {
                break;
            }
        }
    }

    public int getCount() {
        return items.size() <= 0 ? 0 : items.size();
    }

    public ImageAsset getItem(int index) {
        // Returns null only when the list is empty; an index outside 0..size-1 on a non-empty list
        // makes ArrayList.get throw IndexOutOfBoundsException.
        return (items == null || items.size() <= 0) ? null : items.get(index);
    }


    /************************************创建在线素材ImageResource对象
     * @param name
     * @param path
     * @param assets
     * @param cached
     */
    protected ImageAsset createOnlineItem(String name, String path, String assets, boolean cached) {
        ImageAsset imageAsset = new ImageAsset();
        imageAsset.setName(name);
        imageAsset.setPath(path);
        imageAsset.setType(ImageResource.SourceType.ONLINE);
        imageAsset.setCached(cached);
        return imageAsset;
    }

    /*********************************创建手机文件夹下的ImageResource
     * @param name
     * @param path
     */
    protected ImageAsset createFileItem(String name, String path) {
        ImageAsset imageAsset = new ImageAsset();
        imageAsset.setName(name);
        imageAsset.setPath(path);
        imageAsset.setType(ImageResource.SourceType.FILE);
        imageAsset.setCached(false);
        return imageAsset;
    }

    /**************************加载文件夹或assets里面的内容到模板列表中，最多 8 项 ******************************
     * @param item
     * @param index
     */
    public void addFileItems(ImageAsset item, int index) {
        for (int i = index; i < item.getCount(); i++) {
            // A group that is not cached adds nothing. A cached group also adds nothing when its
            // contentSourceType is not FILE and its inherited type is not ASSERT.
            if (item.isCached() && item.getContentSourceType() == ImageResource.SourceType.FILE) {
                ImageAsset imageAsset = createFileItem(item.getFiles()[i], item.getContentDir() + "/" + item.getFiles()[i]);
                imageAsset.setType(ImageResource.SourceType.FILE);
                imageAsset.setCached(item.isCached());
                items.add(imageAsset);
                if (items.size() >= 8) {
                    break;
                }
            } else if (item.isCached() && item.getType() == ImageResource.SourceType.ASSERT) {
                // folder and subFolder are joined directly: folder "frames/", subFolder "red" and
                // file "1.png" give "frames/red/1.png".
                ImageAsset imageAsset = createFileItem(item.getFiles()[i], item.getFolder() + item.getSubFolder() + "/" + item.getFiles()[i]);
                imageAsset.setType(ImageResource.SourceType.ASSERT);
                imageAsset.setCached(item.isCached());
                items.add(imageAsset);
                if (items.size() >= 8) {
                    break;
                }
            }
        }
    }


}
