/*
 * Binds the search screen's input, result grid and filter views into SearchActivity and sends taps
 * on five checked filter items to a single clickFilter handler. The constructor finds each view
 * under the source root and stores it on the target. For each of the five items it also keeps the
 * view in a field here and attaches a debouncing listener, which casts the tapped view before
 * forwarding it. unbind may run once: it nulls the twelve activity fields and detaches those five
 * listeners.
 */
package com.privavel.activity;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valtalio.R;
import com.privavel.view.MyGridView;
import com.privavel.view.TitleBar;

public class SearchActivity_ViewBinding implements Unbinder {
  /**
   * Activity receiving the bound views. It stays set until unbind, which treats null as already
   * cleared.
   */
  public SearchActivity target;

  /**
   * Saved filter item views, one per attached listener, so unbind can detach each without a new
   * lookup.
   */
  public View view2131230863;

  public View view2131230864;

  public View view2131230865;

  public View view2131230866;

  public View view2131230867;

  /**
   * All lookups are required: a missing id or a view of the wrong class throws
   * IllegalStateException citing the quoted field, so the layout must hold every id below.
   */
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    target.search_keybord_input = Utils.findRequiredViewAsType(source, R.id.search_keybord_input, "field 'search_keybord_input'",EditText.class);
    target.tv_search_empty_text = Utils.findRequiredViewAsType(source, R.id.search_empty_text, "field 'tv_search_empty_text'", TextView.class);
    target.mLoadingAnim = Utils.findRequiredViewAsType(source, R.id.loading_iv, "field 'mLoadingAnim'", ImageView.class);
    target.mGridVodShow = Utils.findRequiredViewAsType(source, R.id.search_result, "field 'mGridVodShow'", MyGridView.class);
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBar.class);
    target.ll_filter = Utils.findRequiredViewAsType(source, R.id.ll_filter, "field 'll_filter'", LinearLayout.class);
    target.ll_filter_videotype = Utils.findRequiredViewAsType(source, R.id.ll_filter_videotype, "field 'll_filter_videotype'", LinearLayout.class);
    // All five items share clickFilter, so the handler can tell them apart only by the view it
    // receives.
    view = Utils.findRequiredView(source, R.id.ctv_item1, "field 'ctv_item1' and method 'clickFilter'");
    target.ctv_item1 = Utils.castView(view, R.id.ctv_item1, "field 'ctv_item1'", CheckedTextView.class);
    view2131230863 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam turns the tapped View into the CheckedTextView that clickFilter expects, and
        // throws IllegalStateException naming both methods if the cast fails. The tapped view is
        // the same item bound just above.
        target.clickFilter(Utils.castParam(p0, "doClick", 0, "clickFilter", 0, CheckedTextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.ctv_item2, "field 'ctv_item2' and method 'clickFilter'");
    target.ctv_item2 = Utils.castView(view, R.id.ctv_item2, "field 'ctv_item2'", CheckedTextView.class);
    view2131230864 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFilter(Utils.castParam(p0, "doClick", 0, "clickFilter", 0, CheckedTextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.ctv_item3, "field 'ctv_item3' and method 'clickFilter'");
    target.ctv_item3 = Utils.castView(view, R.id.ctv_item3, "field 'ctv_item3'", CheckedTextView.class);
    view2131230865 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFilter(Utils.castParam(p0, "doClick", 0, "clickFilter", 0, CheckedTextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.ctv_item4, "field 'ctv_item4' and method 'clickFilter'");
    target.ctv_item4 = Utils.castView(view, R.id.ctv_item4, "field 'ctv_item4'", CheckedTextView.class);
    view2131230866 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFilter(Utils.castParam(p0, "doClick", 0, "clickFilter", 0, CheckedTextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.ctv_item5, "field 'ctv_item5' and method 'clickFilter'");
    target.ctv_item5 = Utils.castView(view, R.id.ctv_item5, "field 'ctv_item5'", CheckedTextView.class);
    view2131230867 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFilter(Utils.castParam(p0, "doClick", 0, "clickFilter", 0, CheckedTextView.class));
      }
    });
  }

  @Override
  public void unbind() {
    // Nulling this.target before touching the fields makes a repeated unbind throw rather than run
    // twice.
    SearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.search_keybord_input = null;
    target.tv_search_empty_text = null;
    target.mLoadingAnim = null;
    target.mGridVodShow = null;
    target.titlebar = null;
    target.ll_filter = null;
    target.ll_filter_videotype = null;
    target.ctv_item1 = null;
    target.ctv_item2 = null;
    target.ctv_item3 = null;
    target.ctv_item4 = null;
    target.ctv_item5 = null;

    // Detaching each listener frees the activity it captured, and nulling the saved field then
    // releases the item view.
    view2131230863.setOnClickListener(null);
    view2131230863 = null;
    view2131230864.setOnClickListener(null);
    view2131230864 = null;
    view2131230865.setOnClickListener(null);
    view2131230865 = null;
    view2131230866.setOnClickListener(null);
    view2131230866 = null;
    view2131230867.setOnClickListener(null);
    view2131230867 = null;
  }
}
