/*
 * Declares a native int routine taking old, new and patch file paths.
 */
package com.fennelin.androidhelper.infrastructure.net.download.util;

public class PatchUtils{  
    
    public static native int patch( String oldFilePath,  
            String newFilePath, String patchFilePath);  
  
}
