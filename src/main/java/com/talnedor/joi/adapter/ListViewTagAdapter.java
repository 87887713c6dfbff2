/*
 * Feeds a ListView with one row per tag in a TagListContainer and shows each tag's name prefixed
 * with "#". The row count comes from the tag ID list, but the text comes from the tag name list,
 * so the two lists must stay the same length and order. Each row is inflated once and then reused
 * through a ViewHolder kept in the view's tag.
 */
package com.talnedor.joi.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnedor.joi.R;
import com.talnedor.joi.container.TagListContainer;

public class ListViewTagAdapter extends BaseAdapter {
	
	private TagListContainer container;
	public LayoutInflater inflater;
	public Activity context;
	
	public static class ViewHolder {
		ImageView pImageView;
		TextView pNameView;
	}
	
	public ListViewTagAdapter (Activity context, TagListContainer container) {
		this.context = context;
		this.container = container;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The count follows the ID list, so getView reads getTagName() at every index below this
		// size.
		return container.getTagID().size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId give null and 0 for any position, so callers must read tag data
		// from the container by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();

			view = inflater.inflate(R.layout.listview_tag, null);

			holder.pNameView = (TextView) view.findViewById(R.id.title_tag);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// For example, a tag named "android" is shown as "#android".
		holder.pNameView.setText("#"+container.getTagName().get(position));

		return view;
	}

}
