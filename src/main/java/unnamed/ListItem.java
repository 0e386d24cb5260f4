package unnamed;

import java.util.List;

/**
 * repeat and repeatDrawableRes can only be set through the three-argument constructor, since they
 * have no setters. children stays null until setChildren stores the given list.
 */
public class ListItem {
    private boolean repeat;
    private int repeatDrawableRes;
    private int drawableRes;
    private boolean group;

    public ListItem() {

    }

    public ListItem(int drawableRes) {
        this.drawableRes = drawableRes;

    }

    public ListItem(int drawableRes, boolean repeat, int repeatDrawableRes) {
        this.drawableRes = drawableRes;
        this.repeat = repeat;
        this.repeatDrawableRes = repeatDrawableRes;

    }

    public boolean isRepeat() {
        return repeat;
    }

    public int getRepeatDrawableRes() {
        return repeatDrawableRes;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }


    public void setDrawableRes(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    private List<ListItem> children;


    public List<ListItem> getChildren() {
        return children;
    }

    public void setChildren(List<ListItem> children) {
        this.children = children;
    }
}
