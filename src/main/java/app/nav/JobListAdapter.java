/*
 * Supplies expandable list rows from groups, a LinkedHashMap whose key insertion order gives the
 * group positions and whose values are each group's children. The map starts empty, and callers
 * fill the public field themselves. Each lookup copies the key set into a list to index it by
 * position, so every call costs time linear in the number of groups. Group and child rows both
 * show Option.name and play a ripple animation when Option.extra equals "1". Lookup errors are
 * logged and become null or zero instead of propagating.
 */
package app.nav;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import common.util.AppUtils;

import com.jaltanix.jobs.R;
import com.skyfishjy.library.RippleBackground;

import app.model2.Option;
import app.model2.AppLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

public class JobListAdapter extends BaseExpandableListAdapter {

    public Context context;
    public LinkedHashMap<Option, ArrayList<Option>> groups;

    public JobListAdapter(Context context) {
        this.context = context;
        groups = new LinkedHashMap<>();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        // A position out of range, or a group mapped to a null list, throws inside the try and
        // ends as null. getChildView then returns no view.
        try {
            Set<Option> groupList = groups.keySet();
            ArrayList<Option> group = new ArrayList<>(groupList);
            ArrayList<Option> child = groups.get(group.get(groupPosition));
            return child.get(childPosition);
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return null;
    }

    /**
     * Ids are plain positions, which is why hasStableIds reports false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final Option option = (Option) getChild(groupPosition, childPosition);
        if (option == null) {
            return null;
        }
        final String childText = option.name;
        final String childStyle = option.extra;
        // A recycled convertView keeps its earlier state, so ripple visibility is set in both
        // branches below rather than only when it is turned on.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.layout_item_expandable_child, null);
        }

        TextView txtListChild = convertView.findViewById(R.id.lblListItem);
        RippleBackground rippleBackground = convertView.findViewById(R.id.content);
        // Example: extra "1" makes the ripple visible and starts it, while null or "0" sets it
        // INVISIBLE. INVISIBLE keeps its space, so rows keep the same layout either way.
        if (AppUtils.isNotEmpty(childStyle) && childStyle.equals("1")) {
            rippleBackground.setVisibility(View.VISIBLE);
            rippleBackground.startRippleAnimation();
        } else {
            rippleBackground.setVisibility(View.INVISIBLE);
        }
        txtListChild.setText(childText);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose list is null throws here and reports 0 children, so it cannot expand into
        // rows.
        try {
            Set<Option> groupList = groups.keySet();
            ArrayList<Option> group = new ArrayList<>(groupList);
            ArrayList<Option> child = groups.get(group.get(groupPosition));
            return child.size();
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {

        try {
            Set<Option> groupList = groups.keySet();
            ArrayList<Option> group = new ArrayList<>(groupList);
            return group.get(groupPosition);
        } catch (Exception e) {
            AppLog.logException(e);
            return null;
        }
    }

    @Override
    public int getGroupCount() {
        return groups.keySet().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {

        final Option option = (Option) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.layout_item_expandable_header, null);
        }

        ImageView groupIndicator = convertView.findViewById(R.id.image);
        // The arrow points up while the group is expanded and down otherwise, and is reset on each
        // bind because views are recycled.
        int drawable = R.drawable.ic_down_arrow;
        if (isExpanded) {
            drawable = R.drawable.ic_up_arrow;
        }
        groupIndicator.setImageResource(drawable);


        // The arrow is shown only when AppUtils.isNotEmpty accepts the group's child list.
        // Otherwise GONE removes it from the layout, so a group without children shows no expand
        // hint.
        if (AppUtils.isNotEmpty(groups.get(option))) {
            groupIndicator.setVisibility(View.VISIBLE);
        } else {
            groupIndicator.setVisibility(View.GONE);
        }

        TextView lblListHeader = convertView.findViewById(R.id.lblListHeader);
        String childStyle = option.extra;
        String headerTitle = option.name;
        RippleBackground rippleBackground = convertView.findViewById(R.id.content);
        if (AppUtils.isNotEmpty(childStyle) && childStyle.equals("1")) {
            rippleBackground.setVisibility(View.VISIBLE);
            rippleBackground.startRippleAnimation();
        } else {
            rippleBackground.setVisibility(View.INVISIBLE);
        }
        lblListHeader.setText(headerTitle);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
