/*
 * Shows the drawer as an expandable list. The group names come from the drawer_groups string
 * array, and a list of category names gives the children. Only the group at GROUP_CATEGORIES
 * reports children, and getChild and getChildView read them from the categories list by child
 * position alone. Group and child rows are both built by setText, which reuses a recycled row when
 * one is given.
 */
package com.talnedor.joi.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.talnedor.joi.R;

import java.util.ArrayList;

/**
 * The drawer's groups: Home, Bookmarks, Tags, Settings and Categories. Only the last, group 4,
 * has children: the site's categories.
 */
public class ExpListViewDrawer extends BaseExpandableListAdapter {

	/**
	 * Position of the group that expands into the categories, the fifth entry of drawer_groups.
	 */
	private static final int GROUP_CATEGORIES = 4;

	private String[] groups;
	private ArrayList<String> categories;
	private LayoutInflater inflater;

	public ExpListViewDrawer(Activity context, ArrayList<String> categories) {
		this.groups = context.getResources().getStringArray(R.array.drawer_groups);
		this.categories = categories;
		this.inflater = context.getLayoutInflater();
	}

	@Override
	public int getGroupCount() {
		return groups.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every other group reports zero children, so the child methods below are only reached for
		// this group and can ignore groupPosition.
		return groupPosition == GROUP_CATEGORIES ? categories.size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return categories.get(childPosition);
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
		// Ids are plain positions and shift whenever the lists change, so they are reported as
		// unstable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
		return setText(view, parent, android.R.layout.simple_expandable_list_item_1, groups[groupPosition]);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
		return setText(view, parent, android.R.layout.simple_list_item_1, categories.get(childPosition));
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * A null view means there is no row to recycle, so the layout is inflated without attaching it
	 * to parent. Either way the text1 TextView, which both platform layouts used here contain,
	 * gets the new text.
	 */
	private View setText(View view, ViewGroup parent, int layout, String text) {
		if (view == null)
			view = inflater.inflate(layout, parent, false);
		((TextView) view.findViewById(android.R.id.text1)).setText(text);
		return view;
	}
}
