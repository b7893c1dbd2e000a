/*
 * Merges a book's stored pages into one HTML document and lists its table of contents with links
 * into it. buildHtmlFile reads every page row, keeps each page's body content and wraps it in a
 * div whose id is the page file name without dots plus "__". getPages turns each TOC file name
 * into the matching "#" anchor, so contents entries point at those divs.
 */
package com.android.viewerlib.epubviewer;

import android.content.Context;
import android.database.Cursor;

import com.android.viewerlib.utility.ViewerLog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EpubHtmlBuilder {

	private EpubDbHelper dataSource;
	private static String TAG="com.ralvotor.app.epubviewer.EpubHTMLloader";
	private Context context;
	private String fileName;
	private int bookId;

	public EpubHtmlBuilder(Context inpContext, int bookId, EpubDbHelper dbHelper) {
		context=inpContext;
		dataSource=dbHelper;
		this.bookId = bookId;
		// The name is the cache hash of the book id, so each book id maps to its own merged file.
		fileName = EpubCacheUtils.hashBookUrl(Integer.toString(this.bookId));
	}

	public String buildHtmlFile() {
	    // If a file already exists it is returned as is and the database is not read. Otherwise a
	    // new file is written in the app cache directory.
	    File file = EpubCacheUtils.getExistingFile(context, fileName);
	    if (file == null) {
	        file = new File(context.getCacheDir().getAbsolutePath(), fileName);
	    } else {
	        ViewerLog.error(TAG, "Serving HTML from cache");
	        return file.getAbsolutePath();
        }
		List<StoryPagerAdapter> values = new ArrayList<StoryPagerAdapter>();
		Cursor cursor=dataSource.getHtmlCursor();
		// An empty page table yields null, not an empty document.
		if(cursor.getCount()==0)
		{
			cursor.close();
			return null;
		}
		if (cursor.moveToFirst()) {
			  do {
				StoryPagerAdapter tempPage=new StoryPagerAdapter(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))),cursor.getString(cursor.getColumnIndex("file_name")),cursor.getString(cursor.getColumnIndex("html")));
				  values.add(tempPage);
			  } while (cursor.moveToNext());
			}
		cursor.close();
		String contents="";
		ViewerLog.error(TAG,"Preparing from Db");
		for (StoryPagerAdapter tempPage:values)
		{
			String current=tempPage.getHtml();
			// Keep only the inner content of the page's <body> element
			String temp = current.substring(current.indexOf(">",current.indexOf("<body"))+1, current.indexOf("</body>"));
			// For page "ch1.html" with body "<p>Hi</p>" this appends <div
			// id='ch1html__'><p>Hi</p></div>. Each page's html must contain "</body>" after its
			// body tag.
			contents += "<div id='" + tempPage.getFileName().replace(".","")+"__" +"'>" + temp + "</div>";
		}
		contents="<!DOCTYPE HTML>"+"<html><head></head><body>"+contents+"</body></html>";

		try
		{
		 BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file));
		 ViewerLog.info(TAG, "Got Buffered Writer");
		 ViewerLog.info(TAG, "Wrote Buffered Writer");
		bufferedWriter.write(contents);
		bufferedWriter.close();
		}
		catch (IOException e) {
			ViewerLog.error(TAG, e.toString()+""); 
			ViewerLog.error(TAG, "Page Creation Failed");
			return null;
		}
		
		return file.getAbsolutePath();
	}

	public List<ChapterInfo> getPages()
	{
		List<ChapterInfo> values = new ArrayList<ChapterInfo>();
		Cursor cursor=dataSource.getTocCursor();
		if(cursor.getCount()==0)
		{
			cursor.close();
			return null;
		}
		if (cursor.moveToFirst()) {
			  do {
					ChapterInfo tempPage=new ChapterInfo(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))),cursor.getString(cursor.getColumnIndex("name")),cursor.getString(cursor.getColumnIndex("fileName")));
					// Names already starting with "#" get no anchor here. Others get "#" + name
					// without dots + "__", matching the div ids written by buildHtmlFile; the name
					// must be non-empty.
					if(tempPage.getFileName().charAt(0)!='#')
				    tempPage.anchor="#"+tempPage.getFileName().replace(".", "")+"__";
					values.add(tempPage);
			  } while (cursor.moveToNext());
			}
		cursor.close();
	
		return values;
	}
}
