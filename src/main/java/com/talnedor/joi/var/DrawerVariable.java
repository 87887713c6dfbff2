/*
 * Sets up the activity's navigation drawer. initDrawer wires the action bar toggle, then fills the
 * category lists either from a local cache or, when the cache is empty or expired, from the
 * categories endpoint. createDrawer then builds the expandable list. Groups 0 to 3 open other
 * screens, and child rows open search results for one category. The container's id and name lists
 * are parallel, so index i in both describes one category.
 */
package com.talnedor.joi.var;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ExpandableListView;

import com.talnedor.joi.BookmarkList;
import com.talnedor.joi.Home;
import com.talnedor.joi.R;
import com.talnedor.joi.SearchResult;
import com.talnedor.joi.SettingActivity;
import com.talnedor.joi.TagList;
import com.talnedor.joi.adapter.ExpListViewDrawer;
import com.talnedor.joi.container.CategoriesContainer;
import com.talnedor.joi.network.NetworkHandler;
import com.talnedor.joi.util.CommonUtils;
import com.talnedor.joi.util.LocalCacheHandler;
import com.talnedor.joi.util.NewJSONParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrawerVariable{
    
    //For Drawer Layout
    public DrawerLayout mDrawerLayout;
    /**
     * These fields are public so the hosting activity can reach the list, layout and toggle, but
     * they stay null until initDrawer assigns them.
     */
    public ExpandableListView mDrawerList;
    public ActionBarDrawerToggle mDrawerToggle;
    public CharSequence mDrawerTitle;
    public CharSequence mTitle;
    
//Private Property
 	private CategoriesContainer container;
    private ExpListViewDrawer adapter;
    private LocalCacheHandler cache;
    private Activity context;
  
   
    //Public Method
    public DrawerVariable(Activity context){
    	this.context = context;
    }
    
    
    /**
     * Call this only after the activity's layout containing left_drawer and drawer_layout_nav is
     * set, because both views are looked up by id, and the activity needs an action bar.
     */
    public void initDrawer(){
    	//Action Bar 
    	  	context.getActionBar().setDisplayHomeAsUpEnabled(true);
    	  	context.getActionBar().setHomeButtonEnabled(true);

    	  	mDrawerList = (ExpandableListView) context.findViewById(R.id.left_drawer);
    	  	mDrawerList.setGroupIndicator(null);
    	  	mDrawerLayout = (DrawerLayout) context.findViewById(R.id.drawer_layout_nav);
    	  	
    	  	// Each open or close invalidates the options menu, so the activity rebuilds its action
    	  	// bar items for the new drawer state.
    	  	mDrawerToggle = new ActionBarDrawerToggle(context, mDrawerLayout,
    	  			R.drawable.ic_menu_white, R.string.drawer_open , R.string.drawer_close ){

    	  		public void onDrawerClosed(View view) {
    	  			context.invalidateOptionsMenu(); 
    	  		}

    	  		public void onDrawerOpened(View drawerView) {
    	  			context.invalidateOptionsMenu(); 
    	  		}
    	  	};

    	  	mDrawerLayout.setDrawerListener(mDrawerToggle);
    	  	mDrawerToggle.syncState();
    	  	
    	  //Local Cache
		  	
	        container = new CategoriesContainer();
			cache = new LocalCacheHandler(context, "CATEGORIES_LIST");
			CommonUtils.Dumper(cache.getArrayListString("categories_id").size());
			// Only the id list decides freshness. A non-empty id list that has not expired is
			// copied, along with the names, straight into the container, and the drawer is built
			// without a request.
			if(cache.getArrayListString("categories_id").size()==0 || cache.isExpired() ){
				getCategories();
			}else{
				container.getCategoriesID().addAll(cache.getArrayListString("categories_id"));
				container.getCategoriesName().addAll(cache.getArrayListString("categories_name"));
				createDrawer();
			}
    }

//Getting Categories

    	  		private void getCategories(){
    	  			// After onError the drawer is built without categories; the next initDrawer asks
    	  			// again.
    	  			NetworkHandler network = new NetworkHandler(context, ConstantURL.GET_CATEGORIES );
    	  			// The callback runs later, so the drawer is built only inside onResponse or
    	  			// onError, not when getCategories returns.
    	  			network.commit(new NetworkHandler.NetworkResponse() {

    	  				@Override
    	  				public void onSuccess(Boolean status) {
    	  				}

    	  				@Override
    	  				public void onResponse(JSONObject Result) {

    	  					JSONArray categories;
    	  					try {
    	  						categories = new JSONArray(Result.getString("categories"));


    	  						// Each array element is parsed again as its own object, and its id
    	  						// and title are added together so the two lists stay aligned.
    	  						for(int i=0;i<categories.length();i++){

    	  							NewJSONParser cat = new NewJSONParser(categories.getString(i));
    	  							container.getCategoriesID().add(cat.getString("id"));
    	  							container.getCategoriesName().add(cat.getString("title"));
    	  						}

    	  					} catch (JSONException e) {
    	  						e.printStackTrace();
    	  					}

    	  					// This also runs after a JSONException, so any categories added before
    	  					// the failure are cached and shown. A fresh expiry is set and the
    	  					// editor committed before the drawer is built.
    	  					cache.putArrayListString("categories_id", container.getCategoriesID());
    	  					cache.putArrayListString("categories_name", container.getCategoriesName());
    	  					cache.setExpire(30000);
    	  					cache.commitEditor();
    	  					
    	  					createDrawer();
    	  				}

    	  				@Override
    	  				public void onError(String Msg) {
    	  					createDrawer();
    	  				}
    	  			});
    	  			
    	  		}
    	  		
//Create Category List	  		
    	  		
    	  		private void createDrawer(){
     	  		//Categories
    	  			
 	    	  		
    	  			adapter = new ExpListViewDrawer(context,container.getCategoriesName());
    	  			CommonUtils.Dumper(container.getCategoriesName());
    	  			mDrawerList.setAdapter(adapter);
    	  			// Group 4 opens at start. The child listener reads children only by
    	  			// childPosition into the category lists, so this is the group that lists
    	  			// categories.
    	  			mDrawerList.expandGroup(4);
    	  			mDrawerList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

    	  				@Override
    	  				public boolean onGroupClick(ExpandableListView parent, View v,
    	  						int groupPosition, long id) {

    	  	    	  		// Returning true consumes the click for groups 0 to 3, which only
    	  	    	  		// start activities. Any other group returns false, so the list still
    	  	    	  		// expands or collapses it, and the drawer closes.
    	  	    	  		boolean cond = true;

    	  	    	  		switch(groupPosition){
    	  	    	  		case 0:
    	  	    	  			context.startActivity(new Intent(context,Home.class));	
    	  	    	  			break;
    	  	    	  		case 1:
    	  	    	  			context.startActivity(new Intent(context,BookmarkList.class));
    	  	    	  			break;
    	  	    	  		case 2:
    	  	    	  			context.startActivity(new Intent(context,TagList.class));
    	  	    	  			break;
    	  	    	  		case 3:
    	  	    	  			context.startActivity(new Intent(context,SettingActivity.class));
    	  	    	  			break;
    	  	    	  		default:
    	  	    	  			cond = false;
    	  	    	  			mDrawerLayout.closeDrawers();
    	  	    	  			break;
    	  	    	  		}

    	  	    	  		return cond;
    	  				}
    	  			});
    	  			
    	  			mDrawerList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

    	  				@Override
    	  				public boolean onChildClick(ExpandableListView parent, View v,
    	  						int groupPosition, int childPosition, long id) {
    	  					CommonUtils.Dumper("clicked");

    	  					Intent i = new Intent(context,SearchResult.class);
    	  					Bundle b = new Bundle();
    	  					// childPosition indexes both lists. For example, tapping the third
    	  					// child passes the id and name at index 2 to SearchResult.
    	  					b.putString("categories_id", container.getCategoriesID().get(childPosition));
    	  					b.putString("categories_name", container.getCategoriesName().get(childPosition));
    	  					i.putExtras(b);

    	  					context.startActivity(i);
    	  					mDrawerLayout.closeDrawers();
    	  					return true;
    	  				}
    	  			});
    	  			
    	  		}
}
