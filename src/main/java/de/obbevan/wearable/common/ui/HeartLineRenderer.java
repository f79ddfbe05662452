/*
 * Draws an analog watch face with a large heart-rate number and a scrolling dot trace of recent
 * readings, while subclasses supply the redraw call and the visible and ambient state. onCreate
 * builds the paints and bitmaps and binds BluetoothService. When the service connects, the
 * Bluetooth receiver is registered and scanning starts. Readings arrive as broadcasts and are
 * passed to mHandler, which parses them into circularArray and heartRateValue for onDraw to
 * render. A separate handler runs a redraw loop once per second, but only while the face is
 * visible and not ambient. onCreate must run before onDraw, because onDraw uses the paints and
 * mTime that onCreate creates.
 */
package de.obbevan.wearable.common.ui;

import android.app.NotificationManager;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.util.CircularArray;
import android.text.format.Time;
import android.util.Log;
import android.view.SurfaceHolder;

import de.obbevan.android.common.service.BluetoothService;
import de.obbevan.wearable.common.R;

import java.util.concurrent.TimeUnit;

public abstract class HeartLineRenderer {
	/**
	 * Tick period of the redraw loop; each tick is aligned to the next whole multiple of this
	 * value.
	 */
	private static final long INTERACTIVE_UPDATE_RATE_MS = TimeUnit.SECONDS.toMillis(1);
	private static final String TAG = "AnalogWatchFaceService";

	/**
	 * The only code mUpdateTimeHandler acts on; updateTimer and onDestroy cancel pending ticks by
	 * this code.
	 */
	static final int MSG_UPDATE_TIME = 0;
	/**
	 * Code for a heart-rate reading sent from the Bluetooth receiver; msg.obj carries the raw
	 * string.
	 */
	private static final int MSG_HR = 101;
	private static final int MSG_PROGRESS = 201;
	private static final int MSG_DISMISS = 202;
	private static final int MSG_CLEAR = 301;
	protected static final int REQUEST_ENABLE_BT = 0;
	Bitmap mBackgroundBitmap;
	Bitmap mBackgroundBitmapAmbient;
	/**
	 * The scaled copies are kept across frames and rebuilt only when the drawing bounds change
	 * size.
	 */
	Bitmap mBackgroundScaledBitmap;
	Bitmap mBackgroundScaledBitmapAmbient;

	Time mTime;

	boolean mLowBitAmbient;

	/**
	 * Rolling history of readings, oldest first. It is created by whichever comes first: the first
	 * reading or the first draw.
	 */
	CircularArray<Integer> circularArray;
	protected boolean isHeartRateDeviceConnected;

	private Paint mHeartRatePaint;
	private Paint mHeartRateLinePaint;
	private Paint mHourPaint;
	private Paint mMinutePaint;
	private Paint mSecondPaint;
	private Paint mTickPaint;
	private boolean mMute;

	protected abstract void invalidate();

	protected abstract boolean isInAmbientMode();

	protected abstract boolean isVisible();

	private HeartLineStyle heartLineStyle = new HeartLineStyle();
	/**
	 * Updates isHeartRateDeviceConnected from the service's actions and forwards readings to
	 * mHandler, so the buffer changes only on the handler's thread.
	 */
	final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		private int lastMeasurementTime;

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("heartBeat.connectDevice".equals(action)) {
				isHeartRateDeviceConnected = true;
				mHandler.sendEmptyMessage(MSG_PROGRESS);
			} else if ("heartBeat.discoverServices".equals(action)) {
				isHeartRateDeviceConnected = false;
				mHandler.sendEmptyMessage(MSG_PROGRESS);
			} else if ("heartBeat.disconnectedServices".equals(action)) {
				isHeartRateDeviceConnected = false;
				// After a disconnect, scanning restarts so that a device can be found again.
				startScan();
			} else if ("heartBeat.discoverServicesFinish".equals(action)) {
				isHeartRateDeviceConnected = false;
				mHandler.sendEmptyMessage(MSG_DISMISS);
			} else if ("heartBeat.read".equals(action)) {
				isHeartRateDeviceConnected = true;
				Message msg = new Message();
				msg.what = MSG_HR;
				// The value arrives as text; mHandler parses it and drops values that are not
				// numbers.
				msg.obj = intent.getStringExtra("bluetooth.heartBeatValue");
				mHandler.sendMessage(msg);
			} else if ("bluetooth.disabled".equals(action)) {
				stopScan();
				isHeartRateDeviceConnected = false;
			} else if ("heartBeat.newDevice".equals(action)) {
				if (bluetoothService != null && isAutoConnectToBluetooth) {
						// Automatically connects to the device upon successful
						// start-up initialization.
						isAutoConnectToBluetooth = true;
						// Looks up the entry for selectedDevice and falls back to the first value
						// in getDevices() when that lookup gives null.
						BluetoothDevice device = bluetoothService.getDevices().get(selectedDevice);
						if (device == null) {
							device = bluetoothService.getDevices().values().iterator().next();
						}
						if (device != null) {
							bluetoothService.connectToDevice(device);
							lastMeasurementTime = 0;
							mHandler.sendMessage(Message.obtain(null, MSG_PROGRESS, "Connecting to " + device.getName() + "..."));
						}
				}
			}
		}
	};

	/**
	 * Moves mTime to the zone in the broadcast extra, then reloads the current time so the next
	 * draw shows local time.
	 */
	final BroadcastReceiver mTimeZoneReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mTime.clear(intent.getStringExtra("time-zone"));
			mTime.setToNow();
		}
	};
	ServiceConnection bluetoothConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// We've bound to the BluetoothService, cast the IBinder and get the
			// service instance.
			BluetoothService.LocalBluetoothBinder binder = (BluetoothService.LocalBluetoothBinder) service;
			bluetoothService = binder.getService();
			// Registration waits for the bound service because the receiver calls into
			// bluetoothService; every action uses the same receiver.
			context.registerReceiver(mGattUpdateReceiver, new IntentFilter("heartBeat.newDevice"));
			context.registerReceiver(mGattUpdateReceiver, new IntentFilter("heartBeat.connectDevice"));
			context.registerReceiver(mGattUpdateReceiver, new IntentFilter("heartBeat.enableFinishHRM"));
			context.registerReceiver(mGattUpdateReceiver, new IntentFilter("heartBeat.discoverServices"));
			context.registerReceiver(mGattUpdateReceiver, new IntentFilter("heartBeat.disconnectedServices"));
			context.registerReceiver(mGattUpdateReceiver, new IntentFilter("heartBeat.failServices"));
			context.registerReceiver(mGattUpdateReceiver, new IntentFilter("heartBeat.discoverServicesFinish"));
			context.registerReceiver(mGattUpdateReceiver, new IntentFilter("heartBeat.read"));
			context.registerReceiver(mGattUpdateReceiver, new IntentFilter("bluetooth.disabled"));
			// This is the first scan; startScan does nothing while bluetoothService is still null.
			startScan();
		}


		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// Until this runs or onDestroy runs, the receiver stays registered.
			context.unregisterReceiver(mGattUpdateReceiver);
		}
	};
	/**
	 * Guards registerReceiver and unregisterReceiver, so the time-zone receiver is never
	 * registered twice or unregistered while not registered.
	 */
	boolean mRegisteredTimeZoneReceiver = false;

	BluetoothService bluetoothService;
	/**
	 * Key passed to getDevices().get(...) when a new device is reported; -1 unless it is changed.
	 */
	private int selectedDevice = -1;
	private boolean isAutoConnectToBluetooth = true;
	/**
	 * Last accepted reading, drawn as text; it stays 0 until the first numeric reading, and the
	 * trace appears only above 20.
	 */
	private Integer heartRateValue = 0;

	final Handler mUpdateTimeHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case MSG_UPDATE_TIME:
				if (Log.isLoggable(TAG, Log.VERBOSE)) {
					Log.v(TAG, "updating time");
				}
				onTimeTick();
				if (shouldTimerBeRunning()) {
					long timeMs = System.currentTimeMillis();
					// At 12345 ms, 12345 % 1000 = 345, so the next tick is posted 655 ms later, at
					// 13000; the chain ends once shouldTimerBeRunning is false.
					long delayMs = INTERACTIVE_UPDATE_RATE_MS - (timeMs % INTERACTIVE_UPDATE_RATE_MS);
					mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delayMs);
				}
				break;
			}
		}
	};


	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_HR:
				String msgText = (String) msg.obj;
				if (msgText != null) {
					Integer heartRateValueTemp;
					try {
						// Whitespace is trimmed before parsing; text that is not a number leaves
						// both the buffer and the shown value unchanged.
						heartRateValueTemp = Integer.valueOf(msgText.trim());
					} catch (NumberFormatException e) {
						Log.w(TAG, "Ignoring non-numeric heart rate value");
						break;
					}
					if (circularArray == null) {
						circularArray = new CircularArray<Integer>(circularArrayCapacity);
					}
					circularArray.addLast(heartRateValueTemp);
					// Popping at size >= capacity keeps at most capacity - 1 entries: with
					// capacity 160, adding the 160th value removes the oldest and leaves 159.
					if (circularArray.size() >= circularArrayCapacity) {
						circularArray.popFirst();
					}
					heartRateValue = heartRateValueTemp;
					// Redraws at once for the new reading, because the timer loop does not run in
					// ambient mode.
					invalidate();
				}
				break;
			}
		}

	};
	/**
	 * Used when a reading arrives before the first draw; otherwise onDraw sets it to half the face
	 * width.
	 */
	int circularArrayCapacity = 160;
	private Context context;

	public HeartLineRenderer(Context context) {
		this.context = context;
	}

	/**
	 * Plots the buffer as dots: the newest sample is leftmost and each older one sits 1 px further
	 * right. The start is shifted so that the first dot lies on a 97 px circle around the centre,
	 * and only dots inside that circle are kept. The loop stops before index 0, so the oldest
	 * entry is not plotted.
	 */
	protected void drawHeartRateLine(Canvas canvas, float centerX, float centerY) {
		float heartRateLineRadius = 97;
		float x = 0;
		float y = centerY + heartRateLineRadius;
		Path path = new Path();
		// A sample's offset below centre is 117 - value/2, using integer halving. For a newest
		// value of 80 this gives 117 - 40 = 77, and sqrt(97² - 77²) = sqrt(3480) ≈ 59, so the
		// first dot lands about 59 px left of centre, on the circle.
		float xoffset = (float) Math.sqrt(Math.pow(heartRateLineRadius, 2) - Math.pow(heartRateLineRadius - circularArray.get(circularArray.size() - 1) / 2 + 20, 2));
		for (int i = circularArray.size() - 1; i > 0; i--) {
			// Distance of this dot from the face centre; the test below skips dots more than 97 px
			// away.
			double calc = Math.sqrt(Math.pow(Math.abs(x - xoffset), 2) + Math.pow(Math.abs(heartRateLineRadius - circularArray.get(i) / 2 + 20), 2));

			if (heartRateLineRadius >= calc) {
				path.addCircle(centerX - xoffset + x, y - circularArray.get(i) / 2 + 20, 2, Path.Direction.CCW);
			}
			x = x + 1;
		}
		path.close();
		// Each dot is a circle of radius 2, outlined with the stroke-style line paint.
		canvas.drawPath(path, mHeartRateLinePaint);
	}

	/**
	 * Draws 12 ticks 2π/12 apart. Because x uses sin and y uses -cos, index 0 is at 12 o'clock and
	 * the ticks run clockwise; each spans from 30 to 20 px inside centerX.
	 */
	protected void drawTicks(Canvas canvas, float centerX, float centerY) {
		// 12 Ticks
		float innerTickRadius = centerX - 30;
		float outerTickRadius = centerX - 20;
		for (int tickIndex = 0; tickIndex < 12; tickIndex++) {
			float tickRot = (float) (tickIndex * Math.PI * 2 / 12);
			float innerX = (float) Math.sin(tickRot) * innerTickRadius;
			float innerY = (float) -Math.cos(tickRot) * innerTickRadius;
			float outerX = (float) Math.sin(tickRot) * outerTickRadius;
			float outerY = (float) -Math.cos(tickRot) * outerTickRadius;
			canvas.drawLine(centerX + innerX, centerY + innerY, centerX + outerX, centerY + outerY, mTickPaint);
		}
	}

	/**
	 * Draws two countdown rings of 60 marks each, using 120 steps with every second step drawn.
	 * The outer ring starts at the current minute and the inner ring at the current second, and
	 * each runs clockwise up to 12 o'clock. At minute 15 the outer loop covers indices 30 to 118:
	 * 45 marks, from 3 o'clock to just before 12.
	 */
	protected void drawTimers(Canvas canvas, float centerX, float centerY) {
		// 2 Timers
		float innerTimerRadius = centerX - 40;
		float outerTimerRadius = centerX - 35;
		for (int timerIndex = mTime.minute * 2; timerIndex < 120; timerIndex += 2) {
			float timerRot = (float) (timerIndex * Math.PI * 2 / 120);
			float innerX = (float) Math.sin(timerRot) * innerTimerRadius;
			float innerY = (float) -Math.cos(timerRot) * innerTimerRadius;
			float outerX = (float) Math.sin(timerRot) * outerTimerRadius;
			float outerY = (float) -Math.cos(timerRot) * outerTimerRadius;
			canvas.drawLine(centerX + innerX, centerY + innerY, centerX + outerX, centerY + outerY, mTickPaint);
		}
		// The seconds ring sits 10 px further inside than the minutes ring.
		innerTimerRadius = centerX - 50;
		outerTimerRadius = centerX - 45;
		for (int tickIndex = mTime.second * 2; tickIndex < 120; tickIndex += 2) {
			float timerRot = (float) (tickIndex * Math.PI * 2 / 120);
			float innerX = (float) Math.sin(timerRot) * innerTimerRadius;
			float innerY = (float) -Math.cos(timerRot) * innerTimerRadius;
			float outerX = (float) Math.sin(timerRot) * outerTimerRadius;
			float outerY = (float) -Math.cos(timerRot) * outerTimerRadius;
			canvas.drawLine(centerX + innerX, centerY + innerY, centerX + outerX, centerY + outerY, mTickPaint);
		}
	}

	/**
	 * Builds a thin triangle whose tip is at radius startLength - 30 in the direction of radian,
	 * and whose base corners sit on radius startLength at ±π/60·triangleHeight to either side. For
	 * example, a height of 2 gives ±π/30. startLength serves as both centre coordinates, so the
	 * triangle lines up with the face centre only when the centre's x and y are equal.
	 */
	private Path createTrianglePath(float radian, float triangleHeight, float startLength) {
		float startPositionX = startLength - (float) (Math.sin(-radian) * (startLength - 30));
		float startPositionY = startLength + (float) (-Math.cos(-radian) * (startLength - 30));
		float radianMinute = (float) Math.PI / 60 * triangleHeight;
		float secondPositionX = startLength - (float) (Math.sin(-radian + radianMinute) * startLength);
		float secondPositionY = startLength + (float) (-Math.cos(-radian + radianMinute) * startLength);
		float thirdPositionX = startLength - (float) (Math.sin(-radian - radianMinute) * startLength);
		float thirdPositionY = startLength + (float) (-Math.cos(-radian - radianMinute) * startLength);
		Path path = new Path();
		path.moveTo(startPositionX, startPositionY);
		path.lineTo(secondPositionX, secondPositionY);
		path.lineTo(thirdPositionX, thirdPositionY);
		path.lineTo(startPositionX, startPositionY);
		path.close();
		return path;
	}

	/**
	 * Returns the map filled by onCreate, which holds the renderer's own Paint objects, so edits
	 * to them show on the next draw; onDraw still resets the hour and minute colours on every
	 * frame.
	 */
	public HeartLineStyle getStyle() {
		return heartLineStyle;
	}

	public void onAmbientModeChanged(boolean inAmbientMode) {
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, "onAmbientModeChanged: " + inAmbientMode);
		}
		// With low-bit ambient, anti-aliasing is off while ambient and back on when interactive.
		if (mLowBitAmbient) {
			boolean antiAlias = !inAmbientMode;
			mHourPaint.setAntiAlias(antiAlias);
			mMinutePaint.setAntiAlias(antiAlias);
			mSecondPaint.setAntiAlias(antiAlias);
			mTickPaint.setAntiAlias(antiAlias);
		}
		// Each mode switch restarts scanning and the tick loop; updateTimer ticks once at once,
		// and the loop continues only when interactive.
		startScan();
		invalidate();
		updateTimer();
	}

	/**
	 * Stores each paint in heartLineStyle under its key. Binding finishes asynchronously, in
	 * onServiceConnected.
	 */
	public void onCreate() {
		Resources resources = context.getResources();
		Drawable backgroundDrawable = resources.getDrawable(R.drawable.bg);
		mBackgroundBitmap = ((BitmapDrawable) backgroundDrawable).getBitmap();
		Drawable ambientBackgroundDrawable = resources.getDrawable(R.drawable.bg_ambient);
		mBackgroundBitmapAmbient = ((BitmapDrawable) ambientBackgroundDrawable).getBitmap();
		mHourPaint = new Paint();
		mHourPaint.setARGB(255, 64, 64, 64);
		mHourPaint.setStrokeWidth(2.f);
		mHourPaint.setAntiAlias(true);
		mHourPaint.setStrokeCap(Paint.Cap.ROUND);
		heartLineStyle.put(HeartLineStyle.hourPaint, mHourPaint);

		mMinutePaint = new Paint();
		mMinutePaint.setARGB(255, 64, 64, 64);
		mMinutePaint.setStrokeWidth(2.f);
		mMinutePaint.setAntiAlias(true);
		mMinutePaint.setStrokeCap(Paint.Cap.ROUND);
		heartLineStyle.put(HeartLineStyle.minutePaint, mMinutePaint);

		mSecondPaint = new Paint();
		mSecondPaint.setARGB(255, 255, 0, 0);
		mSecondPaint.setStrokeWidth(2.f);
		mSecondPaint.setAntiAlias(true);
		mSecondPaint.setStrokeCap(Paint.Cap.ROUND);
		heartLineStyle.put(HeartLineStyle.secondPaint, mSecondPaint);

		mTickPaint = new Paint();
		mTickPaint.setARGB(255, 255, 255, 255);
		mTickPaint.setStrokeWidth(6.f);
		mTickPaint.setAntiAlias(true);
		heartLineStyle.put(HeartLineStyle.tickPaint, mTickPaint);

		mHeartRatePaint = new Paint();
		mHeartRatePaint.setARGB(255, 255, 255, 255);
		mHeartRatePaint.setTextSize(100.f);
		mHeartRatePaint.setFakeBoldText(true);
		mHeartRatePaint.setAntiAlias(true);
		heartLineStyle.put(HeartLineStyle.heartRatePaint, mHeartRatePaint);

		mHeartRateLinePaint = new Paint();
		mHeartRateLinePaint.setARGB(255, 255, 0, 0);
		mHeartRateLinePaint.setStrokeWidth(1.f);
		mHeartRateLinePaint.setAntiAlias(true);
		mHeartRateLinePaint.setStyle(Paint.Style.STROKE);
		heartLineStyle.put(HeartLineStyle.heartRateLinePaint, mHeartRateLinePaint);

		Intent bluetooth = new Intent(context.getApplicationContext(), BluetoothService.class);
		// BIND_AUTO_CREATE starts the service if it is not already running.
		context.bindService(bluetooth, bluetoothConnection, Context.BIND_AUTO_CREATE);

		mTime = new Time();
	}

	public void onCreate(SurfaceHolder holder) {
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, "onCreate");
		}

		onCreate();
	}

	/**
	 * Exceptions are swallowed; if unbindService throws, the receiver is not unregistered. The
	 * time-zone receiver is removed only by onVisibilityChanged(false).
	 */
	public void onDestroy() {
		mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
		try {
			context.unbindService(bluetoothConnection);
			context.unregisterReceiver(mGattUpdateReceiver);
		} catch (Exception e) {
		}
	}

	public void onDraw(Canvas canvas, Rect bounds) {
		mTime.setToNow();
		int width = bounds.width();
		int height = bounds.height();

		// Draw the background, scaled to fit.
		if (!isInAmbientMode()) {
			// Rescales only when the bounds differ in size from the cached bitmap.
			if (mBackgroundScaledBitmap == null || mBackgroundScaledBitmap.getWidth() != width || mBackgroundScaledBitmap.getHeight() != height) {
				mBackgroundScaledBitmap = Bitmap.createScaledBitmap(mBackgroundBitmap, width, height, true /* filter */);
			}
			canvas.drawBitmap(mBackgroundScaledBitmap, 0, 0, null);
			// Hand colours are set on every frame: dark grey over the interactive background,
			// light grey in ambient mode.
			mMinutePaint.setARGB(255, 64, 64, 64);
			mHourPaint.setARGB(255, 64, 64, 64);
		} else {
			if (mBackgroundScaledBitmapAmbient == null || mBackgroundScaledBitmapAmbient.getWidth() != width || mBackgroundScaledBitmapAmbient.getHeight() != height) {
				mBackgroundScaledBitmapAmbient = Bitmap.createScaledBitmap(mBackgroundBitmapAmbient, width, height, true /* filter */);
			}
			canvas.drawBitmap(mBackgroundScaledBitmapAmbient, 0, 0, null);
			mMinutePaint.setARGB(255, 200, 200, 200);
			mHourPaint.setARGB(255, 200, 200, 200);
		}
		float centerX = width / 2f;
		float centerY = height / 2f;

		// Create Heart Rate Text
		String heartRateString = String.valueOf(heartRateValue);
		float textWidth = mHeartRatePaint.measureText(heartRateString);
		Rect textBounds = new Rect();
		mHeartRatePaint.getTextBounds(heartRateString, 0, heartRateString.length(), textBounds);
		// Centred horizontally by measured width; the baseline is centerY - 30 plus half the text
		// height, so the digits sit centred about 30 px above the middle.
		canvas.drawText(heartRateString, centerX - (textWidth / 2), centerY - 30 + textBounds.height() / 2, mHeartRatePaint);

		// Create "Hands"
		float secRot = (mTime.second / 30f) * (float) Math.PI;
		int minutes = mTime.minute;
		float minRot = (minutes / 30f) * (float) Math.PI;
		float hrRot = ((mTime.hour + (minutes / 60f)) / 6f) * (float) Math.PI;

		// triangleHeight scales the base half-angle in steps of π/60, so the hour hand is the
		// widest.
		float secondHandHeight = 1;
		float minuteHandHeight = 1.5f;
		float hourHandHeight = 2;
		Path triangleHour = createTrianglePath(hrRot, hourHandHeight, centerX);
		canvas.drawPath(triangleHour, mHourPaint);

		Path triangleMinute = createTrianglePath(minRot, minuteHandHeight, centerX);
		canvas.drawPath(triangleMinute, mMinutePaint);

		// Create Moving heart rate
		if (circularArray == null) {
			// Without an earlier reading, the buffer is sized to half the face width: for a 320 px
			// face the capacity is 160, and at most 159 readings are kept.
			circularArray = new CircularArray<Integer>((int) centerX);
			circularArrayCapacity = (int) centerX;
		}

		// The second hand is drawn only when interactive, which is the only state in which the
		// one-second loop runs.
		if (!isInAmbientMode()) {
			Path triangleSecond = createTrianglePath(secRot, secondHandHeight, centerX);
			canvas.drawPath(triangleSecond, mSecondPaint);
		}

		// A stored reading above 20 also guarantees that the buffer is not empty.
		if (heartRateValue > 20) {
			drawHeartRateLine(canvas, centerX, centerY);
		}
	}

	public void onInterruptionFilterChanged(int interruptionFilter) {
		// Mute is on only for INTERRUPTION_FILTER_NONE.
		boolean inMuteMode = (interruptionFilter == NotificationManager.INTERRUPTION_FILTER_NONE);
		if (mMute != inMuteMode) {
			mMute = inMuteMode;
		}
	}

	public void onPropertiesChanged(Bundle properties, String key) {
		// Reads the low-bit flag under the caller's key, defaulting to false; onAmbientModeChanged
		// uses it.
		mLowBitAmbient = properties.getBoolean(key, false);
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, "onPropertiesChanged: low-bit ambient = " + mLowBitAmbient);
		}
	}

	public void onTimeTick() {
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, "onTimeTick: ambient = " + isInAmbientMode());
		}
		invalidate();
	}

	public void onVisibilityChanged(boolean visible) {
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, "onVisibilityChanged: " + visible);
		}
		// The time-zone receiver is active only while visible; updateTimer then starts or lets the
		// loop stop for the new state.
		if (visible) {
			registerReceiver();
		} else {
			unregisterReceiver();
		}
		updateTimer();
	}

	private void registerReceiver() {
		if (mRegisteredTimeZoneReceiver) {
			return;
		}
		mRegisteredTimeZoneReceiver = true;
		IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
		context.registerReceiver(mTimeZoneReceiver, filter);
	}

	private boolean shouldTimerBeRunning() {
		return isVisible() && !isInAmbientMode();
	}

	private void startScan() {
		// Passes isAutoConnectToBluetooth to the scan; does nothing until the service is bound.
		if (bluetoothService != null) {
			// Automatically connects to the device upon successful start-up initialization.
			bluetoothService.startDeviceScan(isAutoConnectToBluetooth);
		}
	}

	private void stopScan() {
		if (bluetoothService != null) {
			bluetoothService.stopDeviceScan();
		}
	}

	private void unregisterReceiver() {
		if (!mRegisteredTimeZoneReceiver) {
			return;
		}
		mRegisteredTimeZoneReceiver = false;
		context.unregisterReceiver(mTimeZoneReceiver);
	}

	private void updateTimer() {
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, "updateTimer");
		}
		// Removing pending ticks first keeps a single tick chain, and the undelayed send redraws
		// at once.
		mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
		mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
	}
}
