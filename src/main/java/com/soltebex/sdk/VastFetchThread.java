/*
 * Background thread that requests an ad and, for VAST ads, loads the VAST configuration before
 * reporting. The result or the RequestException goes to a TaskListener on this thread. cancel
 * clears the listener under the same lock that the reports use, so no callback starts after cancel
 * returns.
 */
package com.soltebex.sdk;

import com.soltebex.sdk.util.Logger;
import com.soltebex.sdk.vast.VastAdLoader;
import com.soltebex.sdk.vast.util.MNGVastConfiguration;

public class VastFetchThread extends Thread {


	private final String		TAG	= VastFetchThread.class.getSimpleName();
	private MNGRequestBuilder	requestBuilder;
	private TaskListener		listener;
	private VastAdLoader		vastFetcher;

	public VastFetchThread( MNGRequestBuilder requestBuilder, TaskListener listener ) {
		this.requestBuilder = requestBuilder;
		this.listener = listener;
	}

	private MNGVastConfiguration loadVastConfiguration( MNGAdResponse response ) throws RequestException {
		MNGVastConfiguration config = null;
		vastFetcher = new VastAdLoader();
		// Inline VAST content wins, and the content URL is fetched only when the content is null
		// or empty.
		if ( response.getContent() != null && !response.getContent().isEmpty() ) {
			config = vastFetcher.loadWithContent( response.getContent(), requestBuilder );
		} else {
			config = vastFetcher.loadWithRequest( response.getContentUrl(), requestBuilder );
		}
		if ( config == null ) {
			Logger.error( TAG, "Fetch Vast Ad failed response null" );
			throw new RequestException( "Server error" );
		}
		// Example: with a delay of 10 s and a skip offset of 5000 ms the delay becomes 5, and with
		// an offset of 15000 ms it stays 10. With no delay set, any non-null offset is used.
		int userSkipTime = response.getCloseAppearanceDelay();
		
		// use the VAST skip offset when no delay is set or when the offset is below the configured delay
		if ( (  userSkipTime == 0 || 
				( config.getSkipOffset() !=null && config.getSkipOffset() / 1000 < userSkipTime))
				&& config.getSkipOffset() != null ){
			response.setCloseAppearanceDelay(config.getSkipOffset() / 1000);
		}

		response.setVastConfiguration( config );
		return config;
	}

	public void cancel() {
		synchronized ( this ) {
			listener = null;
		}
	}

	public void run() {
		super.run();
		try {
			MNGAdResponse response = new AdResponseRequest().executeRequest( requestBuilder );
			if ( response.isVast() ) {
				loadVastConfiguration( response );
			}
			synchronized ( this ) {
				if ( listener != null ) {
					listener.onTaskSucceed( response );
				}
			}
		} catch ( RequestException e ) {
			synchronized ( this ) {
				if ( listener != null ) {
					listener.onTaskFailed( e );
				}
			}
		}
	}

	public interface TaskListener {
		public void onTaskSucceed( MNGAdResponse response );
		public void onTaskFailed( Exception e );
	}

}
