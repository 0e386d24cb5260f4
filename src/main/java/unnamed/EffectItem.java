/*
 * Mutable record for one effect tile. Built-ins are identified by category; downloaded materials
 * leave category null and carry a MaterialType plus back and front image paths. It also holds UI
 * state (selected, downloading, progress) that EffectAdapter reads when binding and writes on
 * selection.
 */
package unnamed;

public class EffectItem {
    public enum MaterialType{
        DoubleExposure,
        Drip
    }

    public String name;

    public String description = "";

    /**
     * Null for downloaded materials; EffectManager.getInstance counts the non-null ones to find
     * the built-ins.
     */
    public EffectType category;

    /**
     * Built-ins keep this default, because their factory sets only category.
     */
    public MaterialType effectType = MaterialType.DoubleExposure;

    public boolean enabled;

    // 建议填入相对APP Android assets路径
    public String iconAsset;

    public  String backPath;

    public String frontPath;


    /**
     * Passed to the progress ring, which is shown only while downloading is true.
     */
    public int progress = 0;

    public boolean downloading = false;

    public boolean selected = false;

    public EffectType getCategory() {
        return category;
    }

    public void setCategory(EffectType category) {
        this.category = category;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public String getName() {

        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return "file:///android_asset/" + iconAsset;
    }

    public void setIconAsset(String iconAsset) {
        this.iconAsset = iconAsset;
    }

    public String getFrontPath() {
        return frontPath;
    }

    public void setFrontPath(String frontPath) {
        this.frontPath = frontPath;
    }

    /**
     * EffectAdapter checks whether this file exists to decide whether to show the not-downloaded
     * icon.
     */
    public String getBackPath() {
        return backPath;
    }

    public void setBackPath(String backPath) {
        this.backPath = backPath;
    }

    public void setEffectType(MaterialType effectType) {
        this.effectType = effectType;
    }
}
