/*
 * Carries a scanned entry's name, path and size for callbacks and lists.
 */
package com.fennelin.amlib.file.data;

public class FileBean extends UIBean {

    public String fileName;
    public String filePath;
    public long fileSize;

}
