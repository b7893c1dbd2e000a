/*
 * Makes sure one page's thumbnail file is present and non-empty in the cache, downloading it from
 * the given URL through RemoteDownloader when it is not. The check runs in the constructor and its
 * outcome is kept for isLoaded.
 */
package com.android.viewerlib.download2;

import android.content.Context;

import java.io.File;

import com.android.viewerlib.download.RemoteDownloader;
import com.android.viewerlib.utility.DebugTrace;
import com.android.viewerlib.utility.ViewerLog;

public class PerPdfThumbLoader {

	private boolean loaded = false;
	
	public PerPdfThumbLoader(Context context, String perSource, String fileDirPath, String token, String filePath){		
		loaded = loadPerPdfData(context, perSource, fileDirPath, token, filePath);
	}

	public boolean isLoaded() {
		return loaded;
	}
	
	/**
	 * Returns true if the cached file already has data, or if a download produced a file with
	 * data. Returns false on a failed download, on a file still missing or empty after it, or on
	 * any exception. A zero-length cached file counts as absent and is downloaded again.
	 */
	public boolean loadPerPdfData (Context context, String perSource, String fileDirPath, String token, String filePath){
		
		ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.PerPdf_ThumbLoader", " getperPdfData :start perSource>>>>>>>>>" + perSource);
    	boolean isLoaded = true;
    	File file = DownloadPaths.resolveCacheFile(context, filePath);
    	if(file!=null && file.length()>0){
    		//file exists,
    		ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.PerPdf_ThumbLoader", "getperPdfData file exists size>>>>>>>>" + file.length());
    	}else{
    		//file does not exist.
    		try {
				// request to download file from perSource
    			// here perSource contains url
				boolean result = new RemoteDownloader(context, perSource, fileDirPath, token).downloadPdf();
				// A failed download returns at once, after logging with the token and writing a
				// DebugTrace entry.
				if(result == false){
					//file download failed
					ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.PerPdf_ThumbLoader", "getperMemDownData :file download failed"+token);
					String trace = "ERROR PerPdf_ThumbLoader :: getperPdfData : jsonDataProviderRequest.perpdfdownload() - Not downloaded ";
					DebugTrace.trace(trace);
					return false;
				}
				
				File file1 = DownloadPaths.resolveCacheFile(context, filePath);
				// The length check rejects an empty file left by the download as well as a missing
				// one.
				if (file1!=null && file1.length()>0) {
			        //downloaded,
					try{
			        	ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.PerPdf_ThumbLoader", "getperPdfData file downloaded size>>>>>>>>" + file1.length());
        			}catch(Exception e){
        				
			        }    			
				} else{
					//fileDir is null
					ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.PerPdf_ThumbLoader", "getperPdfData :fileDir null!!!!"+token);
					String trace = "ERROR PerPdf_ThumbLoader :: getperPdfData : fileDir "+file1;
					DebugTrace.trace(trace);
					
					return false;
				}
    		} catch (Exception e) {
    			// Exceptions from the downloader or the file checks give false without a trace
    			// entry.
    			return false;
    		}
    	}
		// Only reached once a non-empty file is known to exist, so this is true.
		return isLoaded;
	}
}
