/*
 * Collects, by a recursive walk from a root directory, the bare names of files ending in png, mp4,
 * mp3 or dat into one static list that every call reuses and returns. GetFileList creates or
 * clears that list, then SubDirList descends depth-first and appends each match.
 */
package com.nortarex.fitevolutionpro.util;

import com.nortarex.fitevolutionpro.Fitness;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Get file names under the target root path
 * 
 */
public class FileList 
{
	private static final String TAG = "FileList";
	
	private static FileList mInstance = null;
	private static String mRootPath = null;
	/**
	 * All calls share this list, so a list a caller got back is emptied and refilled by the next
	 * GetFileList.
	 */
	private static ArrayList<String> mFileList = null;
	
	public synchronized static FileList GetInstance() 
	{
		if (mInstance == null) 
		{
			mInstance = new FileList();
		}

		return mInstance;
	}
	
	private FileList()
	{
		Fitness.logi(TAG, "FileList");
	}
	
	public static ArrayList<String> GetFileList(String rootPath)
	{
		Fitness.logi(TAG, "GetFileList : " + rootPath);
		if (mFileList == null)
		{
			mFileList = new ArrayList<String>();
		}
		else
		{
			mFileList.clear();
		}
		
		SubDirList(rootPath);
		
		return mFileList;
	}
	
	private static void SubDirList(String source) 
	{
        Fitness.logi(TAG, "SubDirList : " + source);
        
        try
        {
        	File dir = new File(source);
        	File[] fileList = dir.listFiles();
        	// Not a readable directory
        	if (fileList == null)
        	{
        		return;
        	}
         	
        	for(int i = 0; i < fileList.length ; i ++)
        	{
				File file = fileList[i];
				if(file.isFile())
				{
					String fileName = file.getName();
					// With no dot, pos is -1 and the whole name counts as the extension, so a file
					// named "mp3" matches; the check is case-sensitive, so "a.PNG" does not.
					int pos = fileName.lastIndexOf(".");
					String ext = fileName.substring(pos + 1);
					if (ext.equals("png") || ext.equals("mp4") || ext.equals("mp3") || ext.equals("dat"))
					{
						// Only the name is stored, so two files with the same name in different
						// folders appear twice.
						mFileList.add(fileName);
					}
				}
				else if(file.isDirectory())
				{
					// Dir to List...
					SubDirList(file.getCanonicalPath().toString());
				}
        	}
        }
        catch (IOException e) 
        {
        	Fitness.loge(TAG, "SubDirList Error : " + e.toString());
		}
	}
}
