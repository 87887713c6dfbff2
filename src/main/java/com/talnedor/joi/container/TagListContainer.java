/*
 * Keeps tags as four parallel lists (name, slug, ID and post count) aligned by index.
 * ListViewTagAdapter sizes its rows from the ID list and reads names at the same index, so those
 * two lists must grow together. The getters hand out the live lists, and the setters replace them.
 */
package com.talnedor.joi.container;

import java.util.ArrayList;

public class TagListContainer {
	private ArrayList<String> TagName;
	/**
	 * TagID and PostCount are both Integer lists declared together, and each has one entry per
	 * tag.
	 */
	private ArrayList<Integer> TagID, PostCount;
	private ArrayList<String> TagSlug;

	public TagListContainer() {
		this.TagName = new ArrayList<String>();
		this.TagSlug = new ArrayList<String>();
		this.TagID = new ArrayList<Integer>();
		this.PostCount = new ArrayList<Integer>();
	}	

	public ArrayList<String> getTagName() {
		return TagName;
	}

	public void setTagName(ArrayList<String> tagName) {
		TagName = tagName;
	}

	public ArrayList<Integer> getTagID() {
		return TagID;
	}

	public void setTagID(ArrayList<Integer> tagID) {
		TagID = tagID;
	}

	public ArrayList<Integer> getPostCount() {
		return PostCount;
	}

	public void setPostCount(ArrayList<Integer> postCount) {
		PostCount = postCount;
	}

	public ArrayList<String> getTagSlug() {
		return TagSlug;
	}

	public void setTagSlug(ArrayList<String> tagSlug) {
		TagSlug = tagSlug;
	}

	
}
