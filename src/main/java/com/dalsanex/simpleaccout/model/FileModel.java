/*
 * An immutable-by-API record: its three values are set once in the constructor and, with no
 * setters, can only be read afterwards.
 */
package com.dalsanex.simpleaccout.model;

/**
 * 导出的账单文件
 */

public class FileModel {

    private String fileName;
    private String filePath;
    //显示用的文件大小，如 12.3KB
    private String fileSize;

    public FileModel(String fileName, String filePath, String fileSize) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileSize = fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileSize() {
        return fileSize;
    }
}
