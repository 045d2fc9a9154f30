/*
 * Runs a prize draw screen that opens only at certain hours: a tap on the draw button or a strong
 * shake starts a zoom over the prize grid, and when the zoom ends a pop-up dialog opens and the
 * draw request is sent. After a successful reply, the result is read 3000 ms later from a shared
 * response bean. Result 0 shows the server notice; results 1 to 4 spin in the matching prize
 * image, show a floating text window for 4000 ms and record the draw time. Two flags gate every
 * start: isLuckyDrawabled comes from the hour and the stored last-draw time, and
 * isLuckyDrawstarted blocks a second draw while one runs.
 */
package com.dortezo.hotel.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortezo.hotel.R;
import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.LoginUserModel;
import com.dortezo.hotel.business.OneYuanRequest;
import com.dortezo.hotel.business.OneYuanResponse;
import com.dortezo.hotel.httpclient.AsyncHttpClient;
import com.dortezo.hotel.httpclient.ResponseHandler;
import com.dortezo.hotel.sharedpreferences.PreferencesKeeper;
import com.dortezo.hotel.widget.PopDialog;

import java.util.Calendar;

public class LuckyDrawActivity extends BaseActivity {

	/**
	 * Set in startLuckyDraw and cleared when the draw finishes, fails or returns result 0; while
	 * it is true, taps and shakes are ignored.
	 */
	private boolean isLuckyDrawstarted = false;
	/**
	 * Set by setLucyDrawStatus and cleared after a draw ends, so the button stays disabled until
	 * the next onStart checks the hour again.
	 */
	private boolean isLuckyDrawabled = false;

	/**
	 * Id passed to showDialog and removeDialog; onCreateDialog builds the pop-up for it.
	 */
	private static final int DIALOG_LUCKY_DRAW = 0x9001;

	/**
	 * popImage and prizeImage come from the dialog's view, so they are null until
	 * showDialog(DIALOG_LUCKY_DRAW) first runs onCreateDialog.
	 */
	private ImageView popImage;
	private View allPrize;
	private ImageView prize;
	private ImageView shakeImage;
	private View luckyDrawBtn;
	private ImageView prizeImage;

	private int width;

	/**
	 * Runs the delayed result, dialog-closing and overlay-removal tasks on the main thread.
	 */
	private Handler handler = new Handler();

	private SensorManager sensorManager;
	private Vibrator vibrator;

	private OnClickListener rulesListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			launchActivity(LuckyDrawActivity.this, LuckyDrawRulesActivity.class);
		}
	};

	private OnClickListener listListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			launchActivity(LuckyDrawActivity.this, PrizeListActivity.class);
		}
	};

	private OnClickListener myListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			launchActivity(LuckyDrawActivity.this, MyPrizeActivity.class);
		}
	};

	private OnClickListener howtoListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			launchActivity(LuckyDrawActivity.this,
					HowToAcceptPrizeActivity.class);
		}
	};

	/**
	 * Uses the same gate as the shake path in sensorListener, so a click during a running draw or
	 * outside the allowed hours does nothing.
	 */
	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isLuckyDrawabled && !isLuckyDrawstarted) {
				startLuckyDraw();
			}
		}
	};

	private AnimationListener zoomAnimListener = new AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		// Second stage of a draw: replaces the zoomed grid with the pop-up dialog, shakes its
		// image and only then sends the network request.
		@Override
		public void onAnimationEnd(Animation animation) {
			allPrize.setVisibility(View.INVISIBLE);
			// Must run before popImage and prizeImage are used below. removeDialog elsewhere
			// discards the dialog, so each draw rebuilds it and assigns both fields again here.
			showDialog(DIALOG_LUCKY_DRAW);
			popImage.setVisibility(View.VISIBLE);
			prizeImage.setVisibility(View.GONE);
			popImage.startAnimation(AnimationUtils.loadAnimation(
					LuckyDrawActivity.this, R.anim.shake_anim_quick));
			doLuckyDrawRequst();
		}
	};

	private AnimationListener rotateAnimListener = new AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		// Fires after the prize image finishes its entry animation; adds the prizeinfo overlay and
		// schedules windowTask to remove it 4000 ms later.
		@Override
		public void onAnimationEnd(Animation animation) {
			mWindowManager.addView(prizeinfo, lp);
			handler.postDelayed(windowTask, 4000);
		}

	};

	private Runnable luckydrawfinished = new Runnable() {

		@Override
		public void run() {
			// The response is not passed in; it is fetched by class name from BusinessFactory, so
			// this relies on the finished request having stored it there.
			OneYuanResponse reponse = (OneYuanResponse) BusinessFactory
					.getResponseBeanByName("com.dortezo.hotel.business.OneYuanResponse");
			String s = "恭喜您，抽中";
			// Result 0 means no prize: the notice text is shown as an error and drawing is
			// disabled, but no draw time is saved.
			if (reponse.getResult() == 0) {
				isLuckyDrawstarted = false;
				allPrize.setVisibility(View.VISIBLE);
				prize.setVisibility(View.GONE);
				removeDialog(DIALOG_LUCKY_DRAW);
				showErrorDialog(reponse.getNotice());
				isLuckyDrawabled = false;
				luckyDrawBtn.setClickable(false);
				luckyDrawBtn
						.setBackgroundResource(R.drawable.btn_bg_disabled);
				shakeImage
						.setBackgroundResource(R.drawable.icon_phon_gray);
			} else {
				popImage.clearAnimation();
				popImage.setVisibility(View.GONE);
				prizeImage.setVisibility(View.VISIBLE);
				Animation anim = AnimationUtils.loadAnimation(
						LuckyDrawActivity.this, R.anim.rotate_enter_anim);
				anim.setAnimationListener(rotateAnimListener);
				prizeImage.startAnimation(anim);
				// Results 1 to 4 each set the same drawable on the dialog's image and on the
				// page's prize view and append that prize's text; any other nonzero value leaves
				// the images as they were and keeps only the greeting.
				switch (reponse.getResult()) {
				case 1:
					prizeImage.setImageResource(R.drawable.prize1);
					prize.setImageResource(R.drawable.prize1);
					s = s + "200元特色旅店1间夜";
					break;
				case 2:
					prizeImage.setImageResource(R.drawable.prize2);
					prize.setImageResource(R.drawable.prize2);
					s = s + "限量松果T恤一件";
					break;
				case 3:
					prizeImage.setImageResource(R.drawable.prize3);
					prize.setImageResource(R.drawable.prize3);
					s = s + "50元红包一个";
					break;
				case 4:
					prizeImage.setImageResource(R.drawable.prize4);
					prize.setImageResource(R.drawable.prize4);
					s = s + "5元红包一个";
					break;
				}
				prizeText.setText(s);
				// The dialog stays open for 3000 ms showing the prize before dialogTask closes it.
				handler.postDelayed(dialogTask, 3000);
				// Saving the current time makes setLucyDrawStatus refuse another draw within the
				// same clock hour.
				Calendar cal = Calendar.getInstance();
				PreferencesKeeper.saveLastLuckyDrawTime(LuckyDrawActivity.this,
						cal);
			}
		}
	};

	/**
	 * Ends the draw: hides the grid, shows the single won prize on the page, discards the dialog
	 * and disables the button and shake icon.
	 */
	private Runnable dialogTask = new Runnable() {

		@Override
		public void run() {
			isLuckyDrawstarted = false;
			allPrize.setVisibility(View.GONE);
			prize.setVisibility(View.VISIBLE);
			removeDialog(DIALOG_LUCKY_DRAW);
			isLuckyDrawabled = false;
			luckyDrawBtn.setClickable(false);
			luckyDrawBtn
					.setBackgroundResource(R.drawable.btn_bg_disabled);
			shakeImage
					.setBackgroundResource(R.drawable.icon_phon_gray);
		}
	};

	private TextView prizeText;
	private View prizeinfo;
	private LayoutParams lp;
	private WindowManager mWindowManager;

	/**
	 * Removes the overlay added in rotateAnimListener; onDestroy cancels this task and removes the
	 * view itself if the screen closes first.
	 */
	private Runnable windowTask = new Runnable() {

		@Override
		public void run() {
			mWindowManager.removeView(prizeinfo);
		}
	};

	private SensorEventListener sensorListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent event) {
			int sensorType = event.sensor.getType();
			float[] values = event.values;
			if (sensorType == Sensor.TYPE_ACCELEROMETER) {
				// Passes when the absolute acceleration on any one axis exceeds 17, gravity
				// included; e.g. readings (3, 18.5, 9.8) pass on the y axis. A 500 ms vibration
				// confirms the shake before the draw starts.
				if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math
						.abs(values[2]) > 17)
						&& isLuckyDrawabled && !isLuckyDrawstarted) {
					vibrator.vibrate(500);
					startLuckyDraw();
				}
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		mWindowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);

		setContentView(R.layout.lucky_draw_layout);
		allPrize = findViewById(R.id.all_prize);
		prize = (ImageView) findViewById(R.id.prize);
		LinearLayout prize_layout = (LinearLayout) findViewById(R.id.prize_layout);
		LinearLayout prize_layout2 = (LinearLayout) findViewById(R.id.prize_layout2);
		// Each prize tile is half the width left after two 12 dp margins and a 10 px gap, and its
		// height keeps prize1's aspect ratio; e.g. 1080 px at density 3 gives margin 36 and tile
		// width (1080-72-10)/2 = 499, and a 400x300 bitmap then gives height 499/1.333 = 374.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		int margin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 12, dm);
		int prizeWidth = (width - margin * 2 - 10) / 2;
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.prize1);
		int picWidth = bmp.getWidth();
		int picHeight = bmp.getHeight();
		float scale = (float) picWidth / picHeight;
		int prizeHeight = (int) (prizeWidth / scale);
		ImageView prize1 = new ImageView(this);
		prize1.setScaleType(ImageView.ScaleType.FIT_XY);
		prize1.setImageBitmap(bmp);
		ImageView prize2 = new ImageView(this);
		prize2.setScaleType(ImageView.ScaleType.FIT_XY);
		prize2.setImageResource(R.drawable.prize2);
		// The 10 px left margin separates the second tile in each row; the first tiles get only a
		// width and height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(prizeWidth,
				prizeHeight);
		params.setMargins(10, 0, 0, 0);
		prize_layout.addView(prize1, prizeWidth, prizeHeight);
		prize_layout.addView(prize2, params);

		ImageView prize3 = new ImageView(this);
		prize3.setScaleType(ImageView.ScaleType.FIT_XY);
		prize3.setImageResource(R.drawable.prize3);
		ImageView prize4 = new ImageView(this);
		prize4.setScaleType(ImageView.ScaleType.FIT_XY);
		prize4.setImageResource(R.drawable.prize4);
		prize_layout2.addView(prize3, prizeWidth, prizeHeight);
		// prize4 reuses the params object built for prize2, so both right-hand tiles share its
		// size and margin.
		prize_layout2.addView(prize4, params);

		luckyDrawBtn = findViewById(R.id.btn_layout);
		luckyDrawBtn.setOnClickListener(listener);
		findViewById(R.id.rule).setOnClickListener(rulesListener);
		findViewById(R.id.list).setOnClickListener(listListener);
		findViewById(R.id.my_prize).setOnClickListener(myListener);
		findViewById(R.id.how_to).setOnClickListener(howtoListener);
		shakeImage = (ImageView) findViewById(R.id.shake_icon);
		// The overlay view is inflated once here and is added to and removed from the window
		// manager on each draw; prizeText belongs to it, not to the page layout.
		prizeinfo = getLayoutInflater().inflate(R.layout.prize_info_layout,
				null);
		prizeText = (TextView) prizeinfo.findViewById(R.id.prize);
		// The window is width-30 px wide and 100 px tall, placed at x 20, y 600 from the top-left.
		// It is neither focusable nor touch-modal, so touches outside it still reach the activity
		// beneath.
		lp = new LayoutParams(width - 30, 100,
				LayoutParams.TYPE_APPLICATION,
				LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL,
				PixelFormat.TRANSLUCENT);
		lp.gravity = Gravity.TOP | Gravity.LEFT;
		lp.x = 20;

		lp.y = 600;
	}

	@Override
	protected void onDestroy() {
		// Leaving within the overlay's 4000 ms removes it here, so no window outlives the screen.
		handler.removeCallbacks(windowTask);
		// getParent is non-null only while the overlay is attached, so removeView runs only for a
		// view that is actually added.
		if (prizeinfo.getParent() != null) {
			mWindowManager.removeView(prizeinfo);
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops accelerometer events while paused, so a shake in the background cannot start a
		// draw.
		sensorManager.unregisterListener(sensorListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sensorManager.registerListener(sensorListener,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each start resets the page to the full prize grid and works out again whether a draw is
		// allowed, so coming back after the hour changes updates the button.
		allPrize.setVisibility(View.VISIBLE);
		prize.setVisibility(View.GONE);
		Calendar lastLuckyDrawTime = PreferencesKeeper.getLastLuckyDrawTime(this);
		setLucyDrawStatus(lastLuckyDrawTime);
		sensorManager.registerListener(sensorListener,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		if (id == DIALOG_LUCKY_DRAW) {
			View contentView = getLayoutInflater().inflate(
					R.layout.lucky_draw_pop_layout, null);
			popImage = (ImageView) contentView.findViewById(R.id.shake_image);
			prizeImage = (ImageView) contentView.findViewById(R.id.prize_image);
			prizeImage.setVisibility(View.GONE);
			// The dialog cannot be cancelled, so Back cannot close it; it closes only through
			// removeDialog in dialogTask, in the result-0 branch or in the request failure
			// handler.
			dialog = new PopDialog(this, R.style.dialog_style, contentView);
			dialog.setCancelable(false);
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * 执行抽奖动作
	 */
	private void startLuckyDraw() {
		// Set before the animation so a tap or shake during the zoom cannot start a second draw.
		isLuckyDrawstarted = true;
		allPrize.clearAnimation();
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.zoom_anim);
		anim.setAnimationListener(zoomAnimListener);
		allPrize.startAnimation(anim);
	}

	/**
	 * 设置抽奖按钮的状态
	 */
	private void setLucyDrawStatus(Calendar lastLuckyDrawTime) {
		// Draws are allowed only during hours 10, 15 and 20 of the local clock, and only once in
		// the same hour of the same date; e.g. at 15:40 a last draw at 15:05 today disables the
		// button, while one at 10:20 today or at 15:05 yesterday leaves it enabled.
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		if (hour < 10) {
			isLuckyDrawabled = false;
		} else if (hour == 10) {
			isLuckyDrawabled = true;
		} else if (hour >= 11 && hour < 15) {
			isLuckyDrawabled = false;
		} else if (hour == 15) {
			isLuckyDrawabled = true;
		} else if (hour >= 16 && hour < 20) {
			isLuckyDrawabled = false;
		} else if (hour == 20) {
			isLuckyDrawabled = true;
		} else if (hour >= 21) {
			isLuckyDrawabled = false;
		}
		if (isLuckyDrawabled) {
			// With no stored time, the hour check alone decides.
			if (lastLuckyDrawTime == null) {
				isLuckyDrawabled = true;
			} else {
				int lYear = lastLuckyDrawTime.get(Calendar.YEAR);
				int lMonth = lastLuckyDrawTime.get(Calendar.MONTH);
				int lDay = lastLuckyDrawTime.get(Calendar.DAY_OF_MONTH);
				int lHour = lastLuckyDrawTime.get(Calendar.HOUR_OF_DAY);
				if (lYear == year && lMonth == month && lDay == day
						&& lHour == hour) {
					isLuckyDrawabled = false;
				}
			}
		}
		// Button clickability and both drawables follow the flag, matching the disabled look set
		// after a draw.
		if (isLuckyDrawabled) {
			luckyDrawBtn.setClickable(true);
			luckyDrawBtn.setBackgroundResource(R.drawable.search_bg);
			shakeImage.setBackgroundResource(R.drawable.icon_shake_phone);
		} else {
			luckyDrawBtn.setClickable(false);
			luckyDrawBtn
					.setBackgroundResource(R.drawable.btn_bg_disabled);
			shakeImage
					.setBackgroundResource(R.drawable.icon_phon_gray);
		}
	}

	/**
	 * 执行抽奖请求
	 */
	private void doLuckyDrawRequst() {
		// The request carries only the uid of the logged-in user, taken from the application's
		// stored user info.
		OneYuanRequest request = new OneYuanRequest();
		LoginUserModel userModel = DortezoApplication.getUserInfo();
		request.setUid(userModel.getUid());
		AsyncHttpClient client = AsyncHttpClient.getInstance();
		client.excuteRequest(this, request, new ResponseHandler() {

			@Override
			public void onSuccess() {
				// The 3000 ms delay keeps the dialog's shake animation running before the result
				// is shown.
				handler.postDelayed(luckydrawfinished, 3000);

			}

			@Override
			public void onFailed(String error) {
				// On failure the grid comes back, the started flag clears and the dialog is
				// discarded, but isLuckyDrawabled stays true, so the user can try again in the
				// same hour.
				allPrize.setVisibility(View.VISIBLE);
				isLuckyDrawstarted = false;
				removeDialog(DIALOG_LUCKY_DRAW);
				showErrorDialog(error);
			}

			@Override
			public void onCanceled() {

			}

		});
	}
}
