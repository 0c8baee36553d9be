/*
 * Feeds a ViewPager one full-screen wallpaper image per list entry. For each page, instantiateItem
 * builds a center-cropped ImageView, starts a Picasso load of that entry's url into it and adds it
 * to the container. The view itself is the page key, which isViewFromObject and destroyItem rely
 * on. Load results go to the listener, which has to be set before any image finishes loading.
 */
package com.prilabex.ioscaller.contactios.wallpaper.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prilabex.ioscaller.contactios.wallpaper.WallpaperData;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ViewPagerWallpaperAdapter extends PagerAdapter {
  Context context;

  LayoutInflater layoutInflater;

  List<WallpaperData> list;

  ViewPagerWallpaperAdapterListener viewPagerWallpaperAdapterListener;

  public void setViewPagerWallpaperAdapterListener(
      ViewPagerWallpaperAdapterListener viewPagerWallpaperAdapterListener) {
    this.viewPagerWallpaperAdapterListener = viewPagerWallpaperAdapterListener;
  }

  public ViewPagerWallpaperAdapter(Context context, List<WallpaperData> list) {
    this.context = context;
    this.list = list;
    layoutInflater = LayoutInflater.from(context);
  }

  /**
   * Only swaps the reference: getCount and pages built later read the new list, while pages
   * already created keep their images.
   */
  public void setList(List<WallpaperData> list) {
    this.list = list;
  }

  @Override
  public int getCount() {
    Log.e("size", "size: " + list.size());
    return list.size();
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    // instantiateItem returns the ImageView as the key, so a page matches only its own view.
    return view == object;
  }

  @Override
  public Object instantiateItem(ViewGroup container, final int position) {

    final ImageView imageView = new ImageView(container.getContext());

    imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    Picasso.with(context).load(list.get(position).getUrl()).into(imageView, new Callback() {
      // After the listener is told, the view is tagged with its page index, for example 3 for the
      // fourth entry.
      @Override public void onSuccess() {
        viewPagerWallpaperAdapterListener.imageOnSuccess();
        imageView.setTag(position);
      }

      @Override public void onError() {
        viewPagerWallpaperAdapterListener.imageOnError();
      }
    });

    container.addView(imageView);
    return imageView;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  public interface ViewPagerWallpaperAdapterListener {
    public void imageOnSuccess();

    public void imageOnError();
  }
}
