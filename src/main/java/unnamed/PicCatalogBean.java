/*
 * Plain data holder for a name, a path and an int count, each set through a setter. toString
 * returns a fixed string instead of any field values.
 */
package unnamed;

public class PicCatalogBean {
    private String name;
    private String path;
    private int count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return "PicCatalogBean";
    }
}
