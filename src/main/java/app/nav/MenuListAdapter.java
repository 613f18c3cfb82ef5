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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Builds an expandable menu from a map of group titles to inner maps, whose keys are the child
 * labels; the inner values are never read here. The group titles are copied once in the
 * constructor, so the group list is fixed at that point, while the children are read live from
 * menuData on each call. Child positions come from copying an inner key set on every call, in
 * LinkedHashMap insertion order. Unlike JobListAdapter, it catches nothing, so bad positions throw
 * to the caller.
 */
public class MenuListAdapter extends BaseExpandableListAdapter {

    public Context context;
    public List<String> groupTitles;
    public LinkedHashMap<String, LinkedHashMap<String, String>> menuData;


    /**
     * menuData must be non-null. Its keys are copied in iteration order, so group position i is
     * the i-th inserted title.
     */
    public MenuListAdapter(Context context, LinkedHashMap<String, LinkedHashMap<String, String>> menuData) {
        this.context = context;
        this.menuData = menuData;
        groupTitles = new ArrayList<>();
        for (String key : this.menuData.keySet()) {
            groupTitles.add(key);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Example: with menuData {"Bank":{"Clerk":…, "PO":…}}, getChild(0, 1) resolves group 0 to
        // "Bank", copies its keys to [Clerk, PO] and returns "PO".
        Set<String> jobTypeList = this.menuData.get(groupTitles.get(groupPosition)).keySet();
        ArrayList<String> jobs = new ArrayList<>(jobTypeList);
        return jobs.get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = (String) getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.layout_item_expandable_child, null);
        }

        TextView txtListChild = convertView
                .findViewById(R.id.lblListItem);

        txtListChild.setText(childText);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The inner map's size matches the index range that getChild accepts for that group.
        return this.menuData.get(groupTitles.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupTitles.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupTitles.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {

        final String headerTitle = groupTitles.get(groupPosition).toString();
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.layout_item_expandable_header, null);
        }

        ImageView groupIndicator = convertView.findViewById(R.id.image);
        int drawable = R.drawable.ic_down_arrow;
        if (isExpanded) {
            drawable = R.drawable.ic_up_arrow;
        }
        groupIndicator.setImageResource(drawable);


        // The "All Govt Jobs" header always hides its arrow, whatever its children. Every other
        // header always shows one, even when its group has no children.
        if (AppUtils.isNotEmpty(headerTitle) && headerTitle.equals("All Govt Jobs")) {
            groupIndicator.setVisibility(View.GONE);
        } else {
            groupIndicator.setVisibility(View.VISIBLE);
        }

        TextView lblListHeader = convertView.findViewById(R.id.lblListHeader);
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
