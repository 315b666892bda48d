/*
 * Plain holder for one import source entry: an int drawable id, a display name and a tag string.
 * Each field is read and set through its own accessor with no checks.
 */
package com.dalsanex.simpleaccout.model;

public class ImportSourceModel {

    private int drawableId;
    private String importName;
    private String tag;

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public String getImportName() {
        return importName;
    }

    public void setImportName(String importName) {
        this.importName = importName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
