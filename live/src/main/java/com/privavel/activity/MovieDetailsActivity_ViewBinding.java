/*
 * Binds the detail screen's views into the fields of MovieDetailsActivity and wires three image
 * views to its playVideo, addFavorite and showComplaintPop handlers. The constructor looks up
 * every view under one source root and writes it into a field of the target. For each clickable
 * view it also keeps the view in a field of this class, so the listener can be removed later.
 * unbind may run only once: it nulls the target's view fields and detaches the three listeners,
 * and a second call throws.
 */
package com.privavel.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valtalio.R;
import com.privavel.view.MyScrollView;
import com.privavel.view.TitleBar;
import com.privavel.view.roundimage.EasyRoundImageView;

/**
 * 详情页
 */
public class MovieDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields receive the views. It stays set until unbind, which treats null as the
     * sign that the bindings were already cleared.
     */
    public MovieDetailsActivity target;

    /**
     * Hold the three views that got click listeners, so unbind can detach exactly those listeners
     * without searching the layout again.
     */
    public View view2131231206;
    public View view2131230909;
    public View view2131230857;

    /**
     * Every lookup is required. A missing id, or a view of another type, throws
     * IllegalStateException with the quoted field description, so the layout under source must
     * contain all these ids for binding to finish.
     */
    public MovieDetailsActivity_ViewBinding(final MovieDetailsActivity target, View source) {
        this.target = target;

        View view;
        target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBar.class);
        target.img_mv = Utils.findRequiredViewAsType(source, R.id.video_iv, "field 'img_mv'", EasyRoundImageView.class);
        target.video_name_tv = Utils.findRequiredViewAsType(source, R.id.video_name_tv, "field 'video_name_tv'", TextView.class);
        target.release_time_tv = Utils.findRequiredViewAsType(source, R.id.release_time_tv, "field 'release_time_tv'", TextView.class);
        target.video_long_tv = Utils.findRequiredViewAsType(source, R.id.video_long_tv, "field 'video_long_tv'", TextView.class);
        target.video_score_tv = Utils.findRequiredViewAsType(source, R.id.video_score_tv, "field 'video_score_tv'", TextView.class);
        target.video_director_tv = Utils.findRequiredViewAsType(source, R.id.video_director_tv, "field 'video_director_tv'", TextView.class);
        target.video_area_tv = Utils.findRequiredViewAsType(source, R.id.video_area_tv, "field 'video_area_tv'", TextView.class);
        target.video_language = Utils.findRequiredViewAsType(source, R.id.video_language, "field 'video_language'", TextView.class);
        target.video_type_tv = Utils.findRequiredViewAsType(source, R.id.video_type_tv, "field 'video_type_tv'", TextView.class);
        target.video_star_tv = Utils.findRequiredViewAsType(source, R.id.video_star_tv, "field 'video_star_tv'", TextView.class);
        target.tv_description = Utils.findRequiredViewAsType(source, R.id.vod_video_des, "field 'tv_description'", TextView.class);
        // Each clickable view is found once as a plain View and then cast, so the same instance
        // feeds the typed field, the saved listener field and setOnClickListener.
        view = Utils.findRequiredView(source, R.id.play_status, "field 'play_status' and method 'playVideo'");
        target.play_status = Utils.castView(view, R.id.play_status, "field 'play_status'", ImageView.class);
        view2131231206 = view;
        // The debouncing listener ignores rapid repeated taps and hands the tapped view to the
        // activity's handler. The anonymous class captures target, so the view keeps the activity
        // reachable until unbind removes the listener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.playVideo(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.fav_status, "field 'fav_status' and method 'addFavorite'");
        target.fav_status = Utils.castView(view, R.id.fav_status, "field 'fav_status'", ImageView.class);
        view2131230909 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addFavorite(p0);
            }
        });

        // 投诉
        view = Utils.findRequiredView(source, R.id.complaint_status, "field 'complaint_status' and method 'showComplaintPop'");
        target.complaint_status = Utils.castView(view, R.id.complaint_status, "field 'complaint_status'", ImageView.class);
        view2131230857 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showComplaintPop(p0);
            }
        });

        // The remaining views only fill fields and get no handlers, so unbind needs no saved
        // reference for them.
        target.recommend_ll = Utils.findRequiredViewAsType(source, R.id.recommend_ll, "field 'recommend_ll'", LinearLayout.class);
        target.recommend_more = Utils.findRequiredViewAsType(source, R.id.recommend_more, "field 'recommend_more'", GridView.class);
        target.mLoadingAnim = Utils.findRequiredViewAsType(source, R.id.loading_iv, "field 'mLoadingAnim'", ImageView.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", MyScrollView.class);
        target.recommend_hsv = Utils.findRequiredViewAsType(source, R.id.recommend_hsv, "field 'recommend_hsv'", HorizontalScrollView.class);
        target.video_info_score_tv = Utils.findRequiredViewAsType(source, R.id.video_info_score_tv, "field 'video_info_score_tv'", TextView.class);
        target.video_des = Utils.findRequiredViewAsType(source, R.id.video_des, "field 'video_des'", TextView.class);
        target.videoLanguageGrid = Utils.findRequiredViewAsType(source, R.id.video_language_grid, "field 'videoLanguageGrid'", GridView.class);
    }

    @Override
    public void unbind() {
        // Copying target to a local and nulling the field first makes a second unbind throw
        // instead of clearing twice. The local is still used to reset every view field.
        MovieDetailsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titlebar = null;
        target.img_mv = null;
        target.video_name_tv = null;
        target.release_time_tv = null;
        target.video_long_tv = null;
        target.video_score_tv = null;
        target.video_director_tv = null;
        target.video_area_tv = null;
        target.video_language = null;
        target.video_type_tv = null;
        target.video_star_tv = null;
        target.tv_description = null;
        target.play_status = null;
        target.fav_status = null;
        target.complaint_status = null;
        target.recommend_ll = null;
        target.recommend_more = null;
        target.mLoadingAnim = null;
        target.scrollView = null;
        target.recommend_hsv = null;
        target.video_info_score_tv = null;
        target.video_des = null;
        target.videoLanguageGrid = null;

        // Removing each listener drops the activity reference it captured, and nulling the saved
        // field then lets the view itself go.
        view2131231206.setOnClickListener(null);
        view2131231206 = null;
        view2131230909.setOnClickListener(null);
        view2131230909 = null;
        view2131230857.setOnClickListener(null);
        view2131230857 = null;
    }
}
