/*
 * Fills a photo grid from a PhotoAlbumData. Each cell loads a local file through ImageLoader and
 * shows a select marker when that photo's select flag is set. setData swaps the album, and
 * getCount and getItem read album.bitList directly.
 */
package com.lorrilio.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorrilio.bean.PhotoAlbumData;
import com.lorrilio.view.Cfg;
import com.lorrilio.view.DisplayImageOptionsCfg;
import com.lorrilio.view.utils.OtherUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norlanix.sale.R;

import java.util.concurrent.RejectedExecutionException;

public class PhotoAdapter extends BaseAdapter {

	private Context context;
	private PhotoAlbumData album;

	public PhotoAdapter(Context context, PhotoAlbumData album) {
		super();
		this.context = context;
		this.album = album;
	}

	public void setData(PhotoAlbumData album) {
		this.album = album;
	}

	@Override
	public int getCount() {
		return OtherUtils.listSize(album.bitList);
	}

	@Override
	public Object getItem(int position) {
		return album.bitList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Unlike the other adapters here, the id is the position itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_photo_gridview, null);

			holder.photo_img_view = (ImageView) convertView.findViewById(R.id.photo_img_view);
			holder.photo_select = (ImageView) convertView.findViewById(R.id.photo_select);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Binding is skipped when album is null or its list is empty.
		if (album != null && !OtherUtils.isListEmpty(album.bitList)) {

			ViewGroup.LayoutParams layoutParams = holder.photo_img_view.getLayoutParams();
			// Each cell is made square at a third of Cfg.scrrenWidth; a width of 1080 gives 360 by
			// 360.
			layoutParams.height = Cfg.scrrenWidth / 3;
			layoutParams.width = Cfg.scrrenWidth / 3;
			holder.photo_img_view.setLayoutParams(layoutParams);

			try {
				String url = "file://" + album.bitList.get(position).path;
				ImageLoader.getInstance().displayImage(url, holder.photo_img_view,
						DisplayImageOptionsCfg.getInstance().getOptions(R.drawable.notify_pic_default));
			} catch (RejectedExecutionException e) {
				e.printStackTrace();
			}

			if (album.bitList.get(position).select) {
				holder.photo_select.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the marker's space, so the cell layout does not
				// shift when the selection changes.
				holder.photo_select.setVisibility(View.INVISIBLE);
			}

		}

		return convertView;
	}

	class ViewHolder {
		ImageView photo_img_view;
		ImageView photo_select;
	}

}
