package com.prilabex.ioscaller.contactios.wallpaper.network;

import com.prilabex.ioscaller.contactios.wallpaper.network.json.GJson;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Retrofit interface resolved against RestAdapter.BASE_URL. The sheet id fills the feed path and
 * the body is parsed into GJson.
 */
public interface GetJsonInterface {

	/**
	 * Get Json
	 *
	 * @param id sheet id
	 * @return json object
	 */
	@GET("feeds/list/{id}/od6/public/values?alt=json") Call<GJson> getJson(@Path("id") String id);

}
