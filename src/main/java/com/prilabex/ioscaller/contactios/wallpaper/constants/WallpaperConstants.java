package com.prilabex.ioscaller.contactios.wallpaper.constants;

public class WallpaperConstants {


	/**
	 * Keys for result extras; sender and receiver must use these exact strings.
	 */
	public static final String WALLPAPER_BIG_IMAGE_ERROR = "wallpaper.result.extra.error";
	public static final String WALLPAPER_BIG_IMAGE_SAVE = "wallpaper.result.extra.save";

	/**
	 * Ids of the Google sheets holding the wallpaper lists.
	 */
	public static final String SHEET_STANDARD_ID = "STANDARD_SHEET_ID_PLACEHOLDER";
	/**
	 * Each id becomes the {id} path segment of GetJsonInterface.getJson, picked by
	 * GetWallpaperData from its WallpaperResource.
	 */
	public static final String SHEET_PREMIUM_ID = "PREMIUM_SHEET_ID_PLACEHOLDER";

	public static final String WALLPAPER_FOLDER = "ioswallpapers";
	public static final String WALLPAPER_FILE_NAME = "wallpaper.jpg";
	public static final String BLURR_FILE_NAME = "blurr.jpg";
	/**
	 * Intent extra key for the list of Wallpapers to load.
	 */
	public static final String INTENT_WALLPAPER_LIST_PARCEL = "ios.wallpaper.list";
	/**
	 * The position of the selected item in the Wallpapers list to
	 * Identify which wallpaper to initially open;
	 */
	public static final String INTENT_SELECTED_ITEM_POSITION = "ios.current.item";

}
