// Stand-in for the YouTube extractor (com.github.HaarigerHarald:android-youtubeExtractor, a fork
// with a 4-argument extract; on JitPack only). It reaches no YouTube server: every extraction
// completes with no streams (null), as a failed one does.
package at.huber.youtubeExtractor;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

public abstract class YouTubeExtractor extends AsyncTask<String, Void, SparseArray<YtFile>> {
    public YouTubeExtractor(Context context) {
    }

    /**
     * The three flags are ignored here, and nothing is fetched.
     */
    public void extract(String youtubeLink, boolean parseDashManifest, boolean includeWebM, boolean isRetry) {
        execute(youtubeLink);
    }

    @Override
    protected SparseArray<YtFile> doInBackground(String... params) {
        return null;
    }

    @Override
    protected void onPostExecute(SparseArray<YtFile> ytFiles) {
        onExtractionComplete(ytFiles, null);
    }

    protected abstract void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta);
}
