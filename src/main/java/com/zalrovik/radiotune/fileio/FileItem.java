/*
 * Holds one browser entry: a display name, a free-text description, a path, and flags marking it
 * as a folder or as the parent-directory link; entries sort by name ignoring case.
 */
package com.zalrovik.radiotune.fileio;

import android.annotation.SuppressLint;

@SuppressLint("DefaultLocale")
public class FileItem implements Comparable<FileItem>{
	private String name;
    private String data;
    private String path;
    private boolean isFolder;
    private boolean isParent;
    
    
    public FileItem(String n,String d, String p,boolean folder, boolean parent) {
        name = n;
        data = d;
        path = p;
        isFolder = folder;
        isParent = parent;
    }
    
    public FileItem(String n,String d, String p) {
        name = n;
        data = d;
        path = p;
        isFolder = false;
        isParent = false;
    }
    
    /**
     * Compares lowercased names, so "apple" sorts before "Banana"; a null name on this item throws
     * IllegalArgumentException, and a null name on the other item throws NullPointerException.
     */
    public int compareTo(FileItem o) {
     if(this.name != null) 
         return this.name.toLowerCase().
         compareTo(o.getName().toLowerCase()); 
     else 
         throw new IllegalArgumentException();
    }
	public String getName() {
		return name;
	}
	public String getPath() {
		return path;
	}
	public boolean isFolder() {
		return isFolder;
	}
	public boolean isParent() {
		return isParent;
	}
	
	public void setPath(String path)
	{
		this.path = path;
	}
}
