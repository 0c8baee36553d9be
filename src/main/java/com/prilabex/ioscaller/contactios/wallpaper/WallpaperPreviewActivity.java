/*
 * Shows the passed list in a ViewPager, and pressing set starts a chain of two loads. The full
 * image loads into wallpaperTarget and is saved. Only after that does the blurred image of the
 * page shown at that moment load into blurrTarget and get saved. Then both uris go to
 * SharedPrefsManager and the activity finishes. wallpaperUri is the state the two targets share. A
 * failed download or a failed file write ends the activity with the error extra instead.
 */
package com.prilabex.ioscaller.contactios.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.prilabex.ioscaller.contactios.R;
import com.prilabex.ioscaller.contactios.util.SharedPrefsManager;
import com.prilabex.ioscaller.contactios.wallpaper.adapters.ViewPagerWallpaperAdapter;
import com.prilabex.ioscaller.contactios.wallpaper.constants.WallpaperConstants;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Pages through the wallpapers from the given position. The set button saves the shown wallpaper
 * and its blurred image to external storage, stores their uris and returns
 * WALLPAPER_BIG_IMAGE_SAVE; an image that can't load returns WALLPAPER_BIG_IMAGE_ERROR.
 */
public class WallpaperPreviewActivity extends Activity
		implements ViewPagerWallpaperAdapter.ViewPagerWallpaperAdapterListener {

	private ViewPager viewPager;
	private List<WallpaperData> list;
	/**
	 * Written by wallpaperTarget and read by blurrTarget, so it carries the saved full image's uri
	 * from the first load to the second.
	 */
	private String wallpaperUri;

	// Picasso holds targets weakly, so they are kept here while loading.
	private final Target wallpaperTarget = new ImageTarget() {
		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			wallpaperUri = save(bitmap, WallpaperConstants.WALLPAPER_FILE_NAME);
			if (wallpaperUri != null) {
				// The blurred load starts only after a successful save, so prefs never get a
				// blurred image without its wallpaper. When save returns null it has already
				// finished the activity with the error result.
				Picasso.with(WallpaperPreviewActivity.this)
						.load(list.get(viewPager.getCurrentItem()).getBlurrUrl())
						.into(blurrTarget);
			}
		}
	};

	private final Target blurrTarget = new ImageTarget() {
		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			String blurrUri = save(bitmap, WallpaperConstants.BLURR_FILE_NAME);
			if (blurrUri != null) {
				// Both uris are stored together, and only once both files have been written.
				SharedPrefsManager.setWallpaper(WallpaperPreviewActivity.this, wallpaperUri);
				SharedPrefsManager.setBlurrWallpaper(WallpaperPreviewActivity.this, blurrUri);
				finishWith(WallpaperConstants.WALLPAPER_BIG_IMAGE_SAVE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallpaper_preview);
		// The list comes back through WallpaperData's Parcelable form.
		list = getIntent().getParcelableArrayListExtra(WallpaperConstants.INTENT_WALLPAPER_LIST_PARCEL);

		ViewPagerWallpaperAdapter adapter = new ViewPagerWallpaperAdapter(this, list);
		adapter.setViewPagerWallpaperAdapterListener(this);
		viewPager = (ViewPager) findViewById(R.id.wallpaper_pager);
		viewPager.setAdapter(adapter);
		// Opens on the first page when the caller sends no position.
		viewPager.setCurrentItem(getIntent().getIntExtra(WallpaperConstants.INTENT_SELECTED_ITEM_POSITION, 0));

		findViewById(R.id.wallpaper_set).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Picasso.with(WallpaperPreviewActivity.this)
						.load(list.get(viewPager.getCurrentItem()).getUrl())
						.into(wallpaperTarget);
			}
		});
	}

	@Override
	public void imageOnSuccess() {
	}

	@Override
	public void imageOnError() {
		finishWith(WallpaperConstants.WALLPAPER_BIG_IMAGE_ERROR);
	}

	/**
	 * Writes the bitmap as JPEG into the wallpaper folder and returns its uri, or ends with
	 * WALLPAPER_BIG_IMAGE_ERROR and returns null when it can't be written.
	 */
	private String save(Bitmap bitmap, String fileName) {
		File folder = new File(Environment.getExternalStorageDirectory(), WallpaperConstants.WALLPAPER_FOLDER);
		// mkdirs returns false when the folder already exists, so its result is not checked. A
		// folder that cannot be created shows up as a FileNotFoundException, which is an
		// IOException, at the stream below.
		folder.mkdirs();
		File file = new File(folder, fileName);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// 100 is the top JPEG quality. The same file name is overwritten on every save, so
			// only the latest wallpaper and blurred image are kept.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			finishWith(WallpaperConstants.WALLPAPER_BIG_IMAGE_ERROR);
			return null;
		}
		return Uri.fromFile(file).toString();
	}

	private void finishWith(String resultExtra) {
		// Success and error both return RESULT_OK, so callers tell them apart by which boolean
		// extra is present.
		setResult(RESULT_OK, new Intent().putExtra(resultExtra, true));
		finish();
	}

	/**
	 * Both targets inherit onBitmapFailed from here, so a failed full or blurred download ends
	 * with WALLPAPER_BIG_IMAGE_ERROR.
	 */
	private abstract class ImageTarget implements Target {
		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
			imageOnError();
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
		}
	}
}
