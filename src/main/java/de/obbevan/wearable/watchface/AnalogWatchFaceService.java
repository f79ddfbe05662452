/*
 * Runs a canvas-drawn watch face whose engine hands drawing and lifecycle events to a
 * HeartLineRenderer. onCreate builds the renderer and sets the face style. The renderer's
 * invalidate, ambient and visibility queries are routed back to the engine. Most later callbacks
 * call super and then the matching renderer method, so they rely on onCreate having set the field
 * first.
 */
package de.obbevan.wearable.watchface;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.view.Gravity;
import android.view.SurfaceHolder;

import de.obbevan.wearable.common.ui.HeartLineRenderer;

public class AnalogWatchFaceService extends CanvasWatchFaceService {
	@Override
	public Engine onCreateEngine() {
		return new Engine();
	}

	public class Engine extends CanvasWatchFaceService.Engine {
		private HeartLineRenderer heartLineRenderer;

		@Override
		public void onAmbientModeChanged(final boolean inAmbientMode) {
			super.onAmbientModeChanged(inAmbientMode);
			heartLineRenderer.onAmbientModeChanged(inAmbientMode);
		}

		@Override
		public void onCreate(final SurfaceHolder holder) {
			super.onCreate(holder);

			// The anonymous subclass lets the renderer request redraws and read engine state by
			// calling back into this engine instance.
			heartLineRenderer = new HeartLineRenderer(AnalogWatchFaceService.this) {

				@Override
				protected void invalidate() {
					Engine.this.invalidate();
				}

				@Override
				protected boolean isInAmbientMode() {
					return Engine.this.isInAmbientMode();
				}

				@Override
				protected boolean isVisible() {
					return Engine.this.isVisible();
				}
			};
			heartLineRenderer.onCreate(holder);

			// Hides the system clock, keeps peeking cards short and places the status bar and
			// hotword indicator at the top right.
			setWatchFaceStyle(new WatchFaceStyle.Builder(AnalogWatchFaceService.this)
			.setCardPeekMode(WatchFaceStyle.PEEK_MODE_SHORT)
			.setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE)
			.setShowSystemUiTime(false)
			.setStatusBarGravity(Gravity.RIGHT|Gravity.TOP)
			.setHotwordIndicatorGravity(Gravity.RIGHT|Gravity.TOP)
			.build());
		}

		@Override
		public void onDestroy() {
			// Any Throwable from either call is discarded; because the renderer is torn down
			// first, a throw there also skips super.onDestroy.
			try {
				heartLineRenderer.onDestroy();
				super.onDestroy();
			} catch (final Throwable t) {
			}
		}

		/**
		 * Calling onDraw directly trips the WrongCall lint check; the suppression marks this
		 * delegation as deliberate.
		 */
		@Override
		@SuppressLint("WrongCall")
		public void onDraw(final Canvas canvas, final Rect bounds) {
			heartLineRenderer.onDraw(canvas, bounds);
		}

		@Override
		public void onInterruptionFilterChanged(final int interruptionFilter) {
			super.onInterruptionFilterChanged(interruptionFilter);
			heartLineRenderer.onInterruptionFilterChanged(interruptionFilter);
		}

		@Override
		public void onPeekCardPositionUpdate(final Rect rect) {
			super.onPeekCardPositionUpdate(rect);
		}

		@Override
		public void onPropertiesChanged(final Bundle properties) {
			super.onPropertiesChanged(properties);
			// The renderer gets the whole bundle together with the low-bit-ambient key constant.
			heartLineRenderer.onPropertiesChanged(properties, WatchFaceService.PROPERTY_LOW_BIT_AMBIENT);
		}

		@Override
		public void onTimeTick() {
			super.onTimeTick();
			heartLineRenderer.onTimeTick();
		}

		@Override
		public void onVisibilityChanged(final boolean visible) {
			super.onVisibilityChanged(visible);
			heartLineRenderer.onVisibilityChanged(visible);
		}
	}
}
