/*
 * Stand-in for the Wear watch-face framework's style: what the face asks of the system's UI.
 */
package android.support.wearable.watchface;

import android.app.Service;

public class WatchFaceStyle {

	public static final int PEEK_MODE_SHORT = 1;

	public static final int BACKGROUND_VISIBILITY_INTERRUPTIVE = 0;

	private int cardPeekMode;
	private int backgroundVisibility;
	private boolean showSystemUiTime;
	private int statusBarGravity;
	private int hotwordIndicatorGravity;

	public static class Builder {
		private final WatchFaceStyle style = new WatchFaceStyle();

		public Builder(Service service) {
		}

		public Builder setCardPeekMode(int cardPeekMode) {
			style.cardPeekMode = cardPeekMode;
			return this;
		}

		public Builder setBackgroundVisibility(int backgroundVisibility) {
			style.backgroundVisibility = backgroundVisibility;
			return this;
		}

		public Builder setShowSystemUiTime(boolean showSystemUiTime) {
			style.showSystemUiTime = showSystemUiTime;
			return this;
		}

		public Builder setStatusBarGravity(int statusBarGravity) {
			style.statusBarGravity = statusBarGravity;
			return this;
		}

		public Builder setHotwordIndicatorGravity(int hotwordIndicatorGravity) {
			style.hotwordIndicatorGravity = hotwordIndicatorGravity;
			return this;
		}

		public WatchFaceStyle build() {
			return style;
		}
	}
}
