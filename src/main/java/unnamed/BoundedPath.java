/*
 * A Path that also records the end point of each moveTo and quadTo call and keeps a running
 * bounding box of those points. minX and minY start at -1 to mean unset, and maxX and maxY start
 * at 0. reset restores these values and clears the points but keeps mode, count and brush size.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class BoundedPath extends Path
{

    private int count;

    public int getMode()
    {
        return mode;
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    private int mode;

    public float getBrushSize()
    {
        return brushSize;
    }

    public void setBrushSize(float brushSize)
    {
        this.brushSize = brushSize;
    }

    public int getCount()
    {
        return count;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    private float brushSize = 30;

    /**
     * Only end points are stored here; quadTo's control point is not recorded.
     */
    private List<PointF> points;
    float minX, minY, maxX, maxY;

    public BoundedPath()
    {
        super();
        mode = 1;
        count = 1;
        points = new ArrayList<>();
        minX = -1;
        minY = -1;
        maxX = 0;
        maxY = 0;
    }

    @Override
    public void reset()
    {
        super.reset();
        points.clear();
        minX = -1;
        minY = -1;
        maxX = 0;
        maxY = 0;
    }

    @Override
    public void moveTo(float x, float y)
    {
        super.moveTo(x, y);
        points.add(new PointF(x, y));
        // The -1 sentinel lets the first point seed the minimum, and because maxX starts at 0 the
        // else-if then raises it, so a first moveTo(50, 40) gives min (50, 40) and max (50, 40).
        if (minX == -1)
        {
            minX = x;
        }
        if (minY == -1)
        {
            minY = y;
        }
        if (x < minX)
        {
            minX = x;
        }
        else if (x > maxX)
        {
            maxX = x;
        }
        if (y < minY)
        {
            minY = y;
        }
        else if (y > maxY)
        {
            maxY = y;
        }
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2)
    {
        super.quadTo(x1, y1, x2, y2);
        points.add(new PointF(x2, y2));
        if (minX == -1)
        {
            minX = x2;
        }
        if (minY == -1)
        {
            minY = y2;
        }
        if (x2 < minX)
        {
            minX = x2;
        }
        else if (x2 > maxX)
        {
            maxX = x2;
        }
        if (y2 < minY)
        {
            minY = y2;
        }
        else if (y2 > maxY)
        {
            maxY = y2;
        }
    }

    /**
     * 扩大边界
     */
    public void expandBounds(float x, float y)
    {
        // Negative coordinates never lower the minimum, and while minX or minY is still -1 no
        // non-negative value passes x < minX, so this can raise the maxima but cannot seed the
        // minima.
        if (x < minX && x >= 0)
        {
            minX = x;
        }
        else if (x > maxX)
        {
            maxX = x;
        }
        if (y < minY && y >= 0)
        {
            minY = y;
        }
        else if (y > maxY)
        {
            maxY = y;
        }
    }
}
