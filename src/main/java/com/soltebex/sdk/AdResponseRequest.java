/*
 * Turns the JSON body of an ad server reply into an MNGAdResponse. HttpRequest.performRequest
 * fetches the body and hands it to parseBody, which stores the builder so a later getResponse or
 * fetchAd can parse the cached responseBody again without a new request. Every parse builds a
 * fresh MNGAdResponse. A null body, an error key or malformed JSON all end as a RequestException.
 */
package com.soltebex.sdk;

import com.soltebex.sdk.util.AdFormat;
import com.soltebex.sdk.util.AdType;
import com.soltebex.sdk.util.Logger;
import com.soltebex.sdk.util.Position;
import com.soltebex.sdk.util.UrlTarget;
import com.soltebex.sdk.video.MNGVideoSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class AdResponseRequest extends HttpRequest<MNGAdResponse> {
	private static final String	TAG	= AdResponseRequest.class.getSimpleName();
	/**
	 * Set only by parseBody, so fetchAd depends on an earlier parseBody call for its builder.
	 */
	private MNGRequestBuilder	builder;

	@Override
	public MNGAdResponse getResponse() throws RequestException {
		// Parses again the body this instance already fetched.
		return fetchAd();
	}

	/**
	 * Reuses the body that HttpRequest stored in responseBody, and each call yields a new response
	 * object.
	 */
	public MNGAdResponse fetchAd() throws RequestException {
		return parseAdResponse( responseBody, builder );
	}

	@Override
	public MNGAdResponse parseBody( String responseBody, MNGRequestBuilder builder ) throws RequestException {
		// Kept so that getResponse can parse the body again with the same builder when
		// performRequest finds a cached body.
		this.builder = builder;
		return parseAdResponse( responseBody, builder );
	}

	public MNGAdResponse parseAdResponse( String response, MNGRequestBuilder builder ) throws RequestException {
		// A null body counts as no ad rather than as a parse error.
		if ( response == null ) {
			throw new RequestException( "No fill" );
		}
		Logger.debug( TAG, "response body is : " + response );
		try {
			JSONObject jObj = new JSONObject( response );

			// The server signals no fill with an error key, and the key's value is not read.
			if ( jObj.has( "error" ) ) {
				Logger.debug( TAG, "json response has json error" );
				throw new RequestException( "No fill" );
			}
			MNGAdResponse adResponse = new MNGAdResponse( builder );
			// optString with a null fallback keeps absent text fields null, while the later calls
			// without a fallback give an empty string for missing keys.
			adResponse.setTitle( jObj.optString( "title", null ) );
			adResponse.setDescription( jObj.optString( "description", null ) );
			adResponse.setCategory( jObj.optString( "category", null ) );
			adResponse.setPrice( jObj.optString( "price", null ) );
			adResponse.setCallToAction( jObj.optString( "cta", null ) );
			adResponse.setIconUrl( jObj.optString( "iconurl", null ) );
			adResponse.setScreenshotUrls(jObj.optJSONArray( "screenshotUrls" ));
			adResponse.setVideoUrls(jObj.optJSONArray( "videoUrls" ));
			adResponse.setUserRatingCount( jObj.optInt( "userRatingCount", 0 ) );
			adResponse.setAverageUserRating( jObj.optDouble( "averageUserRating", 0 ) );
			adResponse.setAutoplay(jObj.optInt( "autoplay" ));
			
			// A settings object is always set, holding its defaults when videosettings is absent.
			// getJSONObject throws JSONException if the key holds a non-object, which ends in the
			// Internal error below.
			MNGVideoSettings videoSettings = new MNGVideoSettings();
			if(jObj.has("videosettings")) {
				JSONObject videoSettingsJObj = jObj.getJSONObject( "videosettings" );
				videoSettings.setAudio( videoSettingsJObj.optString( "audio" ));
				videoSettings.setAutoplay(videoSettingsJObj.optInt( "autoplay" ));
				videoSettings.setRadius(videoSettingsJObj.optString( "radius" ));
				videoSettings.setOpacity(videoSettingsJObj.optString( "opacity" ));
				videoSettings.setBlur(videoSettingsJObj.optInt( "blur" ));
			}
			adResponse.setVideoSettings(videoSettings);
			
			// Only the first branch uses the image default, and the others read format again with
			// an empty default. A missing format sets IMAGE, vast sets only the VAST flag and no
			// ad format, and an unknown value sets neither.
			String format = jObj.optString( "format", "image" );
			if ( AdFormat.IMAGE.getValue().equals( format ) ) {
				adResponse.setAdFormat( AdFormat.IMAGE );

			} else if ( AdFormat.VAST.getValue().equals( jObj.optString( "format" ) ) ) {
				adResponse.setVast( true );
			} else if ( AdFormat.HTML.getValue().equals( jObj.optString( "format" ) ) ) {
				adResponse.setAdFormat( AdFormat.HTML );
			} else if ( AdFormat.VIDEO.getValue().equals( jObj.optString( "format" ) ) ) {
				adResponse.setAdFormat( AdFormat.VIDEO );
			}

			// Any clicktype other than the external value, including none, opens links in-app.
			if ( UrlTarget.EXTERNAL.getValue().equals( jObj.optString( "clicktype" ) ) ) {
				adResponse.setUrlTarget( UrlTarget.EXTERNAL );
			} else {
				adResponse.setUrlTarget( UrlTarget.INAPP );
			}

			// A type other than banner or interstitial, including a missing type, falls back to
			// native.
			if ( AdType.BANNER.getValue().equals( jObj.optString( "type" ) ) ) {
				adResponse.setAdType( AdType.BANNER );
			} else if ( AdType.INTERSTITIAL.getValue().equals( jObj.optString( "type" ) ) ) {
				adResponse.setAdType( AdType.INTERSTITIAL );
			} else {
				adResponse.setAdType( AdType.NATIVE );
			}
			adResponse.setAdId( jObj.optInt( "adid" ) );
			adResponse.setPublisherId( jObj.optString( "publisherid" ) );
			adResponse.setClickUrl( jObj.optString( "clickurl" ), builder );
			adResponse.setContentUrl( jObj.optString( "contentUrl" ), builder );
			adResponse.setContent( jObj.optString( "content" ), builder);
			adResponse.setImpressionUrls(jObj.optJSONArray( "impurl" ), builder );
			adResponse.setImpressionScripts( jObj.optJSONArray( "impscript" ) );
			adResponse.setBackground( jObj.optString( "background" ) );
			adResponse.setMraid( jObj.optBoolean( "mraid" ) );
			adResponse.setAutoClose( jObj.optInt( "autoclose" ) );
			adResponse.setClosePosition( Position.fromValue( jObj.optString( "closePosition" ) ) );
			adResponse.setCloseAppearanceDelay( jObj.optInt( "closeAppearanceDelay" ) );
			adResponse.setDuration( jObj.optInt( "duration" ) );
			adResponse.setRefresh( jObj.optInt( "refresh" ) );
			adResponse.setAdChoiceImageUrl( jObj.optString( "adchoiceimg", null ) );
			adResponse.setAdChoiceUrl( jObj.optString( "adchoiceurl", null ) );
			adResponse.setAdChoicePosition( Position.fromValue( jObj.optString( "adchoiceposition" ) ) );
			// Face detection is on only when the builder enables it and the server sends umoove as
			// 1. For example, the builder on with umoove 0 gives false.
			boolean isFaceDetect = builder.isFaceDetection() && jObj.optInt( "umoove", 0 ) == 1;
			adResponse.setFaceDetection( isFaceDetect );
			adResponse.setMinRam(jObj.optDouble( "minram", 0.0 ));
			adResponse.setFaceDetectionUrl( jObj.optString( "facedetectionurl" ) );
			// The key is set only when present, so otherwise the response keeps its own default.
			if ( jObj.has( "umoove_key" ) ) {
				adResponse.setUmooveKey( jObj.getString( "umoove_key" ) );
			}
			adResponse.setAdSpaceHeight(jObj.optInt("adspaceHeight"));
			adResponse.setAdSpaceWidth(jObj.optInt("adspaceWidth"));
			return adResponse;
		} catch ( JSONException ex ) {
			Logger.error( TAG, "internal error " + ex.toString() );
			throw new RequestException( "Internal error", ex );
		}
	}
}
