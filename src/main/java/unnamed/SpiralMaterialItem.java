/*
 * Plain holder for one spiral material entry: an id, an icon, front and back image paths, and
 * level, downloaded and selected values that default to 0, false and false. Its fields are public
 * and also have accessors, so either can read or change them; icon has a setter but no getter.
 */
package unnamed;

public class SpiralMaterialItem
{
    public int getLevel()
    {
        return level;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    public int level = 0;
    public String id;
    public String icon;
    public String front;
    public String back;
    public boolean downloaded = false;

    public boolean isDownloaded()
    {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded)
    {
        this.downloaded = downloaded;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public boolean selected = false;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    public String getFront()
    {
        return front;
    }

    public void setFront(String front)
    {
        this.front = front;
    }

    public String getBack()
    {
        return back;
    }

    public void setBack(String back)
    {
        this.back = back;
    }
}
