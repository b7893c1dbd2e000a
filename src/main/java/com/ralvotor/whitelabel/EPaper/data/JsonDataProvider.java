/*
 * Returns the text behind a URL, either by downloading it into the file cache through Downloader
 * and reading it back with Helper.readFileText, or by reading an existing cached copy.
 */
package com.ralvotor.whitelabel.EPaper.data;

import android.content.Context;

import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.logging.Logger;

import java.io.File;

public class JsonDataProvider {

    JsonDataProvider self = this;
    Context context;
    private String fileName;
    private String data = "";

    public JsonDataProvider(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
    }

    /**
     * This method will get the data from server in case of Network present else send open cached file.
     */
    public String getData() {
        File file = FileCache.getCachedFile(this.context, fileName);
        data = null;
        // Downloads whenever the network is available, even if a cached copy exists; the cache is
        // read directly only when offline and a file is already there. A failed download returns
        // null without falling back to the cached file.
        if (file == null || Helper.isNetworkAvailable(this.context)) {
            Downloader downloader = new Downloader(fileName, this.context);
            boolean status = downloader.download();
            if (status==true){
                Logger.info("JsonDataProvider : getDownloadedData :: success download");
                file = FileCache.getCachedFile(this.context, fileName);
                if (file != null)
                    data = Helper.readFileText(file);
            }
        } else {
            data = Helper.readFileText(file);
        }
        return data;
    }
}
