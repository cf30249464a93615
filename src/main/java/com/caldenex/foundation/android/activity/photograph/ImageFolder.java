/*
 * Holds one image folder's path, display name, cover image path and image count, all filled
 * through setters.
 */
package com.caldenex.foundation.android.activity.photograph;

/**
 * 图片所在的文件夹：路径、名称、封面图和图片数量
 */
public class ImageFolder {

    private String dir;
    private String firstImagePath;
    private String name;
    private int count;

    public String getDir() {
        return dir;
    }

    /**
     * 名称取路径的最后一段
     */
    public void setDir(String dir) {
        this.dir = dir;
        // For example "/sdcard/DCIM/Camera" gives "Camera", a path without '/' gives lastIndexOf
        // -1 and so the whole string, and a trailing '/' gives an empty name.
        this.name = dir.substring(dir.lastIndexOf('/') + 1);
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
