/*
 * Holds the log tag strings the plugin's features pass to its logger. Interface fields are
 * implicitly public, static and final, so other classes read them as RGDebugTags.TAG and similar.
 */
package com.veldatro.plugins.utilities;

public interface RGDebugTags {
	
	static final String TAG = "RG_Utils: ";
	static final String TAG_ASSET_BUNDLE = "RG_AssetBundle: ";
	static final String TAG_RGA = "RG_Analytics: ";
	static final String TAG_PUSH_NOTI = "RG_PushNotification: ";
	static final String TAG_GAME_VARIABLES = "RG_GameVariables: ";
	static final String TAG_IAP_VERIFICATION = "RG_IAPVerification: ";
	static final String TAG_PRICING_TOOL = "RG_PricingTool: ";
	static final String TAG_SOCIAL_SHARE = "RG_Social_Share: ";
	static final String TAG_PROGRESS_BAR = "RG_ProgressBar";

}
