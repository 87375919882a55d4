/*
 * Checks how AppAd.createWithJsonData maps an ad's JSON object onto AppAd's getters, which
 * defaults it fills in and when it gives null. It also traces how AppAd.unscramble transforms a
 * string. The JSON is written with single quotes and turned into valid JSON by a helper.
 */
package com.zalvebex.lb.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppAdTest {
    /**
     * These are the base keys that every test builds on. Removing positionX or fullScreen makes
     * createWithJsonData give null, as the second test shows.
     */
    private static final String REQUIRED = "'positionX':10,'positionY':20,'fullScreen':1,"
            + "'closeTrackingUrls':['https://t/close'],'clickTrackingUrls':['https://t/c1','https://t/c2']";

    private static JSONObject json(String body) throws Exception {
        // Every single quote is replaced with a double quote, so no value here can contain an
        // apostrophe.
        return new JSONObject(("{" + body + "}").replace('\'', '"'));
    }

    @Test
    public void createWithJsonDataReadsEveryField() throws Exception {
        // maskAlpha is given as a string yet is read as the float 0.8, and the 0 and 1 integers
        // become the boolean getters. The nested video object holds the media fields.
        AppAd ad = AppAd.createWithJsonData(json(REQUIRED + ",'html':'<b>ad</b>','orientation':2,'expiry':600,"
                + "'maskAlpha':'0.8','resourceUrl':'https://r','clickOpenNative':1,'displayOnComplete':1,"
                + "'closeDelay':5,'closeSize':44,'video':{'mediaUrl':'https://m/v.mp4','cache':1,'allowSkip':3,"
                + "'autoPlay':0,'keepAspectRatio':0,'mediaStartUrls':['s'],'mediaEndUrls':['e'],"
                + "'mediaProgress50Urls':['p50'],'mediaMuteUrls':['mu'],'startingHtml':'<i>go</i>',"
                + "'allowMediaNotifier':1,'mediaNotifierPercent':80,'mediaExpiry':99}"));

        assertEquals(10, ad.getPositionX());
        assertEquals(20, ad.getPositionY());
        assertTrue(ad.isFullScreen());
        assertEquals(Collections.singletonList("https://t/close"), ad.getCloseTrackingUrls());
        assertEquals(Arrays.asList("https://t/c1", "https://t/c2"), ad.getClickTrackingUrls());
        assertEquals("<b>ad</b>", ad.getHtml());
        assertEquals(2, ad.getOrientation());
        assertEquals(600, ad.getCacheExpiry());
        assertEquals(0.8f, ad.getMaskAlpha(), 0.0001f);
        assertEquals("https://r", ad.getResourceUrl());
        assertTrue(ad.isOpenNative());
        assertTrue(ad.isDisplayOnComplete());
        assertEquals(5, ad.getCloseDelay());
        assertEquals(44, ad.getCloseSize());
        assertTrue(ad.isVideo());
        assertEquals("https://m/v.mp4", ad.getMediaUrl());
        // A video cache value of 1 maps to CACHE_CACHE_ONLY.
        assertEquals(AppAd.CACHE_CACHE_ONLY, ad.getCache());
        assertEquals(3, ad.getAllowSkip());
        assertFalse(ad.isAutoPlay());
        assertFalse(ad.isKeepAspectRatio());
        assertEquals(Collections.singletonList("s"), ad.getMediaStartUrls());
        assertEquals(Collections.singletonList("e"), ad.getMediaEndUrls());
        assertEquals(Collections.singletonList("p50"), ad.getMediaProgress50Urls());
        assertEquals(Collections.singletonList("mu"), ad.getMediaMuteUrls());
        assertEquals("<i>go</i>", ad.getStartingHtml());
        assertEquals(1, ad.getAllowMediaNotifier());
        assertEquals(80, ad.getMediaNotifierPercent());
        assertEquals(99, ad.getMediaExpiry());
        // without a mediaId the id is the SHA-1 of the media url
        assertEquals("5d46f3263ec934a94aedab3628d5d64a7d7c8510", ad.getMediaId());

        String text = ad.toString();
        assertTrue(text, text.contains("<b>ad</b>") && text.contains("[https://t/c1, https://t/c2]") && text.contains("[p50]"));
    }

    @Test
    public void createWithJsonDataFillsDefaultsAndRefusesMissingRequiredKeys() throws Exception {
        AppAd ad = AppAd.createWithJsonData(json(REQUIRED));
        assertEquals("", ad.getHtml());
        // The default expiry is three days in seconds: 3 × 24 × 60 × 60 = 259200.
        assertEquals(3 * 24 * 60 * 60, ad.getCacheExpiry());
        assertEquals(0.5f, ad.getMaskAlpha(), 0.0001f);
        assertEquals(30, ad.getCloseSize());
        // Without a video object the cache defaults to CACHE_DISPLAY_OR_CACHE and auto play is on.
        // The notifier percent is 100 and the URL lists are empty rather than null.
        assertEquals(AppAd.CACHE_DISPLAY_OR_CACHE, ad.getCache());
        assertTrue(ad.isAutoPlay());
        assertFalse(ad.isVideo());
        assertNull(ad.getMediaId());
        assertEquals(100, ad.getMediaNotifierPercent());
        assertTrue(ad.getMediaStartUrls().isEmpty());
        // a video object with neither media url nor media id: no video
        ad = AppAd.createWithJsonData(json(REQUIRED + ",'video':{'cache':1}"));
        assertFalse(ad.isVideo());
        assertNull(ad.getMediaId());

        // Without positionX or fullScreen, or with null input, the result is null rather than a
        // partly filled ad.
        assertNull(AppAd.createWithJsonData(json(REQUIRED.replace("'positionX':10,", ""))));
        assertNull(AppAd.createWithJsonData(json(REQUIRED.replace("'fullScreen':1,", ""))));
        assertNull(AppAd.createWithJsonData(null));
    }

    @Test
    public void unscrambleXorsFromTheEndWithAlternatingKeys() {
        // The expected values trace the pattern. The last character is XORed with 0x43 and the one
        // before it with 0x5a, alternating toward the start. So abc uses 0x43, 0x5a, 0x43 and ab
        // uses 0x5a, 0x43. The keys depend only on the position from the end, so unscrambling
        // twice gives back the input.
        assertEquals("" + (char) ('a' ^ 0x43), AppAd.unscramble("a"));
        assertEquals("" + (char) ('a' ^ 0x5a) + (char) ('b' ^ 0x43), AppAd.unscramble("ab"));
        assertEquals("" + (char) ('a' ^ 0x43) + (char) ('b' ^ 0x5a) + (char) ('c' ^ 0x43), AppAd.unscramble("abc"));
        assertEquals("", AppAd.unscramble(""));
    }
}
