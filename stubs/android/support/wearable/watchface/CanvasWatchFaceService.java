/*
 * Stand-in for the Wear watch-face framework's canvas service: invalidate() draws one frame on the
 * surface that the engine was created with.
 */
package android.support.wearable.watchface;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;

public abstract class CanvasWatchFaceService extends WatchFaceService {

	public class Engine extends WatchFaceService.Engine {
		private SurfaceHolder holder;

		@Override
		public void onCreate(SurfaceHolder holder) {
			super.onCreate(holder);
			this.holder = holder;
		}

		public void invalidate() {
			Canvas canvas = holder.lockCanvas();
			if (canvas == null) {
				return;
			}
			try {
				onDraw(canvas, holder.getSurfaceFrame());
			} finally {
				holder.unlockCanvasAndPost(canvas);
			}
		}

		public void onDraw(Canvas canvas, Rect bounds) {
		}
	}
}
