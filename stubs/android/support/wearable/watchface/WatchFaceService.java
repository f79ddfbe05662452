/*
 * Stand-in for the Wear watch-face framework (android.support.wearable.watchface), which no
 * registry serves. The system tells the engine its state through these calls; the engine keeps
 * ambient and visibility from them.
 */
package android.support.wearable.watchface;

import android.graphics.Rect;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;

public abstract class WatchFaceService extends WallpaperService {

	public static final String PROPERTY_LOW_BIT_AMBIENT = "low_bit_ambient";

	public abstract class Engine extends WallpaperService.Engine {
		private boolean inAmbientMode;
		private boolean visible;

		public void onAmbientModeChanged(boolean inAmbientMode) {
			this.inAmbientMode = inAmbientMode;
		}

		public boolean isInAmbientMode() {
			return inAmbientMode;
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
		}

		@Override
		public boolean isVisible() {
			return visible;
		}

		public void onInterruptionFilterChanged(int interruptionFilter) {
		}

		public void onPeekCardPositionUpdate(Rect rect) {
		}

		public void onPropertiesChanged(Bundle properties) {
		}

		public void onTimeTick() {
		}

		/**
		 * The system applies the style to its own UI; nothing here draws it.
		 */
		public void setWatchFaceStyle(WatchFaceStyle watchFaceStyle) {
		}
	}
}
