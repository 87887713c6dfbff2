/*
 * Holds the fixed endpoint strings the app requests. Each news endpoint shares one base and only
 * changes the json query value that names the call. Callers such as DrawerVariable pass one of
 * these strings to NetworkHandler. The last constant targets a separate registration server and
 * carries a pass parameter.
 */
package com.talnedor.joi.var;

public class ConstantURL {
	
	//Main Url
	public static final String GET_RECENT_POST = "http://news-portal.example/?json=get_recent_post";
	public static final String GET_CATEGORIES = "http://news-portal.example/?json=get_category_index";
	public static final String GET_CATEGORY_POST = "http://news-portal.example/?json=get_category_posts";
	public static final String GET_POST = "http://news-portal.example/?json=get_post";
	public static final String GET_AUTHOR_POST = "http://news-portal.example/?json=get_author_posts";
	public static final String GET_TAG = "http://news-portal.example/?json=get_tag_index";
	public static final String GET_TAG_POST = "http://news-portal.example/?json=get_tag_posts";
	public static final String GET_SEARCH_RESULT = "http://news-portal.example/?json=get_search_results";
	
	//GCM
	public static final String INSERT_GCM = "http://203.0.113.10:3000/register?pass=YOUR_REGISTER_PASSWORD";

}
