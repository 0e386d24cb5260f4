/*
 * Describes a material pack: display strings, a file list and a public list of MaterialInfo items.
 * Identity is the name together with a min/max version pair. fromJson builds a pack from a JSON
 * object string, filling icon, name, material, path and zip. The versions keep -1, items stays
 * empty, and description and files stay null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MaterialPack {
    private String name;
    private String icon;
    private String path;
    private String zip;
    private String material;
    private String description;
    private String[] files;
    /**
     * -1 is the default when no version bounds are given; equals and hashCode include both bounds.
     */
    private int minVersion = -1;
    private int maxVersion = -1;

    /**
     * Public and mutable; it starts empty and nothing in this class fills it.
     */
    public List<MaterialInfo> items = new ArrayList<>();


    public MaterialPack() {
    }

    public MaterialPack(String name, int minVersion, int maxVersion) {
        this.name = name;
        this.minVersion = minVersion;
        this.maxVersion = maxVersion;

    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }


    public String getName() {
        return name;
    }

    public int getMaxVersion() {
        return maxVersion;
    }

    @Override
    public boolean equals(Object o) {
        // Two packs are equal when name, minVersion and maxVersion match; path, zip, files and
        // items are ignored.
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MaterialPack that = (MaterialPack) o;

        if (minVersion != that.minVersion) {
            return false;
        }
        if (maxVersion != that.maxVersion) {
            return false;
        }
        return name.equals(that.name);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, combined with the usual 31 multiplier, so equal
        // packs hash alike.
        int result = name.hashCode();
        result = 31 * result + minVersion;
        result = 31 * result + maxVersion;
        return result;
    }

    public String getPath() {
        // Returns the description field set by setDescription, not the path field; the path field
        // is read through getZipPath.
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String[] getFiles() {
        return files;
    }

    public void setFiles(String[] files) {
        this.files = files;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getZipPath() {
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

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public static MaterialPack fromJson(String json) throws JSONException {
        // getString throws JSONException when any of the five keys is missing, so a partial object
        // yields no pack at all.
        JSONObject jsonObject = new JSONObject(json);
        MaterialPack materialPack = new MaterialPack();
        materialPack.setIcon(jsonObject.getString("icon"));
        materialPack.setName(jsonObject.getString("name"));
        materialPack.setMaterial(jsonObject.getString("material"));
        materialPack.setPath(jsonObject.getString("path"));
        materialPack.setZip(jsonObject.getString("zip"));
        return materialPack;
    }
}
