/*
 * Drives banner, interstitial and rewarded-video ads from the ad SDK for one Android activity, and
 * reports load, open, reward, failure and close events to the caller's OnAdListener. onCreate must
 * run first. It builds the main-looper Handler that every load, hide and destroy task is posted
 * to, and it reads the placement ids and the video-interstitial switch from the app config. Each
 * format keeps its own static ad object and loaded flag, while isAdShow is shared by all formats
 * and gates showInterstitialAd. Failures reported through onAdFailed are retried after 30 seconds
 * and each close schedules the next load, so the caller normally issues only the first load.
 */
package com.cylaza.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.myapp.sdkproxy.AdPosition;
import com.myapp.sdkproxy.OnAdListener;
import com.myapp.sdkproxy.SdkProxy;
import com.vivo.ad.video.VideoAdListener;
import com.vivo.mobilead.banner.BannerAdParams;
import com.vivo.mobilead.banner.VivoBannerAd;
import com.vivo.mobilead.interstitial.InterstitialAdParams;
import com.vivo.mobilead.interstitial.VivoInterstitialAd;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;
import com.vivo.mobilead.video.VideoAdParams;
import com.vivo.mobilead.video.VivoVideoAd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Ads {

	private static String TAG = "Ads";
	/**
	 * Bound to the main looper in onCreate, so every posted task runs on the UI thread in post
	 * order; a destroy posted before a delayed reload therefore always takes effect first.
	 */
	private static Handler _handler;
	private static Activity _activity;
	
	private static String vivo_openid = "";
	/**
	 * Set while an interstitial or reward video is on screen or after a banner click, and cleared
	 * by the close callbacks and by banner onAdShow; only showInterstitialAd reads it, so an
	 * interstitial is not stacked over another ad.
	 */
	private static boolean isAdShow = false;
	
	public static void init(Activity activity){
		
	}

	/**
	 * Must run before any load, show, hide or destroy method, because those post to _handler,
	 * which stays null until this assigns it.
	 */
	public static void onCreate(Activity activity) {
		Ads._activity = activity;
		Ads._handler = new Handler(activity.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};
		
		// 动态申请权限
		try {
			// Runtime permission dialogs exist only from API 23 (M); on older versions permissions
			// are granted at install.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				checkAndRequestPermissions(activity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			// The config is expected to be JSON holding a "vivo" object. getJSONObject throws when
			// that key is missing, the catch swallows it, and all three position ids stay "", so
			// each load method returns early.
			JSONObject obj = new JSONObject(SdkProxy.getAppInfo(".", "config.ability.fee"));
			if (obj != null) {
				if (obj.getJSONObject("vivo") != null) {
					mInterstitialAd_PosId = obj.getJSONObject("vivo").optString("interstitialad_posid", "");
					mRewardVideoAd_PosId = obj.getJSONObject("vivo").optString("rewardvideoad_posid", "");
					mBannerAd_PosId = obj.getJSONObject("vivo").optString("bannerad_posid", "");

					// Only the exact string "true" selects the video interstitial path; a missing
					// key, "TRUE" or "1" leaves it false.
					mIsVideoInterstitialAd = "true".equals(obj.getJSONObject("vivo").optString("video_interstitialad", ""));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onPause(Activity activity) {
	
	}

	public static void onResume(Activity activity) {
		
	}

	public static void onDestroy(Activity activity) {
		// pending loads and retries would reload ads against the destroyed activity
		_handler.removeCallbacksAndMessages(null);
		
		// The banner is destroyed directly here rather than through destroyBannerAd's posted task,
		// and mBannerAd itself is left non-null.
		if (mBannerAd != null) {
			mBannerAd.destroy();
		}
		
	}

	public static void onDestroy() {
		Ads.onDestroy(Ads._activity);
	}

	// =========================动态权限申请RequestPermission=============================================
	private static final int REQUEST_PERMISSIONS_CODE = 100;
	/**
	 * Cleared and refilled on every check, so it holds only the permissions missing at the latest
	 * call.
	 */
	private static List<String> mNeedRequestPMSList = new ArrayList<String>();
	// 检测是否缺少权限,弹出申请对话框, 权限会在requestPermissions运用时，弹出系统权限申请对话框
	private static void checkAndRequestPermissions(Activity activity) {
		mNeedRequestPMSList.clear();
		if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
		}
		if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
			mNeedRequestPMSList.add(Manifest.permission.WRITE_CALENDAR);
		}
		if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			mNeedRequestPMSList.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}
		// All missing permissions go into one request with code 100, and nothing is requested when
		// every permission is already granted. Example: if only location is denied, the request
		// carries a one-element array.
		if (mNeedRequestPMSList.size() != 0) {
			String[] temp = new String[mNeedRequestPMSList.size()];
			mNeedRequestPMSList.toArray(temp);
			ActivityCompat.requestPermissions(activity, temp, REQUEST_PERMISSIONS_CODE);
		}
	}

	// 检测是否拥有必要的权限:1.IMEI权限，2.SDCARD 权限
	private static boolean hasNecessaryPMSGranted(Activity activity) {
		return ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * banner advertisement
	 *
	 */
	private static VivoBannerAd mBannerAd;
	/**
	 * Found inside the inflated vivo_ad_banner layout, created once and reused across loads;
	 * showBannerAd and hideBannerAd work by toggling its visibility.
	 */
	private static RelativeLayout mBannerContainer;
	/**
	 * Built on the first loadBannerAd and kept afterwards, so its callbacks use the activity,
	 * position and listener of that first call even when later calls pass others.
	 */
	private static IAdListener mBannerListener;
	
	private static String mBannerAd_PosId = "";
	/**
	 * Here loaded means the container and listener are ready to show, not only that the SDK
	 * delivered an ad; onAdReady also sets it.
	 */
	private static boolean mIsBannerAdLoaded = false;
	
	/**
	 * Returns at once without posting when no banner id is configured. The container is added to
	 * the activity's content view only on the first run, and showBannerAd creates the ad object
	 * later.
	 */
	public static void loadBannerAd(final Activity activity, final AdPosition position, final OnAdListener listener) {
		if (TextUtils.isEmpty(mBannerAd_PosId)) {
			SdkProxy.debug(TAG, "banner pos id is null");
			return;
		}
		
		_handler.post(new Runnable() {
			
			@Override
			public void run() {
				
				mIsBannerAdLoaded = false;
				
				SdkProxy.debug(TAG, "loadBannerAd");
				
				if (mBannerContainer == null) {
					LayoutInflater inflater = LayoutInflater.from(activity);
					// Layout and id are resolved by resource name at runtime, so the host app must
					// ship a layout named vivo_ad_banner that contains a RelativeLayout with id
					// banner_ad_container; otherwise getIdentifier returns 0 and inflate throws.
					View mBannerView = inflater.inflate(activity.getResources().getIdentifier("vivo_ad_banner", "layout", activity.getPackageName()), null);
					
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					params.topMargin = 0;
					// Any position other than AdPosition.TOP, including null, docks the banner at
					// the bottom; both placements are centered horizontally.
					params.gravity = ((position == AdPosition.TOP) ? Gravity.TOP : Gravity.BOTTOM)
							| Gravity.CENTER_HORIZONTAL;
					activity.addContentView(mBannerView, params);
					
					mBannerContainer = (RelativeLayout) mBannerView.findViewById(activity.getResources().getIdentifier("banner_ad_container", "id", activity.getPackageName()));
					mBannerContainer.setVisibility(View.INVISIBLE);
				}
				
				if (mBannerListener == null) {
					mBannerListener = new IAdListener() {
						
						@Override
						public void onAdShow() {
							SdkProxy.debug(TAG, "banner onAdShow");
							isAdShow = false;
							
							if (listener != null) {
								listener.onAdOpened();
							}
						}
						
						@Override
						public void onAdFailed(VivoAdError vivoAdError) {
							SdkProxy.debug(TAG, "banner onAdFailed:errMsg=" + (vivoAdError != null ? vivoAdError.toString() : ""));

							if (listener != null) {
								// The failure text is the error's toString, or "" when the SDK
								// passes null.
								listener.onAdFailed(vivoAdError != null ? vivoAdError.toString() : "");
							}
							
							// retry load banner after 30 seconds.
							_handler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									loadBannerAd(activity, position, listener);
								}
							}, 30000);
						}
						
						@Override
						public void onAdReady() {
							SdkProxy.debug(TAG, "banner onAdReady");
							
							mIsBannerAdLoaded = true;
							
							
							if (listener != null) {
								listener.onAdLoaded();
							}
						}
						
						@Override
						public void onAdClick() {
							SdkProxy.debug(TAG, "banner onAdClick");
							isAdShow = true;

							if (listener != null) {
								listener.onAdOpening();
							}
						}
						
						@Override
						public void onAdClosed() {
							SdkProxy.debug(TAG, "banner onAdClosed");
							isAdShow = false;
							// Clearing the flag makes showBannerAd do nothing until the reload 30
							// seconds later marks the banner ready again.
							mIsBannerAdLoaded = false;
							
							// GONE, unlike hideBannerAd's INVISIBLE, and the old ad view is
							// removed so the next show starts from an empty container.
							mBannerContainer.setVisibility(View.GONE);
							mBannerContainer.removeAllViews();
							
							// Posted, so the ad object is released after this callback returns;
							// the next showBannerAd then builds a new one.
							destroyBannerAd(activity);
							
							if (listener != null) {
								listener.onAdClosed();
							}
							
							// 自动加载下一个广告
							_handler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									loadBannerAd(activity, position, listener);
								}
							}, 30000);
						}
					};
				}
				
				// Set before any ad is fetched, so isBannerAdLoaded turns true as soon as this
				// task runs.
				mIsBannerAdLoaded = true;
			}
		});
	}
	
	public static boolean isBannerAdLoaded(Activity activity) {
		return mIsBannerAdLoaded;
	}
	
	/**
	 * Depends on loadBannerAd having run; until then the loaded flag is false and the posted task
	 * does nothing.
	 */
	public static void showBannerAd(final Activity activity) {
		
		_handler.post(new Runnable() {
			
			@Override
			public void run() {
				SdkProxy.debug(TAG, "showBannerAd");
				
				// Skipped while the container is already visible, so repeated calls neither
				// rebuild the ad nor add a second view.
				if (mIsBannerAdLoaded && mBannerContainer.getVisibility() != View.VISIBLE) {
					
					if (mBannerAd == null) {
						BannerAdParams.Builder builder = new BannerAdParams.Builder(mBannerAd_PosId);
						// Asks the SDK to refresh the banner every 30 seconds while it stays on
						// screen.
						builder.setRefreshIntervalSeconds(30);
						mBannerAd = new VivoBannerAd(activity, builder.build(), mBannerListener);
						
						View adView = mBannerAd.getAdView();
						if (adView != null) {
							SdkProxy.debug(TAG, "add BannerAd view");
							
							mBannerContainer.setVisibility(View.VISIBLE);
							mBannerContainer.addView(adView);
						}
					} else {
						// After hideBannerAd the existing ad view is still inside the container,
						// so showing again only flips visibility.
						mBannerContainer.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}
	
	public static void hideBannerAd(final Activity activity) {
		_handler.post(new Runnable() {
			
			@Override
			public void run() {
				SdkProxy.debug(TAG, "hideBannerAd");
				if (mIsBannerAdLoaded) {
					// INVISIBLE keeps both the ad object and its view, so showBannerAd can bring
					// them back without reloading.
					mBannerContainer.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * Posted, so it runs after tasks already queued; nulling mBannerAd makes the next showBannerAd
	 * construct a fresh VivoBannerAd.
	 */
	public static void destroyBannerAd(final Activity activity) {
		_handler.post(new Runnable() {
			
			@Override
			public void run() {
				SdkProxy.debug(TAG, "destroyBannerAd");

				if (mBannerAd != null) {
					mBannerAd.destroy();
					mBannerAd = null;
				}
			}
		});
	}
	
	
	
	
	/**
	 * interstitial advertisement
	 *
	 */
	private static VivoInterstitialAd mInterstitialAd;
	/**
	 * Only one of mInterstitialAd and mUnifiedInterstitialAd is used, chosen by
	 * mIsVideoInterstitialAd, and each load replaces the current object with a new one.
	 */
	private static UnifiedVivoInterstitialAd mUnifiedInterstitialAd;
	private static boolean mIsInterstitialAdLoaded = false;
	
	private static String mInterstitialAd_PosId = "";
	private static boolean mIsVideoInterstitialAd = false;
	
	/**
	 * Returns without posting when no interstitial id is configured. Every run builds a new ad
	 * object and listener, so each outstanding load reports to the listener passed with it.
	 */
	public static void loadInterstitialAd(final Activity activity, final OnAdListener listener) {
		if (TextUtils.isEmpty(mInterstitialAd_PosId)) {
			SdkProxy.debug(TAG, "interstitial pos id is null");
			return;
		}
		
		_handler.post(new Runnable() {
			
			@Override
			public void run() {
				SdkProxy.debug(TAG, "loadInterstitialAd");
				
				mIsInterstitialAdLoaded = false;
				
				// Video interstitials use the unified API with loadVideoAd; otherwise the classic
				// interstitial API with load is used.
				if (mIsVideoInterstitialAd) {
					
					AdParams.Builder builder = new AdParams.Builder(mInterstitialAd_PosId);
					
					mUnifiedInterstitialAd = new UnifiedVivoInterstitialAd(activity, new UnifiedVivoInterstitialAdListener() {
						@Override
						public void onAdReady() {
							SdkProxy.debug(TAG, "interstitial onAdReady");
							
							mIsInterstitialAdLoaded = true;
							
							if (listener != null) {
								listener.onAdLoaded();
							}
						}
						
						@Override
						public void onAdFailed(com.vivo.mobilead.unified.base.VivoAdError vivoAdError) {
							SdkProxy.debug(TAG, "interstitial onAdFailed:errMsg=" + (vivoAdError != null ? vivoAdError.toString() : ""));
							
							if (listener != null) {
								listener.onAdFailed(vivoAdError != null ? vivoAdError.toString() : "");
							}
							
							// retry load ad after 30 seconds.
							_handler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									loadInterstitialAd(activity, listener);
								}
							}, 30000);
						}

						@Override
						public void onAdClick() {
							SdkProxy.debug(TAG, "interstitial onAdClick");
							
							if (listener != null) {
								listener.onAdOpening();
							}
						}

						@Override
						public void onAdShow() {
							SdkProxy.debug(TAG, "interstitial onAdShow");
							isAdShow = true;
							
							if (listener != null) {
								listener.onAdOpened();
							}
						}

						@Override
						public void onAdClose() {
							SdkProxy.debug(TAG, "interstitial onAdClose");
							isAdShow = false;

							if (listener != null) {
								listener.onAdClosed();
							}
							// After a close the reload comes in 3 seconds, much sooner than the
							// 30-second retry after a failure.
							mIsInterstitialAdLoaded = false;
							
							// 自动加载下一个广告
							_handler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									loadInterstitialAd(activity, listener);
								}
							}, 3000);
						}
					}, builder.build());
					
					mUnifiedInterstitialAd.setMediaListener(new MediaListener() {
						@Override
						public void onVideoStart() {
							SdkProxy.debug(TAG, "视频开始播放");
						}

						@Override
						public void onVideoPause() {
							SdkProxy.debug(TAG, "视频暂停播放");
						}

						@Override
						public void onVideoPlay() {
							Log.i(TAG, "视频播放");
						}

						@Override
						public void onVideoError(com.vivo.mobilead.unified.base.VivoAdError vivoAdError) {
							SdkProxy.debug(TAG, "视频播放错误, " + (vivoAdError != null ? vivoAdError.toString() : ""));
						}

						@Override
						public void onVideoCompletion() {
							SdkProxy.debug(TAG, "视频播放完成");
						}
					});
					
					mUnifiedInterstitialAd.loadVideoAd();
					
				} else {
				
					InterstitialAdParams.Builder builder = new InterstitialAdParams.Builder(mInterstitialAd_PosId);
					
					mInterstitialAd = new VivoInterstitialAd(activity, builder.build(), new IAdListener() {
						
						@Override
						public void onAdShow() {
							SdkProxy.debug(TAG, "interstitial onAdShow");
							isAdShow = true;
							
							if (listener != null) {
								listener.onAdOpened();
							}
						}

						@Override
						public void onAdFailed(VivoAdError vivoAdError) {
							SdkProxy.debug(TAG, "interstitial onAdFailed:errMsg=" + (vivoAdError != null ? vivoAdError.toString() : ""));
							
							if (listener != null) {
								listener.onAdFailed(vivoAdError != null ? vivoAdError.toString() : "");
							}
							
							// retry load ad after 30 seconds.
							_handler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									loadInterstitialAd(activity, listener);
								}
							}, 30000);
						}
						
						@Override
						public void onAdReady() {
							SdkProxy.debug(TAG, "interstitial onAdReady");
							
							mIsInterstitialAdLoaded = true;
							
							if (listener != null) {
								listener.onAdLoaded();
							}
						}
						
						@Override
						public void onAdClick() {
							SdkProxy.debug(TAG, "interstitial onAdClick");
							
							if (listener != null) {
								listener.onAdOpening();
							}
						}
						
						@Override
						public void onAdClosed() {
							SdkProxy.debug(TAG, "interstitial onAdClose");
							isAdShow = false;
							
							if (listener != null) {
								listener.onAdClosed();
							}
							mIsInterstitialAdLoaded = false;
							
							// 自动加载下一个广告
							_handler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									loadInterstitialAd(activity, listener);
								}
							}, 3000);
						}
					});
					
					mInterstitialAd.load();
				}
				
			}

		});
	}

	public static boolean isInterstitialAdLoaded(Activity activity) {
		return mIsInterstitialAdLoaded;
	}

	/**
	 * Runs on the activity's UI thread directly rather than through _handler, so it does not wait
	 * behind queued load tasks.
	 */
	public static void showInterstitialAd(final Activity activity) {
		
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				SdkProxy.debug(TAG, "showInterstitialAd");
				
				// While a payment is in progress or another ad is on screen, the call is dropped,
				// not deferred.
				if (Pay.isIsPaying() || isAdShow) {
					return;
				}
				
				if (!isInterstitialAdLoaded(activity)) {
					return;
				}
				
				if (mIsVideoInterstitialAd) {
					mUnifiedInterstitialAd.showVideoAd(activity);
				} else {
					mInterstitialAd.showAd();
				}
				
			}
		});
	}
	
	/**
	 * Only clears the loaded flag and drops both references, so showInterstitialAd returns early
	 * until the next load completes.
	 */
	public static void destroyInterstitialAd(final Activity activity) {
		_handler.post(new Runnable() {
			
			@Override
			public void run() {
				SdkProxy.debug(TAG, "destroyInterstitialAd");
				
				mIsInterstitialAdLoaded = false;
				
				if (mInterstitialAd != null) {
					mInterstitialAd = null;
				}
				
				if (mUnifiedInterstitialAd != null) {
					mUnifiedInterstitialAd = null;
				}
			}
		});
	}
	
	
	
	
	/**
	 * reward video advertisement
	 *
	 */
	private static VivoVideoAd mRewardVideoAd;
	/**
	 * False from the start of each load until onAdLoad, and false again after either close
	 * callback.
	 */
	private static boolean mIsRewardVideoAdLoaded = false;
	
	private static String mRewardVideoAd_PosId = "";
	
	
	/**
	 * Returns without posting when no reward video id is configured. The VivoVideoAd and its
	 * listener are built only when none exists, so repeated loads reuse the object and call loadAd
	 * on it again.
	 */
	public static void loadRewardVideoAd(final Activity activity, final OnAdListener listener) {
		if (TextUtils.isEmpty(mRewardVideoAd_PosId)) {
			SdkProxy.debug(TAG, "reward video pos id is null");
			return;
		}
		
		_handler.post(new Runnable() {
			
			@Override
			public void run() {
				SdkProxy.debug(TAG, "loadRewardVideoAd");
				
				mIsRewardVideoAdLoaded = false;
				
				if (mRewardVideoAd == null) {
					VideoAdParams.Builder builder = new VideoAdParams.Builder(mRewardVideoAd_PosId);
					mRewardVideoAd = new VivoVideoAd(activity, builder.build(), new VideoAdListener() {
						
						@Override
						public void onVideoStart() {
							SdkProxy.debug(TAG, "reward video onVideoStart");

							if (listener != null) {
								listener.onAdStarted();
							}
						}
						
						@Override
						public void onVideoError(String message) {
							SdkProxy.debug(TAG, "reward video onVideoError" + message);
						}
						
						@Override
						public void onVideoCompletion() {
							SdkProxy.debug(TAG, "reward video onVideoCompletion");
							isAdShow = false;

							if (listener != null) {
								// The reward is reported with an empty name and amount 0 as soon
								// as playback completes, before the close callback.
								listener.onAdRewarded("", 0f);
							}
						}
						
						@Override
						public void onVideoClose(int retry) {
							SdkProxy.debug(TAG, "reward video onVideoClose " + retry);
							isAdShow = false;

							if (listener != null) {
								listener.onAdClosed();
							}
							mIsRewardVideoAdLoaded = false;
							
							// The posted destroy is queued ahead of the delayed reload, so the
							// reference is cleared first and loadRewardVideoAd then builds a new
							// VivoVideoAd.
							destroyRewardVideoAd(activity);
							
							// 自动加载下一个广告
							_handler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									loadRewardVideoAd(activity, listener);
								}
							}, getLoadRewardVideoAdDelay());
						}
						
						@Override
						public void onVideoCloseAfterComplete() {
							SdkProxy.debug(TAG, "reward video onVideoCloseAfterComplete");
							isAdShow = false;

							// finish {@link VideoActivity} if it is still open
							if (VideoActivity.me != null) {
								VideoActivity.me.finish();
							}
							
							if (listener != null) {
								listener.onAdClosed();
							}
							mIsRewardVideoAdLoaded = false;

							// advertise will close after show complete, so we destroy ad.
							destroyRewardVideoAd(activity);
							
							// 自动加载下一个广告
							_handler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									loadRewardVideoAd(activity, listener);
								}
							}, getLoadRewardVideoAdDelay());
						}
						
						@Override
						public void onNetError(String message) {
							SdkProxy.debug(TAG, "reward video onNetError " + message);
						}
						
						@Override
						public void onRequestLimit() {
							SdkProxy.debug(TAG, "reward video onRequestLimit");
						}
						
						@Override
						public void onFrequency() {
							SdkProxy.debug(TAG, "reward video onFrequency");
							
							// retry load video ad after a delay.
							_handler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									// Retries on the existing object without going through
									// loadRewardVideoAd, so the loaded flag stays false until
									// onAdLoad; the retry is skipped if the ad was released in the
									// meantime.
									if (mRewardVideoAd != null)
									mRewardVideoAd.loadAd();
								}
							}, getLoadRewardVideoAdDelay());
						}
						
						@Override
						public void onAdLoad() {
							SdkProxy.debug(TAG, "reward video onAdLoad");
							
							mIsRewardVideoAdLoaded = true;
							
							// Recorded for getLoadRewardVideoAdDelay, which times the next load
							// from this moment.
							lastLoadRewardVideoAd = System.currentTimeMillis();
							
							if (listener != null) {
								listener.onAdLoaded();
							}
						}
						
						@Override
						public void onAdFailed(String message) {
							SdkProxy.debug(TAG, "reward video onAdFailed " + message);
							
							if (listener != null) {
								listener.onAdFailed(message);
							}
							
							// retry load video ad after 30 seconds.
							_handler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									loadRewardVideoAd(activity, listener);
								}
							}, 30000);
						}
					});

				}
				
				mRewardVideoAd.loadAd();
			}
		});
	}
	
	private static long lastLoadRewardVideoAd = 0;
	/**
	 * Returns the time elapsed since the last successful reward video load, or 3000 ms once that
	 * reaches a minute. Example: a load 20 s ago gives a 20000 ms delay, while a load 90 s ago, or
	 * no load yet (lastLoadRewardVideoAd is 0, so elapsed is the full epoch count), gives 3000 ms.
	 */
	private static long getLoadRewardVideoAdDelay() {
		
		long time_delay = System.currentTimeMillis() - lastLoadRewardVideoAd;
		if (time_delay >= 60000) {
			time_delay = 3000;
		}
		
		return time_delay;
	}
	
	public static boolean isRewardVideoAdLoaded(Activity activity) {
		return mIsRewardVideoAdLoaded;
	}
	
	/**
	 * Uses the activity's UI thread, not _handler. isAdShow is set before showAd, so
	 * showInterstitialAd stays blocked for the whole video.
	 */
	public static void showRewardVideoAd(final Activity activity) {
		SdkProxy.debug(TAG, "showRewardVideoAd");
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (mIsRewardVideoAdLoaded && mRewardVideoAd != null) {
					isAdShow = true;
					mRewardVideoAd.showAd(activity);
				}
			}
		});
	}

	/**
	 * Drops the reference only; the next loadRewardVideoAd then builds a new ad and listener.
	 */
	public static void destroyRewardVideoAd(final Activity activity) {
		_handler.post(new Runnable() {
			
			@Override
			public void run() {
				if (mRewardVideoAd != null) {
					mRewardVideoAd = null;
				}
			}
		});
	}

	
}
