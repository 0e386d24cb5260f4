/*
 * Frame style data on top of ImageRes: fill, stroke and shadow type codes, a corner radius
 * defaulting to 12, border width, padding and a list of FrameItem parts.
 */
package unnamed;

import java.util.List;

/**
 * @description 边框图片处理
 */
public class FrameStyle extends ImageRes {

    /* 数据填充类型 */
    int fillStyle = 0;
    /* 描边类型 */
    int strokeStyle = 1;
    /* 阴影 */
    int shadowStyle = 0;
    /* 具体数据 */
    List<FrameItem> items = null;
    /* 圆角系数 */
    int cornerRadius = 12;
    /* 边框宽度 */
    private int borderWidth = 0;
    /* 边框填充 */
    private int padding = 0;

    /* 边框名称 */
    private String name;

    public void setName(String name) {
        this.name = name;
    }
    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public List<FrameItem> getItems() {
        return items;
    }
    public int getFillStyle() {
        return fillStyle;
    }
    public void setItems(List<FrameItem> items) {
        this.items = items;
    }
    public void setFillStyle(int fillStyle) {
        this.fillStyle = fillStyle;
    }

    /* 边框宽度 */
    public void setBorderWidth(int radiusRatio) {
        // Each FrameItem present now gets this outer width; items passed to setItems later are not
        // updated, so call setItems first.
        if(items != null) {
            for(int i = 0 ; i < items.size(); i++) {
                items.get(i).setOuterWidth(radiusRatio);
            }
        }
        borderWidth = radiusRatio;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    /* 边框填充 */
    public void setPadding(int radiusRatio) {
        // Same pattern for inner width: only items present at call time receive the padding.
        if(items != null) {
            for(int i = 0 ; i < items.size(); i++) {
                items.get(i).setInnerWidth(radiusRatio);
            }
        }
        padding = radiusRatio;
    }
}
