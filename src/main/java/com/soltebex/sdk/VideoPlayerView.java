/*
 * VideoView that reports taps and playback events to one VideoEventListener. A touch state machine
 * tells taps from drags: down records the start point, a move beyond the system touch slop marks a
 * drag, and up reports a click only when no drag was seen. Prepared, completion and error
 * callbacks from the media player, and each start call, are forwarded, and each is skipped when
 * the listener is null.
 */
package com.soltebex.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.VideoView;

/**
 * A {@code VideoView} that detects simple clicks on the video and
 * dispatches them to its own listener.
 */
public class VideoPlayerView extends VideoView {

	private enum TouchState {FINGER_RELEASED, FINGER_TOUCHED, FINGER_DRAGGING}

	private VideoEventListener	listener;
	private TouchState	touchState	= TouchState.FINGER_RELEASED;
	private float		touchX;
	private float		touchY;
	/**
	 * Distance in pixels that a finger may move before a touch counts as a drag.
	 */
	private int			touchSlop;


	public VideoPlayerView( Context context, String videoPath,VideoEventListener listener ) {
		super(context);

		this.listener = listener;

		this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setupTouchListener();

		setVideoPath( videoPath );		
		setupCompletionListener();
		setupErrorListener();
		setupPreparedListener();
		
		// These two calls keep the player from holding focus.
		setFocusable(false);
		clearFocus();

	}

	@SuppressLint("ClickableViewAccessibility")
	private void setupTouchListener() {
		setOnTouchListener( new OnTouchListener() {
			@Override
			public boolean onTouch( View v, MotionEvent event ) {

				switch ( event.getAction() ) {
				case MotionEvent.ACTION_DOWN: {
					touchX = event.getX();
					touchY = event.getY();

					if ( touchState == TouchState.FINGER_RELEASED ) {
						touchState = TouchState.FINGER_TOUCHED;
					}
					// Returning true on down is needed to receive the move and up events that
					// follow in the gesture.
					return true;
				}
				case MotionEvent.ACTION_MOVE: {
					float deltaX = touchX - event.getX();
					float deltaY = touchY - event.getY();
					// The larger of the two axis distances is compared. For example, a move of 3
					// px across and 12 px down with a slop of 8 counts as a drag.
					float delta = Math.max( Math.abs( deltaX ), Math.abs( deltaY ) );

					if ( delta > touchSlop ) {
						if ( touchState == TouchState.FINGER_TOUCHED || touchState == TouchState.FINGER_DRAGGING ) {
							touchState = TouchState.FINGER_DRAGGING;
						}
					}
					break;
				}
				case MotionEvent.ACTION_UP: {
					// Both branches reset the state to released, and only an up without a drag
					// reports a click.
					if ( touchState == TouchState.FINGER_DRAGGING ) {
						touchState = TouchState.FINGER_RELEASED;
					} else {
						touchState = TouchState.FINGER_RELEASED;
						if(listener != null ){
							listener.videoClicked();
						}
					}
					break;
				}
				}

				// Moves and ups return false, which leaves them open to other handling.
				return false;

			}
		});
	}

	
	private void setupPreparedListener() {
		setOnPreparedListener( new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared( MediaPlayer mp ) {
				if ( listener != null ) {
					listener.videoPrepared();
				}
			}
		} );
	}
	
	
	/**
	 * Define the Video Error listener
	 */
	private void setupErrorListener() {
		setOnErrorListener( new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if ( listener != null ) {
					listener.videoError();
				}
				// Returning true marks the error as handled, so VideoView's own error handling,
				// such as its dialog and the completion call, is skipped.
				return true;
			}
		} );
	}

	/**
	 * Define the Video Completion listener
	 */
	private void setupCompletionListener() {
		setOnCompletionListener( new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				if ( listener != null ) {
					listener.videoCompleted();
				}
			}
		} );
	}
	
	@Override
	public void start() {
		// videoPlay is sent after the player starts, on every start call.
		super.start();
		if ( listener != null ) {
			listener.videoPlay();
		}
	}
	
    
	public interface VideoEventListener {
		public void videoClicked();
		public void videoPlay();
		public void videoPrepared();
		public void videoCompleted();
		public void videoError();
	}
  
}
