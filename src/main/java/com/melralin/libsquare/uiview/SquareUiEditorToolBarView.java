/*
 * Toolbar of six layout buttons (fill, square, horizontal, vertical, left, right), each forwarding
 * its click to one OnEditorActionListener method. The listener is read at click time, so it can be
 * set or replaced after construction, and clicks before it is set are dropped.
 */
package com.melralin.libsquare.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import unnamed.R;

public class SquareUiEditorToolBarView extends FrameLayout {
    private OnEditorActionListener listener;

    public SquareUiEditorToolBarView(Context context) {
        super(context);
        initView(context);
    }

    public SquareUiEditorToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setOnSquareUiEditorToolBarViewListner(OnEditorActionListener listener) {
        this.listener = listener;
    }

    /**
     * Both constructors inflate the same layout; each button id below must exist in it, or
     * findViewById returns null and setting its click listener throws.
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.square_ui_editor_toolbar_view, this, true);

        // Each handler maps one id to one callback behind the same null-listener guard; adding a
        // button means adding an id to the layout, a handler here and a method to the interface.
        findViewById(R.id.item_fill).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFill();
                }
            }
        });

        findViewById(R.id.item_square).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSquare();
                }
            }
        });

        findViewById(R.id.item_horizontal).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHorizontal();
                }
            }
        });

        findViewById(R.id.item_vertial).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVertical();
                }
            }
        });

        findViewById(R.id.item_left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeft();
                }
            }
        });

        findViewById(R.id.item_right).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRight();
                }
            }
        });
    }

    /**
     * Implementers get no arguments; the method that is called is the only sign of which layout
     * action was chosen.
     */
    public interface OnEditorActionListener {
        void onFill();

        void onSquare();

        void onHorizontal();

        void onVertical();

        void onLeft();

        void onRight();
    }
}
