/*
 * Pairs a file path with a modification time and can delete the file at that path.
 */
package com.talnelio.downtubeplus.Module;

import java.io.File;

public class DownloadedFile {

    private String filePath;
    private long dateModified;

    /**
     * A failed delete is not reported; a null filePath makes the File constructor throw
     * NullPointerException.
     */
    public void deleteFile(){
        new File(filePath).delete();
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getDateModified() {
        return dateModified;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }
}
