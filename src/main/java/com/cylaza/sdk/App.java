/*
 * Bridges the host game's activity lifecycle to the vivo union SDK for login, exit and game-center
 * launch. onCreate must run first: it saves the activity and a main-looper handler, registers the
 * account callback that stores the openid and starts a missed-order query, and schedules login
 * 3000 ms later. init stores the payment provider in SdkProxy app info, and Pay reads it back. The
 * game-center flag is set from the launch intent and from later intents. onDestroy drops pending
 * handler work, and onExit shows the SDK exit dialog and passes a confirmation on to the caller.
 */
package com.cylaza.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.cylaza.sdk.utils.VivoUnionHelper;
import com.myapp.sdkproxy.OnExitListener;
import com.myapp.sdkproxy.SdkProxy;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class App
{
	private static String TAG = "App";
	private static Activity _activity;
	private static Handler _handler;
	/**
	 * Set by the account login callback and read by Pay when it builds pay info and queries missed
	 * orders; it stays empty until a login succeeds.
	 */
	public static String vivo_openid = "";
	private static boolean isVivoGameCenter = false;//是否来自vivo游戏中心

	public static boolean isStartFromGameCenter()
	{
		return isVivoGameCenter;
	}

	public static void startFromGameCenter(Activity activity)
	{
		//启动游戏中心
		try
		{
			String gc_url = "";
			// getJSONObject throws when the vivo entry is missing, so that case ends in the catch
			// and no activity is launched or finished.
			JSONObject obj = new JSONObject(SdkProxy.getAppInfo(".", "config.ability.fee"));
			if (obj != null && obj.getJSONObject("vivo") != null)
			{
				gc_url = obj.getJSONObject("vivo").optString("gc_url", "");
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(gc_url));
			intent.putExtra("privilege_start_uri", "game://" + SdkProxy.getPackageName());
			activity.startActivity(intent);
			// The current activity is finished right after the view intent is started.
			activity.finish();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void init(Activity activity)
	{
		//获取当前的通道名
		try
		{
			// The provider defaults to vivo and is replaced by the ability field of the pay
			// policies JSON when policies are non-empty; Pay.pay later reads this stored value as
			// its own default.
			String provider = "vivo";
			String policies = SdkProxy.getPayPolicies(activity);
			if (policies != null && policies.length() != 0)
			{
				JSONObject obj = new JSONObject(policies);
				provider = obj.optString("ability", provider);
			}
			if (provider != null && provider.length() > 0)
				SdkProxy.setAppInfo("provider", provider);

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void onCreate(final Activity activity)
	{
		_activity = activity;
		// The delayed login and onDestroy's cleanup both go through this handler, so onCreate must
		// run before onDestroy.
		_handler = new Handler(_activity.getMainLooper());
		// Only the launch intent is checked here; intents delivered later come through
		// onNewIntent.
		checkStartFromGameCenter(activity.getIntent());
		//设置登录监听
		VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback()
		{
			@Override
			public void onVivoAccountLogin(String openid, String username, String authtoken)
			{
				// The openid is stored before the query because queryMissOrderResult and Pay both
				// read it; each successful login triggers a missed-order query.
				vivo_openid = openid;
				//漏单处理
				VivoUnionHelper.queryMissOrderResult(vivo_openid);
			}

			@Override
			public void onVivoAccountLogout(int i)
			{

			}

			@Override
			public void onVivoAccountLoginCancel()
			{

			}
		});
		//延迟3秒启动登录
		_handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// Runs on the main thread 3000 ms after onCreate; onDestroy clears the handler, so
				// a destroy inside that window prevents the login.
				login(activity);
			}
		}, 3000);
	}

	public static void onNewIntent(Intent intent)
	{
		checkStartFromGameCenter(intent);
	}

	public static void checkStartFromGameCenter(Intent intent)
	{
		if (intent != null && "com.vivo.game".equals(intent.getStringExtra("fromPackage")))
		{
			// This is the only assignment after the initializer, so once a game-center launch is
			// seen the flag stays true for the life of the process.
			isVivoGameCenter = true;
		}
	}

	/**
	 * 游戏登陆
	 */
	private static void login(Activity activity)
	{
		VivoUnionSDK.login(activity);
	}

	public static void onPause(Activity activity)
	{
		Log.e(TAG, "onPause");
	}

	public static void onResume(Activity activity)
	{
		Log.e(TAG, "onResume");
	}

	public static void onDestroy(Activity activity)
	{
		// Removes every pending runnable and message on this handler, including the delayed login.
		_handler.removeCallbacksAndMessages(null);
	}

	public static void onDestroy()
	{
		// Uses the activity saved in onCreate.
		onDestroy(_activity);
	}

	public static boolean isMusicEnable(Activity activity)
	{
		return true;
	}

	public static void onMoreGame(Activity activity)
	{
		//更多精品游戏
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
			}
		});
	}

	public static void onExit(final Activity activity, final OnExitListener listener)
	{
		//退出游戏or显示自定义退出界面->调用listener.onExitConfirm()
		Log.e(TAG, "onExit");
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				VivoUnionSDK.exit(activity, new VivoExitCallback()
				{
					@Override
					public void onExitConfirm()
					{
						// A confirm reaches the listener 500 ms later through a new main-looper
						// handler; a cancel is not passed to the listener at all.
						new Handler(activity.getMainLooper()).postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								listener.onExitConfirm();
							}
						}, 500);
					}

					@Override
					public void onExitCancel()
					{

					}
				});
			}
		});
	}

	/**
	 * Filled by checkAndRequestPermissions with the permissions not yet granted, then passed as an
	 * array to requestPermissions with code 100.
	 */
	private static List<String> mNeedRequestPMSList = new ArrayList<>();
	private static final int REQUEST_PERMISSIONS_CODE = 100;

	/**
	 * 检测权限
	 */
	private static void checkAndRequestPermissions(Activity activity)
	{
		// 把需要申请的权限都找出来，假如没有授权，就加入到申请
		if (PackageManager.PERMISSION_GRANTED != ActivityCompat
				.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE))
		{
			mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
		}

		if (PackageManager.PERMISSION_GRANTED != ActivityCompat
				.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE))
		{
			mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		if (PackageManager.PERMISSION_GRANTED != ActivityCompat
				.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR))
		{
			mNeedRequestPMSList.add(Manifest.permission.WRITE_CALENDAR);
		}

		if (PackageManager.PERMISSION_GRANTED != ActivityCompat
				.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION))
		{
			mNeedRequestPMSList.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}

		// 假如 mNeedRequestPMSList.size() == 0，说明已经获得授权
		if (mNeedRequestPMSList.size() == 0)
		{
			// All four permissions are already granted, so no request dialog is shown.
			return;
		}

		// 请求权限方法
		String[] temp = new String[mNeedRequestPMSList.size()];
		mNeedRequestPMSList.toArray(temp);//将List转为数组
		ActivityCompat.requestPermissions(activity, temp, REQUEST_PERMISSIONS_CODE);
	}

	private static boolean hasNecessaryPMSGranted(Activity activity)
	{
		// 检测所申请的权限是否已经授权
		boolean phoneStateGranted = PackageManager.PERMISSION_GRANTED == ActivityCompat
				.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
		boolean storageGranted = PackageManager.PERMISSION_GRANTED == ActivityCompat
				.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		// Only phone state and storage count here; calendar and location are not checked.
		return phoneStateGranted && storageGranted;
	}
}
