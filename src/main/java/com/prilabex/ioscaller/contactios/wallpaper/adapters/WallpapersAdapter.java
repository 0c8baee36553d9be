/*
 * Fills a grid-style list with one thumbnail per wallpaper entry. getView reuses a recycled
 * ImageView or builds one at a fixed portrait ratio, then starts a Picasso load of the entry's
 * thumb URL with a placeholder. Each finished or failed load is reported to the listener, which
 * has to be set before the first load ends. setList swaps the data and triggers a redraw.
 */
package com.prilabex.ioscaller.contactios.wallpaper.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.prilabex.ioscaller.contactios.R;
import com.prilabex.ioscaller.contactios.wallpaper.WallpaperData;
import com.socks.library.KLog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class WallpapersAdapter extends BaseAdapter {
  public WallpapersAdapterListener wallpapersAdapterListener;

  public void setWallpapersAdapterListener(WallpapersAdapterListener wallpapersAdapterListener) {
    this.wallpapersAdapterListener = wallpapersAdapterListener;
  }

  private int imageWidth;

  private List<WallpaperData> list;

  public WallpapersAdapter(int imageWidth, List<WallpaperData> list) {
    this.imageWidth = imageWidth;
    this.list = list;
  }

  public void setList(List<WallpaperData> list) {
    this.list = list;
    this.notifyDataSetChanged();
  }

  @Override public int getCount() {
    return list.size();
  }

  /**
   * Returns the position itself, not the WallpaperData; getItemId does the same.
   */
  @Override public Object getItem(int position) {
    return position;
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(int position, View view, ViewGroup parent) {
    ImageView imageView;
    if (view == null) {
      imageView = new ImageView(parent.getContext());
      // Height is width times 1.77, cut to an int: a width of 300 gives (int) 531.0, which is 531
      // pixels.
      AbsListView.LayoutParams lp =
          new AbsListView.LayoutParams(imageWidth, (int) (imageWidth * 1.77));
      imageView.setLayoutParams(lp);
      imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    } else {
      // A recycled view keeps its size and scale and is only reloaded with this position's thumb.
      imageView = (ImageView) view;
    }
    // Skips the load when the list is empty, leaving the view blank.
    if (list.size() > 0) {
      KLog.e("list position urL : " + list.get(position).getThumbUrl());
      Picasso.with(parent.getContext())
          .load(list.get(position).getThumbUrl())
          .placeholder(R.drawable.placeholder)
          .into(imageView, new Callback() {
            @Override public void onSuccess() {
              wallpapersAdapterListener.onImageLoaded();
            }

            @Override public void onError() {
              wallpapersAdapterListener.onImageLoadingError();
            }
          });
    }
    return imageView;
  }

  public interface WallpapersAdapterListener {
    public void onImageLoaded();

    public void onImageLoadingError();
  }
}
