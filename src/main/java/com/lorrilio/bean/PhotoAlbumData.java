/*
 * Serializable album holder. bitList starts as an empty list, so photos can be added without a
 * null check. count is a separate string and is not updated from bitList.size().
 */
package com.lorrilio.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoAlbumData implements Serializable {

    private static final long serialVersionUID = 2473114181083264274L;

    /**
     * 相册名称
     */
    public String name;

    /**
     * 相册所含照片
     */
    public List<PhotoData> bitList = new ArrayList<PhotoData>();
    /**
     * 相册预览照片
     */
    public int bitmap;
    /**
     * 最后一张图片路径
     */
    public String path;
    /**
     * 照片数量
     */
    public String count;

}
