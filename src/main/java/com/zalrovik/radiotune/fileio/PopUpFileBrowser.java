/*
 * Runs a dialog-style directory browser that hands a chosen folder path back to the activity that
 * started it. onCreate reads the launch extras for save mode, start path and extensions, builds
 * the filter, lists the start directory and wires the list and buttons. Folder rows navigate by
 * rebuilding the adapter. In save mode the Save button goes through the folder and overwrite
 * confirmations before finish_activity returns currentDir. Back presses and outside touches use
 * the same exit, with checkDefaultPathExists choosing between a selection and a cancel.
 */
package com.zalrovik.radiotune.fileio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.zalrovik.radiotune.R;
import com.zalrovik.radiotune.utilities.RadioTuneUtilities;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;

public class PopUpFileBrowser extends Activity {

	/**
	 * Intent extra keys: IS_SAVE_MODE, START_DEFAULT_PATH and EXTENSION_FILTER are read in
	 * onCreate, and USER_SELECTED_PATH carries the result back.
	 */
	public static final String IS_SAVE_MODE = "IS_SAVE_MODE";
	public static final String USER_SELECTED_PATH = "USER_SELECTED_PATH";
	public static final String START_DEFAULT_PATH = "START_DEFAULT_PATH";
	public static final String EXTENSION_FILTER = "EXTENSION_FILTER";
	public static final String WORKOUTIDTOSAVE = "WORKOUTIDTOSAVE";
	public static final String WORKOUTNAME = "WORKOUTNAME";
	
	
	
	public static final int REQUEST_FILEPATH = 1010;
	public static final int SAVEALLWORKOUTS = -1;
	private File currentDir;
	private String defaultpath;
	private FileBrowserAdapter filearrayadapter;
	private String filename = "";
	private File fileSelected;
	public FileFilter fileFilter;
	private String[] passedExtensions;
	public ArrayList<String> extensions = new ArrayList<String>();
	public int workoutidtosave = SAVEALLWORKOUTS;
	public ListView filelist;
	/**
	 * Last row the user clicked; the Save button acts on it, and it stays null until a row is
	 * clicked.
	 */
	public FileItem fileType;
	/**
	 * Only EXIT_SELECTED makes finish_activity set a result; any other code finishes without one.
	 */
	final int EXIT_CANCEL = -5;
	final int EXIT_SELECTED = 1;
	public final String jsonworkoutextension = ".work";
	private int index = 0;

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	
		final Intent passedIntent = getIntent();
		final Bundle extras = passedIntent.getExtras();
		
		// NOT_TOUCH_MODAL lets touches outside this window reach the windows behind it, and
		// WATCH_OUTSIDE_TOUCH makes the system send an ACTION_OUTSIDE event, which onTouchEvent
		// turns into closing the browser.
		Window window = this.getWindow();
    	
    	//Pass touch events to other windows
    	//FLAG_NOT_TOUCH_MODAL
    	window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, 
    			WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    	//FLAG_WATCH_OUTSIDE_TOUCH
    	window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, 
    			WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
    	
    	// Get Boolean passed in to dictate if we are selecting a file to save to or load from
		FileBrowserAdapter.setIsSaveMode(extras.getBoolean(IS_SAVE_MODE,false));  //If not included, false is default

		
		//Default Path passed in to start browsing to
        try
        {
        	// Falls back to the external storage path when no start path is supplied; a null or
        	// non-directory result is thrown into the catch, which also uses external storage.
        	String startPath = extras.getString(START_DEFAULT_PATH, Environment.getExternalStorageDirectory().getPath());
            
            if (startPath == null) throw new Exception();
            
            currentDir = new File(startPath);
            
            if (!currentDir.isDirectory()) throw new Exception();
        } 
        catch (Exception e)
        {
        	Log.d("PopUpFileBrowser", "***** NO DEFAULT PATH PASSED !! ******");
            //if no default path is passed in, open the path to the external storage directory
           currentDir = new File(Environment.getExternalStorageDirectory().getPath());
        }

        Log.d("PopupFileBrowser", "DEFAULT_PATH - set to " + currentDir.getAbsolutePath());
		
		//Get file extension filter
        try
        {
        	// Entries must be lowercase and include the leading dot, such as ".mp3", because the
        	// filter compares them with the lowercased text from the last dot of a file name.
        	// Without this extra the list stays empty and the filter admits only folders.
        	passedExtensions = extras.getStringArray(EXTENSION_FILTER);

        	if (passedExtensions == null) throw new Exception();
        	
        	//create a list of all the extensions
        	for (String extension : passedExtensions)
        	{
        		Log.d("PopupFileBrowser", "Extension added " + extension);
        		extensions.add(extension);
        	}
        } 
        catch (Exception e)
        {
        	Log.d("PopUpFileBrowser", "***** NO FILE EXTENSIONS PASSED, ONLY FOLDERS WILL BE VISIBLE!! ******");
        }
        
		setContentView(R.layout.browser);
		
		// The list view must exist before setDirectoryInfo runs, since that method sets its
		// adapter.
		filelist =(ListView) findViewById(R.id.list);
		
		// Assigned before the first setDirectoryInfo call so that the opening listing is filtered
		// too. Directories always pass; a file passes only if its name has a dot and its suffix
		// matches, e.g. "Track.MP3" gives ".mp3".
		fileFilter = new FileFilter()   //from FileFilter interface
        {
        	//Returns true to add file and false to ignore
            public boolean accept(File file)
            {
            	//Only display folders and files with allowed extensions types
                if (file.isDirectory()) return true;
                
                if (file.getName().contains("."))
                	if (extensions.contains(file.getName().substring(file.getName().lastIndexOf(".")).toLowerCase()))
                	{
                		return true;
                	}
                return false;
            }
        };
      
		
		//Path off of the default path, if none passed, this is ExternalStorageDirectory, sdcard
		String filepath = RadioTuneUtilities.getFilePathFromFullFilename(currentDir.getAbsolutePath());  
		
		// The first listing uses a File built from this derived path, while currentDir keeps the
		// start directory until a folder row is clicked.
		Log.d("PopupFileBrowser", "Final filepath set to " + filepath);
		
		//list the starting directory
		setDirectoryInfo(new File(filepath));
		
		filelist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		filelist.setOnItemClickListener(new OnItemClickListener()
		{
			@Override    
			public void onItemClick(AdapterView<?> parent, View view, int arg2, long arg3) 
			{
		        // Both the position and the clicked item are kept in fields so the Save button can
		        // act on the last choice later.
		        index = arg2;

		        FileItem fileItem = filearrayadapter.getItem(index);
		        //Check to see if user clicked a folder
		        //If so then set the currentDir to the directory that was clicked
		        fileType = filearrayadapter.getItem(index);
		        
		        // Folder and parent rows navigate: currentDir follows the row's path and the list
		        // is rebuilt with a fresh adapter.
		        if (fileItem.isFolder() || fileItem.isParent())
		        {
		            currentDir = new File(fileItem.getPath());
		            setDirectoryInfo(currentDir);
		            
		            //set the title of this activity to the current directory
		            setTitle(RadioTuneUtilities.getFileNameFromFilepathNoExtension(currentDir.getAbsolutePath()));
		        }
		        else //File is not a folder
		        {
		            // Any other row is a file, and files are listed only outside save mode, so
		            // this branch is reached only while loading.
		            fileSelected = new File(fileItem.getPath());
		            Log.d("PopUpFileBrowser", "file selected :" + fileSelected.getAbsolutePath() );
		            
		            
		            confirmAutoLoadDialog(fileSelected.getAbsolutePath());
		        }
		    }
		});
		
		
		Button saveButton = (Button) this.findViewById(R.id.filebrowser_do_it_button);
		// Only show the save button in save mode
		if (!FileBrowserAdapter.isSaveMode()) saveButton.setVisibility(View.GONE);
				
		// Saving is offered only when the last clicked row is a folder or the parent link; with no
		// click yet, or after a file row, the click does nothing. The target path appends "/" and
		// filename to that row's path.
		saveButton.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{

				if (fileType != null)
				{
					if (fileType.isFolder() || fileType.isParent())   	
					{
						//Save directly into Folder
						confirmSaveInFolderDialog(new FileItem(fileType.getName(), "Folder", fileType.getPath() + "/" + filename));
					}
				}
				
			}
		});
		
		// Cancel finishes with EXIT_CANCEL, so no result is set and the caller receives
		// RESULT_CANCELED.
		Button cancelButton = (Button) this.findViewById(R.id.filebrowser_cancel_button);


		cancelButton.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				Log.d("PopupFileBrowser", "Cancel ");
				finish_activity(EXIT_CANCEL);
			}
		});

	}

	
	/**
	 * Rebuilds the list for dir: sorted folders, then sorted .work files when loading, with a
	 * "....." parent entry pinned at index 0. A directory without a parent, such as the filesystem
	 * root, is skipped entirely, so the previous list stays on screen.
	 */
	private void setDirectoryInfo(File dir)
	{
		File[] AllFilesanddirectorys;
		
		if (dir.getParentFile() != null)
		{
			Log.d("PopupFileBrowser", "setDirectoryInfo - Start");
			
			// Get the list of files from the directory
			if (fileFilter != null ) 
			{
				AllFilesanddirectorys = dir.listFiles(fileFilter);
			}
			else 
			{
				Log.d("PopupFileBrowser", "fileFilter = null bro");
				AllFilesanddirectorys = dir.listFiles();
			}
	        
			ArrayList<FileItem> directoryfileitems = new ArrayList<FileItem>();
			ArrayList<FileItem> fileitems = new ArrayList<FileItem>();
			
			
			// listFiles returns null when dir cannot be read or is not a directory; the list then
			// holds only the parent entry.
			if (AllFilesanddirectorys == null)Log.d("PopupFileBrowser", "AllFilesanddirectorys = null bro");
			
	       
			if (AllFilesanddirectorys != null)
			{
				try {  
					for (File file:AllFilesanddirectorys)  {
						Log.d("PopupFileBrowser", "setDirectoryInfo - " + file.getAbsolutePath());
						
						if(file.isDirectory())  {
							Log.d("PopupFileBrowser", "isDirectory - ");
							directoryfileitems.add(new FileItem(file.getName(), "Folder",
									file.getAbsolutePath(), true, false));
						}  
						else
						{
							
							// In save mode only folders are listed; when loading, a file must also
							// end in .work, on top of the extension filter.
							if (!FileBrowserAdapter.isSaveMode())
							{					
								
								String filepath = file.getAbsolutePath();
								// The extension is cut from the last path segment, then from its
								// last dot, and lowercased, so "/sdcard/Run.WORK" yields ".work".
								// Files admitted by fileFilter always contain a dot in the name.
								String fileextension = filepath.substring(filepath.lastIndexOf("/"));
								fileextension = fileextension.substring(fileextension.lastIndexOf(".")).toLowerCase();
								Log.d("PopupFileBrowser", "setDirectoryInfo fileextension- " + fileextension);
								if (fileextension.equals(jsonworkoutextension))
									fileitems.add(new FileItem(file.getName(), "File Size " + file.length(),
	       		                		file.getAbsolutePath()));
				        	}
					        
						}
					}  
				}  
				catch(Exception e) 
				{  
					// An exception stops the loop, but the items gathered so far are still sorted
					// and shown.
					Log.e("PopupFileBrowser", "Exception :-",e);
				}  
			}

			// Folders and files are sorted separately and the files are appended after the
			// folders, so folders lead regardless of name.
			Collections.sort(directoryfileitems);
			Collections.sort(fileitems);
			directoryfileitems.addAll(fileitems);
			
			if (dir.getParentFile() != null)
				directoryfileitems.add(0, new FileItem(".....", "Parent Directory",
						dir.getParent(), false, true));
	 	  
			// filearrayadapter must point at the new adapter, because the click listener reads
			// rows from it by position.
			FileBrowserAdapter fileList = new FileBrowserAdapter(PopUpFileBrowser.this, directoryfileitems);
			filearrayadapter = fileList;
			
	 	  	filelist.setAdapter(fileList);
	 	  	
	 	  	Log.d("PopupFileBrowser", "setDirectoryInfo - End");
		}
	}
	
	/**
	 * True when defaultpath names an existing entry, or when it does not exist but the directory
	 * derived from it does; false when defaultpath is null.
	 */
	public boolean checkDefaultPathExists()
	{
		if (defaultpath != null)
		{
			Log.d("PopUpFileBrowser", "defaultpath passed :" + defaultpath );
			
			File userSelectedFile = new File(defaultpath);
			
			boolean fileExists = userSelectedFile.exists();
			
			if (!fileExists)
			{
				Log.d("PopUpFileBrowser", "default FILE NOT FOUND :" + userSelectedFile.getAbsolutePath() );
				
				//check the directory to see if it exists
				
				File defaultFileDirectory = new File(RadioTuneUtilities.getFilePathFromFullFilename(defaultpath));
				if (defaultFileDirectory.isDirectory())
				{
					return true;
				}
				else // does not have a valid default path
					return false;
						
			}
							
			return true;
		}
		//if we get here, no default path was really passed, so we should return false
		else 
			return false;
		
	}
	
	void saveWorkout()
	{
		
	}
	
	/**
	 * Asks whether to import the chosen file, naming it in the message; Cancel just dismisses.
	 */
	public void confirmAutoLoadDialog(String filepath) 
	{
		String dlgMessage = "Import " + RadioTuneUtilities.getFileNameFromFilepath(filepath) + " into workouts List?";
		
		
		new AlertDialog.Builder(this)
        .setTitle("Confirm")
        .setMessage(dlgMessage)
        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
        .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	//do nothing
            }
        }).show();
		
	}
	
	
	/**
	 * Proceed checks the target path: an existing regular file goes through
	 * overwriteExistingFileDialog, while a missing path or a directory finishes at once with
	 * EXIT_SELECTED.
	 */
	public void confirmSaveInFolderDialog( final FileItem fileItem) 
	{
		String dlgMessage = "Save inside " + currentDir.getName() + " Folder?";
		
		
		new AlertDialog.Builder(this)
        .setTitle("Confirm")
        .setMessage(dlgMessage)
        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
        .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            	//Check to see if file exists and ask if we should overwrite
            	
            	
            	dialog.dismiss();
            	fileSelected = new File(fileItem.getPath());
            	if (fileSelected.exists() && !fileSelected.isDirectory())
    			{
    				//the file exists, so ask them if they want overwrite the file
    				overwriteExistingFileDialog(fileItem);
    				
    			}
    			else // file does not exist
    			{
    			   	Log.d("SaveInFolderDialog","filepath set to " + fileItem.getPath() + ", Workout id = " + workoutidtosave);
    				finish_activity(EXIT_SELECTED);
    			}
            }
        }).show();
		
	}
	
	
	/**
	 * Overwrite finishes with EXIT_SELECTED; Cancel dismisses and leaves the browser open.
	 */
	public void overwriteExistingFileDialog( final FileItem fileItem) 
	{
		String dlgMessage = "Filename " + RadioTuneUtilities.getFileNameFromFilepath(fileItem.getPath()) + " Exists, Overwrite?";
		
		
		new AlertDialog.Builder(this)
        .setTitle("Confirm")
        .setMessage(dlgMessage)
        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
        .setPositiveButton("Overwrite", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish_activity(EXIT_SELECTED);
            }
        }).show();
		
	}
	
	
   public void showDialog(String title, String dlgMessage) 
	{
		new AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(dlgMessage)
        .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	//do nothing
            }
        }).show();
		
	}
	
	/**
	 * Only EXIT_SELECTED attaches USER_SELECTED_PATH with RESULT_OK, and the path sent is
	 * currentDir, not fileSelected or the save target; every other code finishes with no result
	 * set.
	 */
	public void finish_activity(int iError)
	{
		Intent resultsIntent = new Intent();
		if (iError == EXIT_SELECTED)
		{
			resultsIntent.putExtra(USER_SELECTED_PATH,currentDir.getAbsolutePath());
			setResult(RESULT_OK,resultsIntent);
		}
		
		finish();
	}
	
	/**
	 * Back ends the browser as a selection when checkDefaultPathExists agrees, otherwise as a
	 * cancel.
	 */
	@Override
	public void onBackPressed() 
	{
		if (checkDefaultPathExists())
		{
			fileSelected = new File(defaultpath);
			finish_activity(EXIT_SELECTED);
			
		}
		else
			finish_activity(EXIT_CANCEL);
		
	}
	
	
	//Touch outside of Dialog
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// ACTION_OUTSIDE arrives because of the WATCH_OUTSIDE_TOUCH flag set in onCreate and is
		// handled like Back; returning false leaves every event marked unhandled.
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
		{
			if (checkDefaultPathExists())
			{
				fileSelected = new File(defaultpath);
				finish_activity(EXIT_SELECTED);
			}
			else
			{
				finish_activity(EXIT_CANCEL);
			}
		}
		
		return false;
	}
}
