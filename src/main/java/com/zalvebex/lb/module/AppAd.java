/*
 * Holds one ad's display, video and tracking settings as a Serializable bean, built from a server
 * JSON object by the static factory createWithJsonData. The factory reads the top-level layout and
 * tracking keys first, then the optional nested video object. Each read fills a local that starts
 * at a default, and only after both parse stages succeed are the locals copied into a new instance
 * through the setters. A JSONException in either stage logs and yields null, so callers get either
 * a fully populated ad or nothing. Every URL list set by the factory passes through
 * jsonArrayToArrayList and so is never null, which toString relies on.
 */
package com.zalvebex.lb.module;

import com.zalvebex.lb.util.AppDeviceParamaters;
import com.zalvebex.lb.util.AppEncryption;
import com.zalvebex.lb.util.AppLog;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppAd implements Serializable {
	/**
	 * Fixes the serialized form; changing it makes instances serialized earlier fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 6143504164927898177L;
	private static final String KEY_WIDTH = "";
	private static final String KEY_HEIGHT = "";
	private static final String KEY_AUTO_PLAY = "autoPlay";
	private static final String KEY_ORIENTATION = "orientation";
	private static final String KEY_POSITION_X = "positionX";
	private static final String KEY_POSITION_Y = "positionY";

	private static final String KEY_FULL_SCREEN = "fullScreen";
	private static final String KEY_KEEP_ASPECT_RATIO = "keepAspectRatio";
	private static final String KEY_MASK_ALPHA = "maskAlpha";
	private static final String KEY_CLOSE_TRACKING_URLS = "closeTrackingUrls";
	private static final String KEY_CLICK_TRACKING_URLS = "clickTrackingUrls";

	private static final String KEY_IS_VIDEO = "video";
	private static final String KEY_CACHE = "cache";
	private static final String KEY_ALLOW_SKIP = "allowSkip";

	private static final String KEY_MEDIA_URL = "mediaUrl";
	private static final String KEY_MEDIA_START_URLS = "mediaStartUrls";
	private static final String KEY_MEDIA_REPLAY_URLS = "mediaReplayUrls";
	private static final String KEY_MEDIA_SKIP_URLS = "mediaSkipUrls";
	private static final String KEY_MEDIA_PROGRESS_25_URLS = "mediaProgress25Urls";
	private static final String KEY_MEDIA_PROGRESS_50_URLS = "mediaProgress50Urls";
	private static final String KEY_MEDIA_PROGRESS_75_URLS = "mediaProgress75Urls";
	private static final String KEY_MEDIA_END_URLS = "mediaEndUrls";

	private static final String KEY_ALLOW_MEDIA_NOTIFIER = "allowMediaNotifier";
	private static final String KEY_MEDIA_NOTIFIER_PERCENT = "mediaNotifierPercent";

	private static final String KEY_MEDIA_RESUME_URLS = "mediaResumeUrls";
	private static final String KEY_MEDIA_PAUSE_URLS = "mediaPauseUrls";
	private static final String KEY_MEDIA_FULLSCREEN_URLS = "mediaFullscreenUrls";
	private static final String KEY_MEDIA_EXIT_FULLSCREEN_URLS = "mediaExitFullscreenUrls";
	private static final String KEY_MEDIA_MUTE_URLS = "mediaMuteUrls";
	private static final String KEY_MEDIA_UNMUTE_URLS = "mediaUnmuteUrls";
	private static final String KEY_MEDIA_ACCEPT_INVITATION_URLS = "mediaAcceptInvitationUrls";

	private static final String KEY_BACKGROUND_HTML = "backgroundHtml";
	private static final String KEY_STARTING_HTML = "startingHtml";
	private static final String KEY_ENDING_HTML = "endingHtml";
	private static final String KEY_OVERLAY_HTML = "overlayHtml";

	private static final String KEY_INVITATION_HTML = "invitationHtml";

	private static final String KEY_CLOSE_DELAY = "closeDelay";
	private static final String KEY_CLOSE_SIZE = "closeSize";

	private static final String KEY_HTML = "html";

	private static final String KEY_EXPIRY = "expiry";

	private static final String KEY_MEDIA_EXPIRY = "mediaExpiry";
	private static final String KEY_MEDIA_ID = "mediaId";

	private static final String KEY_CLICK_OPEN_NATIVE = "clickOpenNative";
	private static final String KEY_DISPLAY_ON_COMPLETE = "displayOnComplete";
	private static final String KEY_RESOURCE_URL = "resourceUrl";

	/**
	 * Allowed values for the cache field; the parser stores whatever int the JSON gives without
	 * checking it against these three.
	 */
	public static final int CACHE_DISPLAY_ONLY = 0;
	public static final int CACHE_CACHE_ONLY = 1;
	public static final int CACHE_DISPLAY_OR_CACHE = 2;

	private boolean displayOnComplete = false;
	private boolean openNative = false;
	/**
	 * Defaults to 259200, which is 3 * 24 * 60 * 60 (three days counted in seconds), the same
	 * value the parser uses when the expiry key is missing.
	 */
	private long cacheExpiry = 259200;
	private ArrayList<String> closeTrackingUrls;
	private ArrayList<String> clickTrackingUrls;
	private String html;
	/**
	 * The factory always sets this to 0; nothing in this class sets it otherwise.
	 */
	private long timeStamp;
	private int width;
	private int height;
	private int orientation;
	private boolean fullScreen;
	private int positionX;
	private int positionY;
	private float maskAlpha;
	private boolean video;

	private boolean keepAspectRatio;
	/**
	 * One of the CACHE_* constants when parsed from JSON; it defaults to CACHE_DISPLAY_OR_CACHE
	 * (2).
	 */
	private int cache;
	/**
	 * Kept as the raw int from the video object, 0 when absent, not reduced to a boolean like
	 * autoPlay.
	 */
	private int allowSkip;
	private boolean autoPlay;

	private ArrayList<String> mediaStartUrls;
	private ArrayList<String> mediaEndUrls;
	private ArrayList<String> mediaReplayUrls;
	private ArrayList<String> mediaSkipUrls;
	private ArrayList<String> mediaProgress50Urls;
	private ArrayList<String> mediaProgress25Urls;
	private ArrayList<String> mediaProgress75Urls;

	// Video tracking URLs
	private ArrayList<String> mediaMuteUrls;
	private ArrayList<String> mediaUnmuteUrls;
	private ArrayList<String> mediaPauseUrls;
	private ArrayList<String> mediaResumeUrls;
	private ArrayList<String> mediaFullscreenUrls;
	private ArrayList<String> mediaExitFullscreenUrls;
	private ArrayList<String> mediaAcceptInvitationUrls;

	private String backgroundHtml;
	private String startingHtml;
	private String overlayHtml;
	private String endingHtml;

	private String invitationHtml;

	private String mediaUrl;
	/**
	 * Left null by the factory; only setMediaLocalPath fills it.
	 */
	private String mediaLocalPath;

	private int closeDelay;
	private int closeSize;

	/**
	 * Raw int from the video object, 0 by default; mediaNotifierPercent defaults to 100.
	 */
	private int allowMediaNotifier;
	private int mediaNotifierPercent;

	/**
	 * 0 unless the video object carries it; the parser reads it with getInt, so it never exceeds
	 * int range even though the field is long.
	 */
	private long mediaExpiry;
	/**
	 * Either taken from the video object or derived from mediaUrl by the factory; null when
	 * neither is present.
	 */
	private String mediaId;

	private String resourceUrl;

	public String getResourceUrl() {
		return resourceUrl;
	}

	public void setResourceUrl(String resourceUrl) {
		this.resourceUrl = resourceUrl;
	}

	public boolean isDisplayOnComplete() {
		return displayOnComplete;
	}

	public void setDisplayOnComplete(boolean displayOnComplete) {
		this.displayOnComplete = displayOnComplete;
	}

	public boolean isOpenNative() {
		return openNative;
	}

	public void setOpenNative(boolean openNative) {
		this.openNative = openNative;
	}

	public long getCacheExpiry() {
		return cacheExpiry;
	}

	public void setCacheExpiry(long cacheExpiry) {
		this.cacheExpiry = cacheExpiry;
	}

	public ArrayList<String> getClickTrackingUrls() {
		return clickTrackingUrls;
	}

	public void setClickTrackingUrls(ArrayList<String> clickTrackingUrls) {
		this.clickTrackingUrls = clickTrackingUrls;
	}

	public ArrayList<String> getMediaMuteUrls() {
		return mediaMuteUrls;
	}

	public void setMediaMuteUrls(ArrayList<String> value) {
		this.mediaMuteUrls = value;
	}

	public ArrayList<String> getMediaUnmuteUrls() {
		return mediaUnmuteUrls;
	}

	public void setMediaUnmuteUrls(ArrayList<String> value) {
		this.mediaUnmuteUrls = value;
	}

	public ArrayList<String> getMediaPauseUrls() {
		return mediaPauseUrls;
	}

	public void setMediaPauseUrls(ArrayList<String> value) {
		this.mediaPauseUrls = value;
	}

	public ArrayList<String> getMediaResumeUrls() {
		return mediaResumeUrls;
	}

	public void setMediaResumeUrls(ArrayList<String> value) {
		this.mediaResumeUrls = value;
	}

	public ArrayList<String> getMediaFullscreenUrls() {
		return mediaFullscreenUrls;
	}

	public void setMediaFullscreenUrls(ArrayList<String> value) {
		this.mediaFullscreenUrls = value;
	}

	public ArrayList<String> getMediaExitFullscreenUrls() {
		return mediaExitFullscreenUrls;
	}

	public void setMediaExitFullscreenUrls(ArrayList<String> value) {
		this.mediaExitFullscreenUrls = value;
	}

	public ArrayList<String> getMediaAcceptInvitationUrls() {
		return mediaAcceptInvitationUrls;
	}

	public void setMediaAcceptInvitationUrls(ArrayList<String> value) {
		this.mediaAcceptInvitationUrls = value;
	}

	public ArrayList<String> getMediaProgress25Urls() {
		return mediaProgress25Urls;
	}

	public void setMediaProgress25Urls(ArrayList<String> mediaProgress25Urls) {
		this.mediaProgress25Urls = mediaProgress25Urls;
	}

	public ArrayList<String> getMediaProgress50Urls() {
		return mediaProgress50Urls;
	}

	public void setMediaProgress50Urls(ArrayList<String> mediaProgress50Urls) {
		this.mediaProgress50Urls = mediaProgress50Urls;
	}

	public ArrayList<String> getMediaProgress75Urls() {
		return mediaProgress75Urls;
	}

	public void setMediaProgress75Urls(ArrayList<String> mediaProgress75Urls) {
		this.mediaProgress75Urls = mediaProgress75Urls;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getBackgroundHtml() {
		return backgroundHtml;
	}

	public void setBackgroundHtml(String backgroundHtml) {
		this.backgroundHtml = backgroundHtml;
	}

	public String getStartingHtml() {
		return startingHtml;
	}

	public void setStartingHtml(String startingHtml) {
		this.startingHtml = startingHtml;
	}

	public String getOverlayHtml() {
		return overlayHtml;
	}

	public void setOverlayHtml(String overlayHtml) {
		this.overlayHtml = overlayHtml;
	}

	public String getEndingHtml() {
		return endingHtml;
	}

	public void setEndingHtml(String endingHtml) {
		this.endingHtml = endingHtml;
	}

	public String getInvitationHtml() {
		return invitationHtml;
	}

	public void setInvitationHtml(String invitationHtml) {
		this.invitationHtml = invitationHtml;
	}

	/**
	 * Always returns a new non-null list, so every URL list on a parsed ad can be iterated without
	 * a null check.
	 */
	public static ArrayList<String> jsonArrayToArrayList(JSONArray jsArray) {
		ArrayList<String> arrayList = new ArrayList<String>();
		// A missing array, as happens for each video key the JSON omits, becomes an empty list
		// rather than null.
		if (jsArray == null || jsArray.length() == 0) {
			return arrayList;
		}
		// Each entry that getString rejects is skipped silently, so the result can be shorter than
		// the array; for example, three entries with one rejected give a list of two.
		for (int i = 0, count = jsArray.length(); i < count; i++) {
			try {
				String url = jsArray.getString(i);
				arrayList.add(url);
			} catch (Exception e) {
			}
		}
		return arrayList;
	}

	/**
	 * Returns null for null input or for any JSONException in either parse stage; otherwise
	 * returns an ad with every field assigned from parsed values or defaults.
	 */
	public static AppAd createWithJsonData(JSONObject jsonObject) {
		AppAd ad = null;
		// Logs and leaves ad as null, which is what the method returns.
		if (jsonObject == null) {
			AppLog.e("", AppDeviceParamaters.decodeString(""));
		} else {
			long expiry;
			// A missing or non-numeric expiry falls back to three days in seconds, matching the
			// cacheExpiry field default.
			try {
				expiry = jsonObject.getLong(KEY_EXPIRY);
			} catch (Exception e) {
				expiry = 3 * 24 * 60 * 60;
			}
			String html;
			int width, height, orientation;
			int positionX, positionY;
			JSONArray javascriptTrackingUrlsArray;
			JSONArray clickTracking;
			boolean fullScreen;
			float maskAlpha;

			String resourceUrl;
			boolean openNative;
			boolean displayOnComplete;
			int closeDelay, closeSize;

			// Optional keys are guarded by has() and get defaults; keys read without has() are
			// required, and their absence throws JSONException and makes the whole parse return
			// null.
			try {
				if (jsonObject.has(KEY_HTML)) {
					html = (String) jsonObject.get(KEY_HTML);
				} else {
					html = "";
				}
				// Width and height default to 0 when their keys are absent.
				if (jsonObject.has(KEY_WIDTH)) {
					width = jsonObject.getInt(KEY_WIDTH);
				} else {
					width = 0;
				}
				if (jsonObject.has(KEY_HEIGHT)) {
					height = jsonObject.getInt(KEY_HEIGHT);
				} else {
					height = 0;
				}
				// Only the value 1 turns these flags on; 0, 2 or any other int gives false.
				if (jsonObject.has(KEY_DISPLAY_ON_COMPLETE)) {
					displayOnComplete = jsonObject
							.getInt(KEY_DISPLAY_ON_COMPLETE) == 1;
				} else {
					displayOnComplete = false;
				}
				if (jsonObject.has(KEY_ORIENTATION)) {
					orientation = jsonObject.getInt(KEY_ORIENTATION);
				} else {
					orientation = 0;
				}
				// Required: a missing position, close or click tracking array, or fullScreen key
				// aborts the parse here.
				positionX = jsonObject.getInt(KEY_POSITION_X);
				positionY = jsonObject.getInt(KEY_POSITION_Y);
				javascriptTrackingUrlsArray = jsonObject
						.getJSONArray(KEY_CLOSE_TRACKING_URLS);
				clickTracking = jsonObject.getJSONArray(KEY_CLICK_TRACKING_URLS);
				fullScreen = (jsonObject.getInt(KEY_FULL_SCREEN) == 1);
				// Set before the try so that a missing key, or a value that is not a String (its
				// cast then throws), leaves 0.5. For example, "0.8" gives 0.8f but the number 0.8
				// gives 0.5f.
				maskAlpha = 0.5f;
				try {
					maskAlpha = Float.parseFloat((String) jsonObject
							.get(KEY_MASK_ALPHA));
				} catch (Exception e) {
				}

				// resourceUrl stays null when absent, unlike html, which falls back to an empty
				// string.
				if (jsonObject.has(KEY_RESOURCE_URL)) {
					resourceUrl = jsonObject.getString(KEY_RESOURCE_URL);
				} else {
					resourceUrl = null;
				}
				if (jsonObject.has(KEY_CLICK_OPEN_NATIVE)) {
					openNative = jsonObject.getInt(KEY_CLICK_OPEN_NATIVE) == 1;
				} else {
					openNative = false;
				}
				if (jsonObject.has(KEY_CLOSE_DELAY)) {
					closeDelay = jsonObject.getInt(KEY_CLOSE_DELAY);
				} else {
					closeDelay = 0;
				}
				// Close size defaults to 30 and close delay to 0 when the keys are missing.
				if (jsonObject.has(KEY_CLOSE_SIZE)) {
					closeSize = jsonObject.getInt(KEY_CLOSE_SIZE);
				} else {
					closeSize = 30;
				}
			} catch (JSONException e) {
				// Any failure in this first stage discards the whole ad; no partial object is
				// built.
				AppLog.e("", AppEncryption.decryptString("") + e);
				return null;
			}
			// Video defaults
			int cache = CACHE_DISPLAY_OR_CACHE;
			// These defaults apply when there is no video object, or when it lacks the key: skip
			// 0, autoplay and keep aspect ratio on.
			int allowSkip = 0;
			boolean autoPlay = true;
			boolean keepAspectRatio = true;
			JSONArray mediaStartUrls;
			JSONArray mediaEndUrls;
			JSONArray mediaSkipUrls;
			JSONArray mediaReplayUrls;
			JSONArray mediaProgress25Urls;
			JSONArray mediaProgress50Urls;
			JSONArray mediaProgress75Urls;
			JSONArray mediaMuteUrls;
			JSONArray mediaUnmuteUrls;
			JSONArray mediaResumeUrls;
			JSONArray mediaPauseUrls;
			JSONArray mediaFullscreenUrls;
			JSONArray mediaExitFullscreenUrls;
			JSONArray mediaAcceptInvitationUrls;
			String mediaUrl = null;
			String backgroundHtml = null;
			String startingHtml = null;
			String overlayHtml = null;
			String invitationHtml = null;
			String endingHtml = null;

			int allowMediaNotifier = 0;
			// 100 is used unless the video object overrides it.
			int mediaNotifierPercent = 100;
			long mediaExpiry = 0;
			String mediaId = null;

			// Parsing the video object
			try {
				// Params for URLs
				mediaStartUrls = null;
				// Cleared so that arrays the video object omits reach jsonArrayToArrayList as null
				// and become empty lists.
				mediaEndUrls = null;
				mediaSkipUrls = null;
				mediaReplayUrls = null;
				mediaProgress25Urls = null;
				mediaProgress50Urls = null;
				mediaProgress75Urls = null;
				mediaMuteUrls = null;
				mediaUnmuteUrls = null;
				mediaResumeUrls = null;
				mediaPauseUrls = null;
				mediaFullscreenUrls = null;
				mediaExitFullscreenUrls = null;
				mediaAcceptInvitationUrls = null;

				// The video object is optional; when present it must be a JSON object, otherwise
				// getJSONObject throws and the parse returns null.
				if (jsonObject.has(KEY_IS_VIDEO)) {
					JSONObject video = jsonObject.getJSONObject(KEY_IS_VIDEO);
					if (video.has(KEY_CACHE)) {
						cache = video.getInt(KEY_CACHE);
					}
					if (video.has(KEY_ALLOW_SKIP)) {
						allowSkip = video.getInt(KEY_ALLOW_SKIP);
					}
					if (video.has(KEY_AUTO_PLAY)) {
						autoPlay = (video.getInt(KEY_AUTO_PLAY) == 1);
					}
					if (video.has(KEY_KEEP_ASPECT_RATIO)) {
						keepAspectRatio = (video.getInt(KEY_KEEP_ASPECT_RATIO) == 1);
					}
					if (video.has(KEY_MEDIA_START_URLS)) {
						mediaStartUrls = video
								.getJSONArray(KEY_MEDIA_START_URLS);
					}
					if (video.has(KEY_MEDIA_END_URLS)) {
						mediaEndUrls = video.getJSONArray(KEY_MEDIA_END_URLS);
					}
					if (video.has(KEY_MEDIA_SKIP_URLS)) {
						mediaSkipUrls = video.getJSONArray(KEY_MEDIA_SKIP_URLS);
					}
					if (video.has(KEY_MEDIA_REPLAY_URLS)) {
						mediaReplayUrls = video
								.getJSONArray(KEY_MEDIA_REPLAY_URLS);
					}

					// mediaUrl is read only from the video object, so a top-level key of that name
					// is ignored.
					if (video.has(KEY_MEDIA_URL)) {
						mediaUrl = video.getString(KEY_MEDIA_URL);
					}
					if (video.has(KEY_BACKGROUND_HTML)) {
						backgroundHtml = video.getString(KEY_BACKGROUND_HTML);
					}
					if (video.has(KEY_STARTING_HTML)) {
						startingHtml = video.getString(KEY_STARTING_HTML);
					}
					if (video.has(KEY_OVERLAY_HTML)) {
						overlayHtml = video.getString(KEY_OVERLAY_HTML);
					}
					if (video.has(KEY_ENDING_HTML)) {
						endingHtml = video.getString(KEY_ENDING_HTML);
					}
					if (video.has(KEY_INVITATION_HTML)) {
						invitationHtml = video.getString(KEY_INVITATION_HTML);
					}
					if (video.has(KEY_MEDIA_PROGRESS_25_URLS)) {
						mediaProgress25Urls = video
								.getJSONArray(KEY_MEDIA_PROGRESS_25_URLS);
					}
					if (video.has(KEY_MEDIA_PROGRESS_50_URLS)) {
						mediaProgress50Urls = video
								.getJSONArray(KEY_MEDIA_PROGRESS_50_URLS);
					}
					if (video.has(KEY_MEDIA_PROGRESS_75_URLS)) {
						mediaProgress75Urls = video
								.getJSONArray(KEY_MEDIA_PROGRESS_75_URLS);
					}

					if (video.has(KEY_ALLOW_MEDIA_NOTIFIER)) {
						allowMediaNotifier = video
								.getInt(KEY_ALLOW_MEDIA_NOTIFIER);
					}
					if (video.has(KEY_MEDIA_NOTIFIER_PERCENT)) {
						mediaNotifierPercent = video
								.getInt(KEY_MEDIA_NOTIFIER_PERCENT);
					}
					if (video.has(KEY_MEDIA_MUTE_URLS)) {
						mediaMuteUrls = video.getJSONArray(KEY_MEDIA_MUTE_URLS);
					}
					if (video.has(KEY_MEDIA_UNMUTE_URLS)) {
						mediaUnmuteUrls = video
								.getJSONArray(KEY_MEDIA_UNMUTE_URLS);
					}
					if (video.has(KEY_MEDIA_PAUSE_URLS)) {
						mediaPauseUrls = video.getJSONArray(KEY_MEDIA_PAUSE_URLS);
					}
					if (video.has(KEY_MEDIA_RESUME_URLS)) {
						mediaResumeUrls = video
								.getJSONArray(KEY_MEDIA_RESUME_URLS);
					}
					if (video.has(KEY_MEDIA_FULLSCREEN_URLS)) {
						mediaFullscreenUrls = video
								.getJSONArray(KEY_MEDIA_FULLSCREEN_URLS);
					}
					if (video.has(KEY_MEDIA_EXIT_FULLSCREEN_URLS)) {
						mediaExitFullscreenUrls = video
								.getJSONArray(KEY_MEDIA_EXIT_FULLSCREEN_URLS);
					}
					if (video.has(KEY_MEDIA_ACCEPT_INVITATION_URLS)) {
						mediaAcceptInvitationUrls = video
								.getJSONArray(KEY_MEDIA_ACCEPT_INVITATION_URLS);
					}
					// An explicit mediaId wins. Otherwise the id is the SHA-1 of the media URL's
					// bytes, so the same URL always yields the same id. If both are missing,
					// mediaId stays null.
					if (video.has(KEY_MEDIA_ID)) {
						mediaId = video.getString(KEY_MEDIA_ID);
					} else if (mediaUrl != null) {
						// getBytes() uses the platform default charset, so non-ASCII URLs can hash
						// differently on platforms with different defaults.
						mediaId = AppEncryption.sha1(mediaUrl.getBytes());
					}
					// Read with getInt, so a value beyond int range throws JSONException and fails
					// the whole parse.
					if (video.has(KEY_MEDIA_EXPIRY)) {
						mediaExpiry = video.getInt(KEY_MEDIA_EXPIRY);
					}
					// Debug log of the three progress arrays as parsed; they may still be null
					// here.
					AppLog.d("", AppDeviceParamaters.decodeString("") + mediaProgress25Urls
							+ AppEncryption.decryptString("") + mediaProgress50Urls
							+ AppDeviceParamaters.decodeString("") + mediaProgress75Urls);
				}
			} catch (JSONException e) {
				// A malformed video section fails the entire ad, including the display fields
				// already parsed.
				AppLog.e("", AppEncryption.decryptString("") + e);
				return null;
			}
			// Whether the ad counts as video depends only on a media URL being present. A video
			// object without mediaUrl still yields isVideo false, though its other settings are
			// kept.
			boolean isVideo = (mediaUrl != null);
			// Assembly happens only after both parse stages succeed, so a returned ad never holds
			// half-parsed data.
			ad = new AppAd();
			ad.setWidth(width);
			ad.setHeight(height);
			ad.setFullScreen(fullScreen);
			ad.setPositionX(positionX);
			ad.setPositionY(positionY);
			ad.setMaskAlpha(maskAlpha);
			// Close and click tracking arrays are required above, so these lists reflect real
			// arrays, possibly empty.
			ad.setCloseTrackingUrls(jsonArrayToArrayList(javascriptTrackingUrlsArray));
			ad.setClickTrackingUrls(jsonArrayToArrayList(clickTracking));
			ad.setHtml(html);
			ad.setVideo(isVideo);
			ad.setCache(cache);
			ad.setCacheExpiry(expiry);
			ad.setAllowSkip(allowSkip);
			ad.setAutoPlay(autoPlay);
			ad.setKeepAspectRatio(keepAspectRatio);
			ad.setOrientation(orientation);

			ad.setMediaUrl(mediaUrl);
			// No local copy of the media exists at parse time.
			ad.setMediaLocalPath(null);

			ad.setBackgroundHtml(backgroundHtml);
			ad.setStartingHtml(startingHtml);
			ad.setOverlayHtml(overlayHtml);
			ad.setEndingHtml(endingHtml);

			ad.setInvitationHtml(invitationHtml);

			// The timestamp always starts at 0 here.
			ad.setTimeStamp(0);

			// Each conversion yields an empty list for arrays the video object omitted, which
			// keeps later iteration and toString free of null checks.
			ad.setMediaStartUrls(jsonArrayToArrayList(mediaStartUrls));
			ad.setMediaEndUrls(jsonArrayToArrayList(mediaEndUrls));
			ad.setMediaSkipUrls(jsonArrayToArrayList(mediaSkipUrls));
			ad.setMediaReplayUrls(jsonArrayToArrayList(mediaReplayUrls));

			ad.setMediaMuteUrls(jsonArrayToArrayList(mediaMuteUrls));
			ad.setMediaUnmuteUrls(jsonArrayToArrayList(mediaUnmuteUrls));
			ad.setMediaPauseUrls(jsonArrayToArrayList(mediaPauseUrls));
			ad.setMediaResumeUrls(jsonArrayToArrayList(mediaResumeUrls));
			ad.setMediaFullscreenUrls(jsonArrayToArrayList(mediaFullscreenUrls));
			ad.setMediaExitFullscreenUrls(jsonArrayToArrayList(mediaExitFullscreenUrls));
			ad.setMediaAcceptInvitationUrls(jsonArrayToArrayList(mediaAcceptInvitationUrls));

			ad.setMediaProgress25Urls(jsonArrayToArrayList(mediaProgress25Urls));
			ad.setMediaProgress50Urls(jsonArrayToArrayList(mediaProgress50Urls));
			ad.setMediaProgress75Urls(jsonArrayToArrayList(mediaProgress75Urls));

			// Notifier, media id and expiry keep their defaults (0, 100, null, 0) when there was
			// no video object.
			ad.setAllowMediaNotifier(allowMediaNotifier);
			ad.setMediaNotifierPercent(mediaNotifierPercent);
			ad.setMediaId(mediaId);
			ad.setMediaExpiry(mediaExpiry);
			ad.setDisplayOnComplete(displayOnComplete);

			ad.setOpenNative(openNative);
			ad.setResourceUrl(resourceUrl);
			ad.setCloseDelay(closeDelay);
			ad.setCloseSize(closeSize);
		}
		// Null on null input; the JSONException paths already returned null.
		return ad;
	}

	public ArrayList<String> getCloseTrackingUrls() {
		return closeTrackingUrls;
	}

	public void setCloseTrackingUrls(ArrayList<String> closeTrackingUrls) {
		this.closeTrackingUrls = closeTrackingUrls;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}

	public int getPositionX() {
		return positionX;
	}

	public void setPositionX(int positionX) {
		this.positionX = positionX;
	}

	public int getPositionY() {
		return positionY;
	}

	public void setPositionY(int positionY) {
		this.positionY = positionY;
	}

	public float getMaskAlpha() {
		return maskAlpha;
	}

	public void setMaskAlpha(float maskAlpha) {
		this.maskAlpha = maskAlpha;
	}

	public int getCache() {
		return cache;
	}

	public void setCache(int cache) {
		this.cache = cache;
	}

	public int getAllowSkip() {
		return allowSkip;
	}

	public void setAllowSkip(int allowSkip) {
		this.allowSkip = allowSkip;
	}

	public boolean isAutoPlay() {
		return autoPlay;
	}

	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	public boolean isKeepAspectRatio() {
		return keepAspectRatio;
	}

	public void setKeepAspectRatio(boolean keepAspectRatio) {
		this.keepAspectRatio = keepAspectRatio;
	}

	public ArrayList<String> getMediaStartUrls() {
		return mediaStartUrls;
	}

	public void setMediaStartUrls(ArrayList<String> mediaStartUrls) {
		this.mediaStartUrls = mediaStartUrls;
	}

	public ArrayList<String> getMediaEndUrls() {
		return mediaEndUrls;
	}

	public void setMediaEndUrls(ArrayList<String> mediaEndUrls) {
		this.mediaEndUrls = mediaEndUrls;
	}

	public ArrayList<String> getMediaReplayUrls() {
		return mediaReplayUrls;
	}

	public void setMediaReplayUrls(ArrayList<String> mediaReplayUrls) {
		this.mediaReplayUrls = mediaReplayUrls;
	}

	public ArrayList<String> getMediaSkipUrls() {
		return mediaSkipUrls;
	}

	public void setMediaSkipUrls(ArrayList<String> mediaSkipUrls) {
		this.mediaSkipUrls = mediaSkipUrls;
	}

	public String getMediaUrl() {
		return mediaUrl;
	}

	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

	public int getCloseDelay() {
		return closeDelay;
	}

	public void setCloseDelay(int closeDelay) {
		this.closeDelay = closeDelay;
	}

	public int getCloseSize() {
		return closeSize;
	}

	public void setCloseSize(int closeSize) {
		this.closeSize = closeSize;
	}

	public String getMediaLocalPath() {
		return mediaLocalPath;
	}

	public void setMediaLocalPath(String mediaLocalPath) {
		this.mediaLocalPath = mediaLocalPath;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public boolean isVideo() {
		return video;
	}

	public void setVideo(boolean video) {
		this.video = video;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public int getAllowMediaNotifier() {
		return allowMediaNotifier;
	}

	public void setAllowMediaNotifier(int allowMediaNotifier) {
		this.allowMediaNotifier = allowMediaNotifier;
	}

	public int getMediaNotifierPercent() {
		return mediaNotifierPercent;
	}

	public void setMediaNotifierPercent(int mediaNotifierPercent) {
		this.mediaNotifierPercent = mediaNotifierPercent;
	}

	public long getMediaExpiry() {
		return mediaExpiry;
	}

	public void setMediaExpiry(long mediaExpiry) {
		this.mediaExpiry = mediaExpiry;
	}

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	@Override
	public String toString() {
		// Appends the URL lists with toString(), so it expects them non-null, as they are after
		// createWithJsonData. An instance built with the constructor and not fully set would throw
		// NullPointerException here.
		StringBuilder builder = new StringBuilder(AppDeviceParamaters.decodeString(""));
		builder.append(width);
		builder.append(AppEncryption.decryptString(""));
		builder.append(height);
		builder.append(AppDeviceParamaters.decodeString(""));
		builder.append(positionX);
		builder.append(AppEncryption.decryptString(""));
		builder.append(positionY);
		builder.append(AppDeviceParamaters.decodeString(""));
		builder.append(fullScreen);
		builder.append(AppEncryption.decryptString(""));
		builder.append(maskAlpha);
		builder.append(AppDeviceParamaters.decodeString(""));
		builder.append(cacheExpiry);
		builder.append(AppEncryption.decryptString(""));
		builder.append(closeTrackingUrls);
		builder.append(AppDeviceParamaters.decodeString(""));
		builder.append(clickTrackingUrls);

		builder.append(AppEncryption.decryptString(""));
		builder.append(cacheExpiry);
		builder.append(AppDeviceParamaters.decodeString(""));
		builder.append(timeStamp);

		builder.append(AppEncryption.decryptString(""));
		builder.append(html);

		builder.append(AppDeviceParamaters.decodeString(""));
		// These calls fail on a null list, while the close and click lists above are appended
		// directly and would print as null instead.
		builder.append(mediaProgress25Urls.toString());
		builder.append(AppEncryption.decryptString(""));
		builder.append(mediaProgress50Urls.toString());
		builder.append(AppDeviceParamaters.decodeString(""));
		builder.append(mediaProgress75Urls.toString());
		builder.append(AppEncryption.decryptString(""));
		builder.append(mediaMuteUrls.toString());
		builder.append(AppDeviceParamaters.decodeString(""));
		builder.append(mediaUnmuteUrls.toString());
		builder.append(AppEncryption.decryptString(""));
		builder.append(mediaFullscreenUrls.toString());
		builder.append(AppDeviceParamaters.decodeString(""));
		builder.append(mediaExitFullscreenUrls.toString());
		builder.append(AppEncryption.decryptString(""));
		builder.append(mediaAcceptInvitationUrls.toString());
		builder.append(AppDeviceParamaters.decodeString(""));
		builder.append(mediaPauseUrls.toString());
		builder.append(AppEncryption.decryptString(""));
		builder.append(mediaResumeUrls.toString());
		return builder.toString();
	}

	// Reverses an alternating XOR (0x43 / 0x5a) applied from the end of the string
	public static String unscramble(String value) {
		int length = value.length();
		char[] chars = new char[length];
		int i = length - 1;
		// Walks from the last index down in pairs. For length 4, indices 3 and 1 use 0x43 while 2
		// and 0 use 0x5a. For length 3, indices 2 and 0 use 0x43 and index 1 uses 0x5a.
		while (i >= 0) {
			chars[i] = (char) (value.charAt(i) ^ 0x43);
			int next = i - 1;
			// Stops once the index before the odd slot falls below 0, which happens for odd
			// lengths after index 0 is done.
			if (next < 0) {
				break;
			}
			chars[next] = (char) (value.charAt(next) ^ 0x5a);
			// Steps back two positions so the next pass starts again with the 0x43 key.
			i = next - 1;
		}
		return new String(chars);
	}
}
