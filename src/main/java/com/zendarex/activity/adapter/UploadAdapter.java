/*
 * Grid adapter for choosing up to eight image files to upload. While fewer than maxCount files are
 * held, an extra trailing cell shows an add button that calls back into the owning
 * NewsBrokeActivity. Each file cell shows a thumbnail and a delete button. Adding and deleting
 * change the list and refresh the grid, and each deletion is also reported to the activity with
 * the same index.
 */
package com.zendarex.activity.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zendarex.activity.R;
import com.zendarex.activity.ui.NewsBrokeActivity;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadAdapter extends BaseAdapter {
	private NewsBrokeActivity context;
	static class ViewHolder {
		ImageView uploadImage;
		ImageView deleteImage;
	}

	private LayoutInflater inflater;
	private List<File> images;

	private int maxCount = 8;

	public UploadAdapter(NewsBrokeActivity context) {
		this.context = context;
		images = new ArrayList<File>();
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return getMcount();
	}

	private int getMcount() {

		// Example: 3 files give 4 cells (3 plus the add cell), 8 files give 8 cells, and a null
		// list gives 1 add cell.
		return images != null ? images.size() < maxCount ? images.size() + 1
				: images.size() : 1;
	}

	@Override
	public Object getItem(int position) {

		return getMitem(position);
	}

	private Object getMitem(int position) {
		Object item = null;
		// while below the limit the last slot is the "add" button and has no item
		if (images == null || images.size() < maxCount) {
			// An empty list leaves item null, which matches the lone add cell.
			if (CheckUtils.isNoEmptyList(images))
				item = position == getCount() - 1 ? null : images.get(position);
		} else {
			item = images.get(position);
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.xwbl_upload_gv_item, null);
			holder = new ViewHolder();
			holder.uploadImage = (ImageView) convertView
					.findViewById(R.id.xwbl_item_upload_image_photo);
			holder.deleteImage = (ImageView) convertView
					.findViewById(R.id.xwbl_item_upload_image_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Positions at or past the file count are the add cell. Its delete icon is hidden because
		// a recycled view may have shown one.
		if (images == null || position >= images.size()) {
			holder.uploadImage.setImageResource(R.drawable.upload_img);
			holder.deleteImage.setVisibility(View.GONE);
			holder.uploadImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.addPhoto();
				}
			});
		} else {
			File bitmap = images.get(position);
			ImageUtils.loadBitmapOnlyWifi(
					Uri.fromFile(bitmap).toString(),
					holder.uploadImage, false, 0);
			holder.deleteImage.setVisibility(View.VISIBLE);
			holder.deleteImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteItem(position);
				}
			});
			// Cleared so that a recycled former add cell does not keep opening the picker.
			holder.uploadImage.setOnClickListener(null);
		}
		return convertView;
	}

	public void setImages(List<File> images) {
		this.images = images;
	}

	public void deleteItem(int position) {
		images.remove(position);
		// The activity receives the same index after this list has already dropped that file.
		context.delPhoto(position);
		notifyDataSetChanged();
	}
	public void deleteAll(){
		images.clear();
		notifyDataSetChanged();
	}
	/**
	 * At maxCount files the add cell drops out of getCount, so the picker can no longer be opened
	 * from the grid.
	 */
	public void addItem(File bitmap) {
		images.add(bitmap);
		notifyDataSetChanged();
	}

	private void addPhoto() {

	}
}
