/*
 * Binds each post in a NewsListContainer to a list row that shows a thumbnail, a title rendered
 * from HTML and a relative date. The row count comes from the post ID list, and every other
 * per-post list is read at the same position. The image is loaded through ImageHandler into the
 * row's TargetImageView target. Read state is looked up per post in the "READ_STATUS" local cache.
 * ImageTarget is a separate Picasso target that greys the bitmap for read posts and then refreshes
 * the list.
 */
package com.talnedor.joi.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnedor.joi.R;
import com.talnedor.joi.container.NewsListContainer;
import com.talnedor.joi.util.DateCreator;
import com.talnedor.joi.util.DateStringUtil;
import com.talnedor.joi.util.ImageHandler;
import com.talnedor.joi.util.LocalCacheHandler;
import com.talnedor.joi.widget.TargetImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class NewsListAdapter extends BaseAdapter {

	private NewsListContainer container;
	public LayoutInflater inflater;
	public Activity context;
		
	public static class ViewHolder {
		TargetImageView vNewsImg;
		TextView vNewsTitle;
		TextView vNewsDate;
	}
	
	public NewsListAdapter(Activity context, NewsListContainer container) {
		this.context= context;
		this.container = container;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
	}
	
	@Override
	public int getCount() {
		return container.getID().size();
	}

	@Override
	public Object getItem(int position) {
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

			view = inflater.inflate(R.layout.listview_news, null);

			holder.vNewsImg = (TargetImageView) view.findViewById(R.id.news_img);
			holder.vNewsTitle = (TextView) view.findViewById(R.id.news_title);
			holder.vNewsDate = (TextView) view.findViewById(R.id.news_date);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// A recycled row drops the image of the post it showed before
		Picasso.with(context).cancelRequest(holder.vNewsImg.getTarget());
		// Clearing the drawable keeps a reused row blank until its own load finishes.
		holder.vNewsImg.setImageDrawable(null);
		// Load the image whose ID matches the post's thumbnail
		for (int i=0; i<container.getImage_ID().get(position).size(); i++) {
			if (container.getImage_ID().get(position).get(i).equals(container.getThumbnailID().get(position))) {
				holder.vNewsImg.setIsRead(isRead(container.getID().get(position).toString()));
				ImageHandler.LoadImageWithTarget(container.getImage_URL().get(position).get(i), holder.vNewsImg.getTarget());
			}
		}
		
		holder.vNewsTitle.setText(Html.fromHtml(container.getTitle().get(position)));

		// The stored date string is turned into epoch milliseconds first, because DateStringUtil
		// works from a time value.
		long date = DateCreator.getTimeMilisFromString(container.getDate().get(position));
		holder.vNewsDate.setText(DateStringUtil.getTimeAgo(date, context));
		
		return view;
	}
	
	/**
	 * Picasso target bound to one ImageView and one post ID, whose read state decides whether the
	 * loaded bitmap is shown in colour or greyscale.
	 */
	public class ImageTarget implements Target {
		ImageView image;
		String id;
		
		public ImageTarget(ImageView image, String id) {
			this.image = image;
			this.id = id;
		}
		
		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
			image.setImageDrawable(errorDrawable);
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			if (isRead(id)) {
				image.setImageBitmap(ImageHandler.toGrayscale(bitmap));
			} else image.setImageBitmap(bitmap);
			
			// Called after every delivered bitmap, so the whole list is asked to redraw each time
			// an image arrives.
			NewsListAdapter.this.notifyDataSetChanged();
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
			image.setImageDrawable(placeHolderDrawable);
		}
		
	}
	
	/**
	 * Builds a fresh cache handler on each call and looks up the post ID as the key. A post with
	 * no stored entry counts as unread.
	 */
	public Boolean isRead(String id) {
		LocalCacheHandler ch = new LocalCacheHandler(context, "READ_STATUS");
		return ch.getBoolean(id, false);
	}
}
