/*
 * Data holder for a name, a path and a count, filled either through the three-argument constructor
 * or through setters. toString gives a fixed text.
 */
package unnamed;

public class PicMediaBean {
    private String name;
    private String path;

    public PicMediaBean(String name, String path, int count) {
        this.name = name;
        this.path = path;
        this.count = count;
    }

    public PicMediaBean() {

    }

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

    /**
     * count can be set but has no getter in this class.
     */
    private int count;

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return "PicMediaBean";
    }
}
