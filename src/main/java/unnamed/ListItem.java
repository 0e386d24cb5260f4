package unnamed;

import java.util.List;

/**
 * checked and count can only be set through the three-argument constructor, since they have no
 * setters. children stays null until setChildren stores the given list.
 */
public class ListItem {
    private boolean checked;
    private int count;
    private int index;
    private boolean selected;

    public ListItem() {

    }

    public ListItem(int index) {
        this.index = index;

    }

    public ListItem(int index, boolean checked, int count) {
        this.index = index;
        this.checked = checked;
        this.count = count;

    }

    public boolean isChecked() {
        return checked;
    }

    public int getCount() {
        return count;
    }

    public int getIndex() {
        return index;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    public void setIndex(int index) {
        this.index = index;
    }

    private List<ListItem> children;


    public List<ListItem> getChildren() {
        return children;
    }

    public void setChildren(List<ListItem> children) {
        this.children = children;
    }
}
