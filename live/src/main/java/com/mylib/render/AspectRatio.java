package com.mylib.render;

/** How a RenderSurfaceView sizes the picture */
public enum AspectRatio {
    /** Fill the space the parent gives, whatever the video's own ratio */
    AspectRatio_MATCH_PARENT
}
