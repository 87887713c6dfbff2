/*
 * Main screen: loads recent posts a page at a time into a list that asks for the next page when
 * scrolled to its end, and opens a tapped post in ReadPosts. All pages append to one
 * NewsListContainer read by the NewsListAdapter. isLoading and the footer spinner together track
 * whether a page request is in flight. onCreate also sets up the drawer, loads a banner ad and,
 * when no GCM id is stored, starts the GCMRegister service.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.talnedor.joi.adapter.NewsListAdapter;
import com.talnedor.joi.container.NewsListContainer;
import com.talnedor.joi.gcm.GCMRegister;
import com.talnedor.joi.network.NetworkHandler;
import com.talnedor.joi.util.GAUtility;
import com.talnedor.joi.util.LocalCacheHandler;
import com.talnedor.joi.util.NewJSONParser;
import com.talnedor.joi.var.DrawerVariable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home extends Activity {
	private NewsListAdapter adapter;
	private NewsListContainer container;
	private AdView vAdView;
	private DrawerVariable drawer;
	
	private ListView lvNews;

	private View footerLV;
	
	/**
	 * Null until the first getRecentPost call, which onCreate makes before setListener, so the
	 * scroll listener never unboxes a null value.
	 */
	private Boolean isLoading;

	/**
	 * The feed's first page is 1; the scroll listener increments this before each later request.
	 */
	private int Page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
	    getActionBar().setTitle(getString(R.string.title_main));
	    
	    lvNews = (ListView) findViewById(R.id.lv_news);
	    vAdView = (AdView) findViewById(R.id.adView);
	    
	    container = new NewsListContainer();
	    adapter = new NewsListAdapter(this, container);
	    
	    footerLV = View.inflate(this, R.layout.lazy_progress, null);
	    
	    // The footer is added before setAdapter and passed as not selectable, so the spinner row
	    // is not treated as a post.
	    lvNews.addFooterView(footerLV, null, false);
	    lvNews.setAdapter(adapter);
	    drawer = new DrawerVariable(this);
	    drawer.initDrawer();
	    
	    
	    // Must run before setListener, because it sets isLoading, which onScroll reads.
	    getRecentPost(Page);
	    setListener();
	    initAd();
	    
	    // An empty stored id means not registered, so registration is started on every launch
	    // until an id is saved.
	    if(!isAlreadyRegisteredGCM())
	    	startService(new Intent(this, GCMRegister.class));
	}
	
	private void initAd() 
	{
		// Registering a test device makes that device receive test ads instead of live ones.
		AdRequest adRequest = new AdRequest.Builder()
		 												   .addTestDevice("E95E7297E4212D0BAA365B8297FED674")
		                                                   .build();
        vAdView.loadAd(adRequest);
	}
	
	private void setListener()
	{
		lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				Intent intent = new Intent(Home.this, ReadPosts.class);
				// The position equals the container index because there is no header view; the
				// footer sits after the last post.
				intent.putExtras(container.getContainerBundle(position));
				startActivity(intent);
			}
			
		});
		
		lvNews.setOnScrollListener(new AbsListView.OnScrollListener() 
		{ 

		    @Override 
			public void onScrollStateChanged(AbsListView view, int scrollState) 
		    {
		
		    }
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
			{
				// True when the last visible row is the last row, e.g. first 15 plus 5 visible
				// equals 20 total. totalItemCount includes the footer, and the zero check skips an
				// empty list.
				if (firstVisibleItem+ visibleItemCount == totalItemCount && totalItemCount!=0)
			    {
					// Blocks a second request for the next page while one is in flight. onSuccess
					// clears the flag, and an empty page sets it again.
					if(!isLoading)
					{
						// Page is incremented before the call, so each request asks for the page
						// after the last one requested.
						Page++;
				        getRecentPost(Page);
					}
			    }
			}
		});
	}
	
	private void getRecentPost(int page)
    {
    	
    	isLoading = true;
    	// Re-adds the spinner only if onSuccess removed it earlier, which avoids a duplicate
    	// footer.
    	if(lvNews.getFooterViewsCount() == 0)
    		lvNews.addFooterView(footerLV, null, false);
    	
    	NetworkHandler network = new NetworkHandler(this, "http://news.example/?json=get_recent_post");
    	network.addParam("page", page);
    	network.commit(new NetworkHandler.NetworkResponse()
		{

			@Override
			public void onSuccess(Boolean status) 
			{
				// Clearing isLoading here reopens the scroll trigger for the next page.
				if(lvNews.getFooterViewsCount() > 0)
					lvNews.removeFooterView(footerLV);
				isLoading = false;
			}
			
			@Override
			public void onResponse(JSONObject Result) 
			{
				try 
				{
					// A missing or non-array posts value throws, which skips the loop and the
					// isLoading update, while the adapter is still notified below.
					JSONArray jarray = new JSONArray(Result.getString("posts"));
					// An empty page is the end of the feed: isLoading stays set, so no further page
					// is asked for.
					isLoading = jarray.length() == 0;
					
					/** JSON Parsing **/
					for(int i=0; i<jarray.length();i++)
					{
						// Each element is re-read as a string for NewJSONParser. A page of 10
						// posts adds 10 entries to each of the thirteen parallel lists, so row i
						// matches index i everywhere.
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
				// Notified after every page so the new rows appear below the old ones.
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
		// Connects the search view to this activity's searchable configuration so queries go
		// through SearchManager; returning true shows the menu.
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
        // The drawer toggle handles the app-icon tap first; every other item goes to Activity.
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
		// Keeps the drawer indicator in step with rotation and other configuration changes.
		drawer.mDrawerToggle.onConfigurationChanged(newConfig);
	}
	
	private Boolean isAlreadyRegisteredGCM()
	{
		LocalCacheHandler cache = new LocalCacheHandler(this, "GCM_STORAGE");
		String prefID = cache.getString("gcm_id", "");
		if(prefID.equals(""))
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		GAUtility.SendScreenName(this, "Home");
		// Redraws the rows from the container each time the screen returns to the foreground.
		adapter.notifyDataSetChanged();
	}
	
}
