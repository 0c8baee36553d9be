package com.prilabex.ioscaller.contactios.wallpaper.network;

import android.util.Log;

import com.prilabex.ioscaller.contactios.wallpaper.WallpaperData;
import com.prilabex.ioscaller.contactios.wallpaper.constants.WallpaperConstants;
import com.prilabex.ioscaller.contactios.wallpaper.network.json.EntryElement;
import com.prilabex.ioscaller.contactios.wallpaper.network.json.GJson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Loads the wallpaper list from one sheet and delivers it, or the failure, through the listener.
 */
public class GetWallpaperData  {

	/**
	 * Selects the Google sheet the wallpaper data is loaded from.
	 *
	 * @param wallpaperResource STANDARD or PREMIUM sheet
	 */
	public GetWallpaperData(WallpaperResource wallpaperResource) {
		// Each enum value maps to one sheet id. A WallpaperResource value with no case here leaves
		// sheetId null.
		switch (wallpaperResource) {
			case STANDARD:
				sheetId = WallpaperConstants.SHEET_STANDARD_ID;
				break;
			case PREMIUM:
				sheetId = WallpaperConstants.SHEET_PREMIUM_ID;
				break;
		}
	}

	/**
	 * Used as a path segment of the feed request.
	 */
	private String sheetId;
	WallpaperDataLoadedListener wallpaperDataLoadedListener;

	public void setWallpaperDataLoadedListener(WallpaperDataLoadedListener wallpaperDataLoadedListener) {
		this.wallpaperDataLoadedListener = wallpaperDataLoadedListener;
	}


	public void getData() {
		// Fires synchronously before the request is queued, so the listener must be set before
		// getData is called.
		wallpaperDataLoadedListener.onWallpaperDataStartLoading();
		// enqueue runs the request asynchronously, and on Android Retrofit delivers the callbacks
		// on the main thread.
		RestAdapter.get().getJsonInterface().getJson(sheetId).enqueue(new Callback<GJson>() {
			@Override
			public void onResponse(Call<GJson> call, Response<GJson> response) {
				Log.d("PreloadedWallpapers", "onResponse");
				// A server error has no body: it is a load failure.
				if (!response.isSuccessful()) {
					onFailure(call, new HttpException(response));
					return;
				}
				List<WallpaperData> wallpaperDatalist = new ArrayList<>();
				// Each entry becomes one WallpaperData in the sheet's row order. Every row needs
				// all five columns, since each getter is dereferenced.
				for (EntryElement item : response.body().getFeed().getEntry()) {

					String name = item.getGsx$name().get$t();
					String url = item.getGsx$url().get$t();
					String blurrUrl = item.getGsx$blurrurl().get$t();
					String thumbUrl = item.getGsx$thumb().get$t();
					String date = item.getGsx$date().get$t();

					wallpaperDatalist.add(new WallpaperData(name, url, blurrUrl, thumbUrl, date));
				}
				wallpaperDataLoadedListener.onWallpaperDataLoaded(wallpaperDatalist);
			}

			@Override
			public void onFailure(Call<GJson> call, Throwable t) {
				// Receives network or conversion errors; the throwable is handed on before it is
				// logged.
				wallpaperDataLoadedListener.onWallpaperLoadFailure(t);
				Log.e("PreloadedWallpapers", "onFailure: " + t.toString());
			}
		});
	}

	public interface WallpaperDataLoadedListener {
		void onWallpaperDataStartLoading();

		void onWallpaperDataLoaded(List<WallpaperData> wallpaperDatalist);

		void onWallpaperLoadFailure(Throwable throwable);
	}

	public enum WallpaperResource {
		STANDARD,
		PREMIUM
	}
}
