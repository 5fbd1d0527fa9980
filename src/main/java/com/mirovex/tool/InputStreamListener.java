package com.mirovex.tool;

import java.io.File;

/**
 * InputStreamListener is an interface which is called when a InputStream read. It defines three methods: just
 * before read, after read and in read.
 * 
 */
public interface InputStreamListener {

    /**
     * Call when read start.
     * 
     * @param totalSize file size
     * @param unitSize unit
     */
    public void start(long totalSize, int unitSize);

    /**
     * Call when reading.
     * 
     * @param progress the progress
     */
    public void run(int progress);

    /**
     * Call after read done.
     * 
     * @param file file
     */
    public void end(File file);
}
