/*
 * Eager singleton that starts the SDK: init first sets up device information, then requests a
 * server session. Only a successful response with a non-empty session_id stores that id in the
 * shared request head model and resolves the caller's pwdAuthority into mAuthority, which
 * judgeOfAuthority and getAuthority then read.
 */
package cn.zalvovo.wifi.api.init;

import android.content.Context;
import android.text.TextUtils;

import cn.zalvovo.wifi.api.controller.DeviceInfoControl;
import cn.zalvovo.wifi.api.controller.FalconServerApi;
import cn.zalvovo.wifi.comm.protocol.entity.ResponseSession;
import cn.zalvovo.wifi.comm.FalconCommShell;
import cn.zalvovo.wifi.comm.protocol.FalconError;
import cn.zalvovo.wifi.comm.protocol.entity.RequestHeadModel;
import cn.zalvovo.wifi.comm.protocol.listener.FalconListener;

public class FalconInitialControl {

	public static FalconInitialControl instance = new FalconInitialControl();
	/**
	 * Stays null until a session succeeds, so getAuthority returns null before then or after a
	 * failed start.
	 */
	private AuthorityCode mAuthority;

	public static FalconInitialControl getInstance() {
		return instance;
	}

	public void init(final Context contxt, final int pwdAuthority) {

		DeviceInfoControl.getInstance().init(contxt);
		initSession(contxt, pwdAuthority);
	}

	private void initSession(final Context context, final int pwdAuthority) {
		try {
			FalconServerApi.InitializationSession(context,
					new FalconListener<ResponseSession>() {

						@Override
						public void onSucceed(ResponseSession response) {
							// An empty or missing id leaves both sessionId and mAuthority
							// untouched, and so does onError.
							if (response == null || TextUtils.isEmpty(response.session_id)) {

							} else {
								String sessionId = response.session_id;
								((RequestHeadModel) FalconCommShell.getModel())
										.sessionId = sessionId;
								mAuthority = AuthorityCode.getAuthority(pwdAuthority);
							}

						}

						@Override
						public void onError(FalconError errorId) {

						}
					});
		} catch (Exception e) {
			// Only exceptions thrown while issuing the request are caught here; failures reported
			// later arrive through onError.
			e.printStackTrace();
		}
	}

	/**
	 * 判断是否能使用对应权限
	 */
	public boolean judgeOfAuthority(BusinessCode Type) {
		boolean isAuth = false;

		// A null mAuthority matches none of the branches and drops straight to the return.
		if (mAuthority == AuthorityCode.UNKOWN) {
			isAuth = false;
		} else if (mAuthority == AuthorityCode.ONE) {
			switch (Type) {
			case AD:
				break;
			case MAP:
				break;
			case NOTIFICATION:
				break;
			default:
				break;
			}
		} else if (mAuthority == AuthorityCode.SECOND) {
			switch (Type) {
			case AD:
				break;
			case MAP:
				break;
			case NOTIFICATION:
				break;
			default:
				break;
			}

		} else if (mAuthority == AuthorityCode.THIRD) {
			switch (Type) {
			case AD:
				break;
			case MAP:
				break;
			case NOTIFICATION:
				break;
			default:
				break;
			}
		}
		return isAuth;
	}

	public AuthorityCode getAuthority() {
		return mAuthority;
	}

}
