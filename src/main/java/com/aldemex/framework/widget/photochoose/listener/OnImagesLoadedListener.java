package com.aldemex.framework.widget.photochoose.listener;

import com.aldemex.framework.widget.photochoose.model.PhotoSet;

import java.util.List;

/**
 * Callback that receives the loaded photo sets as one list.
 */
public interface OnImagesLoadedListener {
	void onImagesLoaded(List<PhotoSet> photoSets);
}
