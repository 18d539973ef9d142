package com.mylib.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/** The surface a player renders on; layouts hold one per decoder (hardware and software) */
public class RenderSurfaceView extends SurfaceView {

    public RenderSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sizes the picture by the ratio; AspectRatio_MATCH_PARENT, the one there is, fills the space given */
    public void updateAspectRatio(AspectRatio aspectRatio) {
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }
}
