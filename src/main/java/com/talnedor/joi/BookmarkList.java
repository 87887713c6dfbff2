/*
 * Shows the user's stored bookmarks as a list of posts, with the shared drawer, an ad and a search
 * box in the action bar. onCreate builds one NewsListContainer and hands it to the
 * NewsListAdapter, so whatever is appended to the container's lists appears after
 * notifyDataSetChanged. Each bookmark string becomes one entry in every parallel list of the
 * container, and a tapped row opens ReadPosts with the bundle the container builds for that row's
 * index. A second loader fetches a page of recent posts into the same container, with isLoading
 * and a footer spinner marking a request in flight.
 */
package com.talnedor.joi;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import com.talnedor.joi.adapter.NewsListAdapter;
import com.talnedor.joi.container.NewsListContainer;
import com.talnedor.joi.network.NetworkHandler;
import com.talnedor.joi.util.AdMobHandler;
import com.talnedor.joi.util.BookmarkUtils;
import com.talnedor.joi.util.GAUtility;
import com.talnedor.joi.util.NewJSONParser;
import com.talnedor.joi.var.DrawerVariable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookmarkList extends Activity {
	/**
	 * The adapter reads this same container instance, so rows change only when the container's
	 * lists change and notifyDataSetChanged is called.
	 */
	private NewsListAdapter adapter;
	private NewsListContainer container;
	private AdMobHandler adHandler;
	private DrawerVariable drawer;
	
	private ListView lvNews;

	private View footerLV;
	
	/**
	 * Set true when a page request starts and false when it reports success; it stays null until
	 * the first request, so it must not be unboxed before then.
	 */
	private Boolean isLoading;

	private int Page = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		// A transparent drawable stands in for the launcher icon, so the action bar shows the
		// title without the icon image.
		getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
	    getActionBar().setTitle(getString(R.string.title_main));
	    
	    lvNews = (ListView) findViewById(R.id.lv_news);
	    adHandler = new AdMobHandler(this);
	    
	    container = new NewsListContainer();
	    adapter = new NewsListAdapter(this, container);
	    
	    // Inflated once and reused: getRecentPost adds and removes this same view, and its
	    // footer-count checks keep it from being added twice.
	    footerLV = View.inflate(this, R.layout.lazy_progress, null);
	    
	    lvNews.setAdapter(adapter);
	    drawer = new DrawerVariable(this);
	    drawer.initDrawer();
	    
	    setListener();
	    adHandler.initAd();
	    // Runs after setAdapter, fills the container directly from stored bookmarks, with no
	    // network request, then notifies the adapter.
	    getBookmarkedPost();
	}
	
	private void setListener()
	{
		lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				Intent intent = new Intent(BookmarkList.this, ReadPosts.class);
				// The row position is used directly as the container index; this holds because no
				// header view is added, so row 0 is the first bookmark.
				intent.putExtras(container.getContainerBundle(position));
				startActivity(intent);
			}
			
		});
	}
	
	private void getBookmarkedPost()
	{
    	// Each bookmark string is parsed with the same keys as a post from the network feed, so
    	// both sources fill the container identically.
    	ArrayList<String> Bookmark = BookmarkUtils.getAllBookmark(this);
    	
    	for(int i=0; i < Bookmark.size(); i++)
    	{
    		NewJSONParser parser = new NewJSONParser(Bookmark.get(i));
    		
    		// Each post appends exactly one entry to each of the thirteen lists, keeping them the
    		// same length so index i in every list describes the same post; skipping one add would
    		// shift every later row.
    		container.getAuthorID().add(parser.getString("id","author"));
	    	container.getAuthorName().add(parser.getString("name","author"));
	    	container.getCategories_ID().add(parser.getListString("id", "categories"));
	    	container.getCategories_Title().add(parser.getListString("title", "categories"));
	    	container.getDate().add(parser.getString("date"));
	    	container.getID().add(parser.getInt("id"));
	    	container.getImage_URL().add(parser.getListString("url", "attachments"));
	    	container.getImage_ID().add(parser.getListString("id", "attachments"));
	    	container.getImage_Parent().add(parser.getListString("parent", "attachments"));
	    	container.getTag_ID().add(parser.getListString("id", "tags"));
	    	container.getTag_Title().add(parser.getListString("title", "tags"));
	    	container.getTitle().add(parser.getString("title"));
	    	container.getThumbnailID().add(parser.getString("thumbnail_id"));
	    	
	    }
    	// A single notify after the loop redraws the list once for all bookmarks; with no
    	// bookmarks the list is left empty.
    	adapter.notifyDataSetChanged();
    }
	
	/**
	 * Requests one page of recent posts and appends them after whatever the container already
	 * holds.
	 */
	private void getRecentPost(int page)
    {
    	
    	isLoading = true;
    	// The footer is added only when absent, so repeated calls show a single spinner.
    	if(lvNews.getFooterViewsCount() == 0)
    		lvNews.addFooterView(footerLV, null, false);
    	
    	NetworkHandler network = new NetworkHandler(this, "http://news.example/?json=get_recent_post");
    	network.addParam("page", page);
    	network.commit(new NetworkHandler.NetworkResponse()
		{

			@Override
			public void onSuccess(Boolean status) 
			{
				// The footer is removed only when present, and clearing isLoading lets another
				// page be requested.
				if(lvNews.getFooterViewsCount() > 0)
					lvNews.removeFooterView(footerLV);
				isLoading = false;
			}
			
			@Override
			public void onResponse(JSONObject Result) 
			{
				try 
				{
					// The posts value is read as a string and re-parsed as an array; if it is
					// missing or not an array, the JSONException skips the loop but the adapter is
					// still notified below.
					JSONArray jarray = new JSONArray(Result.getString("posts"));
					
					/** JSON Parsing **/
					for(int i=0; i<jarray.length();i++)
					{
						NewJSONParser parser = new NewJSONParser(jarray.getString(i));
						
						container.getAuthorID().add(parser.getString("id","author"));
				    	container.getAuthorName().add(parser.getString("name","author"));
				    	container.getCategories_ID().add(parser.getListString("id", "categories"));
				    	container.getCategories_Title().add(parser.getListString("title", "categories"));
				    	container.getDate().add(parser.getString("date"));
				    	container.getID().add(parser.getInt("id"));
				    	container.getImage_URL().add(parser.getListString("url", "attachments"));
				    	container.getImage_ID().add(parser.getListString("id", "attachments"));
				    	container.getImage_Parent().add(parser.getListString("parent", "attachments"));
				    	container.getTag_ID().add(parser.getListString("id", "tags"));
				    	container.getTag_Title().add(parser.getListString("title", "tags"));
				    	container.getTitle().add(parser.getString("title"));
				    	container.getThumbnailID().add(parser.getString("thumbnail_id"));
					}
					
				} 
				catch (JSONException e) 
				{
				}
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void onError(String Msg) 
			{
				
			}
			
		});
    }

    
	@Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
		// Binds the action-bar search view to this activity's searchable configuration so a
		// submitted query goes through SearchManager; returning true shows the menu.
		getMenuInflater().inflate(R.menu.search_menu, menu);
			SearchManager searchManager =
			           (SearchManager) getSystemService(Context.SEARCH_SERVICE);
			    SearchView searchView =
			            (SearchView) menu.findItem(R.id.search).getActionView();
			    searchView.setSearchableInfo(
			            searchManager.getSearchableInfo(getComponentName()));
			    return true;
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        // The drawer toggle gets each item first and consumes the app-icon tap that opens or
        // closes the drawer; anything it ignores falls through to Activity.
        if (!drawer.mDrawerToggle.onOptionsItemSelected(item)) 
        {
            return super.onOptionsItemSelected(item);
        }
		return true;
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		// Forwarded so the drawer toggle can update its indicator for the new configuration.
		drawer.mDrawerToggle.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Reported on every resume, not just on creation, so returning from a post counts as
		// another view of this screen.
		GAUtility.SendScreenName(this, "Bookmark List");
	}
	
}
