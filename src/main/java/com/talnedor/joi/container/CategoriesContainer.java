/*
 * Holds categories as two parallel lists, IDs and names, where one index describes one category.
 * The getters return the live lists, so adding to them changes the container, and the setters
 * replace a list outright.
 */
package com.talnedor.joi.container;

import java.util.ArrayList;

public class CategoriesContainer {
	
	private ArrayList<String> CategoriesID;
	private ArrayList<String> CategoriesName;

	public CategoriesContainer () {
		CategoriesID = new ArrayList<String>();
		CategoriesName = new ArrayList<String>();
	}
	
	public ArrayList<String> getCategoriesID() {
		return CategoriesID;
	}
	
	public void setCategoriesID(ArrayList<String> categoriesID) {
		CategoriesID = categoriesID;
	}
	
	public ArrayList<String> getCategoriesName() {
		return CategoriesName;
	}
	
	public void setCategoriesName(ArrayList<String> categoriesName) {
		CategoriesName = categoriesName;
	}
}
