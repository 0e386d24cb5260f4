/*
 * Shows one ratio option as a small framed view: each constructor runs initView, which inflates a
 * fixed layout into this FrameLayout and looks up its two layer frames and its name label. After
 * construction, setName keeps the given name and shows it on that label, and getRatio reports the
 * stored ratio.
 */
package com.melralin.libcollage.widget.radioview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.R;

public class RatioImageView extends FrameLayout {

    private Context context;

    /**
     * Starts at 0.8f and is read only through getRatio.
     */
    private float ratio = 0.8f;
    private String name;

    /**
     * Returns the ratio, which starts at 0.8f; nothing shown here assigns another
     * value.
     */
    public float getRatio() {
        return ratio;
    }

    public String getName() {
        return name;
    }

    /**
     * Works on any built instance because every constructor calls initView, which assigns nameText
     * before this can be reached.
     */
    public void setName(String name) {
        this.name = name;
        nameText.setText(name);
    }

    private FrameLayout layer1Layout;
    private FrameLayout layer2Layout;
    private TextView nameText;

    public RatioImageView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public RatioImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RatioImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        this.context = context;
        LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this with attachToRoot true adds the inflated views as children of this view, so
        // the findViewById calls below search that tree.
        inflater.inflate(R.layout.view_radtio_style2_item_imageview, this, true);

        layer1Layout = (FrameLayout) findViewById(R.id.ly_layer1);
        layer2Layout = (FrameLayout) findViewById(R.id.ly_layer2);
        nameText = (TextView) findViewById(R.id.txt_name);
    }
}
