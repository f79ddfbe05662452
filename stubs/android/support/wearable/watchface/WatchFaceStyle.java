/*
 * Stand-in for the Wear watch-face framework's style: what the face asks of the system's UI. The
 * system UI that would read it is not here, so the builder keeps nothing.
 */
package android.support.wearable.watchface;

import android.app.Service;

public class WatchFaceStyle {

	public static final int PEEK_MODE_SHORT = 1;

	public static final int BACKGROUND_VISIBILITY_INTERRUPTIVE = 0;

	public static class Builder {

		public Builder(Service service) {
		}

		public Builder setCardPeekMode(int cardPeekMode) {
			return this;
		}

		public Builder setBackgroundVisibility(int backgroundVisibility) {
			return this;
		}

		public Builder setShowSystemUiTime(boolean showSystemUiTime) {
			return this;
		}

		public Builder setStatusBarGravity(int statusBarGravity) {
			return this;
		}

		public Builder setHotwordIndicatorGravity(int hotwordIndicatorGravity) {
			return this;
		}

		public WatchFaceStyle build() {
			return new WatchFaceStyle();
		}
	}
}
