/*
 * Loads the site's tag index and shows it as a clickable list inside a navigation-drawer screen.
 * onCreate empties the local tag table, and getTagList fetches the index. The ProcessTopTags
 * background task parses it, writes the tags to SQLite and reads them back, then on the main
 * thread copies IDs and names into the container the adapter shows. Tapping a tag opens
 * SearchResult with tag_id and tag_name extras, which its setDestination reads.
 */
package com.talnedor.joi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talnedor.joi.adapter.ListViewTagAdapter;
import com.talnedor.joi.container.TagListContainer;
import com.talnedor.joi.network.NetworkHandler;
import com.talnedor.joi.util.AdMobHandler;
import com.talnedor.joi.util.GAUtility;
import com.talnedor.joi.util.NewJSONParser;
import com.talnedor.joi.util.SQLiteHelper;
import com.talnedor.joi.var.DrawerVariable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagList extends Activity {

	private ListView lvTag;
	/**
	 * Holds the ID and name lists the adapter reads; filled once in onPostExecute.
	 */
	private TagListContainer container = new TagListContainer();
	private DrawerVariable drawer;
	private View footerLV;
	private ListViewTagAdapter adapter;
	private AdMobHandler adHandler;
	private SQLiteHelper sqlHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag_list);
		getActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));
		getActionBar().setTitle(getString(R.string.title_main));
		
		lvTag = (ListView)findViewById(R.id.listview_tag);
		adHandler = new AdMobHandler(this);
		
		adapter = new ListViewTagAdapter(this, container);
		
		footerLV = View.inflate(this, R.layout.lazy_progress, null);
		
		sqlHelper = new SQLiteHelper(this);
		// Empties the tag table before each fetch, so the later getAllTags read-back reflects this
		// load.
		sqlHelper.deleteAllTag();
		
		// Added before setAdapter, which older ListView versions require for footers.
		lvTag.addFooterView(footerLV, null, false);
		lvTag.setAdapter(adapter);
		
		getTagList();
		
		drawer = new DrawerVariable(this);
		drawer.initDrawer();
		adHandler.initAd();
		initListener();
		
	}

	private void initListener()
	{
		lvTag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {

				Intent intent = new Intent(getBaseContext(), SearchResult.class);
				Bundle bundle = new Bundle();
				// Sent as a string because SearchResult reads tag_id with getString and compares
				// it to "".
				bundle.putString("tag_id", Integer.toString(container.getTagID().get(position)));
				bundle.putString("tag_name", container.getTagName().get(position));
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});
	}
	
	private void getTagList()
	{
		NetworkHandler network = new NetworkHandler(this, "http://news.example/?json=get_tag_index");
		network.commit(new NetworkHandler.NetworkResponse() {
			
			@Override
			public void onSuccess(Boolean status) {
			}
			
			@Override
			public void onResponse(JSONObject Result) {
				// Parsing and the database write run on a background thread; only onPostExecute
				// touches the views.
				new ProcessTopTags().execute(Result);
			}
			
			@Override
			public void onError(String Msg) {
				// Removing the spinner on failure leaves an empty list instead of endless
				// progress.
				lvTag.removeFooterView(footerLV);
			}
		});
	}
	
	private class ProcessTopTags extends AsyncTask<JSONObject, Void, TagListContainer>
	{

		@Override
		protected TagListContainer doInBackground(
				final JSONObject... params) {
			// Stays null when the JSON cannot be parsed, which onPostExecute treats as no result.
			TagListContainer containerResult = null;
			try {
				JSONArray jarray = new JSONArray(params[0].getString("tags"));
				TagListContainer containerRaw = new TagListContainer();
				for(int i = 0 ; i < jarray.length() ; i++)
				{
					NewJSONParser parser = new NewJSONParser(jarray.getString(i));
					containerRaw.getTagID().add(parser.getInt("id"));
					containerRaw.getTagName().add(parser.getString("title"));
					containerRaw.getTagSlug().add(parser.getString("slug"));
					containerRaw.getPostCount().add(parser.getInt("post_count"));
				}
				
				//Adding to DB
				sqlHelper.multiAddTag(containerRaw);
				containerResult = sqlHelper.getAllTags();
				
				System.out.println(containerResult.getTagID());
				System.out.println(containerResult.getTagName());
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return containerResult;
		}
		
		@Override
		protected void onPostExecute(TagListContainer containerResult)
		{
			// On null the footer stays and the list stays empty.
			if(containerResult != null)
			{
				// Only ID and name are copied; they are all the click handler and this container's
				// list use.
				container.getTagID().addAll(containerResult.getTagID());
				container.getTagName().addAll(containerResult.getTagName());
				
				lvTag.removeFooterView(footerLV);
				
				adapter.notifyDataSetChanged();
			}
		}
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.tag_list, menu);
		// Returning false keeps the inflated menu from being shown.
		return false;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Lets the drawer toggle take app-icon taps to open or close the drawer before normal
		// handling.
		if (drawer.mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        drawer.mDrawerToggle.onConfigurationChanged(newConfig);
    }
	
	@Override
	public void onResume()
	{
		super.onResume();
		GAUtility.SendScreenName(this, "Tag List");
	}
}
