/*
 * Shows wallpaper thumbnails in a grid and opens a preview for the tapped one. onCreate wires up
 * the adapter and starts GetWallpaperData, whose callbacks toggle the progress and message views
 * and replace the list when data arrives. A tap passes the whole list and the position to the
 * preview, and the preview's answer comes back as a toast.
 */
package com.prilabex.ioscaller.contactios.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.prilabex.ioscaller.contactios.R;
import com.prilabex.ioscaller.contactios.util.SharedPrefsManager;
import com.prilabex.ioscaller.contactios.wallpaper.adapters.WallpapersAdapter;
import com.prilabex.ioscaller.contactios.wallpaper.constants.WallpaperConstants;
import com.prilabex.ioscaller.contactios.wallpaper.network.GetWallpaperData;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the preloaded wallpapers' thumbnails, loaded from the premium sheet for a premium user
 * and from the standard sheet otherwise. A thumbnail opens WallpaperPreviewActivity at its position.
 */
public class PreloadedWallpapersActivity extends Activity
		implements GetWallpaperData.WallpaperDataLoadedListener, WallpapersAdapter.WallpapersAdapterListener {

	/**
	 * Lets onActivityResult pick out the preview's answer.
	 */
	private static final int PREVIEW_REQUEST_CODE = 1;

	private View progress;
	private View message;
	private WallpapersAdapter adapter;
	/**
	 * Starts empty so the adapter has a list before data arrives. On load it is replaced rather
	 * than filled, so the click listener reads this field each time to get the current list.
	 */
	private ArrayList<WallpaperData> list = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preloaded_wallpapers);
		progress = findViewById(R.id.wallpapers_progress);
		message = findViewById(R.id.wallpapers_message);

		GridView grid = (GridView) findViewById(R.id.wallpapers_grid);
		// Each cell is a third of the screen width in pixels; on a 1080-pixel-wide screen, a
		// thumbnail is 360 pixels.
		adapter = new WallpapersAdapter(getResources().getDisplayMetrics().widthPixels / 3, list);
		adapter.setWallpapersAdapterListener(this);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PreloadedWallpapersActivity.this, WallpaperPreviewActivity.class);
				// The whole list travels as parcels, and position indexes into it.
				intent.putParcelableArrayListExtra(WallpaperConstants.INTENT_WALLPAPER_LIST_PARCEL, list);
				intent.putExtra(WallpaperConstants.INTENT_SELECTED_ITEM_POSITION, position);
				startActivityForResult(intent, PREVIEW_REQUEST_CODE);
			}
		});

		// The premium flag is read only here, so a change while the screen is open takes effect
		// the next time the screen is created.
		GetWallpaperData getWallpaperData = new GetWallpaperData(SharedPrefsManager.isPremiumUser(this)
				? GetWallpaperData.WallpaperResource.PREMIUM : GetWallpaperData.WallpaperResource.STANDARD);
		getWallpaperData.setWallpaperDataLoadedListener(this);
		getWallpaperData.getData();
	}

	@Override
	public void onWallpaperDataStartLoading() {
		message.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
	}

	@Override
	public void onWallpaperDataLoaded(List<WallpaperData> wallpaperDatalist) {
		progress.setVisibility(View.GONE);
		// Copied into an ArrayList because putParcelableArrayListExtra takes one. The adapter gets
		// this same object, so the grid and a tap see the same list.
		list = new ArrayList<>(wallpaperDatalist);
		adapter.setList(list);
	}

	@Override
	public void onWallpaperLoadFailure(Throwable throwable) {
		// The current list stays as it was; only the message is shown.
		progress.setVisibility(View.GONE);
		message.setVisibility(View.VISIBLE);
	}

	@Override
	public void onImageLoaded() {
	}

	@Override
	public void onImageLoadingError() {
		KLog.e("wallpaper thumbnail failed to load");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results of other requests, and a preview closed without data, are ignored.
		if (requestCode != PREVIEW_REQUEST_CODE || data == null) return;
		// Save is checked first, so if both flags come back only the saved toast is shown.
		if (data.getBooleanExtra(WallpaperConstants.WALLPAPER_BIG_IMAGE_SAVE, false)) {
			Toast.makeText(this, R.string.wallpaper_saved, Toast.LENGTH_SHORT).show();
		} else if (data.getBooleanExtra(WallpaperConstants.WALLPAPER_BIG_IMAGE_ERROR, false)) {
			Toast.makeText(this, R.string.wallpaper_error, Toast.LENGTH_SHORT).show();
		}
	}
}
