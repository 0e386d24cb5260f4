package unnamed;

/**
 * An ImageResource with extra list state. type3 is separate from the inherited type: setType2
 * writes it, getType3 reads it, and AssetListBuilder checks it for FILE items.
 */
public class ImageAsset extends ImageResource {
    private int count;
    private boolean playable;
    private boolean cached;
    private int index;
    /**
     * Boxed, but set only through a primitive setter, so it is never null.
     */
    private Boolean selected = false;
    private String name3;

    private int offset;

    private ImageResource.SourceType type3;

    private String[] files;
    private String folder;
    private String subFolder;

    private boolean checked = false;

    private boolean locked = false;

    public void setType2(ImageResource.SourceType type) {
        this.type3 = type;
    }

    public SourceType getType3() {
        return this.type3;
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
     * Stored as name3 and read back by getName2. AssetListBuilder uses it as the path prefix.
     */
    public void setName3(String name3) {
        this.name3 = name3;
    }

    public String getName2() {
        return this.name3;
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

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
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
