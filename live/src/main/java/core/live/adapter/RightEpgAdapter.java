/*
 * Each EpgItem is a group, and a group has one child, its description, only when that is
 * non-empty. Every setter leads to setDataAndSelection, which replaces the list and the marked row
 * and then redraws. The marked row is shown through the row's activated state.
 */
package core.live.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.privavel.bean.EpgItem;
import com.valtalio.R;

import java.util.List;

/**
 * The player's programme list of one day: a row per programme (its time and title), opening to its
 * description. One programme can be marked, the one airing; -1 marks none.
 */
public class RightEpgAdapter extends BaseExpandableListAdapter {

    private final LayoutInflater inflater;
    private List<EpgItem> epgList;
    /**
     * -1 matches no group position, so no row is activated.
     */
    private int selection = -1;

    public RightEpgAdapter(Context context, List<EpgItem> epgList) {
        this.inflater = LayoutInflater.from(context);
        this.epgList = epgList;
    }

    /** Shows these programmes and marks the one at selection (-1: none) */
    public void setDataAndSelection(List<EpgItem> epgList, int selection) {
        this.epgList = epgList;
        this.selection = selection;
        // Without this the list keeps drawing the rows of the old list.
        notifyDataSetChanged();
    }

    /** Shows these programmes, none marked */
    public void setData(List<EpgItem> epgList) {
        setDataAndSelection(epgList, -1);
    }

    /**
     * Only forwards to setDataAndSelection, as do both setEpgList methods and
     * notifyDataSelectchangedEPG.
     */
    public void setData(List<EpgItem> epgList, int selection) {
        setDataAndSelection(epgList, selection);
    }

    public void setEpgList(List<EpgItem> epgList, int selection) {
        setDataAndSelection(epgList, selection);
    }

    public void setEpgList(List<EpgItem> epgList) {
        setDataAndSelection(epgList, -1);
    }

    public void notifyDataSelectchangedEPG(List<EpgItem> epgList, int selection) {
        setDataAndSelection(epgList, selection);
    }

    /** "HH:mm-HH:mm" from a programme's time "begin-…-end" (yyyyMMddHHmmss each); else the time as it is */
    static String timeRange(String time) {
        // A null time gives no parts, so it falls through to the empty string; the time is trimmed
        // before it is split on '-'.
        String[] parts = time == null ? new String[0] : time.trim().split("-");
        // The third piece is the end. Characters 8 to 11 of a stamp are its hour and minute, so 12
        // characters is the least that works; a time such as "a-b" has only two pieces and is
        // returned unchanged.
        if (parts.length > 2 && parts[0].length() >= 12 && parts[2].length() >= 12) {
            return parts[0].substring(8, 10) + ":" + parts[0].substring(10, 12) + "-"
                    + parts[2].substring(8, 10) + ":" + parts[2].substring(10, 12);
        }
        return time == null ? "" : time;
    }

    @Override
    public int getGroupCount() {
        // A null list shows as empty instead of failing.
        return epgList == null ? 0 : epgList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null or empty description gives no child, so that programme does not open.
        return TextUtils.isEmpty(getGroup(groupPosition).getDesc()) ? 0 : 1;
    }

    @Override
    public EpgItem getGroup(int groupPosition) {
        // The list only asks for positions below getGroupCount, so this stays in range.
        return epgList.get(groupPosition);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getDesc();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which change when the list is replaced.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given; the cast requires the layout's root to be a
        // TextView.
        TextView row = (TextView) (convertView != null ? convertView : inflater.inflate(R.layout.item_text, parent, false));
        EpgItem item = getGroup(groupPosition);
        row.setText(timeRange(item.getTime()) + "  " + item.getTitle());
        // Set on every bind, so a recycled row does not keep the mark of the programme it showed
        // before.
        row.setActivated(groupPosition == selection);
        return row;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView : inflater.inflate(R.layout.item_epg_child, parent, false));
        row.setText(getChild(groupPosition, childPosition));
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
