/*
 * Callback contract through which a source supplies media items to a listener.
 */
package com.aldemex.framework.widget.photochoose.listener;

public interface DataSourceListener {
    void provideMediaItems(OnImagesLoadedListener imagesLoadedListener);
}
