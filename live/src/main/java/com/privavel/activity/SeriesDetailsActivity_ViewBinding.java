/*
 * Binds an activity's fields to the views of its layout and wires its click handlers. The
 * constructor looks up each view under `source` by id, checks its type and stores it in a field of
 * `target`. Seven of these views also get a click listener that forwards to a method of `target`,
 * and each is kept in a field here. `unbind()` clears all the activity's view fields and detaches
 * those listeners; a second call throws. Any view missing from the layout makes construction
 * throw, so the layout and the activity fields must stay in step.
 */
package com.privavel.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valtalio.R;
import com.privavel.view.MyScrollView;
import com.privavel.view.TitleBar;
import com.privavel.view.roundimage.EasyRoundImageView;

/**
 * One instance serves one activity and keeps a reference to it until `unbind()` runs.
 */
public class SeriesDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by `unbind()`, so null here means the bindings were
     * already cleared.
     */
    public SeriesDetailsActivity target;

    /**
     * This field and the six after it hold the clickable views, so that `unbind()` can remove the
     * listeners set on them; each is filled where its listener is attached.
     */
    public View view2131231206;

    public View view2131230909;

    public View view2131230857;

    public View view2131231096;

    public View view2131231097;

    public View view2131231098;

    public View view2131231099;

    /**
     * `source` is the root searched for every id. Every lookup is required, so the activity's
     * layout must contain all of them.
     */
    public SeriesDetailsActivity_ViewBinding(final SeriesDetailsActivity target, View source) {
        this.target = target;

        View view;
        // `findRequiredViewAsType` throws if the id is absent or the view is not of the given
        // class; the quoted text names the field in that error.
        target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBar.class);
        // The field name and the id differ here: `img_mv` takes the `video_iv` view.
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
        // `tv_description` is filled from `vod_video_des`, which is a different view from the one
        // `video_des` gets further down.
        target.tv_description = Utils.findRequiredViewAsType(source, R.id.vod_video_des, "field 'tv_description'", TextView.class);
        // For each clickable view the untyped view is found once, then cast into the field, kept
        // for `unbind()`, and given its listener, so the field and the click target are the same
        // view.
        view = Utils.findRequiredView(source, R.id.play_status, "field 'play_status' and method 'playVideo'");
        target.play_status = Utils.castView(view, R.id.play_status, "field 'play_status'", ImageView.class);
        view2131231206 = view;
        // The debouncing listener drops a quick repeat tap, so a double tap starts playback once
        // rather than twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.playVideo(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.fav_status, "field 'fav_status' and method 'addFavorite'");
        target.fav_status = Utils.castView(view, R.id.fav_status, "field 'fav_status'", ImageView.class);
        view2131230909 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.addFavorite(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.complaint_status, "field 'complaint_status' and method 'showComplaintPop'");
        target.complaint_status = Utils.castView(view, R.id.complaint_status, "field 'complaint_status'", ImageView.class);
        view2131230857 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showComplaintPop(v);
            }
        });
        target.complaint_tips = Utils.findRequiredViewAsType(source, R.id.complaint_tips, "field 'complaint_tips'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_arrow_left, "field 'll_arrow_left' and method 'preSeason'");
        // Though named like a layout, this field is cast to `ImageView`, so the view with this id
        // must be an image view or the cast throws.
        target.ll_arrow_left = Utils.castView(view, R.id.ll_arrow_left, "field 'll_arrow_left'", ImageView.class);
        view2131231096 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.preSeason(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_arrow_right, "field 'll_arrow_right' and method 'nextSeason'");
        target.ll_arrow_right = Utils.castView(view, R.id.ll_arrow_right, "field 'll_arrow_right'", ImageView.class);
        view2131231097 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.nextSeason(v);
            }
        });
        // The season grid is bound between its two arrow buttons; the arrows call `preSeason` and
        // `nextSeason` on the activity.
        target.seasonGridView = Utils.findRequiredViewAsType(source, R.id.season_list, "field 'seasonGridView'", GridView.class);
        view = Utils.findRequiredView(source, R.id.ll_episode_arrow_left, "field 'll_episode_arrow_left' and method 'preEpisode'");
        target.ll_episode_arrow_left = Utils.castView(view, R.id.ll_episode_arrow_left, "field 'll_episode_arrow_left'", ImageView.class);
        view2131231098 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.preEpisode(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_episode_arrow_right, "field 'll_episode_arrow_right' and method 'nextEpisode'");
        target.ll_episode_arrow_right = Utils.castView(view, R.id.ll_episode_arrow_right, "field 'll_episode_arrow_right'", ImageView.class);
        view2131231099 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.nextEpisode(v);
            }
        });
        // The episode grid has its own pair of arrows, wired just above to `preEpisode` and
        // `nextEpisode`.
        target.episodeGridView = Utils.findRequiredViewAsType(source, R.id.episode_list, "field 'episodeGridView'", GridView.class);
        target.recommend_ll = Utils.findRequiredViewAsType(source, R.id.recommend_ll, "field 'recommend_ll'", LinearLayout.class);
        target.recommend_more = Utils.findRequiredViewAsType(source, R.id.recommend_more, "field 'recommend_more'", GridView.class);
        target.mLoadingAnim = Utils.findRequiredViewAsType(source, R.id.loading_iv, "field 'mLoadingAnim'", ImageView.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", MyScrollView.class);
        target.recommend_hsv = Utils.findRequiredViewAsType(source, R.id.recommend_hsv, "field 'recommend_hsv'", HorizontalScrollView.class);
        target.video_info_score_tv = Utils.findRequiredViewAsType(source, R.id.video_info_score_tv, "field 'video_info_score_tv'", TextView.class);
        target.video_des = Utils.findRequiredViewAsType(source, R.id.video_des, "field 'video_des'", TextView.class);
        // If any earlier lookup throws, the fields after it are left unset, so the activity is
        // only partly bound.
        target.ll_season_navigation = Utils.findRequiredViewAsType(source, R.id.ll_season_navigation, "field 'll_season_navigation'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // The field is copied to a local before it is cleared, so the activity can still be
        // reached below.
        SeriesDetailsActivity target = this.target;
        if (target == null) {
            // `unbind()` may be called only once per binding.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing `target` first makes any later call fail at the check above.
        this.target = null;

        // Nulling each field drops the activity's references to its views. The set of fields must
        // match the constructor's.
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
        target.complaint_tips = null;
        target.ll_arrow_left = null;
        target.ll_arrow_right = null;
        target.seasonGridView = null;
        target.ll_episode_arrow_left = null;
        target.ll_episode_arrow_right = null;
        target.episodeGridView = null;
        target.recommend_ll = null;
        target.recommend_more = null;
        target.mLoadingAnim = null;
        target.scrollView = null;
        target.recommend_hsv = null;
        target.video_info_score_tv = null;
        target.video_des = null;
        target.ll_season_navigation = null;

        // Each listener captures `target`, so removing it breaks the link from the view back to
        // the activity before the view field is dropped.
        view2131231206.setOnClickListener(null);
        view2131231206 = null;
        view2131230909.setOnClickListener(null);
        view2131230909 = null;
        view2131230857.setOnClickListener(null);
        view2131230857 = null;
        view2131231096.setOnClickListener(null);
        view2131231096 = null;
        view2131231097.setOnClickListener(null);
        view2131231097 = null;
        view2131231098.setOnClickListener(null);
        view2131231098 = null;
        view2131231099.setOnClickListener(null);
        view2131231099 = null;
    }
}
