/*
 * Stores a set of posts as parallel lists that hold one entry per post at the same index. Nested
 * lists hold each post's categories, tags and images. Callers fill it either by adding to the live
 * lists returned by the getters or by swapping whole lists through the setters. getContainerBundle
 * copies one post's values into a Bundle under fixed string keys. It reads every list except
 * Image_Parent at the given position, so each of those lists must have an entry there.
 */
package com.talnedor.joi.container;

import android.os.Bundle;

import java.util.ArrayList;

public class NewsListContainer {
	
	//Post
	private ArrayList<Integer> ID;
	/**
	 * Post IDs are kept as Integer, while author and thumbnail IDs are Strings.
	 */
	private ArrayList<String> Title;
	private ArrayList<String> Date;
	
	//Author
	private ArrayList<String> AuthorID;
	private ArrayList<String> AuthorName;
	
	//Thumbnail
	private ArrayList<String> ThumbnailID;
	
	//Category
	private ArrayList<ArrayList<String>> Categories_ID;
	private ArrayList<ArrayList<String>> Categories_Title;
	
	//Image
	private ArrayList<ArrayList<String>> Image_URL;
	/**
	 * Image_ID and Image_URL pair up by inner index: NewsListAdapter finds the thumbnail ID in
	 * Image_ID and loads the URL at the same inner index.
	 */
	private ArrayList<ArrayList<String>> Image_ID;
	/**
	 * Image_Parent is filled and returned like the other lists, but getContainerBundle does not
	 * write it.
	 */
	private ArrayList<ArrayList<String>> Image_Parent;
	
	//Tag
	private ArrayList<ArrayList<String>> Tag_ID;
	private ArrayList<ArrayList<String>> Tag_Title;
	
	public NewsListContainer () {
		ID = new ArrayList<Integer>();
		Title = new ArrayList<String>();
		AuthorID = new ArrayList<String>();
		AuthorName = new ArrayList<String>();
		Date =new ArrayList<String>();
		ThumbnailID = new ArrayList<String>();
		Categories_ID = new ArrayList<ArrayList<String>>();
		Categories_Title = new ArrayList<ArrayList<String>>();
		Tag_ID = new ArrayList<ArrayList<String>>();
		Tag_Title = new ArrayList<ArrayList<String>>();
		Image_URL = new ArrayList<ArrayList<String>>();
		Image_ID = new ArrayList<ArrayList<String>>();
		Image_Parent = new ArrayList<ArrayList<String>>();
	}
	
	/**
	 * pos must be a valid index in each list the method reads, otherwise ArrayList.get throws
	 * IndexOutOfBoundsException before the Bundle is returned.
	 */
	public Bundle getContainerBundle(int pos) {
		Bundle container = new Bundle();
		
		// putInt unboxes the Integer, so a null entry here throws NullPointerException.
		container.putInt("id", ID.get(pos));
		container.putString("title", Title.get(pos));
		container.putString("author_id", AuthorID.get(pos));
		container.putString("author_name", AuthorName.get(pos));
		container.putString("date", Date.get(pos));
		
		container.putString("thumbnail_id", ThumbnailID.get(pos));
		
		// Nested fields go in as string array lists, one inner list per post.
		container.putStringArrayList("categories_id", Categories_ID.get(pos));
		container.putStringArrayList("categories_title", Categories_Title.get(pos));
		
		container.putStringArrayList("tag_id", Tag_ID.get(pos));
		container.putStringArrayList("tag_title", Tag_Title.get(pos));
		
		container.putStringArrayList("image_url", Image_URL.get(pos));
		container.putStringArrayList("image_id", Image_ID.get(pos));
		
		return container;
	}
	

	/**
	 * Each getter returns the list itself rather than a snapshot, so external adds and removes
	 * must be done on every parallel list together.
	 */
	public ArrayList<Integer> getID() {
		return ID;
	}

	/**
	 * A setter swaps just one list, and the new list must match the others in length and order.
	 */
	public void setID(ArrayList<Integer> iD) {
		ID = iD;
	}

	public ArrayList<String> getTitle() {
		return Title;
	}

	public void setTitle(ArrayList<String> title) {
		Title = title;
	}

	public ArrayList<String> getDate() {
		return Date;
	}

	public void setDate(ArrayList<String> date) {
		Date = date;
	}

	public ArrayList<String> getAuthorID() {
		return AuthorID;
	}
	
	public void setAuthorID(ArrayList<String> authorID) {
		AuthorID = authorID;
	}
	
	public ArrayList<String> getAuthorName() {
		return AuthorName;
	}

	public void setAuthorName(ArrayList<String> authorName) {
		AuthorName = authorName;
	}
	
	public ArrayList<ArrayList<String>> getTag_ID() {
		return Tag_ID;
	}
	
	public void setTag_ID(ArrayList<ArrayList<String>> tag_ID) {
		Tag_ID = tag_ID;
	}
	
	public ArrayList<ArrayList<String>> getTag_Title() {
		return Tag_Title;
	}
	
	public void setTag_Title(ArrayList<ArrayList<String>> tag_Title) {
		Tag_Title = tag_Title;
	}
	
	public ArrayList<ArrayList<String>> getImage_URL() {
		return Image_URL;
	}

	public void setImage_URL(ArrayList<ArrayList<String>> image_URL) {
		Image_URL = image_URL;
	}

	public ArrayList<ArrayList<String>> getImage_ID() {
		return Image_ID;
	}

	public void setImage_ID(ArrayList<ArrayList<String>> image_ID) {
		Image_ID = image_ID;
	}

	public ArrayList<ArrayList<String>> getImage_Parent() {
		return Image_Parent;
	}

	public void setImage_Parent(ArrayList<ArrayList<String>> image_Parent) {
		Image_Parent = image_Parent;
	}

	public ArrayList<ArrayList<String>> getCategories_Title() {
		return Categories_Title;
	}

	public void setCategories_Title(ArrayList<ArrayList<String>> categories_Title) {
		Categories_Title = categories_Title;
	}

	public ArrayList<ArrayList<String>> getCategories_ID() {
		return Categories_ID;
	}

	public void setCategories_ID(ArrayList<ArrayList<String>> categories_ID) {
		Categories_ID = categories_ID;
	}

	public ArrayList<String> getThumbnailID() {
		return ThumbnailID;
	}

	public void setThumbnailID(ArrayList<String> thumbnailID) {
		ThumbnailID = thumbnailID;
	}

}
