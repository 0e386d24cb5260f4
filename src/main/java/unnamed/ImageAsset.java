/*
 * Holds the state of one asset group for lists: how many entries it has, where its files lie, how
 * they are named, and flags for selection, caching and locking. It only stores values.
 * AssetListBuilder reads count, cached, contentDir, files, folder and subFolder to expand one
 * group into child items.
 */
package unnamed;

/**
 * An ImageResource with extra list state. contentSourceType, where the group's files lie, is
 * separate from the inherited type of its icon; AssetListBuilder checks it for FILE items.
 */
public class ImageAsset extends ImageResource {
    /**
     * Number of child entries; AssetListBuilder loops from its start index up to count - 1.
     */
    private int count;
    private boolean playable;
    /**
     * When false, addFileItems adds nothing for this group; addOnlineItems copies the flag into
     * each child it creates.
     */
    private boolean cached;
    private int pageCount;
    /**
     * A Boolean object that starts at false. setSelected only takes a primitive, so getSelected
     * never returns null.
     */
    private Boolean selected = false;
    private String contentDir;

    private int offset;

    private ImageResource.SourceType contentSourceType;

    /**
     * Names of the group's files, indexed like the entries. addFileItems reads files[i] for each i
     * below count, so the array must hold at least count names.
     */
    private String[] files;
    /**
     * For ASSERT groups, folder and subFolder are concatenated with no separator before "/" and
     * the file name.
     */
    private String folder;
    private String subFolder;

    private boolean checked = false;

    private boolean locked = false;

    public void setContentSourceType(ImageResource.SourceType type) {
        this.contentSourceType = type;
    }

    public SourceType getContentSourceType() {
        return this.contentSourceType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String[] getFiles() {
        return files;
    }

    public void setFiles(String[] files) {
        this.files = files;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getSubFolder() {
        return subFolder;
    }

    public void setSubFolder(String subFolder) {
        this.subFolder = subFolder;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The folder the group's files lie in. AssetListBuilder uses it as the path prefix.
     */
    public void setContentDir(String contentDir) {
        this.contentDir = contentDir;
    }

    public String getContentDir() {
        return this.contentDir;
    }

    public Boolean getSelected() {
        return selected;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isPlayable() {
        return playable;
    }

    public void setPlayable(boolean playable) {
        this.playable = playable;
    }

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return this.offset;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
