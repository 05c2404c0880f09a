/*
 * Shows a wallpaper candidate and applies it as the device wallpaper. applyWallpaper decides from
 * the type and URL where content goes: into the ImageView through Glide, or into the video player.
 * Remote files are cached by file name in PathConfig.DOWNLOAD_DIR and downloaded behind a progress
 * dialog when missing. playVideo records cachedUrl, which setAsLiveWallpaper later stores in Prefs
 * and hands to one of two live wallpaper services, switching serviceClassName; onActivityResult
 * then checks that service is active and persists it. Static wallpapers come from the ImageView's
 * bitmap on a background thread.
 */
package com.sytenia.wallpaper;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import cn.jzvd.Jzvd;

import com.sytenia.iconelf.widget.MyJzvdStd;
import com.sytenia.wallpaper.service.LiveWallpaperService;
import com.sytenia.wallpaper.service.SpareLiveWallpaperService;

import app.core.FileTypeUtils;
import com.sytenia.iconelf.http.glide.GlideApp;
import com.sytenia.iconelf.http.glide.GlideRequest;
import com.obtenia.sdk.tools.CachedThreadPool;
import app.core.main.ui.dialog.WaitDialog;
import app.log.Logger;
import app.support.common.StringUtils;
import app.support.common.file.FileUtils2;
import app.support.common.file.PathConfig;
import app.io.Prefs;
import app.core.support.util.AppUtils;
import app.wallpaper2.WallpaperHelper;
import e.m.c.c_2;
import e.m.c.l.b_2;
import e.m.c.m.d_2;

import java.io.File;
import java.util.List;

/**
 * Acts as its own LifecycleOwner and passes itself to c_2.d when downloading and to c_2.b in
 * onDestroy.
 */
public class WallpaperShowTool implements LifecycleOwner {

	public static final int TYPE_IMAGE = 0;
	public static final int TYPE_ANIMATED = 1;

	/**
	 * Read only by setWallpaperImage, where any value other than FLAG_LOCK or FLAG_HOME takes the
	 * same branch as FLAG_BOTH.
	 */
	public static final int FLAG_BOTH = 2;
	public static final int FLAG_LOCK = 1;
	public static final int FLAG_HOME = 0;

	/**
	 * These two names are what gets stored under "live_wallpaper_service" and compared with the
	 * active wallpaper's service name.
	 */
	public static final String LIVE_SERVICE_CLASS_NAME = LiveWallpaperService.class.getName();
	public static final String SPARE_SERVICE_CLASS_NAME = SpareLiveWallpaperService.class.getName();

	public interface OnErrorListener {
		void onError(int playerBack, int playerError);
	}


	public interface WallpaperResultListener {
		void onSucceed();

		void onFailed();
	}

	/**
	 * Video path last given to playVideo or setCachedUrl; setAsLiveWallpaper returns early while
	 * it is empty.
	 */
	private String cachedUrl;
	/**
	 * Service last started by setAsLiveWallpaper in this instance; isWallpaperActive matches
	 * against it and saveServiceName persists it, so a fresh instance starts at the main service.
	 */
	private String serviceClassName = LIVE_SERVICE_CLASS_NAME;
	private WaitDialog.Builder progressDialog;
	private DownloadListener downloadListener;
	/**
	 * The no-argument Handler binds to the looper of the constructing thread; it runs the delayed
	 * progress dismissal and the top-activity check, and onDestroy clears both.
	 */
	private final Handler handler = new Handler();
	private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
	/**
	 * Starts true and is set false only by checkTopActivity; nothing here sets it back.
	 */
	private boolean previewAllowed = true;

	public interface DownloadListener {
		void onDownloadComplete();
	}

	public void setDownloadListener(DownloadListener downloadListener) {
		this.downloadListener = downloadListener;
	}


	@RequiresApi(api = Build.VERSION_CODES.N)
	public void setWallpaperAsync(@NonNull Context context, @NonNull ImageView imageView, @NonNull WallpaperResultListener resultListener, int flag) {
		// Runs setWallpaperImage on the CachedThreadPool executor, so the bitmap work and the
		// wallpaper write stay off the caller's thread and the listener is called from the worker.
		CachedThreadPool.getExecutor().execute(() -> setWallpaperImage(imageView, resultListener, flag, context));
	}





	public void loadImage(Context context, @NonNull ImageView imageView, String url, boolean placeholder) {
		if (context == null || StringUtils.isEmpty(url)) return;

		// Reusing the current drawable as placeholder keeps the old picture visible while the new
		// bitmap loads; with nothing shown yet, the request goes in without one.
		if (placeholder) {
			Drawable drawable = imageView.getDrawable();
			GlideRequest<Bitmap> request = GlideApp.with(context)
					.asBitmap().load(url).applyDefaults();
			if (drawable == null) {
				request.into(imageView);
				return;
			}
			request.placeholder(drawable).into(imageView);
		} else {
			// This branch loads through asDrawable rather than asBitmap, so the result is not
			// forced into a single bitmap; applyWallpaper always passes true and never reaches it.
			GlideApp.with(context)
					.asDrawable().load(url).applyDefaults()
					.into(imageView);
		}
	}

	public void showProgress(@NonNull Activity activity, String percent) {
		if (isActivityInvalid(activity)) return;
		// The builder is made once and reused, so later calls only change the message; it is not
		// cancelable, leaving dismissProgress as the way to close it.
		if (progressDialog == null)
			progressDialog = new WaitDialog.Builder(activity)
					.setCancelable(false);
		progressDialog.setMessage(percent);
		progressDialog.show();
	}

	public void saveServiceName(@NonNull Context context) {
		Prefs.putString(context, "live_wallpaper_service", serviceClassName);
	}

	public boolean isActivityInvalid(Activity activity) {
		return activity == null || activity.isFinishing() || activity.isDestroyed();
	}

	public void applyWallpaper(@NonNull Activity activity,
											 @NonNull MyJzvdStd videoPlayer,
											 @NonNull ImageView imageView,
											 int wallPaperType,
											 String url,
											 String oldWallPaperUrl) {

		if (isActivityInvalid(activity) || StringUtils.isEmpty(url)) return;

		Context appContext = activity.getApplicationContext();

		// An image whose URL equals the old one is left alone unless the view has no bitmap; an
		// image with a new URL falls through to the download or local-file path below.
		if (wallPaperType == TYPE_IMAGE) {
			videoPlayer.setVisibility(View.GONE);
			if (StringUtils.isEqual(url, oldWallPaperUrl)) {
				if (getBitmapFromView(imageView) == null) {
					GlideApp.with(appContext)
							.asBitmap().load(url)
							.into(imageView);
				}
				return;
			}
		}

		if (wallPaperType == TYPE_ANIMATED) {

			// The suffix check is case sensitive, so a URL ending in "GIF" falls through to
			// download and type detection; matching URLs, remote or local, go straight to Glide.
			if (url.endsWith("webp") || url.endsWith("gif")) {
				loadImage(appContext, imageView, url, true);
				videoPlayer.setVisibility(View.GONE);
				return;
			}
		}

		// The "http" prefix also covers https URLs.
		if (url.startsWith("http")) {
			String[] strings = url.split("/");
			// The cache key is only the last path segment, so a URL ending in /media/clip.mp4 maps
			// to DOWNLOAD_DIR/clip.mp4, and two URLs with the same last segment share one file.
			final String fileName = strings[strings.length - 1];

			final File file = new File(PathConfig.DOWNLOAD_DIR, fileName);

			// Shared by the first download and by retries; each override acts only on the file and
			// values it is handed.
			b_2 callback = new b_2() {

				private void dismiss() {
					dismissProgress();
				}

				@Override
				public void a(File file) {
					Logger.verbose("onComplete", "100");
					// Skips everything, including the download listener, when the activity is
					// already gone.
					if (isActivityInvalid(activity)) return;

					String filePath = file.getAbsolutePath();
					boolean isVideoFileType = FileTypeUtils.isVideoFile(filePath);
					boolean isAudioFileType = FileTypeUtils.isAudioFile(filePath);
					boolean isImageFileType = FileTypeUtils.isImageFile(filePath);

					Logger.verbose("onComplete", "isVideoFileType: " + isVideoFileType);
					Logger.verbose("onComplete", "isAudioFileType: " + isAudioFileType);
					Logger.verbose("onComplete", "isImageFileType: " + isImageFileType);

					// Audio files are only logged; the listener is still notified whatever the
					// file type.
					if (isVideoFileType) {
						playVideo(videoPlayer, filePath, null);
					} else if (isImageFileType) {
						loadImage(appContext, imageView, filePath, true);
					}
					if (downloadListener == null) return;
					downloadListener.onDownloadComplete();
				}

				@Override
				public void b(File file, Exception e) {
					// Receives the exception that startDownload passes for an empty or non-http
					// URL and removes the partial landing file.
					file.delete();
				}

				@Override
				public void c(File file) {
					// Dismissal goes through the handler after 500 ms, so onDestroy can still
					// cancel it.
					handler.postDelayed(this::dismiss, 500);
				}

				@Override
				public void d(File file, int percent) {
					Logger.verbose("onProgress", String.valueOf(percent));
					// Each percent update reuses the single lazily built dialog.
					showProgress(activity, percent + "%");
				}

				@Override
				public void f(File file) {
				}
			};

			if (FileUtils2.exists(file)) {
				String filePath = file.getAbsolutePath();
				boolean isVideoFileType = FileTypeUtils.isVideoFile(filePath);
				boolean isImageFileType = FileTypeUtils.isImageFile(filePath);

				if (isVideoFileType) {
					// If the cached video fails to play, playVideo's error handler deletes it
					// first when it lives in app storage, and this listener then downloads it
					// again into the same path; unlike the first download, no "0%" dialog is shown
					// up front.
					playVideo(videoPlayer, filePath, (what, extra) ->
							retryDownload(file, url, callback, what, extra)
					);
				} else if (isImageFileType) {
					loadImage(appContext, imageView, filePath, true);
				}
			} else {
				showProgress(activity, "0%");
				startDownload(file, url, callback);
			}

		} else {

			File file = new File(url);
			// A local path that does not exist ends the call silently.
			if (!FileUtils2.exists(file)) return;

			boolean isVideoFileType = FileTypeUtils.isVideoFile(url);
			boolean isImageFileType = FileTypeUtils.isImageFile(url);

			if (isVideoFileType) {
				playVideo(videoPlayer, url, null);
			} else if (isImageFileType) {
				loadImage(appContext, imageView, url, true);
			}
		}

	}

	public void onDestroy() {
		// Uses the same owner object that startDownload passes to c_2.d, then drops pending
		// delayed tasks so neither the dismissal nor the preview check runs afterwards.
		c_2.b(this);
		handler.removeCallbacksAndMessages(null);
	}

	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void startDownload(File landingFile, String url, @NonNull b_2 callback) {
		if (StringUtils.isEmpty(url)) {
			// Errors are reported synchronously through the callback, whose error callback deletes the
			// landing file.
			callback.b(landingFile, new IllegalStateException("Url Cannot be empty"));
			return;
		}
		// Only http-prefixed URLs reach the c_2 request chain, which receives the GET method, the
		// landing file, the URL and the callback.
		if (url.startsWith("http")) {
			c_2.d(this)
					.w(d_2.GET)
					.s(landingFile)
					.A(url)
					.u(callback)
					.y();
		} else {
			callback.b(landingFile, new IllegalStateException("URL scheme 'http' or 'https' but no colon was found"));
		}
	}

	@Override
	@NonNull
	public Lifecycle getLifecycle() {
		return lifecycleRegistry;
	}


	public Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) return null;
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		Bitmap bitmap = null;
		// A drawable without an intrinsic size, such as a ColorDrawable reporting -1, yields null.
		if (w > 0 && h > 0) {
			// Opaque drawables use RGB_565 at two bytes per pixel, so a 1080 by 1920 drawable
			// takes 4,147,200 bytes instead of 8,294,400 with ARGB_8888, which is kept for
			// anything with alpha.
			Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
			bitmap = Bitmap.createBitmap(w, h, config);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, w, h);
			drawable.draw(canvas);
		}
		return bitmap;
	}

	public String getCachedUrl() {
		return cachedUrl;
	}

	public String getSavedServiceName(@NonNull Context context) {
		return Prefs.getString(context, "live_wallpaper_service", LIVE_SERVICE_CLASS_NAME);
	}


	public Bitmap getBitmapFromView(@NonNull ImageView imageView) {
		Drawable drawable = imageView.getDrawable();

		// A BitmapDrawable hands back its own bitmap with no redraw; any other drawable goes
		// through drawableToBitmap and may produce null.
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			return bitmapDrawable.getBitmap();
		} else {
			return drawableToBitmap(drawable);
		}
	}

	public boolean isWallpaperActive(@NonNull Context context) {
		WallpaperManager manager = WallpaperManager.getInstance(context);
		WallpaperInfo wallpaperInfo = manager.getWallpaperInfo();
		// WallpaperManager reports null info when the current wallpaper is not a live one.
		if (wallpaperInfo == null) {
			return false;
		} else {
			String packageName = wallpaperInfo.getPackageName();
			String serviceName = wallpaperInfo.getServiceName();
			// True only when this package's live wallpaper runs under the service named in
			// serviceClassName, the field setAsLiveWallpaper just switched.
			return packageName.equals(context.getPackageName()) && serviceClassName.equals(serviceName);
		}
	}

	public boolean isPreviewAllowed() {
		return previewAllowed;
	}

	public void onActivityResult(@NonNull Context context, int requestCode, int resultCode, Intent data, @NonNull WallpaperResultListener resultListener) {
		// Other request codes are ignored, and neither listener method is called for them.
		if (requestCode == 777) {
			if (isWallpaperActive(context)) {
				resultListener.onSucceed();
				// Persisting on success makes the next setAsLiveWallpaper start the other service.
				saveServiceName(context);
			} else {
				resultListener.onFailed();
			}
		}
	}

	public void playVideo(@NonNull MyJzvdStd videoPlayer, String videoPath, OnErrorListener onErrorCallBack) {
		if (StringUtils.isEmpty(videoPath)) return;

		// Stored before playback starts, so setAsLiveWallpaper can use the path even if playback
		// later fails.
		cachedUrl = videoPath;

		Jzvd.setVideoImageDisplayType(1);

		videoPlayer.setStateListener(new MyJzvdStd.PlayStateListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete() {
				videoPlayer.pendingFullscreen = true;
				videoPlayer.startVideoAfterPreloading();
			}

			@Override
			public void onError(int playerBack, int playerError) {
				videoPlayer.mRetryLayout.setVisibility(View.GONE);

				// Drop a broken file that lives in the app's own storage
				File file = new File(videoPath);
				if (FileUtils2.exists(file) && file.getAbsolutePath().contains("com.sytenia.iconelf")) {
					file.delete();
				}

				// Runs after the deletion above, so a retry triggered here writes a fresh file.
				if (onErrorCallBack == null) return;
				onErrorCallBack.onError(playerBack, playerError);
			}
		});

		videoPlayer.setUp(videoPath, "");
		videoPlayer.autoFullscreen(1.6f);
		videoPlayer.startVideo();
	}

	public void setAsLiveWallpaper(@NonNull Activity activity) {
		if (StringUtils.isEmpty(cachedUrl) || isActivityInvalid(activity)) return;

		Context appContext = activity.getApplicationContext();

		// Path and sound flag are written before the service is started.
		Prefs.putString(appContext, "live_wallpaper_path", cachedUrl);
		Prefs.putBoolean(appContext, "live_wallpaper_voice", true);

		// Example: with nothing saved the default is the main service, so the spare one is started
		// and serviceClassName becomes SPARE; the saved name changes only after onActivityResult
		// confirms success.
		String serviceName = getSavedServiceName(appContext);

		// Alternate between the two services so the system picks up the new wallpaper
		if (serviceName.equals(SPARE_SERVICE_CLASS_NAME)) {
			LiveWallpaperService.startLiveWallpaper(activity, LiveWallpaperService.class, cachedUrl,  false);
			serviceClassName = LIVE_SERVICE_CLASS_NAME;
		} else {
			LiveWallpaperService.startLiveWallpaper(activity, SpareLiveWallpaperService.class, cachedUrl,  false);
			serviceClassName = SPARE_SERVICE_CLASS_NAME;
		}

		if (AppUtils.needsPreviewCheck()) {
			// Runs 500 ms later on the handler; onDestroy cancels it if it is still pending.
			handler.postDelayed(() -> checkTopActivity(appContext), 500);
		}
	}


	public void saveImageAsync(@NonNull Context context, @NonNull ImageView imageView, @NonNull WallpaperResultListener resultListener) {
		// Same threading as setWallpaperAsync, but uses WallpaperHelper.setWallpaper with no home
		// or lock choice.
		CachedThreadPool.getExecutor().execute(() -> saveImage(imageView, resultListener, context));
	}

	private void retryDownload(File file, String url, b_2 callback, int what, int extra) {
		// what and extra are not used; the same file, URL and callback start a new download.
		startDownload(file, url, callback);
	}

	private void checkTopActivity(Context context) {
		try {
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Asks for at most one task; an empty list, a null top activity or a refused call
			// throws, is caught below and leaves previewAllowed unchanged.
			List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
			ActivityManager.RunningTaskInfo runningTaskInfo = runningTasks.get(0);
			ComponentName topActivity = runningTaskInfo.topActivity;
			Logger.info("WallpaperSetterBaseActivity", "pkg: " + topActivity.getPackageName());
			Logger.info("WallpaperSetterBaseActivity", "cls: " + topActivity.getClassName());
			if (topActivity.getClassName().contains("LiveWallpaperPreview")) {
				previewAllowed = false;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void saveImage(ImageView imageView, WallpaperResultListener resultListener, Context context) {
		Bitmap bitmap = getBitmapFromView(imageView);
		// An empty or size-less view fails before any wallpaper call.
		if (bitmap == null) {
			resultListener.onFailed();
			return;
		}
		WallpaperHelper.setWallpaper(context, bitmap);
		resultListener.onSucceed();
	}

	private void setWallpaperImage(ImageView imageView, WallpaperResultListener resultListener, int flag, Context context) {
		Bitmap bitmap = getBitmapFromView(imageView);
		if (bitmap == null) {
			resultListener.onFailed();
			return;
		}
		// FLAG_LOCK and FLAG_HOME each lead to a single WallpaperHelper call; any other value sets
		// both.
		if (flag == FLAG_LOCK)
			WallpaperHelper.setHomeWallpaper(context, bitmap);
		else if (flag == FLAG_HOME)
			WallpaperHelper.setLockWallpaper(context, bitmap);
		else {
			WallpaperHelper.setHomeWallpaper(context, bitmap);
			WallpaperHelper.setLockWallpaper(context, bitmap);
		}
		resultListener.onSucceed();
	}

	/**
	 * Gives setAsLiveWallpaper a path without going through playVideo.
	 */
	public void setCachedUrl(String cachedWallpaperUrl) {
		cachedUrl = cachedWallpaperUrl;
	}
}
