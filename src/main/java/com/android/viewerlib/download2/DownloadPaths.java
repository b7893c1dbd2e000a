/*
 * Builds relative paths and file names for a volume's downloaded data from its id, and resolves
 * storage base directories. Every path is rooted at the volume id, used as-is, and most sit under
 * "<id>/data"; page files are named by ViewerUtils.hash of "<id>-<page>" with MD5, so a page's
 * name is the same in every directory. The reading mode stored as CurrentVolume's author picks the
 * storage: author "s" selects cache-based locations, buildPagePath also uses the cache for a null
 * author, and the resolve methods treat null like any author other than "s".
 */
package com.android.viewerlib.download2;

import android.content.Context;

import com.android.viewerlib.download.FileStorage;
import com.android.viewerlib.common.ViewerUtils;
import com.android.viewerlib.core.CurrentVolume;

import java.io.File;

public class DownloadPaths {

	/**
	 * Extension values double as directory names, e.g. buildThumbDir("v1") gives "v1/data/.thumb".
	 */
	private static String dataSuffix = "/data";
	private static String dataFileExt = ".datav1";
	private static String pounceExt = ".pounce";
	private static String thumbExt = ".thumb";
	/**
	 * Combined as "v1/data/.fit/.p" and "v1/data/.fit/.l" by buildPDirPath and buildLDirPath.
	 */
	private static String fitSuffix = "/.fit";
	private static String pSuffix = "/.p";
	private static String lSuffix = "/.l";
	private static String pluginPounceExt = ".pluginpounce";
	private static String pluginExt = ".plugin";
	private static String chunkExt = ".chunk";
	private static String sdPageMetaExt = ".sdpagemeta";
	
	private static String appendDataSuffix(String volumeId) {
		
		return volumeId + dataSuffix;
	}
	
	/**
	 * The id is returned unchanged; every builder below goes through it, so the volume id is
	 * always the first path segment.
	 */
	public static String identityPath(String volumeId) {
		return volumeId;
	}
	
	public static String volumeIdentity(String volumeId) {
		return identityPath(volumeId);
	}

	public static String volumeRoot(String volumeId) {
		return identityPath(volumeId);
	}	
	
	public static String buildDataDir(String volumeId) {
		return appendDataSuffix(identityPath(volumeId));
	}
	
	/**
	 * Deterministic: volume "v1", page 3 always hashes "v1-3", so thumbnail, data and chunk files
	 * share that name and differ only by directory.
	 */
	public static String pageFileName(String volumeId, int pageNumber) {
		
		return ViewerUtils.hash(volumeId + "-" + pageNumber, "MD5");
	}
	
	public static String dataPageFileName(String volumeId, int pageNumber) {
		return pageFileName(volumeId, pageNumber);
	}
	
	public static String thumbFileName(String volumeId, int pageNumber) {
		return pageFileName(volumeId, pageNumber);
	}
	
	public static String chunkFileName(String volumeId, int pageNumber) {
		return pageFileName(volumeId, pageNumber);
	}
	
	public static String getThumbExtension() {
		return thumbExt;
	}

	public static String getDataFileExtension() {
		return dataFileExt;
	}
	
	public static String getPluginExtension() {
		return pluginExt;
	}
	
	public static String getSdPageMetaExtension() {
		return sdPageMetaExt;
	}

	/**
	 * Absolute form of the volume data dir: the storage path followed by "<id>/data".
	 */
	public static String buildCacheRoot(Context context, String volumeId) {
		return FileStorage.getStoragePath(context) + appendDataSuffix(identityPath(volumeId));
	}
	
	public static String buildPounceDir(String volumeId) {
		return appendDataSuffix(identityPath(volumeId)) + "/" + pounceExt;
	}
	
	public static String buildPluginPounceDir(String volumeId) {
		return appendDataSuffix(identityPath(volumeId)) + "/" + pluginPounceExt;
	}
	
	public static String buildVolumeDir(String volumeId) {
		return appendDataSuffix(identityPath(volumeId));
	}
	
	/**
	 * Not under "/data": "v1" gives "v1/.sdpagemeta".
	 */
	public static String buildSdPageMetaDir(String volumeId) {
		return identityPath(volumeId) + "/" + getSdPageMetaExtension();
	}
	
	public static String buildChunkDir(String volumeId) {
		return appendDataSuffix(identityPath(volumeId)) + "/" + chunkExt;
	}
	
	public static String buildThumbDir(String volumeId) {
		return buildDataDir(identityPath(volumeId)) + "/" + getThumbExtension();
	}
	
	/**
	 * Gives "v1/.datav1", directly under the volume id and not under "/data".
	 */
	public static String buildThumbDirPath(String volumeId) {
		return volumeRoot(volumeId) + "/" + getDataFileExtension();
	}
	
	public static String buildPagePath(Context context, String generatedSubDirName, int pageNumber) {
		// Any non-null author other than "s" uses the storage path, e.g. "HD", "v1", page 3 gives
		// storage path + "v1/data/" + hash of "v1-3"; author "s" or null uses the cache dir plus
		// ViewerUtils' cache folder instead.
		if(CurrentVolume.getVolumeAuthor()!=null &&(!CurrentVolume.getVolumeAuthor().equals("s")))
			return FileStorage.getStoragePath(context) + appendDataSuffix(volumeIdentity(generatedSubDirName)) + "/" + pageFileName(generatedSubDirName, pageNumber);
		else
			return context.getCacheDir()+ViewerUtils.getCacheFolder()+appendDataSuffix(volumeIdentity(generatedSubDirName)) + "/" + pageFileName(generatedSubDirName, pageNumber);
	}
	
	public static String buildPDirPath(String volumeId) {
		return appendDataSuffix(identityPath(volumeId)) + fitSuffix + pSuffix ;
	}
	public static String buildLDirPath(String volumeId) {
		return appendDataSuffix(identityPath(volumeId)) + fitSuffix + lSuffix ;
	}
	
	public static String buildPFile(String volumeId, int pageNumber) {
		return buildPDirPath(volumeId)  + "/" + pageFileName(volumeId, pageNumber);
	}
	
	/**
	 * The page-named file directly in "<id>/data"; PdfDownloader uses it as the thumbnail save
	 * path.
	 */
	public static String buildFitFile(String volumeId, int pageNumber) {
		return appendDataSuffix(identityPath(volumeId)) + "/" +pageFileName(volumeId, pageNumber);
	}
	
	/**
	 * Uses the ".pounce" dir, while buildPluginFile just below uses ".pluginpounce"; the two
	 * method names differ only in letter case.
	 */
	public static String buildPlugInFile(String volumeId, int pageNumber) {
		return buildPounceDir(volumeId) + "/" + pageFileName(volumeId, pageNumber);
	}
	
	public static String buildPluginFile(String volumeId, int pageNumber) {
		return buildPluginPounceDir(volumeId) + "/" + pageFileName(volumeId, pageNumber);
	}
	
	public static String buildPluginPath(String volumeId) {
		return volumeIdentity(volumeId) + "/" + getPluginExtension();
	}
	
	 /**
     * Returns the data directory for the given sub directory; in reading mode "s"
     * the viewer save directory is used.
     * @return File object base directory
     */
    public static File resolveDataFile(Context context, String gsubdir)
    {
        // A null author is treated like any author other than "s", as in resolveCacheFile.
        if("s".equals(CurrentVolume.getVolumeAuthor()))
            return FileStorage.createCacheSubDir(context, gsubdir);
        else
            return FileStorage.createSubDir(context, gsubdir);
    }
    /**
     * For authors other than "s", including null, an existing subdirectory is looked up rather
     * than created, unlike resolveDataFile.
     */
    public static File resolveCacheFile(Context context, String gsubdir)
    {
    	if(CurrentVolume.getVolumeAuthor() !=null && CurrentVolume.getVolumeAuthor().equals("s"))
            return FileStorage.createCacheSubDir(context, gsubdir);
        else
            return FileStorage.findSubDir(context, gsubdir);
    }

}
