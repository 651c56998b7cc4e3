/*
 * Callback receiving the loaded photo album entries as a list.
 */
package com.aldemex.framework.widget.photochoose.listener;

import com.lorrilio.bean.PhotoAlbumData;

import java.util.List;

public interface OnImagesLoadedListener {
	void onImagesLoaded(List<PhotoAlbumData> photoSets);
}
