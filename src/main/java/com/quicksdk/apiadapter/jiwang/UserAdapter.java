/*
 * Carries out the QuickSDK user operations through the BzSDK channel and holds the logged-in user.
 * Login starts here but ends in callbacks: SdkAdapter's listener calls loginSuccessed or
 * loginFailed. loginSuccessed stores a UserInfo and hands it to Connect.login with the login
 * notifier. userInfo is the shared state: account-switch success also sets it, logoutSuccessed
 * clears it, and getUserInfo returns it. setGameRoleInfo sends role data to the channel and uses
 * firstEnter to tell the first non-create report from later ones.
 */
package com.quicksdk.apiadapter.jiwang;

import android.app.Activity;
import android.util.Log;

import com.bzsuper.sdk.BzSDK;
import com.bzsuper.sdk.UserExtraData;
import com.bzsuper.sdk.plugin.BzUser;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;

public class UserAdapter implements IUserAdapter {

	/**
	 * Null until a login or account-switch success, and null again after logoutSuccessed.
	 */
	private UserInfo userInfo = null;
	private String tag = ActivityAdapter.logTag;

	static class AdapterHolder {
		static UserAdapter instance = new UserAdapter();

		private AdapterHolder() {
		}
	}

	public static UserAdapter getInstance() {
		return AdapterHolder.instance;
	}

	@Override
	public UserInfo getUserInfo(Activity activity) {
		// Returns null when no user is logged in.
		return userInfo;
	}

	public boolean isSupportLogout() {
		return BzUser.getInstance().isSupport("logout");
	}

	@Override
	public void login(final Activity activity) {
		Log.d(tag, "login");
		try {
			BzSDK.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {
					BzUser.getInstance().login();
				}
			});

		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.LOGIN);
			loginFailed(e);
		}

	}

	public void loginCanceled() {
		Log.d(tag, "login canceled");
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier().onCancel();
		}
	}

	public void loginFailed(String msg) {
		Log.e(tag, "login failed content：" + msg);
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier().onFailed(msg == null ? "" : msg, "");

		}
	}

	public void loginFailed(Throwable t) {
		Log.e(tag, "login failed");
		SdkAdapter.printThrowableInfo(t);
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier().onFailed(t.getMessage(), "");

		}
	}

	/**
	 * Replaces any stored user, then lets Connect.login finish the login with the login notifier,
	 * so this method does not call onSuccess itself.
	 */
	public void loginSuccessed(Activity activity, String uid, String userName, String token) {
		Log.d(tag, "login successed");

		userInfo = new UserInfo();
		userInfo.setUID(uid);
		userInfo.setUserName(userName);
		userInfo.setToken(token);

		Connect.getInstance().login(activity, userInfo, QuickSDK.getInstance().getLoginNotifier());
	}

	@Override
	public void logout(Activity activity) {
		Log.d(tag, "logout");
		try {

			if (isSupportLogout()) {
				BzUser.getInstance().logout();
				logoutSuccessed();
			} else {
				logoutSuccessed();
			}

		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.LOGOUT);
			logoutFailed(e);
		}
	}

	public void logoutFailed(String msg) {
		Log.e(tag, "logout failed content：" + msg);
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onFailed(msg == null ? "" : msg, "");

		}
	}

	public void logoutFailed(Throwable t) {
		Log.e(tag, "logout failed");
		SdkAdapter.printThrowableInfo(t);
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onFailed(t.getMessage(), "");

		}
	}

	public void logoutSuccessed() {
		Log.d(tag, "logout successed");
		userInfo = null;
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onSuccess();

		}
	}

	@Override
	public void setGameRoleInfo(final Activity activity, final GameRoleInfo info, final boolean create) {
		Log.d(tag, "setGameRoleInfo");
		CheckGameRoleInfo.setGameRoleInfo(info);
		BzSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				UserExtraData data = new UserExtraData();
				int type = 0;
				// Type 2 marks role creation, type 3 the first non-create call, and type 4 every
				// later call; times are Unix seconds, so 5000 ms becomes 5.
				if(create)
				{
					type = 2;
					data.setRoleCreateTime(System.currentTimeMillis()/1000);
				}else{
					if(firstEnter)
					{
						type = 3;
						// firstEnter is read and cleared only inside this main-thread task, so
						// each instance sends type 3 at most once.
						firstEnter = false;
					}else{
						type = 4;
						data.setRoleLevelUpTime(System.currentTimeMillis()/1000);
					}
				}
				data.setDataType(type);

				try {
					// A balance that is not an integer, such as "12.5", skips setMoneyNum, and the
					// rest of the data is still submitted.
					data.setMoneyNum(Integer.parseInt(info.getGameBalance()));
				}catch (Exception e2)
				{}
				data.setRoleID(info.getGameRoleID());
				data.setRoleName(info.getGameRoleName());
				data.setRoleLevel(info.getGameRoleLevel());
				try {
					// Same rule for the server id: "s1" fails to parse and setServerID is skipped.
					data.setServerID(Integer.parseInt(info.getServerID()));
				}
				catch (Exception e2)
				{}
				data.setServerName(info.getServerName());
				BzUser.getInstance().submitExtraData(data);
			}
		});

	}

	/**
	 * True until the first non-create setGameRoleInfo report.
	 */
	boolean firstEnter = true;

	public void switchAccountCanceled() {
		Log.d(tag, "switchAccount canceled");
		if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
			QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
		}
	}

	public void switchAccountFailed(String msg) {
		Log.e(tag, "switchAccount failed content：" + msg);
		if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
			QuickSDK.getInstance().getSwitchAccountNotifier().onFailed(msg == null ? "" : msg, "");

		}
	}

	/**
	 * Same as loginSuccessed, but Connect reports the result to the switch-account notifier
	 * instead of the login notifier.
	 */
	public void switchAccountSuccessed(Activity activity, String uid, String userName, String token) {
		Log.d(tag, "switchAccount successed");

		userInfo = new UserInfo();

		userInfo.setUID(uid);
		userInfo.setUserName(userName);
		userInfo.setToken(token);

		Connect.getInstance().login(activity, userInfo, QuickSDK.getInstance().getSwitchAccountNotifier());

	}

}
