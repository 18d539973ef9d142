/*
 * Fills a list of rows from LiveChannelData's channels for one category. Each row binds a head and
 * its own pager of time slots. A slot page shows the row's programmes that overlap that slot. The
 * presenter is asked once per alias for each row's EPG, and onEpg stores the answer and rebinds
 * the row. currentItem is the page that bound rows take, so time pager and rows stay on the same
 * slot. init must run before rows bind, or no EPG is loaded for them.
 */
package com.privavel.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privavel.adapter.CommonViewHolder;
import com.privavel.bean.EpgItem;
import com.privavel.bean.LiveChannelAndEpg;
import com.privavel.bean.http.LiveChannel;
import com.valtalio.R;

import core.live.presenter.LiveChannelData;
import core.live.presenter.LivePlayerPresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The EPG grid: a row per channel of a category (its head, then its programmes) under a pager of
 * time slots. A day has 16 slots of 90 minutes; the grid spans today and the next six days. The
 * rows' pagers follow the time pager; the remote moves the focus over heads and programmes.
 */
public class EpgView extends RelativeLayout implements LivePlayerPresenter.EpgListener {

    public static final int PAGES_OF_DAY = 16;
    public static final int DAYS = 7;
    /**
     * 24 * 60 / 16 = 90 minutes, so the pages run from 0 to 7 * 16 - 1 = 111.
     */
    private static final int SLOT_MINUTES = 24 * 60 / PAGES_OF_DAY;

    private final HRecyclerView rows;
    private final ViewPager timePager;
    private final TextView headDate;
    /**
     * Indexed by adapter position, which is also the channel's position in its category.
     */
    private final List<LiveChannelAndEpg> channels = new ArrayList<>();
    /** The aliases whose EPG was asked for since the rows were last filled */
    private final Set<String> requested = new HashSet<>();
    private LivePlayerPresenter presenter;
    private CommonViewHolder.OnItemCommonClickListener onItemCommonClickListener;
    /**
     * Changed only by setViewPagerCurrentItem; each row's pager is set to it when bound.
     */
    private int currentItem;
    /**
     * A row still waiting to be reported as selected; -1 when none is pending.
     */
    private int selectedRow = -1;

    public EpgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_epg, this, true);
        rows = findViewById(R.id.id_epg_move_rv);
        timePager = findViewById(R.id.id_epg_time_move);
        headDate = findViewById(R.id.id_epg_head_date);
        // Unfocusable, so focus searches land on heads and programme cells only.
        timePager.setFocusable(false);
        timePager.setAdapter(new SlotAdapter(null));
        rows.setAdapter(new RowAdapter());
    }

    /** Once: the presenter that loads the rows' EPG, the listener of the heads, the listener of the time pager */
    public void init(LivePlayerPresenter presenter, HRecyclerView.OnClickMyListener onClickMyListener,
                     ViewPager.OnPageChangeListener onPageChangeListener) {
        this.presenter = presenter;
        // EPG answers from the presenter come back to onEpg.
        presenter.epgListener = this;
        rows.setOnClickMyListener(onClickMyListener);
        timePager.addOnPageChangeListener(onPageChangeListener);
    }

    public void setOnItemCommonClickListener(CommonViewHolder.OnItemCommonClickListener listener) {
        onItemCommonClickListener = listener;
    }

    /** The rows of the category's channels; the channel's row is selected (its head takes the focus) */
    public void initData(int classifyPos, int channelPos) {
        channels.clear();
        // A new category asks for its rows' EPG again.
        requested.clear();
        List<LiveChannel> list = LiveChannelData.getChannels(classifyPos);
        for (int i = 0; i < list.size(); i++) {
            channels.add(new LiveChannelAndEpg(list.get(i), classifyPos, i));
        }
        selectedRow = channelPos;
        // The day follows the current page: for example, page 20 / 16 = day 1, tomorrow.
        updateHeadLeftDate(currentItem / PAGES_OF_DAY);
        rows.getAdapter().notifyDataSetChanged();
        // Scrolling brings the selected row on screen, where onViewAttachedToWindow reports it.
        rows.scrollToPosition(channelPos);
    }

    /** The time slot shown, by page: today's first slot is 0 */
    public void setViewPagerCurrentItem(int item) {
        currentItem = item;
        timePager.setCurrentItem(item, false);
    }

    /** The page of the slot that holds the time now */
    public int getNowOfCurrentItem() {
        Calendar now = Calendar.getInstance();
        // For example, 14:45 is 885 minutes, and 885 / 90 = 9, the slot 13:30 to 15:00 of today.
        return (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)) / SLOT_MINUTES;
    }

    /** The head shows the date of the day (0 = today) */
    public void updateHeadLeftDate(int day) {
        // Page day * 16 starts at that day's midnight; for example, day 2 is page 32, 2880 minutes
        // after today's midnight.
        headDate.setText(new SimpleDateFormat("EEE dd.MM.", Locale.getDefault()).format(slotStart(day * PAGES_OF_DAY)));
    }

    /** The remote moves the focus to the next head or programme; past a page's edge, the slots page on */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Children handle keys first; only keys they leave reach the arrow handling below.
        if (super.dispatchKeyEvent(event)) {
            return true;
        }
        int direction;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP: direction = FOCUS_UP; break;
            case KeyEvent.KEYCODE_DPAD_DOWN: direction = FOCUS_DOWN; break;
            case KeyEvent.KEYCODE_DPAD_LEFT: direction = FOCUS_LEFT; break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: direction = FOCUS_RIGHT; break;
            default: return false;
        }
        // Arrow key releases are consumed as well, so nothing else acts on them.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        View focused = findFocus();
        View next = focused == null ? null : focused.focusSearch(direction);
        // Focus moves only within the grid; with no target inside it, left and right page the
        // slots instead.
        if (next != null && next != focused && isAncestorOf(next)) {
            next.requestFocus();
        } else if (direction == FOCUS_RIGHT && currentItem + 1 < DAYS * PAGES_OF_DAY) {
            setViewPagerCurrentItem(currentItem + 1);
        } else if (direction == FOCUS_LEFT && currentItem > 0) {
            setViewPagerCurrentItem(currentItem - 1);
        }
        return true;
    }

    private boolean isAncestorOf(View view) {
        // Walks up the parents until one is this view, or until the chain leaves the views.
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent == this) {
                return true;
            }
        }
        return false;
    }

    private static Date slotStart(int page) {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        // Calendar rolls minutes over into the next days, so page 16 is tomorrow's midnight. Pages
        // count from today's date at the time of the call.
        start.add(Calendar.MINUTE, page * SLOT_MINUTES);
        return start.getTime();
    }

    /** The programmes of the list that run in the slot of the page */
    private static List<EpgItem> inSlot(List<EpgItem> epgList, int page) {
        // The fixed 14-digit stamps sort as strings in time order, so compareTo compares the
        // times.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        String begin = format.format(slotStart(page));
        String end = format.format(slotStart(page + 1));
        List<EpgItem> items = new ArrayList<>();
        for (EpgItem item : epgList) {
            String[] times = item.getTime().split("-");
            // Only times with three parts are used: part 0 is the start and part 2 the end. A
            // programme is kept if it starts before the slot ends and ends after the slot starts,
            // so one that spans two slots shows in both. For example, 08:30 to 10:00 falls into
            // the slot 09:00 to 10:30.
            if (times.length > 2 && times[0].compareTo(end) < 0 && times[2].compareTo(begin) > 0) {
                items.add(item);
            }
        }
        return items;
    }

    /** The time pager (row == null) shows a slot's times; a row's pager its programmes in each slot */
    private class SlotAdapter extends PagerAdapter {

        private final LiveChannelAndEpg row;

        SlotAdapter(LiveChannelAndEpg row) {
            this.row = row;
        }

        @Override
        public int getCount() {
            // The time pager and every row's pager have the same count, so the same position means
            // the same slot.
            return DAYS * PAGES_OF_DAY;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LinearLayout page = new LinearLayout(getContext());
            if (row == null) {
                SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
                // For example, position 1 shows "01:30 - 03:00".
                page.addView(cell(format.format(slotStart(position)) + " - " + format.format(slotStart(position + 1)), null));
            } else {
                for (EpgItem item : inSlot(row.epgList, position)) {
                    page.addView(cell(item.getTitle(), item));
                }
            }
            container.addView(page);
            return page;
        }

        private TextView cell(String text, final EpgItem item) {
            // Inflated without a parent, so the layout params are set on the next lines.
            TextView cell = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_epg_cell, null);
            cell.setText(text);
            // Width 0 with weight 1 makes the cells share the page's width equally.
            cell.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            // Only programme cells take focus and clicks; the time labels don't.
            if (item != null) {
                cell.setFocusable(true);
                cell.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus && onItemCommonClickListener != null) {
                            onItemCommonClickListener.onChildItemSelected(v, item);
                        }
                    }
                });
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemCommonClickListener != null) {
                            onItemCommonClickListener.onChildItemClick(v, item);
                        }
                    }
                });
            }
            return cell;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private class RowAdapter extends RecyclerView.Adapter<CommonViewHolder> {

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CommonViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_epg_row, parent, false));
        }

        @Override
        public void onBindViewHolder(final CommonViewHolder holder, int position) {
            final LiveChannelAndEpg row = channels.get(position);
            View head = holder.itemView.findViewById(R.id.id_head_view);
            ((TextView) holder.itemView.findViewById(R.id.id_epg_row_name)).setText(row.liveChannelInfo.getOrder()
                    + " " + row.liveChannelInfo.getDname());
            // The row is the head's tag, so the head's listeners get the row object.
            rows.bindHead(head, row);
            SuperViewPager pager = holder.itemView.findViewById(R.id.id_move_layout);
            // Focus goes to the pager's cells, not to the pager itself.
            pager.setFocusable(false);
            pager.setTag(row.liveChannelInfo.getAlias());
            // A new adapter on each bind builds the pages from the row's current epgList; this is
            // how a rebind after onEpg shows the programmes.
            pager.setAdapter(new SlotAdapter(row));
            pager.setCurrentItem(currentItem, false);
            // Before init there is no presenter; a later bind still loads, because the alias was
            // not marked as requested.
            if (presenter != null) {
                loadEpg(row);
            }
        }

        /** The selected row, once shown, is the listener's to focus */
        @Override
        public void onViewAttachedToWindow(CommonViewHolder holder) {
            if (holder.getAdapterPosition() == selectedRow && onItemCommonClickListener != null) {
                // Cleared before the call, so the selection is reported once per initData.
                selectedRow = -1;
                onItemCommonClickListener.onItemSelected(holder.itemView, holder.getAdapterPosition());
            }
        }

        @Override
        public int getItemCount() {
            return channels.size();
        }
    }

    /** The row's programmes come from the presenter (the channel's EPG on the server) */
    private void loadEpg(LiveChannelAndEpg row) {
        String alias = row.liveChannelInfo.getAlias();
        // Rows without EPG or alias are skipped. The requested set stops the repeat request that
        // each rebind would send, including the rebind done by onEpg.
        if (row.liveChannelInfo.isHasepg() && !TextUtils.isEmpty(alias) && !requested.contains(alias)) {
            requested.add(alias);
            // The trimmed alias is both the file name and the key that onEpg matches.
            presenter.getEpg(LiveChannelData.serverUrl + "pic/epg/" + alias.trim() + ".json", alias.trim());
        }
    }

    /** A channel's EPG arrived: its row shows it */
    @Override
    public void onEpg(String alias, List<EpgItem> epgItems) {
        for (int i = 0; i < channels.size(); i++) {
            // Trimmed to match the key that loadEpg sent; every row with that alias gets the list.
            if (alias.equals(channels.get(i).liveChannelInfo.getAlias().trim())) {
                channels.get(i).epgList = epgItems;
                // The rebind shows the new programmes, and loadEpg skips the alias it already
                // asked for.
                rows.getAdapter().notifyItemChanged(i);
            }
        }
    }
}
