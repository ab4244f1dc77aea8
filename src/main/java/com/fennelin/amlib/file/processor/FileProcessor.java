/*
 * Shared helpers for processors: fill a record's name, path and size from a File, and null-safe
 * file and directory tests.
 */
package com.fennelin.amlib.file.processor;

import com.fennelin.amlib.file.data.FileBean;
import com.fennelin.amlib.file.interfaces.IFileProcessor;

import java.io.File;

/**
 * 文件处理器类
 *
 *
 */
public abstract class FileProcessor implements IFileProcessor {

    //文件基本信息重构，不会抛异常
    void commonResolve(File file, FileBean data) {
        data.fileName = file.getName();
        data.filePath = file.getPath();
        // File.length gives 0 for a missing file and an unspecified value for a directory.
        data.fileSize = file.length();
    }

    boolean isFile(File file) {
        if (file != null && file.isFile()) return true;
        return false;
    }

    boolean isDiretory(File file) {
        if (file != null && file.isDirectory()) return true;
        return false;
    }
}
