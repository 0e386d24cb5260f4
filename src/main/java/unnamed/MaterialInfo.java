/*
 * Plain serializable record of one material entry: name, icon, thumbnail, path, zip, material and
 * source URL strings, plus an entry count and a sort order. It has no logic; unset strings are
 * null and unset numbers 0.
 */
package unnamed;

import java.io.Serializable;

/**
 * Implements Serializable, so every field must stay serializable; all are currently Strings or
 * ints.
 */
public class MaterialInfo implements Serializable {
    private int sortOrder;
    private String name;
    private String icon;
    private String path;
    private String zip;
    private int count;
    private String material;
    private String sourceUrl;
    private String thumbnail;

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
