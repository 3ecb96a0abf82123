/*
 * Runs a full-screen flashlight activity that lights the screen in a chosen color, drives the
 * camera LED, or plays screen effects such as strobe, siren, scrolling text, candle, hearts,
 * spiral and disco. onCreate restores settings from the activity's preferences and probes the
 * camera once. setEffect is the hub: it calls releaseResources, picks effectMode, rebuilds the
 * views and requested orientation, lays out the option overlay and ad banner through
 * applyEffectLayout, then starts effectTask. The draw methods render into one shared canvasBitmap
 * plus per-effect sourceBitmap and layers, which releaseResources recycles. onPause saves the
 * settings, and the static accessors at the end expose private state to listener and task classes.
 */
package com.sylalor.hd.bestcolorflashlight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;

import unnamed.AboutDialog;
import unnamed.ActivityStartRequest;
import unnamed.ActivityStopRequest;
import unnamed.AdEventListener;
import unnamed.AdLifecycle;
import unnamed.AdProgressTimeout;
import unnamed.AdRequestBuilder;
import unnamed.BacklightPickedListener;
import unnamed.BannerAdListener;
import unnamed.BannerSizes;
import unnamed.BottomLeftClickListener;
import unnamed.BottomRightClickListener;
import unnamed.BrightnessButtonClickListener;
import unnamed.CameraFlash;
import unnamed.ColorButtonClickListener;
import unnamed.ColorPickedListener;
import unnamed.ColorPickerDialog;
import unnamed.DispatchThread;
import unnamed.EffectButtonClickListener;
import unnamed.EffectTask;
import unnamed.EffectsDialog;
import unnamed.EzTracker;
import unnamed.FinishTask;
import unnamed.FlashButtonClickListener;
import unnamed.FlashlightGestureListener;
import unnamed.NoteAdsClickListener;
import unnamed.OptionButtonClickListener;
import unnamed.OptionFadeListener;
import unnamed.OptionsTimerTask;
import unnamed.PortraitLoadTask;
import unnamed.PromoCheck;
import unnamed.RateCancelListener;
import unnamed.RateNoListener;
import unnamed.RateYesListener;
import unnamed.SirenToggleListener;
import unnamed.SpeedSeekBarListener;
import unnamed.TextButtonClickListener;
import unnamed.TextDialog;
import unnamed.TextViewFactory;
import unnamed.TextsDialog;
import unnamed.TurnOnClickListener;

/**
 * Single activity for every mode. effectMode 20 is the lit screen, 21 the camera LED, and the
 * other values are screen effects, listed in createEffectAdapter. Listener and Runnable objects
 * built with this activity reach its private state only through the static accessors at the end of
 * the class.
 */
public class Flashlight extends Activity {
	private String brightnessModeKey = "screen_brightness_mode";

	/**
	 * Four parallel tables of 15 entries each. They are handed out only by the static getters
	 * below; nothing in this class indexes them directly.
	 */
	private static int[] blinkDelays = { 140, 120, 100, 80, 60, 40, 40, 30, 30, 30, 30, 30, 30, 30, 30 };
	private static int[] blinkCounts = { 1, 1, 1, 1, 1, 1, 2, 3, 4, 5, 6, 7, 8, 10, 12 };
	private static int[] scrollSpeeds = { 1500, 1200, 1100, 1000, 800, 700, 600, 500, 400, 300, 200, 150, 120, 100, 60 };
	private static int[] speedLevels = { 2, 4, 6, 8, 10, 15, 20, 25, 30, 35, 40, 45, 50, 60, 70 };
	/**
	 * Six preset colors. The rgb triples give orange, a dark green and purple between the named
	 * constants.
	 */
	private static int[] presetColors = { Color.RED, Color.rgb(255, 165, 0), Color.YELLOW, Color.rgb(0, 128, 0),
			Color.BLUE, Color.rgb(128, 0, 128) };

	/**
	 * Each getter returns the shared static array itself, so a caller that writes into it changes
	 * the table for every later reader.
	 */
	public static int[] getBlinkDelays() {
		return blinkDelays;
	}

	public static int[] getBlinkCounts() {
		return blinkCounts;
	}

	public static int[] getScrollSpeeds() {
		return scrollSpeeds;
	}

	public static int[] getSpeedLevels() {
		return speedLevels;
	}

	public static int[] getPresetColors() {
		return presetColors;
	}

	/**
	 * Created while the activity is constructed on the main thread, so everything posted to it
	 * runs on the UI thread. It carries the options timer, the effect loop and the finish task.
	 */
	private Handler handler = new Handler();

	// Screen View
	private TextView countdownView;
	/**
	 * Frame handed to CameraFlash. After a layout reload, onConfigurationChanged re-attaches the
	 * preview to the new instance.
	 */
	private FrameLayout tempFrame;
	/**
	 * Shows the text effects. Its views are created by TextViewFactory, and the text helpers reach
	 * them through textViews.
	 */
	private TextSwitcher textSwitcher;
	/**
	 * Shared image surface. The light modes set a drawable on it and the drawn effects set
	 * canvasBitmap on it. Its scale type is switched per mode.
	 */
	private ImageView screenImage;
	private ImageView bottomLeftIcon;
	private ImageView bottomRightIcon;
	private View leftArea;
	private View rightArea;
	/**
	 * Either the loaded AdView or, if loadAd threw, a blank View. It is moved between the top and
	 * bottom ad layouts.
	 */
	private View adContainer;
	private RelativeLayout topAdLayout;
	private RelativeLayout bottomAdLayout;

	private View sirenContainer;
	private View effectOptions;
	private ToggleButton sirenToggle;
	private ImageButton flashButton;
	private ImageButton optionButton;

	private View colorButton;
	private View brightnessButton;
	private ImageButton turnOnButton;

	private View noteAds;
	private View adProgressOne;
	private View adProgressTwo;

	private View menuButtons;

	// Option Container
	private View optionContainer;

	// Bottom Buttons
	private SeekBar speedSeekBar;

	/**
	 * Native ad area. setEffect makes it visible only in mode 21 and hides it for every other
	 * mode.
	 */
	private RelativeLayout nativeAdContainer;

	// Values
	private static int flashButtonAlpha = 37;
	/**
	 * With flashButtonAlpha, these dim the overlay controls while the screen is lit (turnOnFlash
	 * and mode 20). turnOffFlash puts all of them back to 0xFF.
	 */
	private static int optionButtonAlpha = 117;
	private static int turnOnButtonAlpha = 192;
	private static int sideIconAlpha = 36;
	/**
	 * Written to the activity preferences under KEY_AD_CONFIG in onPause.
	 */
	private String adConfig;

	// Effects Option
	TextsDialog textsDialog;

	// Effects Internal
	private int unsetValue = -100;
	/**
	 * Four lines for the slide effect (mode 7). setTextLine fills them with a 1-based line number,
	 * and onPause saves them as KEY_TEXT1 to KEY_TEXT4.
	 */
	private String[] texts = new String[4];
	/**
	 * Position in the text sequence. showText resets it to 0, and the effect classes move it
	 * through the static accessors.
	 */
	private int textIndex;
	/**
	 * phase, frameIndex, tickCounter and resetPending are the effect loop's counters. setEffect
	 * zeroes them unless softStart is set, so a layout reload resumes where the effect was.
	 */
	private int phase;
	/**
	 * Frame count for the drawn animations. setEffect resets it to 0, and drawHeartAnimation and
	 * drawLoveAnimation advance it by one per call.
	 */
	private int animFrame;
	private int frameIndex;
	private int tickCounter;
	private int stateCounter = 0;
	int frameCounter = 0;
	private boolean resetPending;

	/**
	 * Starts at the -100 sentinel held in unsetValue.
	 */
	private int lastEffect = unsetValue;

	/**
	 * Exists only while the police effect (mode 2) runs. releaseResources stops and releases it.
	 */
	private MediaPlayer sirenPlayer;
	/**
	 * Vertical flame scale passed to drawCandle. setEffect sets it to 1, full height, when the
	 * candle, heart or love effect starts.
	 */
	private float imageScale;
	/**
	 * Raw list that the text helpers cast to TextView as they iterate. bindViews clears it before
	 * the switcher's factory is installed, so views from a discarded layout don't linger in it.
	 */
	private ArrayList textViews = new ArrayList();

	/**
	 * Starts at 1 and is forced to 2 in onCreate when no usable camera was found.
	 */
	private int screenMode = 1;
	private int effectMode;
	private int screenColor;
	/**
	 * Brightness from 0 to 255, defaulting to 0xff. setBacklight maps it onto the window
	 * brightness.
	 */
	private int backlight;
	/**
	 * 1 or 2, set by initCanvasBitmap. Size class 2 scales the fixed drawing coordinates by 1.5.
	 */
	private int sizeClass;
	/**
	 * Seek bar progress for the speed control. It defaults to 5 and is saved as KEY_STROBESPEED.
	 */
	private int strobeSpeed = 5;
	private int delaySeconds;
	/**
	 * Density the drawables are decoded at: 160 for the small canvas, 240 for the large one.
	 */
	private int targetDensity;
	/**
	 * Shorter screen side in dp divided by 320 (see updateDensityScale). It scales the image
	 * matrices and the love text position.
	 */
	float scaleFactor;
	private boolean soundEnabled;
	private String effectText;

	private Random random = new Random();
	/**
	 * Built in onCreate only on the launch that probes the camera; otherwise it is built lazily in
	 * mode 21 while in portrait. The code null-checks it before use.
	 */
	private CameraFlash cameraController;
	/**
	 * 0 while the option overlay is hidden; otherwise the state last passed to applyEffectLayout
	 * (1, 2 or 3).
	 */
	private int layoutState = 0;
	private boolean cameraAvailable = false;
	private boolean cameraMode;
	/**
	 * Light state in modes 20 and 21. toggleFlash reads it to decide whether to switch on or off.
	 */
	private boolean flashOn = true;
	EffectsDialog effectsDialog;
	TextDialog textDialog;
	AdView adView;
	private GestureDetector gestureDetector;
	public Matrix screenMatrix;
	/**
	 * Set on BACK key down so that onKeyUp acts only for a press that started in this activity.
	 */
	private boolean backPressed = false;
	public int centerX;
	public int centerY;
	/**
	 * Shared square drawing target for every draw method. initCanvasBitmap creates it once, and
	 * onDestroy recycles it.
	 */
	Bitmap canvasBitmap;
	/**
	 * Per-effect background. releaseResources recycles and clears it, so the next candle, heart or
	 * love effect decodes its own drawable.
	 */
	Bitmap sourceBitmap;
	/**
	 * Overlay bitmaps for the drawn effects: the heart effect uses slots 0 to 6 and the love
	 * effect slots 0 and 1. layerX and layerY hold their positions for the current frame.
	 */
	Bitmap[] layers = new Bitmap[10];
	int[] layerX = new int[10];
	int[] layerY = new int[10];
	/**
	 * Text size step, kept within -15 to 15 by increaseTextSize and decreaseTextSize and saved as
	 * KEY_TEXT_SIZE.
	 */
	int textSizeLevel = 0;

	/**
	 * Spiral ring growth per ring and stroke-width unit. Both are chosen by canvas size in
	 * initCanvasBitmap.
	 */
	private float ringStep;
	private float ringWidth;
	int[] textOffsets;
	/**
	 * Whether a light mode starts lit. It is true after onCreate and startEffect. BACK from an
	 * effect sets it false, so the light comes back dark. Entering mode 21 replaces it with the
	 * startup-flash setting.
	 */
	private boolean needsReset;

	/**
	 * These task and listener objects are built during field initialization with a reference to
	 * this activity and are reused for its whole life.
	 */
	Runnable optionsTimerTask = new OptionsTimerTask(this);
	public Runnable effectTask = new EffectTask(this);
	GestureDetector.SimpleOnGestureListener gestureListener = new FlashlightGestureListener(this);
	AdEventListener adListener = new BannerAdListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The tracker singleton is set up once per process. Only the first activity to reach this
		// point finds its context empty, records the install time and starts the dispatch thread.
		EzTracker ezGATracker = EzTracker.getInstance();
		if (this == null) {
			Log.e("EZTracker", "Context cannot be null");
		}
		if (ezGATracker.context == null) {
			ezGATracker.context = getApplicationContext();
			SharedPreferences trackerPrefs = PreferenceManager.getDefaultSharedPreferences(ezGATracker.context);
			boolean firstLaunch;
			// A stored value of 0 means no install time yet. The first launch stores the current
			// time, and every later launch reads that value back.
			if (trackerPrefs.getLong("APP_INSTALL_TIME_MILLIS", 0L) == 0L) {
				long currentTimeMillis = System.currentTimeMillis();
				SharedPreferences.Editor trackerEditor = trackerPrefs.edit();
				trackerEditor.putLong("APP_INSTALL_TIME_MILLIS", currentTimeMillis);
				trackerEditor.commit();
				firstLaunch = true;
			} else {
				firstLaunch = false;
			}
			if (firstLaunch) {
				ezGATracker.newInstall = true;
			}
			long installTime = PreferenceManager.getDefaultSharedPreferences(ezGATracker.context)
					.getLong("APP_INSTALL_TIME_MILLIS", 0L);
			Time time = new Time();
			time.set(installTime);
			// Time.month counts from 0, so 1 is added. For example, month 0 formats as "-01" after
			// the year.
			ezGATracker.installMonth = String.format(Locale.US, "%d-%02d", time.year, time.month + 1);
			// The dispatch thread starts only when a tracker object exists, and only once, because
			// of the null check on dispatchThread.
			if (ezGATracker.tracker != null) {
				ezGATracker.enabled = true;
				if (ezGATracker.dispatchThread == null) {
					ezGATracker.dispatchThread = new DispatchThread(ezGATracker);
					ezGATracker.dispatchThread.setPriority(Thread.MAX_PRIORITY);
					ezGATracker.dispatchThread.start();
				}
			}
		}
		// Full screen with the screen kept on, so a lit screen doesn't time out while it is used
		// as a light.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.main);
		// True on a fresh start, so the first entry into LED mode consults the startup-flash
		// setting.
		needsReset = true;

		bindViews();
		textOffsets = new int[] { 240, 190, 135, 100 };

		texts[0] = "";
		texts[1] = "";
		texts[2] = "";
		texts[3] = "";

		// Activity-private preferences, separate from the default preferences used by the tracker.
		// onPause writes the same keys back.
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);

		screenColor = prefs.getInt("KEY_COLOR", Color.WHITE);
		backlight = prefs.getInt("KEY_BACKLIGHT", 0xff);
		strobeSpeed = prefs.getInt("KEY_STROBESPEED", 5);
		effectText = prefs.getString("KEY_TEXT", getResources().getText(R.string.help).toString());
		texts[0] = prefs.getString("KEY_TEXT1", getResources().getText(R.string.text1).toString());
		texts[1] = prefs.getString("KEY_TEXT2", getResources().getText(R.string.text2).toString());
		texts[2] = prefs.getString("KEY_TEXT3", getResources().getText(R.string.text3).toString());
		texts[3] = prefs.getString("KEY_TEXT4", getResources().getText(R.string.text4).toString());
		soundEnabled = prefs.getBoolean("KEY_SOUND", false);
		textSizeLevel = prefs.getInt("KEY_TEXT_SIZE", 0);

		// camera mode is the default only when the first check reported 1
		boolean cameraByDefault = false;
		// The camera is probed only until a result is stored. Result 3 or an exception leaves
		// cameraAvailable false without storing it, so the probe runs again next launch. Result 0
		// stores "unavailable". Any other result stores "available", and result 1 also makes
		// camera mode the default.
		if (!prefs.contains("KEY_CAMERA_AVAILABLE")) {
			cameraController = new CameraFlash(this, tempFrame);
			try {

				int cameraResult = cameraController.checkAvailability();
				if (cameraResult == 3) {
					cameraAvailable = false;
				} else {
					if (cameraResult == 0) {
						cameraAvailable = false;
					} else {
						cameraAvailable = true;
						cameraByDefault = (cameraResult == 1);
					}
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("KEY_CAMERA_AVAILABLE", cameraAvailable);
					editor.commit();
				}
			} catch (Exception e) {
				cameraAvailable = false;
			}
		} else {
			cameraAvailable = prefs.getBoolean("KEY_CAMERA_AVAILABLE", false);
		}

		// cameraByDefault can only be true on the launch that probed. Later launches depend on the
		// KEY_CAMERA value that onPause saved.
		cameraMode = prefs.getBoolean("KEY_CAMERA", cameraByDefault);

		// force screen
		if (!cameraAvailable) {
			screenMode = 2;
		}

		// One listener object serves both the plain gestures and the double-tap callbacks.
		gestureDetector = new GestureDetector(gestureListener);
		gestureDetector.setOnDoubleTapListener(gestureListener);
		effectsDialog = new EffectsDialog(this, this);

	}

	/**
	 * getPackageGids throws NameNotFoundException when the fixed package is absent, so reaching
	 * the next line means it is installed. applyEffectLayout caches the result through
	 * lockerChecked.
	 */
	private boolean isLockerInstalled() {
		boolean installed = false;
		try {
			@SuppressWarnings("unused")
			int[] gids = getPackageManager().getPackageGids("com.example.lockerdoor");
			installed = true;
		} catch (PackageManager.NameNotFoundException nfe) {
			installed = false;
		}
		return installed;
	}

	@Override
    protected void onStart() {
        // Counts started activities so onStop can tell when the last one stops. The start request
        // carries whether the app was coming back from the background.
        EzTracker ezGATracker = EzTracker.getInstance();
        ezGATracker.activityCount++;
        boolean isAppBackgrounded = ezGATracker.appBackgrounded;
        ezGATracker.appBackgrounded = false;
        ezGATracker.activityStarted = true;
        ActivityStartRequest activityBeginAnalyticsRequest = new ActivityStartRequest(ezGATracker, isAppBackgrounded, this);
        if (ezGATracker.enabled) {
	        synchronized (ezGATracker.queueLock) {
	            // put the start request in front of the pending requests
	            LinkedBlockingQueue temp = new LinkedBlockingQueue();
	            temp.add(activityBeginAnalyticsRequest);
	            ezGATracker.requestQueue.drainTo(temp);
	            temp.drainTo(ezGATracker.requestQueue);
	        }
        }
        super.onStart();
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Runs while the activity is being rebuilt for a configuration change. Clearing the flag
        // that onStop may have just set keeps the next onStart from reporting a return from the
        // background.
        EzTracker ezGATracker = EzTracker.getInstance();
        ezGATracker.appBackgrounded = false;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    protected void onStop() {
        EzTracker ezGATracker = EzTracker.getInstance();
        // When the count drops to 0, the app is treated as backgrounded and the stop request asks
        // to end the session. The request is queued whether or not tracking is enabled.
        ezGATracker.activityCount--;
        ezGATracker.appBackgrounded = (ezGATracker.activityCount == 0);
        boolean shouldPerformEndSession = ezGATracker.appBackgrounded;
        ActivityStopRequest activityEndAnalyticsRequest = new ActivityStopRequest(ezGATracker, shouldPerformEndSession);
        ezGATracker.enqueue(activityEndAnalyticsRequest);

        super.onStop();
    }

	/**
	 * Called from onCreate and again from onConfigurationChanged after setContentView. It rebinds
	 * every view field, reattaches listeners and builds a fresh AdView each time.
	 */
	private void bindViews() {
		noteAds = findViewById(R.id.note_ads);
		colorButton = findViewById(R.id.btn_color);
		brightnessButton = findViewById(R.id.btn_brightness);
		menuButtons = findViewById(R.id.menu_btns);
		turnOnButton = (ImageButton) findViewById(R.id.btn_turnon);
		countdownView = (TextView) findViewById(R.id.countdown);
		tempFrame = (FrameLayout) findViewById(R.id.tempframe);
		textSwitcher = (TextSwitcher) findViewById(R.id.textswitch);
		screenImage = (ImageView) findViewById(R.id.image);
		screenImage.setScaleType(ImageView.ScaleType.MATRIX);
		bottomRightIcon = (ImageView) findViewById(R.id.bottomright);
		bottomLeftIcon = (ImageView) findViewById(R.id.bottomleft);
		// mutate gives these icons their own drawable state, so the alpha and filter changes made
		// later don't spread to other users of the same resource.
		bottomRightIcon.setImageDrawable(getResources().getDrawable(R.drawable.color_icon).mutate());
		bottomLeftIcon.setImageDrawable(getResources().getDrawable(R.drawable.brightness_icon).mutate());
		nativeAdContainer = (RelativeLayout) findViewById(R.id.native_container);
		sirenToggle = (ToggleButton) findViewById(R.id.toggleSiren);
		flashButton = (ImageButton) findViewById(R.id.btn_flash);
		optionButton = (ImageButton) findViewById(R.id.btn_option);
		sirenContainer = findViewById(R.id.sirenContainer);
		effectOptions = findViewById(R.id.effect_options);
		bottomAdLayout = (RelativeLayout) findViewById(R.id.ad_bottom);
		topAdLayout = (RelativeLayout) findViewById(R.id.ad_top);
		adProgressOne = findViewById(R.id.ad_progress1);
		adProgressTwo = findViewById(R.id.ad_progress2);
		// Both ad spinners start visible. AdProgressTimeout runs 5000 ms later on the first
		// spinner's message queue.
		adProgressOne.setVisibility(View.VISIBLE);
		adProgressTwo.setVisibility(View.VISIBLE);

		adProgressOne.postDelayed(new AdProgressTimeout(this), 5000);
		adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // The banner size follows the current orientation, which is why a layout reload rebuilds
        // the AdView.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            adView.setAdSize(BannerSizes.LANDSCAPE);
        } else {
            adView.setAdSize(BannerSizes.PORTRAIT);
        }
        adView.setAdListener(adListener);
        // If loading throws, a blank View stands in, so showBottomAd and applyEffectLayout still
        // have a view to move between layouts.
        try {
            adView.loadAd(new AdRequestBuilder().build());
            adContainer = adView;
        } catch (Exception e) {
            adContainer = new View(this);
        }
		// The portrait-only load task runs off the UI thread as an AsyncTask-style execute with no
		// arguments.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            new PortraitLoadTask(this).execute(new Long[]{});
		this.showBottomAd();

		leftArea = findViewById(R.id.left);
		rightArea = findViewById(R.id.right);
		// Option Container
		optionContainer = findViewById(R.id.option_container);
		// The overlay stays hidden until applyEffectLayout shows it.
		optionContainer.setVisibility(View.INVISIBLE);

		// Bottom Buttons
		speedSeekBar = (SeekBar) findViewById(R.id.speedControl);
		speedSeekBar.setOnSeekBarChangeListener(new SpeedSeekBarListener(this));

		bottomRightIcon.setOnClickListener(new BottomRightClickListener(this));

		bottomLeftIcon.setOnClickListener(new BottomLeftClickListener(this));

		noteAds.setOnClickListener(new NoteAdsClickListener(this));
		sirenToggle.setOnCheckedChangeListener(new SirenToggleListener(this));

		turnOnButton.setOnClickListener(new TurnOnClickListener(this));
		flashButton.setOnClickListener(new FlashButtonClickListener(this));
		optionButton.setOnClickListener(new OptionButtonClickListener(this));

		// Cleared before setFactory so that the list holds only views of the layout just inflated.
		textViews.clear();
		textSwitcher.setFactory(new TextViewFactory(this));

		colorButton.setOnClickListener(new ColorButtonClickListener(this));
		brightnessButton.setOnClickListener(new BrightnessButtonClickListener(this));
		findViewById(R.id.btn_effect).setOnClickListener(new EffectButtonClickListener(this));
		findViewById(R.id.btn_text).setOnClickListener(new TextButtonClickListener(this));
	}

	@Override
	protected void onDestroy() {
		// The ad view is released first. The canvas bitmap is recycled and nulled, so a later
		// initCanvasBitmap would allocate a new one.
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
		AdLifecycle.destroy();
		if (canvasBitmap != null) {
			canvasBitmap.recycle();
			canvasBitmap = null;
		}
	}

	@Override
	protected void onPause() {
		// releaseResources runs first, turning off the LED, stopping the siren and cancelling the
		// effect loop. Then every setting is written with a synchronous commit before the ad is
		// paused.
		releaseResources();
		SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
		editor.putInt("KEY_COLOR", screenColor);
		editor.putInt("KEY_BACKLIGHT", backlight);
		editor.putString("KEY_TEXT", effectText);
		editor.putString("KEY_TEXT1", texts[0]);
		editor.putString("KEY_TEXT2", texts[1]);
		editor.putString("KEY_TEXT3", texts[2]);
		editor.putString("KEY_TEXT4", texts[3]);
		editor.putInt("KEY_STROBESPEED", strobeSpeed);
		editor.putBoolean("KEY_SOUND", soundEnabled);
		editor.putBoolean("KEY_CAMERA", cameraMode);
		editor.putInt("KEY_TEXT_SIZE", textSizeLevel);
		editor.putString("KEY_AD_CONFIG", adConfig);
		editor.commit();

		if (adView != null) {
			adView.pause();
		}
		AdLifecycle.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
		AdLifecycle.resume();
		// The window brightness and tint are re-applied, any open text dialog is closed, and the
		// activity returns to the light mode (20 or 21 by cameraMode) whatever effect ran before
		// the pause.
		setBacklight(backlight);
		applyColor(screenColor);
		if (textsDialog != null && textsDialog.isShowing()) {
			textsDialog.dismiss();
		}
		if (textDialog != null && textDialog.isShowing()) {
			textDialog.dismiss();
		}
		setEffect(0, false, true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning true marks the item handled. Unknown ids fall through to false.
		switch (item.getItemId()) {
		case R.id.effect:
			effectsDialog.show();
			return true;
		case R.id.color:
			showColorPicker();
			return true;
		case R.id.settings:
			Intent intent = new Intent(Flashlight.this, Settings.class);
			startActivity(intent);
			return true;
		case R.id.about:
			AboutDialog dlg = new AboutDialog(this);
			dlg.show();
			return true;
		default:
			return false;
		}
	}

	/**
	 * Flips between turnOnFlash and turnOffFlash according to flashOn.
	 */
	public final void toggleFlash() {
		if (flashOn) {
			turnOffFlash();
		} else {
			turnOnFlash();
		}
	}

	/**
	 * In camera mode nothing changes while the controller is null, so flashOn keeps its old value.
	 * In screen mode the tint is re-applied and the controls are dimmed over the lit screen.
	 */
	private void turnOnFlash() {
		if (cameraMode) {
			if (cameraController != null) {
				flashOn = true;
				turnOnButton.setSelected(true);
				screenImage.setImageResource(R.drawable.bg_flash_on);
				screenImage.setColorFilter(null);
				cameraController.turnOn();
			}
		} else {
			flashOn = true;
			turnOnButton.setSelected(true);
			screenImage.setImageResource(R.drawable.bg_screen_on);
			applyColor(screenColor);
			flashButton.setAlpha(flashButtonAlpha);
			optionButton.setAlpha(optionButtonAlpha);
			turnOnButton.setAlpha(turnOnButtonAlpha);
			bottomRightIcon.setAlpha(sideIconAlpha);
			bottomLeftIcon.setAlpha(sideIconAlpha);
		}
	}

	/**
	 * Turning the screen light off clears both color filters and restores every control to full
	 * opacity, so they stay visible on the dark background.
	 */
	private void turnOffFlash() {
		if (cameraMode) {
			if (cameraController != null) {
				flashOn = false;
				turnOnButton.setSelected(false);
				screenImage.setImageResource(R.drawable.bg_flash_off);
				screenImage.setColorFilter(null);
				cameraController.turnOff();
			}
		} else {
			flashOn = false;

			turnOnButton.setSelected(false);
			screenImage.setImageResource(R.drawable.bg_screen_off);
			turnOnButton.setColorFilter(null);
			screenImage.setColorFilter(null);

			flashButton.setAlpha(0xFF);
			optionButton.setAlpha(0xFF);
			turnOnButton.setAlpha(0xFF);
			bottomRightIcon.setAlpha(0xFF);
			bottomLeftIcon.setAlpha(0xFF);
		}
	}

	/**
	 * The text effect (mode 4) gets no control overlay. Every other mode shows state 2 with a
	 * delay value of 5.
	 */
	public final void showEffectControls() {
		if (effectMode != 4) {
			applyEffectLayout(2, 5);
		}
	}

	public final void hideOptions() {
		// The pending options timer is cancelled first, so it can't fire after the overlay is
		// gone. The bottom ad spacer is collapsed to 0 height.
		handler.removeCallbacks(optionsTimerTask);
		optionContainer.setVisibility(View.INVISIBLE);
		menuButtons.setVisibility(View.GONE);
		noteAds.setVisibility(View.GONE);

		layoutState = 0;

		View bottomAdPlace = findViewById(R.id.bottom_ad_place);
		ViewGroup.LayoutParams lp = bottomAdPlace.getLayoutParams();
		lp.height = 0;
		bottomAdPlace.setLayoutParams(lp);
		if (effectMode == 20) {
			if (needsReset) {
			}
		}
	}

	public static void doNothing() {
	}

	/**
	 * In the two light modes the option button stays visible.
	 */
	public final void hideOptionButton() {
		if (effectMode == 21 || effectMode == 20) {
			return;
		}
		optionButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * state 1 shows the menu and moves the ad to the top. state 2 hides the menu and, unless
	 * landscape is the requested orientation, collapses the ad; in landscape it moves the ad to
	 * the top. state 3 only hides the menu. The rest sets the side icons, speed bar and siren
	 * switch for effectMode, then schedules the options timer.
	 */
	public final void applyEffectLayout(int state, int delaySeconds) {
		layoutState = state;
		boolean showTopAd = false;
		if (state == 1) {
			menuButtons.setVisibility(View.VISIBLE);
			showTopAd = true;
		} else if (state == 3) {
			menuButtons.setVisibility(View.GONE);
		} else if (state == 2) {
			menuButtons.setVisibility(View.GONE);
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				this.collapseBottomAd();
			} else {
				showTopAd = true;
			}
		}
		if (showTopAd) {
			// move the ad to the top
			ViewGroup parent = (ViewGroup) adContainer.getParent();
			if (parent != null) {
				parent.removeView(adContainer);
			}
			bottomAdLayout.setVisibility(View.GONE);
			topAdLayout.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			topAdLayout.addView(adContainer,params);

			View bottomAdPlace = findViewById(R.id.bottom_ad_place);
			ViewGroup.LayoutParams lp = bottomAdPlace.getLayoutParams();
			lp.height = 0;
			bottomAdPlace.setLayoutParams(lp);
		}
		noteAds.setVisibility(View.GONE);
		if (effectMode == 20 || effectMode == 21) {
			// check install locker or not
			if (!lockerChecked) {
				lockerChecked = true;
				lockerInstalled = isLockerInstalled();
			}
			// The note ad appears only in state 1, only in a light mode, only without the package
			// installed, and only when PromoCheck allows it.
			if (state == 1 && !lockerInstalled) {
				if (PromoCheck.isEnabled(this)) {
					noteAds.setVisibility(View.VISIBLE);
				}
			}
			// In LED mode the side icons are hidden, though the right one is still given the
			// settings icon. The screen light shows both side icons with the color icon on the
			// right.
			if (effectMode == 21) {
				bottomRightIcon.setVisibility(View.GONE);
				bottomLeftIcon.setVisibility(View.GONE);
				bottomRightIcon.setImageDrawable(getResources().getDrawable(R.drawable.settings_icon).mutate());
			} else {
				bottomRightIcon.setVisibility(View.VISIBLE);
				bottomLeftIcon.setVisibility(View.VISIBLE);
				bottomRightIcon.setImageDrawable(getResources().getDrawable(R.drawable.color_icon).mutate());
			}
		} else {
			bottomRightIcon.setVisibility(View.GONE);
			bottomLeftIcon.setVisibility(View.GONE);
		}
		boolean visibleBottom = false;
		// The speed bar is shown, at the current strobeSpeed, only for effects other than the
		// light modes, the candle (10) and the text effect (4). visibleBottom records that the
		// effect options row has content.
		if (effectMode == 21 || effectMode == 20) {
			speedSeekBar.setVisibility(View.GONE);
		} else if (effectMode == 10 || effectMode == 4) {
			speedSeekBar.setVisibility(View.GONE);
		} else {
			speedSeekBar.setVisibility(View.VISIBLE);
			speedSeekBar.setProgress(strobeSpeed);
			visibleBottom = true;
		}

		optionContainer.setVisibility(View.VISIBLE);

		scheduleOptionsTimer(delaySeconds);

		// The siren sound switch appears only for the police effect and shows the stored sound
		// choice.
		if (effectMode == 2) {
			sirenToggle.setChecked(soundEnabled);
			sirenContainer.setVisibility(View.VISIBLE);
			visibleBottom = true;
		} else {
			sirenContainer.setVisibility(View.GONE);
		}

		if (visibleBottom) {
			effectOptions.setVisibility(View.VISIBLE);
		} else {
			effectOptions.setVisibility(View.GONE);
		}
	}

	/**
	 * The light modes pass -1000 and the effects pass 5. The value is only stored here, and the
	 * options task reads it back through getDelaySeconds and setDelaySeconds.
	 */
	public final void scheduleOptionsTimer(int delaySeconds) {
		this.delaySeconds = delaySeconds;
		// Removing first keeps at most one options timer pending. delaySeconds is stored for the
		// task; the task itself is posted with no delay.
		handler.removeCallbacks(optionsTimerTask);
		handler.postDelayed(optionsTimerTask, 0);
	}

	/**
	 * Muting sets the volume to 0 instead of pausing, so the looping siren keeps its place. With
	 * no player the flag is only stored, and setEffect applies it when mode 2 creates one.
	 */
	private void setSoundEnabled(boolean soundEnabled) {
		this.soundEnabled = soundEnabled;
		if (sirenPlayer != null) {
			if (soundEnabled) {
				sirenPlayer.setVolume(1, 1);
			} else {
				sirenPlayer.setVolume(0, 0);
			}
		}
	}

	/**
	 * Only toggles the LED-mode views. setEffect draws the actual screen for each mode.
	 */
	private void setCameraMode(boolean cameraMode) {
		this.cameraMode = cameraMode;
		if (this.cameraMode) {
			turnOnButton.setVisibility(View.VISIBLE);
			screenImage.setVisibility(View.VISIBLE);
			screenImage.setImageResource(R.drawable.bg_flash_on);
		} else {
			turnOnButton.setVisibility(View.INVISIBLE);
			screenImage.setVisibility(View.INVISIBLE);
		}
	}

	private void setTextColor(int color) {
		TextView textView;
		for (Iterator<TextView> iter = textViews.iterator(); iter.hasNext();) {
			textView = iter.next();
			textView.setTextColor(color);
		}
	}

	private void setTextSize(int size) {
		TextView textView;
		for (Iterator<TextView> iter = textViews.iterator(); iter.hasNext();) {
			textView = iter.next();
			textView.setTextSize(size);
		}
	}

	/**
	 * Sizes come from the shorter screen side in dp. For example, 1080x1920 px at density 3 is
	 * 360x640 dp, so the short side is 360.
	 */
	private int computeTextSize(int textLength) {
		float density = getResources().getDisplayMetrics().density;
		float hDim = getResources().getDisplayMetrics().widthPixels / density;
		float vDim = getResources().getDisplayMetrics().heightPixels / density;
		int layoutSize;
		if (hDim < vDim) {
			layoutSize = (int) hDim;
		} else {
			layoutSize = (int) vDim;
		}
		int baseSize;
		// Thresholds in dp of the short side. A 600x960 dp tablet gets base 30, because 600 is not
		// below 600.
		if (layoutSize < 400) {
			baseSize = 12;
		} else if (layoutSize < 600) {
			baseSize = 20;
		} else if (layoutSize < 720) {
			baseSize = 30;
		} else {
			baseSize = 40;
		}
		// Shorter texts get a larger base offset from textOffsets: under 3 chars 240, under 5
		// chars 190, under 15 chars 135, otherwise 100. textSizeLevel (-15..15) then adds baseSize
		// per step. For example, a 360 dp wide screen has base 12, so a 10-char text at level 2
		// gives 24 + 135 = 159. The size never drops below baseSize, so low levels keep the text
		// readable.
		if (textLength < 3) {
			return Math.max(baseSize, baseSize * textSizeLevel + textOffsets[0]);
		} else if (textLength < 5) {
			return Math.max(baseSize, baseSize * textSizeLevel + textOffsets[1]);
		} else if (textLength < 15) {
			return Math.max(baseSize, baseSize * textSizeLevel + textOffsets[2]);
		} else {
			return Math.max(baseSize, baseSize * textSizeLevel + textOffsets[3]);
		}
	}

	private void setHorizontalScrolling(boolean scrolling) {
		TextView textView;
		for (Iterator<TextView> iter = textViews.iterator(); iter.hasNext();) {
			textView = iter.next();
			textView.setHorizontallyScrolling(scrolling);
		}
	}

	public final void setEffectText(String text) {
		effectText = text;
		showText(text);
	}

	/**
	 * The scrolling effect (mode 9) passes length 0, so it always uses the short-text offset 240.
	 * At base 12 and level 0 that gives 240. The other effects size by the real text length.
	 */
	private void showText(String text) {
		textIndex = 0;
		textSwitcher.setText(text);
		if (effectMode == 9) {
			setHorizontalScrolling(true);
			setTextSize(computeTextSize(0));
		} else {
			setHorizontalScrolling(false);
			setTextSize(computeTextSize(text.length()));
		}
	}

	/**
	 * line counts from 1 to 4. Any other value falls outside texts and throws.
	 */
	public final void setTextLine(String text, int line) {
		texts[line - 1] = text;
	}

	public final void startEffect(int effect) {
		// Choosing an effect marks a reset, so a later light mode starts lit, or in LED mode asks
		// the startup-flash setting.
		needsReset = true;
		setEffect(effect, false, false);
	}

	public final void setEffect(int effect, boolean softStart, boolean skipAdsLoad) {
		// Everything from the previous mode is torn down first: LED, bitmaps, effect loop and
		// siren.
		releaseResources();
		// Effect 0 means "the light", resolved here to LED mode or screen mode by cameraMode.
		if (effect == 0) {
			// camera mode
			if (cameraMode) {
				effectMode = 21;
			} else {
				effectMode = 20;
			}
		} else {
			effectMode = effect;
		}

		// A pending reset on entering LED mode becomes the startup-flash setting, so the LED
		// switches on at start only if that setting is on.
		if (effectMode == 21 && needsReset) {
			needsReset = Settings.isStartupFlashEnabled(this);
		}
		if (effectMode == 21) {
			// The window override is dropped for LED mode. Every other mode re-applies the stored
			// backlight.
			WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
			// No window override hands brightness back to the system while the LED mode is shown.
			layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
			getWindow().setAttributes(layoutParams);
		} else {
			setBacklight(backlight);
		}

		EzTracker.getInstance().trackEvent("EFFECT", effectMode + "", "");

		animFrame = 0;

		// A neutral default view state before the switch. Each case then turns on only what its
		// mode uses.
		screenImage.setVisibility(View.INVISIBLE);
		turnOnButton.setVisibility(View.INVISIBLE);

		textSwitcher.setVisibility(View.VISIBLE);
		flashButton.setVisibility(View.INVISIBLE);
		colorButton.setVisibility(View.VISIBLE);
		brightnessButton.setVisibility(View.VISIBLE);
		flashButton.setBackgroundColor(Color.TRANSPARENT);
		optionButton.setBackgroundColor(Color.TRANSPARENT);
		if (nativeAdContainer != null) {
			nativeAdContainer.setVisibility(View.GONE);
		}
		// Recomputed before the switch because the candle, heart and love cases scale their matrix
		// by scaleFactor.
		updateDensityScale();
		Matrix matrix = new Matrix();
		switch (effectMode) {
		case 0:
		case 1:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 2:
			colorButton.setVisibility(View.GONE);
			// create returns null when the sound can't be prepared. The siren then stays silent,
			// but the effect still runs.
			sirenPlayer = MediaPlayer.create(this, R.raw.siren1);
			if (sirenPlayer != null) {
				setSoundEnabled(soundEnabled);
				sirenPlayer.setLooping(true);
				sirenPlayer.start();
			}
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 3:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 4:
		case 5:
		case 9:
			showText(effectText);
			setTextColor(screenColor);
			textSwitcher.setBackgroundColor(Color.BLACK);
			// The edit dialog opens only when landscape is already the requested orientation, for
			// example when onConfigurationChanged calls setEffect again after the switch. Entered
			// from portrait, this pass only requests landscape.
			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				showEditDialog();
			}
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case 6:
			colorButton.setVisibility(View.GONE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 7:
			setTextColor(screenColor);
			textSwitcher.setBackgroundColor(Color.BLACK);
			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				showEditDialog();
			}
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case 8:
			// drawSpiral returns the shared canvasBitmap, so this local names the same bitmap as
			// the field. The white spiral takes the chosen color from the MULTIPLY filter in
			// applyColor.
			Bitmap canvasBitmap = drawSpiral();
			screenImage.setImageBitmap(canvasBitmap);
			screenImage.setScaleType(ImageView.ScaleType.MATRIX);
			applyColor(screenColor);
			screenImage.setVisibility(View.VISIBLE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 10:
			colorButton.setVisibility(View.GONE);
			// The candle starts at full flame height. Its matrix scales the 1024 or 680 px canvas
			// by scaleFactor from the top-left corner.
			imageScale = 1;
			screenImage.setScaleType(ImageView.ScaleType.MATRIX);
			screenImage.setColorFilter(null);
			matrix.reset();
			matrix.setScale(scaleFactor, scaleFactor, 0, 0);
			screenImage.setImageMatrix(matrix);
			screenImage.setImageBitmap(drawCandle(imageScale));
			screenImage.setVisibility(View.VISIBLE);
			screenImage.setBackgroundColor(Color.BLACK);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 11:
			colorButton.setVisibility(View.GONE);
			screenImage.setImageBitmap(drawDisco());
			applyColor(screenColor);
			screenImage.setVisibility(View.VISIBLE);
			screenImage.setScaleType(ImageView.ScaleType.MATRIX);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 12:
			colorButton.setVisibility(View.GONE);
			imageScale = 1;
			screenImage.setScaleType(ImageView.ScaleType.MATRIX);
			screenImage.setColorFilter(null);
			matrix.reset();
			matrix.setScale(scaleFactor, scaleFactor, 0, 0);
			screenImage.setImageMatrix(matrix);
			screenImage.setImageBitmap(drawHeartAnimation());
			screenImage.setVisibility(View.VISIBLE);
			screenImage.setBackgroundColor(Color.BLACK);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 13:
			colorButton.setVisibility(View.GONE);
			imageScale = 1;
			screenImage.setScaleType(ImageView.ScaleType.MATRIX);
			screenImage.setColorFilter(null);
			matrix.reset();
			matrix.setScale(scaleFactor, scaleFactor, 0, 0);
			screenImage.setImageMatrix(matrix);
			screenImage.setImageBitmap(drawLoveAnimation());
			screenImage.setVisibility(View.VISIBLE);
			screenImage.setBackgroundColor(Color.BLACK);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 20:
			setCameraMode(false);
			flashOn = true;
			applyColor(screenColor);
			flashButton.setVisibility(View.VISIBLE);
			// With a camera, the button becomes the switch to LED mode; without one, it opens the
			// effects through the effect icon.
			if (cameraAvailable) {
				flashButton.setImageResource(R.drawable.btn_camera_toggle);
			} else {
				flashButton.setImageResource(R.drawable.effect_icon);
				flashButton.setBackgroundResource(R.drawable.btn_circle);
			}
			flashButton.setAlpha(flashButtonAlpha);
			optionButton.setAlpha(optionButtonAlpha);
			turnOnButton.setAlpha(turnOnButtonAlpha);
			bottomRightIcon.setAlpha(sideIconAlpha);
			bottomLeftIcon.setAlpha(sideIconAlpha);
			screenImage.setImageMatrix(null);
			screenImage.setVisibility(View.VISIBLE);
			screenImage.setImageResource(R.drawable.bg_screen_on);
			screenImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

			turnOnButton.setVisibility(View.VISIBLE);
			turnOnButton.setSelected(true);
			turnOnButton.setImageResource(R.drawable.bg_wall_button);

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// flashOn was just set true, so toggleFlash switches the screen off. After BACK from
			// an effect the light therefore comes back dark.
			if (!needsReset) {
				toggleFlash();
			}
			break;
		case 21:
			if (nativeAdContainer != null) {
				nativeAdContainer.setVisibility(View.VISIBLE);
			}
			colorButton.setVisibility(View.GONE);
			brightnessButton.setVisibility(View.GONE);
			setCameraMode(true);
			flashOn = true;
			applyColor(screenColor);
			flashButton.setVisibility(View.VISIBLE);
			flashButton.setImageResource(R.drawable.btn_screen_toggle);
			flashButton.setAlpha(0xff);
			flashButton.setBackgroundResource(R.drawable.btn_led_option_normal);
			optionButton.setBackgroundResource(R.drawable.btn_led_option_normal);
			optionButton.setAlpha(0xff);
			turnOnButton.setAlpha(0xff);
			bottomRightIcon.setAlpha(0xff);
			bottomLeftIcon.setAlpha(0xff);
			turnOnButton.setVisibility(View.VISIBLE);
			textSwitcher.setVisibility(View.GONE);
			screenImage.setImageMatrix(null);
			screenImage.setVisibility(View.VISIBLE);

			screenImage.setScaleType(ImageView.ScaleType.FIT_XY);
			screenImage.setColorFilter(null);
			turnOnButton.setImageResource(R.drawable.bg_led_button);

			// The LED is driven only in portrait, and the controller is created on first need.
			// needsReset decides whether the LED starts on or off.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (cameraController == null) {
					cameraController = new CameraFlash(this, tempFrame);
				}
				if (needsReset) {

					flashOn = true;
					turnOnButton.setSelected(true);
					screenImage.setImageResource(R.drawable.bg_flash_on);
					cameraController.turnOn();
				} else {
					flashOn = false;
					turnOnButton.setSelected(false);
					screenImage.setImageResource(R.drawable.bg_flash_off);
					cameraController.turnOff();
				}
			}

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		default:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		}
		// The light modes keep the bottom banner and use overlay state 3. Effects other than the
		// text (4) and candle (10) use state 2. The candle collapses the banner, and the text
		// effect leaves the layout as it is.
		if (effectMode == 21) {
			showBottomAd();
			if (skipAdsLoad) {
				applyEffectLayout(3, -1000);
			} else {
				applyEffectLayout(3, -1000);
			}
		} else if (effectMode == 20) {
			showBottomAd();
			applyEffectLayout(3, -1000);
		} else if (effectMode != 4 && effectMode != 10) {
			applyEffectLayout(2, 5);
		} else {
			if (effectMode == 10) {
				collapseBottomAd();
			}
		}

		// Every effect except the light modes and the text effect runs its first tick immediately.
		// softStart keeps the counters so a layout reload continues the effect.
		if (effectMode != 20 && effectMode != 21 && effectMode != 4) {
			if (!softStart) {
				frameIndex = tickCounter = phase = 0;
				resetPending = false;
			}
			effectTask.run();
		}
		optionButton.setVisibility(View.VISIBLE);
		// In effect modes the option button fades out over 5000 ms with OptionFadeListener. The
		// light modes clear any running animation.
		if (effectMode == 21) {
			optionButton.setAnimation(null);
		} else if (effectMode == 20) {
			if (!animationDone) {
				optionButton.setAnimation(null);
			}
		} else {
			Animation anim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
			anim.setDuration(5000);
			anim.setAnimationListener(new OptionFadeListener(this));
			optionButton.startAnimation(anim);
		}
	}

	private boolean animationDone;

	/**
	 * Undoes what setEffect set up. The LED goes off only when a camera is available and a
	 * controller exists. Both bitmap sets are recycled and nulled so the draw methods decode fresh
	 * ones. Queued effect ticks are removed, the siren is released, and the text is made
	 * transparent.
	 */
	private void releaseResources() {
		if (cameraAvailable) {
			if (cameraController != null) {
				cameraController.turnOff();
				turnOnButton.setSelected(false);
			}
		}

		if (sourceBitmap != null) {
			sourceBitmap.recycle();
			sourceBitmap = null;
		}
		for (int i = 0; i < layers.length; i++) {
			if (layers[i] != null) {
				layers[i].recycle();
				layers[i] = null;
			}
		}
		handler.removeCallbacks(effectTask);
		if (sirenPlayer != null) {
			sirenPlayer.stop();
			sirenPlayer.release();
			sirenPlayer = null;
		}
		setBacklight(backlight);
		screenImage.setVisibility(View.GONE);
		screenImage.setBackgroundColor(Color.TRANSPARENT);
		leftArea.setBackgroundColor(Color.TRANSPARENT);
		rightArea.setBackgroundColor(Color.TRANSPARENT);

		setTextColor(Color.TRANSPARENT);
	}

	/**
	 * Hides both ad layouts and shrinks the bottom spacer to 0 height.
	 */
	private void collapseBottomAd() {
		bottomAdLayout.setVisibility(View.GONE);
		topAdLayout.setVisibility(View.GONE);
		View bottomAdPlace = findViewById(R.id.bottom_ad_place);
		ViewGroup.LayoutParams lp = bottomAdPlace.getLayoutParams();
		lp.height = 0;
		bottomAdPlace.setLayoutParams(lp);
	}
	
	private void showBottomAd() {
		// The ad is detached before it is added, since a view can't have two parents. The spacer
		// then reserves 50 dp, for example 100 px at density 2.
		ViewGroup parent = (ViewGroup) adContainer.getParent();
		if (parent != null) {
			parent.removeView(adContainer);
		}
		topAdLayout.setVisibility(View.GONE);
		bottomAdLayout.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);

		bottomAdLayout.addView(adContainer,params);
		View bottomAdPlace = findViewById(R.id.bottom_ad_place);
		ViewGroup.LayoutParams lp = bottomAdPlace.getLayoutParams();
		lp.height = (int) (50 * getResources().getDisplayMetrics().density);
		bottomAdPlace.setLayoutParams(lp);
	}

	public static void showEffectsDialog(Flashlight flashlight) {
		flashlight.effectsDialog.show();
	}

	public static void showEditDialog(Flashlight flashlight) {
		flashlight.showEditDialog();
	}

	/**
	 * The slide effect (7) edits four lines in TextsDialog, and every other mode edits one text in
	 * TextDialog. Each dialog is created once and refreshed with the current text before each
	 * show.
	 */
	private void showEditDialog() {
		if (effectMode == 7) {
			if (textsDialog == null) {
				textsDialog = new TextsDialog(this, this, texts[0], texts[1], texts[2], texts[3]);
			}
			if (!textsDialog.isShowing()) {
				textsDialog.setTexts(texts[0], texts[1], texts[2], texts[3]);
				textsDialog.show();
			}
		} else {
			if (textDialog == null) {
				textDialog = new TextDialog(this, this);
			}
			if (!textDialog.isShowing()) {
				textDialog.setText(effectText);
				textDialog.show();
			}
		}
	}

	private void showColorPicker() {

		ColorPickerDialog colorPicker = new ColorPickerDialog(this, screenColor);

		// Nine palette entries for the screen color. The picked color reaches this activity
		// through ColorPickedListener.
		colorPicker.setColors(new int[] { Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA,
				Color.RED, Color.WHITE, Color.WHITE });
		colorPicker.setOnColorPickedListener(new ColorPickedListener(this));
		colorPicker.show();
	}

	/**
	 * Maps 0 to 255 onto the window brightness fraction with a floor of 0.1, so the screen never
	 * goes fully dark, and snaps anything above 0.95 to full. For example, 10 gives 0.039 and
	 * becomes 0.1, 128 gives 0.502, and 245 gives 0.961 and becomes 1.0.
	 */
	private void setBacklight(int backlight) {
		this.backlight = backlight;
		float lightLevel = backlight * 1.0f / 255;
		float brightness = lightLevel < 0.1f ? 0.1f : lightLevel;
		brightness = brightness > 0.95f ? 1f : brightness;
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.screenBrightness = brightness;
		getWindow().setAttributes(layoutParams);
	}

	/**
	 * Only stores the color. applyColor is what paints it.
	 */
	public final void setColor(int color) {
		screenColor = color;
	}

	public final void applyColor(int color) {
		// The tint depends on the mode. Modes 2, 3, 10, 12 and 13 fall to the default and aren't
		// tinted.
		switch (effectMode) {
		default:
			break;
		case 20:
			if (!flashOn) {
				turnOnButton.setColorFilter(null);
				screenImage.setColorFilter(null);
				break;
			}
			// a lit screen is tinted like the plain effects
		case 0:
		case 1:
		case 6:
		case 8:
		case 11:
			turnOnButton.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			screenImage.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			textSwitcher.setBackgroundColor(color);
			break;
		case 4:
		case 5:
		case 7:
		case 9:
			setTextColor(color);
			break;
		case 21:
			turnOnButton.setColorFilter(null);
			screenImage.setColorFilter(null);
			break;
		}
	}

	/**
	 * The current backlight opens the picker as an equal-channel gray. The six gray steps from
	 * black to white feed BacklightPickedListener.
	 */
	public static void showBacklightPicker(Flashlight flashlight) {
		ColorPickerDialog colorPicker = new ColorPickerDialog(flashlight,
				Color.argb(255, flashlight.backlight, flashlight.backlight, flashlight.backlight));
		colorPicker.setColors(new int[] { Color.BLACK, 0xff404040, 0xff808080, 0xffC0C0C0, 0xffE0E0E0, Color.WHITE,
				Color.WHITE });
		colorPicker.setOnColorPickedListener(new BacklightPickedListener(flashlight));
		colorPicker.show();
	}

	/**
	 * Starts true, and applyEffectLayout replaces it with the real lookup the first time a light
	 * mode lays out.
	 */
	private boolean lockerInstalled = true;
	private boolean lockerChecked = false;

	// ----------------------------------------------------------------
	// ANIMATION
	private void updateDensityScale() {
		Resources resources = getResources();
		int widthPixels = resources.getDisplayMetrics().widthPixels;
		int heightPixels = resources.getDisplayMetrics().heightPixels;
		int size = widthPixels > heightPixels ? heightPixels : widthPixels;
		float dp = size / resources.getDisplayMetrics().density;
		scaleFactor = dp / 320;
	}

	private void initCanvasBitmap() {
		// Allocated once per activity and reused. A long screen side above 500 px gets the 1024
		// canvas at density 240; otherwise it gets 680 at density 160. screenMatrix centers the
		// canvas on the display and then scales it about the center by scaleFactor.
		if (canvasBitmap == null) {
			Resources resources = getResources();
			int widthPixels = resources.getDisplayMetrics().widthPixels;
			int heightPixels = resources.getDisplayMetrics().heightPixels;
			int size = widthPixels > heightPixels ? widthPixels : heightPixels;
			updateDensityScale();
			if (size > 500) {
				sizeClass = 2;
				canvasBitmap = Bitmap.createBitmap(1024, 1024, Bitmap.Config.RGB_565);
				ringStep = 0.00066f;
				ringWidth = 1.3f;
				targetDensity = 240;
			} else {
				sizeClass = 1;
				canvasBitmap = Bitmap.createBitmap(680, 680, Bitmap.Config.RGB_565);
				ringStep = 0.0007f;
				ringWidth = 1f;
				targetDensity = 160;
			}
			canvasBitmap.setDensity(targetDensity);
			screenMatrix = new Matrix();

			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			screenMatrix.postTranslate(
					(windowManager.getDefaultDisplay().getWidth() - canvasBitmap.getScaledHeight(resources.getDisplayMetrics())) / 2,
					(windowManager.getDefaultDisplay().getHeight() - canvasBitmap.getScaledHeight(resources.getDisplayMetrics())) / 2);
			centerX = windowManager.getDefaultDisplay().getWidth() / 2;
			centerY = windowManager.getDefaultDisplay().getHeight() / 2;
			screenMatrix.postScale(scaleFactor, scaleFactor, centerX, centerY);
		}
	}

	public static Bitmap drawCandle(Flashlight flashlight, float progress) {
		return flashlight.drawCandle(progress);
	}

	/**
	 * The full candle is drawn, then drawn again clipped to the flame area and scaled vertically
	 * by progress about that area's lower edge (405 or 270). A progress of 0.5 gives a flame of
	 * half height resting on the same base.
	 */
	private Bitmap drawCandle(float progress) {
		initCanvasBitmap();
		if (sourceBitmap == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inScaled = true;
			options.inTargetDensity = targetDensity;
			sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.candle_lite, options);
		}
		float width = canvasBitmap.getWidth();
		float height = canvasBitmap.getHeight();

		Canvas canvas = new Canvas(canvasBitmap);
		canvas.setDensity(canvasBitmap.getDensity());
		canvas.clipRect(0, 0, width, height);
		canvas.drawColor(Color.BLACK);
		Matrix matrix = new Matrix();
		canvas.drawBitmap(sourceBitmap, matrix, null);

		Matrix scaleMatrix = new Matrix();
		if (sizeClass == 2) {
			scaleMatrix.setScale(1, progress, 0, 405);
			canvas.clipRect(0, 0, 480, 405);
		} else {
			scaleMatrix.setScale(1, progress, 0, 270);
			canvas.clipRect(0, 0, 320, 270);
		}
		canvas.drawBitmap(sourceBitmap, scaleMatrix, null);
		return canvasBitmap;
	}

	/**
	 * Each of the 30 rings takes 18 quadratic steps, each rotating -10 degrees, so one ring sweeps
	 * 180 degrees. points carries over between rings, so each ring continues where the last ended.
	 * The start sits 2 px below center because a point at the exact center would never move. The
	 * scale 1.02 - i * ringStep stays near 1; for example, ring 29 on the large canvas gives
	 * 1.00086. Stroke width grows from 2 to 31 times ringWidth.
	 */
	private Bitmap drawSpiral() {
		initCanvasBitmap();
		float width = canvasBitmap.getWidth();
		float height = canvasBitmap.getHeight();
		Canvas canvas = new Canvas(canvasBitmap);
		canvas.clipRect(0, 0, width, height);
		canvas.drawColor(Color.BLACK);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(1);
		Path path;
		int i, index;
		float scale;
		Matrix matrix = new Matrix();
		matrix.setRotate(-10, width / 2, height / 2);
		float points[] = new float[2];
		// draw the base spiral
		points[0] = width / 2;
		points[1] = height / 2 + 2;
		for (i = 0; i < 30; i++) {
			path = new Path();
			path.moveTo(points[0], points[1]);
			scale = 1.02f - i * ringStep;
			matrix.reset();
			matrix.setRotate(-10, width / 2, height / 2);
			matrix.postScale(scale, scale, width / 2, height / 2);
			paint.setStrokeWidth(ringWidth * (i + 2));
			for (index = 0; index < 18; index++) {
				float x = points[0];
				float y = points[1];
				matrix.mapPoints(points);
				path.quadTo(x, y, points[0], points[1]);
			}
			canvas.drawPath(path, paint);
		}
		return canvasBitmap;
	}

	private Bitmap drawDisco() {
		initCanvasBitmap();
		float width = canvasBitmap.getWidth();
		float height = canvasBitmap.getHeight();
		Canvas canvas = new Canvas(canvasBitmap);
		canvas.clipRect(0, 0, width, height);
		canvas.drawColor(Color.BLACK);

		Paint paint = new Paint();

		paint.setDither(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(0, 0, width, height, paint);

		int i;
		// 36 pie slices of 10 degrees each, with even and odd slices taking the lighter and darker
		// radial gradient.
		for (i = 0; i < 36; i++) {
			if (i % 2 == 0) {
				paint.setShader(new RadialGradient(width / 2, height / 2, width / 2, Color.WHITE, Color.DKGRAY,
						Shader.TileMode.CLAMP));
			} else {
				paint.setShader(new RadialGradient(width / 2, height / 2, width / 2, Color.GRAY, Color.BLACK,
						Shader.TileMode.CLAMP));
			}
			canvas.drawArc(new RectF(0, 0, width, height), i * 10, 10, true, paint);
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = true;
		options.inTargetDensity = targetDensity;

		// The ball is decoded at the canvas density and drawn at its scaled size, centered on the
		// canvas.
		Bitmap discBall = BitmapFactory.decodeResource(getResources(), R.drawable.discoball, options);
		canvas.drawBitmap(discBall, new Rect(0, 0, discBall.getScaledWidth(canvas), discBall.getScaledHeight(canvas)),
				new RectF(width / 2 - discBall.getScaledWidth(canvas) / 2, height / 2 - discBall.getScaledHeight(canvas) / 2, width / 2
						+ discBall.getScaledWidth(canvas) / 2, height / 2 + discBall.getScaledHeight(canvas) / 2), null);
		return canvasBitmap;
	}

	public static Bitmap drawLoveAnimation(Flashlight flashlight) {
		return flashlight.drawLoveAnimation();
	}

	/**
	 * The text is centered horizontally on the 480 or 320 wide drawing area and vertically on the
	 * screen height in canvas units. For example, 1920 px at density 3 and scaleFactor 1.125 is
	 * about 568, or 853 after the 1.5 factor. The three hearts rise by animFrame (twice that for
	 * the second) and wrap around.
	 */
	private Bitmap drawLoveAnimation() {
		initCanvasBitmap();
		if (sourceBitmap == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inScaled = true;
			options.inTargetDensity = targetDensity;
			sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.love_bg, options);
			layers[0] = BitmapFactory.decodeResource(getResources(), R.drawable.love_text_1, options);
			layers[1] = BitmapFactory.decodeResource(getResources(), R.drawable.love_poong_1, options);
		}

		int height = getResources().getDisplayMetrics().heightPixels;
		float canvasWidth = canvasBitmap.getWidth();
		float canvasHeight = canvasBitmap.getHeight();

		Canvas canvas = new Canvas(canvasBitmap);
		canvas.setDensity(canvasBitmap.getDensity());
		canvas.clipRect(0, 0, canvasWidth, canvasHeight);
		canvas.drawColor(Color.BLACK);
		Matrix matrix = new Matrix();
		canvas.drawBitmap(sourceBitmap, matrix, null);
		animFrame++;
		if (sizeClass == 2) {
			layerX[0] = (480 - layers[0].getScaledWidth(canvasBitmap.getDensity())) / 2;
			layerY[0] = ((int) (height / getResources().getDisplayMetrics().density / scaleFactor * 1.5f) - layers[0]
					.getScaledHeight(canvasBitmap.getDensity())) / 2;
		} else {
			layerX[0] = (320 - layers[0].getScaledWidth(canvasBitmap.getDensity())) / 2;
			layerY[0] = ((int) (height / getResources().getDisplayMetrics().density / scaleFactor) - layers[0]
					.getScaledHeight(canvasBitmap.getDensity())) / 2;
		}

		layerX[1] = 166;
		layerY[1] = 32;

		layerX[2] = -40;
		layerY[2] = 100;

		layerX[3] = 214;
		layerY[3] = 368;

		int heightOffset = layers[1].getScaledHeight(canvasBitmap.getDensity());
		int cycleHeight = (int) canvasHeight + heightOffset;
		if (sizeClass == 2) {
			layerX[1] *= 1.5f;
			layerY[1] *= 1.5f;

			layerX[2] *= 1.5f;
			layerY[2] *= 1.5f;

			layerX[3] *= 1.5f;
			layerY[3] *= 1.5f;

		}
		// animFrame is kept below cycleHeight, and a heart above -heightOffset re-enters from
		// below. For example, on the large canvas with heightOffset 100, cycleHeight is 1124. At
		// frame 600 the second heart is at 150 - 1200 = -1050, and adding 1124 places it at 74.
		animFrame %= cycleHeight;
		layerY[1] -= animFrame;
		layerY[2] -= animFrame * 2;
		layerY[3] -= animFrame;
		if (layerY[1] < -heightOffset) {
			layerY[1] += cycleHeight;
		}
		if (layerY[2] < -heightOffset) {
			layerY[2] += cycleHeight;
		}
		if (layerY[3] < -heightOffset) {
			layerY[3] += cycleHeight;
		}

		canvas.drawBitmap(layers[0], layerX[0], layerY[0], null);
		if ((animFrame % 50) < 25) {
			canvas.drawBitmap(layers[0], layerX[0], layerY[0], null);
		}

		canvas.drawBitmap(layers[1], layerX[1], layerY[1], null);
		canvas.drawBitmap(layers[1], layerX[2], layerY[2], null);
		canvas.drawBitmap(layers[1], layerX[3], layerY[3], null);
		return canvasBitmap;
	}

	public static Bitmap drawHeartAnimation(Flashlight flashlight) {
		return flashlight.drawHeartAnimation();
	}

	/**
	 * Layers 3 to 6 stay fixed, while layers 0 to 2 move down by animFrame (twice that for layer
	 * 1). The draw order puts layer 1 on top.
	 */
	private Bitmap drawHeartAnimation() {
		initCanvasBitmap();
		if (sourceBitmap == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inScaled = true;
			options.inTargetDensity = targetDensity;
			sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.heart_bg, options);
			layers[0] = BitmapFactory.decodeResource(getResources(), R.drawable.heart_circle_1, options);
			layers[1] = BitmapFactory.decodeResource(getResources(), R.drawable.heart_circle_2, options);
			layers[2] = BitmapFactory.decodeResource(getResources(), R.drawable.heart_circle_3, options);
			layers[3] = BitmapFactory.decodeResource(getResources(), R.drawable.heart_heart_1, options);
			layers[4] = BitmapFactory.decodeResource(getResources(), R.drawable.heart_heart_2, options);
			layers[5] = BitmapFactory.decodeResource(getResources(), R.drawable.heart_heart_3, options);
			layers[6] = BitmapFactory.decodeResource(getResources(), R.drawable.heart_heart_4, options);
		}
		float width = canvasBitmap.getWidth();
		float height = canvasBitmap.getHeight();
		Canvas canvas = new Canvas(canvasBitmap);
		canvas.clipRect(0, 0, width, height);
		canvas.drawColor(Color.BLACK);
		Matrix matrix = new Matrix();
		canvas.drawBitmap(sourceBitmap, matrix, null);
		animFrame++;

		layerX[0] = 183;
		layerY[0] = 382;
		layerX[1] = 200;
		layerY[1] = 86;
		layerX[2] = 17;
		layerY[2] = 44;
		layerX[3] = -40;
		layerY[3] = 315;
		layerX[4] = -40;
		layerY[4] = 138;
		layerX[5] = 135;
		layerY[5] = -40;
		layerX[6] = 193;
		layerY[6] = 135;

		int screenHeight = getResources().getDisplayMetrics().heightPixels;
		int heightOffset = layers[0].getScaledHeight(getResources().getDisplayMetrics());
		int cycleHeight = screenHeight + heightOffset;
		if (sizeClass == 2) {
			layerX[0] *= 1.5f;
			layerY[0] *= 1.5f;
			layerX[1] *= 1.5f;
			layerY[1] *= 1.5f;
			layerX[2] *= 1.5f;
			layerY[2] *= 1.5f;
			layerX[3] *= 1.5f;
			layerY[3] *= 1.5f;
			layerX[4] *= 1.5f;
			layerY[4] *= 1.5f;
			layerX[5] *= 1.5f;
			layerY[5] *= 1.5f;
			layerX[6] *= 1.5f;
			layerY[6] *= 1.5f;

		}
		layerY[0] += animFrame;
		layerY[1] += animFrame * 2;
		layerY[2] += animFrame;

		// The modulo wraps each falling layer. For example, with screenHeight 800 and heightOffset
		// 60, cycleHeight is 860. Layer 1 at frame 400 is 86 + 800 = 886, which gives 886 % 860 -
		// 60 = -34, just above the top.
		layerY[0] = (layerY[0] % cycleHeight) - heightOffset;
		layerY[1] = (layerY[1] % cycleHeight) - heightOffset;
		layerY[2] = (layerY[2] % cycleHeight) - heightOffset;

		canvas.drawBitmap(layers[4], layerX[4], layerY[4], null);
		canvas.drawBitmap(layers[6], layerX[6], layerY[6], null);
		canvas.drawBitmap(layers[0], layerX[0], layerY[0], null);
		canvas.drawBitmap(layers[2], layerX[2], layerY[2], null);
		canvas.drawBitmap(layers[3], layerX[3], layerY[3], null);
		canvas.drawBitmap(layers[5], layerX[5], layerY[5], null);
		canvas.drawBitmap(layers[1], layerX[1], layerY[1], null);
		return canvasBitmap;
	}

	// ----------------------------------------------------------------
	// CONTROL

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The layout is reinflated for the new configuration, so the old ad is destroyed and
		// bindViews builds a new one. setEffect restarts the current mode with softStart set so
		// its counters survive. The camera preview moves to the new frame.
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
		setContentView(R.layout.main);

		bindViews();
		setEffect(effectMode, true, false);
		if (cameraController != null) {
			cameraController.attachPreview(tempFrame);
		}
		
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);
	}

	/**
	 * Clamped at 15. The new size is used the next time showText computes it.
	 */
	public final void increaseTextSize() {
		textSizeLevel++;
		if (textSizeLevel > 15) {
			textSizeLevel = 15;
		}
	}

	/**
	 * Clamped at -15, where computeTextSize's floor of baseSize keeps the text readable.
	 */
	public final void decreaseTextSize() {
		textSizeLevel--;
		if (textSizeLevel < -15) {
			textSizeLevel = -15;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Gestures take the touch first, and only unhandled events reach the default handling.
		if (gestureDetector.onTouchEvent(event)) // if gesture was processed
		{
			return true;
		} else {
			switch (event.getAction()) {
			default:
				break;
			}
			return super.onTouchEvent(event); // call super's method
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// BACK is consumed here without calling super, so the default back handling never starts
		// and onKeyUp decides what happens.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backPressed = true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	/**
	 * Each map holds the icon for the grid cell and the effect number it stands for.
	 */
	private static void addEffectItem(ArrayList<HashMap<String, Object>> list, int iconResId, int effect) {
		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put("icon", iconResId);
		item.put("effect", effect);
		list.add(item);
	}
	
	public final ListAdapter createEffectAdapter() {
		ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		// The LED entry appears only when a usable camera was found. Only "icon" is bound to the
		// view, while "effect" rides along in each map.
		if (cameraAvailable) {
			addEffectItem(items, R.drawable.effect_camera, 21);
		}
		addEffectItem(items, R.drawable.effect_screen, 20);
		addEffectItem(items, R.drawable.effect_strobe, 1);
		addEffectItem(items, R.drawable.effect_emergency, 3);
		addEffectItem(items, R.drawable.effect_police, 2);
		addEffectItem(items, R.drawable.effect_text, 4);
		addEffectItem(items, R.drawable.effect_blink, 5);
		addEffectItem(items, R.drawable.effect_scroll, 9);
		addEffectItem(items, R.drawable.effect_slide, 7);
		addEffectItem(items, R.drawable.effect_heart, 12);
		addEffectItem(items, R.drawable.effect_iloveyou, 13);
		addEffectItem(items, R.drawable.effect_candle, 10);
		addEffectItem(items, R.drawable.effect_rainbow, 6);
		addEffectItem(items, R.drawable.effect_spiral, 8);
		addEffectItem(items, R.drawable.effect_disco, 11);
		
		SimpleAdapter adapter = new SimpleAdapter(this, items, R.layout.view_effect_item, new String[] { "icon" }, 
				new int[] { R.id.icon });
		return adapter;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && backPressed) {
			boolean finishNow = false;
			if (effectMode == 20 || effectMode == 21) {
				Intent rateMe = new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=" + getPackageName()));
				if (getPackageManager().queryIntentActivities(rateMe, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
					SharedPreferences shared = getSharedPreferences("RATING_PREF", MODE_PRIVATE);
					// The first BACK ever only records the time and finishes, so the prompt can't
					// show until a day later.
					if (!shared.contains("INSTALL_TIME")) {
						SharedPreferences.Editor editor = shared.edit();
						editor.putLong("INSTALL_TIME", System.currentTimeMillis());
						editor.commit();
						finishNow = true;
					} else {
						final long currentTime = System.currentTimeMillis();
						long installTime = shared.getLong("INSTALL_TIME", currentTime);
						long ratingTime = shared.getLong("RATING_TIME", 0);
						
						// 1000 * 60 * 60 * 24 is 86,400,000 ms, one day.
						if ((currentTime - installTime) >= 1000L * 60 * 60 * 24) {
							// A stored RATING_TIME of 1 blocks the prompt, a future time postpones
							// it, and no value (read as 0) allows it.
							if (ratingTime <= currentTime && ratingTime != 1) {
								AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
								alertBuilder.setCancelable(false);
								alertBuilder.setTitle(R.string.rating_title);
								alertBuilder.setMessage(R.string.rating_content);
								alertBuilder.setPositiveButton(R.string.rating_yes, new RateYesListener(shared, this));
								alertBuilder.setNegativeButton(R.string.rating_no, new RateNoListener(shared, this));
								alertBuilder.setOnCancelListener(new RateCancelListener(shared, this));
								AlertDialog ratingDialog = alertBuilder.create();
								ratingDialog.show();
							} else {
								finishNow = true;
							}
						} else {
							finishNow = true;
						}
					}
				} else {
					finishNow = true;
				}
				
				// When the dialog is shown, finishNow stays false and the activity does not finish
				// here.
				if (finishNow) {
					// Resources are released and the finish overlay is shown before FinishTask is
					// posted, so the overlay can draw before the task runs.
					releaseResources();
					findViewById(R.id.finish).setVisibility(View.VISIBLE);
					handler.post(new FinishTask(this));
				}
			} else {
				backPressed = false;
				needsReset = false;
				setEffect(0, false, false);
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * The static accessors from here on give the listener and task classes access to private
	 * fields and methods of the activity they were handed.
	 */
	public static boolean isCameraMode(Flashlight activity) {
		return activity.cameraMode;
	}

	public static void showColorPicker(Flashlight activity) {
		activity.showColorPicker();
	}

	public static void setCameraMode(Flashlight activity, boolean cameraMode) {
		activity.setCameraMode(cameraMode);
	}

	public static void setSoundEnabled(Flashlight flashlight, boolean soundEnabled) {
		flashlight.setSoundEnabled(soundEnabled);
	}

	public static void turnOffFlash(Flashlight flashlight) {
		flashlight.turnOffFlash();
	}

	public static int getEffectMode(Flashlight flashlight) {
		return flashlight.effectMode;
	}

	/**
	 * Only stores the value and leaves any pending options timer as it is; scheduleOptionsTimer is
	 * the way to post a new one.
	 */
	public static void setDelaySeconds(Flashlight flashlight, int delaySeconds) {
		flashlight.delaySeconds = delaySeconds;
	}

	public static void turnOnFlash(Flashlight flashlight) {
		flashlight.turnOnFlash();
	}

	public static void setTextIndex(Flashlight flashlight, int textIndex) {
		flashlight.textIndex = textIndex;
	}

	public static String[] getTexts(Flashlight flashlight) {
		return flashlight.texts;
	}

	public static ArrayList getTextViews(Flashlight flashlight) {
		return flashlight.textViews;
	}

	public static Random getRandom(Flashlight flashlight) {
		return flashlight.random;
	}

	public static Handler getHandler(Flashlight flashlight) {
		return flashlight.handler;
	}

	public static ImageView getScreenImage(Flashlight flashlight) {
		return flashlight.screenImage;
	}

	public static int getScreenColor(Flashlight flashlight) {
		return flashlight.screenColor;
	}

	public static int getScreenMode(Flashlight flashlight) {
		return flashlight.screenMode;
	}

	public static int getLayoutState(Flashlight flashlight) {
		return flashlight.layoutState;
	}

	public static void setPhase(Flashlight flashlight, int phase) {
		flashlight.phase = phase;
	}

	public static void setBacklight(Flashlight flashlight, int backlight) {
		flashlight.setBacklight(backlight);
	}

	public static TextSwitcher getTextSwitcher(Flashlight flashlight) {
		return flashlight.textSwitcher;
	}

	public static int getTextIndex(Flashlight flashlight) {
		return flashlight.textIndex;
	}

	public static void setTextColor(Flashlight flashlight, int color) {
		flashlight.setTextColor(color);
	}

	public static TextView getCountdownView(Flashlight flashlight) {
		return flashlight.countdownView;
	}

	public static void setTickCounter(Flashlight flashlight, int tickCounter) {
		flashlight.tickCounter = tickCounter;
	}

	public static int getTickCounter(Flashlight flashlight) {
		return flashlight.tickCounter;
	}

	public static void setFrameIndex(Flashlight flashlight, int frameIndex) {
		flashlight.frameIndex = frameIndex;
	}

	public static int getFrameIndex(Flashlight flashlight) {
		return flashlight.frameIndex;
	}

	public static void showText(Flashlight flashlight, String text) {
		flashlight.showText(text);
	}

	public static int getDelaySeconds(Flashlight flashlight) {
		return flashlight.delaySeconds;
	}

	public static void setImageScale(Flashlight flashlight, float scale) {
		flashlight.imageScale = scale;
	}

	/**
	 * Sets the flag that setEffect reads, so the next light mode starts lit.
	 */
	public static void requestReset(Flashlight flashlight) {
		flashlight.needsReset = true;
	}

	public static View getAdProgressOne(Flashlight flashlight) {
		return flashlight.adProgressOne;
	}

	public static View getAdProgressTwo(Flashlight flashlight) {
		return flashlight.adProgressTwo;
	}

	public static RelativeLayout getNativeAdContainer(Flashlight flashlight) {
		return flashlight.nativeAdContainer;
	}

	public static float getImageScale(Flashlight flashlight) {
		return flashlight.imageScale;
	}

	public static void setStrobeSpeed(Flashlight flashlight, int strobeSpeed) {
		flashlight.strobeSpeed = strobeSpeed;
	}

	public static int getStrobeSpeed(Flashlight flashlight) {
		return flashlight.strobeSpeed;
	}

	public static View getLeftArea(Flashlight flashlight) {
		return flashlight.leftArea;
	}

	public static View getRightArea(Flashlight flashlight) {
		return flashlight.rightArea;
	}

	public static void setResetPending(Flashlight flashlight, boolean resetPending) {
		flashlight.resetPending = resetPending;
	}

	public static boolean isResetPending(Flashlight flashlight) {
		return flashlight.resetPending;
	}

	public static int getPhase(Flashlight flashlight) {
		return flashlight.phase;
	}
}
