/*
 * One aspect-ratio option for a selector. The selected flag is the only value that can change
 * after construction, so a list of these can track which option is highlighted.
 */
package unnamed;

/**
 * One aspect-ratio choice: its icon, the icon shown while selected, and the width:height it stands
 * for (0:0 is the photo's own ratio).
 */
public class RatioItem {
    private int imageRes;
    private int selectedImageRes;
    private boolean selected;
    private int widthRatio;
    private int heightRatio;

    /**
     * Starts unselected; the other constructor can preselect an item.
     */
    public RatioItem(int imageRes, int selectedImageRes, int widthRatio, int heightRatio) {
        this(imageRes, selectedImageRes, false, widthRatio, heightRatio);
    }

    public RatioItem(int imageRes, int selectedImageRes, boolean selected, int widthRatio, int heightRatio) {
        this.imageRes = imageRes;
        this.selectedImageRes = selectedImageRes;
        this.selected = selected;
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
    }

    /**
     * This flag decides between getImageRes and getSelectedImageRes; nothing here clears other
     * items, so a caller switching the choice must deselect the old one itself.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getImageRes() {
        return imageRes;
    }

    public int getSelectedImageRes() {
        return selectedImageRes;
    }

    public int getWidthRatio() {
        return widthRatio;
    }

    public int getHeightRatio() {
        return heightRatio;
    }
}
