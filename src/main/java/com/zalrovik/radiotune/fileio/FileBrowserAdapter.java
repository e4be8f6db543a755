/*
 * Turns a list of FileItem entries into browser rows, each showing the item's name in white
 * size-17 text with a folder or back icon. The save-mode flag is static, so one value is shared by
 * every adapter and by the browser activity, which sets it at launch and reads it while building
 * listings.
 */
package com.zalrovik.radiotune.fileio;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrovik.radiotune.R;

import java.util.List;

public class FileBrowserAdapter extends ArrayAdapter<FileItem> {

	 public static boolean isSaveMode = false;
	 private final Activity activity;
	 private List<FileItem> directorylist;
	 	 
     public FileBrowserAdapter(Activity context, List<FileItem> directorylist) {

		super(context, R.layout.browser_fileitem_row, directorylist);
		this.activity = context;
		this.directorylist = directorylist;
	 
	 };
	 
	 public static boolean isSaveMode() {
		return isSaveMode;
	 }
	
	public static void setIsSaveMode(boolean isSaveMode) {
		FileBrowserAdapter.isSaveMode = isSaveMode;
	}


	/**
	 * Reads from the list handed to the constructor, the same list that is also given to the
	 * superclass.
	 */
	public FileItem getItem(int position) {
		return directorylist.get(position);
	}

	    @Override
	    public View getView(int position, View view, ViewGroup parent) {
	        LayoutInflater inflater = activity.getLayoutInflater();
	        // A new row is inflated on every call and the recycled view argument is never reused,
	        // so no icon from an earlier row can carry over.
	        View rowView= inflater.inflate(R.layout.browser_fileitem_row, null, true);

	        
	        FileItem folderitem = directorylist.get(position);
	        
	        TextView txtTitle = (TextView) rowView.findViewById(R.id.txt);

	        txtTitle.setText(folderitem.getName());
	        txtTitle.setTextSize(17);
        	txtTitle.setTextColor(Color.WHITE);

	        ImageView imageView = (ImageView) rowView.findViewById(R.id.img);

	        //decide the icon to show next to the file
	        if (folderitem.isFolder())
	        	imageView.setImageResource(R.drawable.folder_plain);
	        
	        else if (folderitem.isParent())
	        	imageView.setImageResource(R.drawable.back_directoryicon);    
	        else //item is simply a file
	        {
	        	if (isSaveMode == false)
	        	{
	        		 TextView fileDescription = (TextView) rowView.findViewById(R.id.filedescription_text);
	        	}
	        }
	        
	        

	        return rowView;
	    };
	    
}
