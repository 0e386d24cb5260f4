/*
 * Adds an aspect ratio float to ImageRes, plus a reverse label and reverse icon path for the
 * flipped orientation; reverseRatio has only a setter.
 */
package unnamed;

/**
 * @description 拼图比例图
 */
public class CollageRatioItem extends ImageRes {

    public String getReverseIcon() {
        return reverseIcon;
    }

    public void setReverseIcon(String reverseIcon) {
        this.reverseIcon = reverseIcon;
    }

    private String reverseIcon;

    public void setReverseRatio(String reverseRatio) {
        this.reverseRatio = reverseRatio;
    }

    private String reverseRatio;

    private float ratio;

    public float getRatio() {
        return ratio;
    }


    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
