/*
 * Shows a paged list of posts for one search query, tag, category or author, chosen from the
 * launching intent. onCreate builds the list with a progress footer, setDestination picks the
 * endpoint, id and title, and getListPost fetches page 1. The scroll listener asks for the next
 * page each time the list end comes into view. Each response's posts are appended to the shared
 * container that the adapter reads, and a row click opens ReadPosts with that row's data.
 */
package com.talnedor.joi;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talnedor.joi.adapter.NewsListAdapter;
import com.talnedor.joi.container.NewsListContainer;
import com.talnedor.joi.network.NetworkHandler;
import com.talnedor.joi.util.AdMobHandler;
import com.talnedor.joi.util.CommonUtils;
import com.talnedor.joi.util.GAUtility;
import com.talnedor.joi.util.NewJSONParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResult extends Activity {

	private ListView lvNews;
	private View footerLV;
	private NewsListContainer container;
	private NewsListAdapter adapter;
	private Boolean isLoading;
	private AdMobHandler adHandler;
	/**
	 * ID and Search default to "" and are sent as request params either way, so a tag, category or
	 * author request carries an empty search and a search request carries an empty id.
	 */
	private String ID = "", URL,AuthorID,CategoryID,TagID, Search = "";
	/**
	 * StateSearch records the source: 1 tag, 2 category, 3 author, 4 search query.
	 */
	private int Page = 1, StateSearch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		getActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));
		getActionBar().setTitle(getString(R.string.title_main));
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		
		lvNews = (ListView) findViewById(R.id.lv_news);
		adHandler = new AdMobHandler(this);

		container = new NewsListContainer();
		adapter = new NewsListAdapter(this, container);
		
		footerLV = View.inflate(this, R.layout.lazy_progress, null);
		lvNews.addFooterView(footerLV, null, false);
		lvNews.setAdapter(adapter);
		
		// Must run before the first getListPost, since it sets URL, ID and Search.
		setDestination(getIntent());
		setListener();
		adHandler.initAd();
		// Page starts at 1, the API's first page (as in Home), and each scroll to the end asks for
		// the next.
		getListPost(Page, ID, URL,Search);
	}

	/**
	 * The checks run in a fixed order and each match overwrites ID, URL, title and StateSearch, so
	 * the last present extra wins: author over category over tag over a search query.
	 */
	private void setDestination(Intent intent)
	{
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			Search = intent.getStringExtra(SearchManager.QUERY);
			StateSearch = 4;
			URL = "http://news.example/?json=get_search_results";
			this.getActionBar().setTitle(getString(R.string.title_ab_search)+" "+Search);
			GAUtility.SendEvent(this, "Search", "Query", Search);
	    }
		
		// A missing extra falls back to "", which skips its branch.
		TagID = getIntent().getExtras().getString("tag_id", "");
		if(!TagID.equals(""))
		{
			ID = TagID;
			StateSearch = 1;
			URL = "http://news.example/?json=get_tag_posts";
			String Name = getIntent().getExtras().getString("tag_name", "");
			this.getActionBar().setTitle(getString(R.string.title_ab_tag)+" "+Name);
			GAUtility.SendEvent(this, "Search", "Tag", Name);
		}
		
		CategoryID = getIntent().getExtras().getString("categories_id", "");
		if(!CategoryID.equals(""))
		{
			ID = CategoryID;
			StateSearch = 2;
			URL = "http://news.example/?json=get_category_posts";
			String Name = getIntent().getExtras().getString("categories_name", "");
			this.getActionBar().setTitle(Name);
			GAUtility.SendEvent(this, "Search", "Category", Name);
		}
		
		AuthorID = getIntent().getExtras().getString("author_id", "");
		if(!AuthorID.equals(""))
		{
			ID = AuthorID;
			StateSearch = 3;
			URL = "http://news.example/?json=get_author_posts";
			String Name = getIntent().getExtras().getString("author_name", "");
			this.getActionBar().setTitle(getString(R.string.title_ab_author)+" "+Name);
			GAUtility.SendEvent(this, "Search", "Author", Name);
		}
		
		CommonUtils.Dumper("id: "+ID+" URL: "+URL);
	}

	private void setListener()
	{
		lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int pos,
					long id) {
				Intent intent = new Intent(SearchResult.this, ReadPosts.class);
				// The footer sits after all posts and is not selectable, so pos indexes the
				// container's lists directly.
				intent.putExtras(container.getContainerBundle(pos));
				startActivity(intent);
			}
		});
		
		// Fires when the last row, counting the progress footer, is visible. isLoading blocks a
		// second request until onSuccess clears it, and an empty page keeps it set.
		lvNews.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: 10 posts plus the footer give totalItemCount 11; with first visible row
				// 5 and 6 rows shown, 5 + 6 = 11, so page 2 is requested. totalItemCount != 0
				// blocks a request before anything is laid out.
				if (((firstVisibleItem + visibleItemCount) == totalItemCount)
						&& (totalItemCount != 0) && !isLoading) {
					Page++;
					getListPost(Page, ID, URL,Search);
				}
			}
		});
	}
	
	private void getListPost(final int page,final String id,final String url,String search)
	{		
		// Set before the request so onScroll cannot start a second page while this one is pending.
		isLoading = true;
		// onSuccess removes the footer, so it is put back for every later page.
		if(lvNews.getFooterViewsCount() == 0)
			lvNews.addFooterView(footerLV, null, false);
		
		NetworkHandler network = new NetworkHandler(this, url);
		network.addParam("search", search);
		network.addParam("page", page);
		network.addParam("id", id);
		network.commit(new NetworkHandler.NetworkResponse() {

			@Override
			public void onSuccess(Boolean status) {
				if(lvNews.getFooterViewsCount() > 0)
					lvNews.removeFooterView(footerLV);
				
				isLoading = false;
			}

			@Override
			public void onResponse(JSONObject Result) {
				try {
					JSONArray jarray = new JSONArray(Result.getString("posts"));
					// An empty page is the end of the results: isLoading stays set, so no further
					// page is asked for.
					isLoading = jarray.length() == 0;
					// Each post adds exactly one entry to every list in the container, keeping
					// index i aligned across all of them for the adapter and getContainerBundle.
					for(int i = 0 ; i < jarray.length() ; i++)
					{
						NewJSONParser parser = new NewJSONParser(jarray.getString(i));
						container.getAuthorID().add(parser.getString("id", "author"));
						container.getAuthorName().add(
								parser.getString("name", "author"));
						container.getCategories_ID().add(
								parser.getListString("id", "categories"));
						container.getCategories_Title().add(
								parser.getListString("title", "categories"));
						container.getDate().add(parser.getString("date"));
						container.getID().add(parser.getInt("id"));
						container.getImage_URL().add(
								parser.getListString("url", "attachments"));
						container.getImage_ID().add(
								parser.getListString("id", "attachments"));
						container.getImage_Parent()
								.add(parser
										.getListString("parent", "attachments"));
						container.getTag_ID().add(
								parser.getListString("id", "tags"));
						container.getTag_Title().add(
								parser.getListString("title", "tags"));
						container.getTitle().add(parser.getString("title"));
						container.getThumbnailID().add(
								parser.getString("thumbnail_id"));
					}
				} catch (JSONException e) {
					
				}
				
				// Runs after a parse error as well, so whatever posts were appended before it
				// still appear.
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(String Msg) {
				
			}
			
		});
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consume = false;
		switch (item.getItemId()) {
		// The action bar's up arrow behaves like the back key.
		case android.R.id.home:
			onBackPressed();
			consume = true;
			break;
		default:
			consume = super.onOptionsItemSelected(item);
			break;
		}
		return consume;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		GAUtility.SendScreenName(this, "Search");
	}
	
}
