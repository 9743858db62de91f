/*
 * Sends the app's requests to the shop and chat servers through the shared NoHttp queue and
 * handles all replies in one listener that switches on the request code. For customer service,
 * register fetches a chat account, stores it in SPUtils and logs it in through doLogin, which
 * reports success to the ServiceCallBack. RandomServiceList picks an agent at random, asks the
 * server for an online or offline auto reply from the stored account, and opens a P2P chat.
 * initData, SendRegistration_id and READMSG report device, push and read state. setCallBack must
 * be called before a login succeeds, since doLogin's success path calls the callback.
 */
package com.norteren.dadedynasty.publicClass;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.kefu.MyP2PMessageActivity;
import com.norteren.dadedynasty.utils.SPUtils;
import com.norteren.dadedynasty.view.Utils;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoReplayRequestHttp{

	private SPUtils spUtils;
	private Context context;
	/**
	 * Request codes passed to the queue; onSucceed and onFailed branch on them, so each value must
	 * stay distinct.
	 */
	private static final int AGAIN_SERVICE_LIST = 12365;
	private static final int AUTO_REPLAY = 1534;
	private static final int OFF_LINE = 2154;
	private static final int REGISTER = 5312;
	private static final int YUNXIN_REGISTER = 65132;
	private static final int REGRISTRATION_ID = 1634;//提交推送注册ID
	private static final int READMSG = 4612;//设置消息已读
	private String mAppraiserId;
	/**
	 * Set by RandomServiceList and sent as the first chat message once an agent is picked; an
	 * empty value sends nothing.
	 */
	private String shareUrl = "";
	private SessionCustomization customization = null;
	private ServiceCallBack mCallBack;
	/**
	 * Shared by every instance and registered on each successful login; its handler ignores the
	 * status.
	 */
	private static final Observer<LoginSyncStatus> loginSyncObserver = new Observer<LoginSyncStatus>() {
		@Override
		public void onEvent(LoginSyncStatus status) {

		}
	};

	public AutoReplayRequestHttp(Context con){
		context = con;
		spUtils = SPUtils.getInstance(context);
	}
	/**
	 * 设置传递的接口
	 * @param callBack
	 */
	public void setCallBack(ServiceCallBack callBack) {
		mCallBack = callBack;
	}

	/**
	 * Sends the chat account stored under xunxin_account by the YUNXIN_REGISTER reply; before
	 * register has succeeded that value is an empty string.
	 */
	public void AutoReplay(String accid){// 客服在线时，发送自动回复
		Request<String> request = NoHttp.createStringRequest(
				"https://webim.shop.example/index.php/web/Im/FirstAutoReplay.html",
				RequestMethod.POST);
		request.add("accid", spUtils.getString1("xunxin_account", ""));
		request.add("kfaccid", accid);
		Log.i("TAG", spUtils.getString1("xunxin_account", ""));

		MainApplication.getInstance().getRequestQueue().add(AUTO_REPLAY, request,
				onResponseListener);
	}
	public void offLine(String accid){// 客服不在线时给出提示
		Request<String> request = NoHttp.createStringRequest(
				"https://webim.shop.example/index.php/web/Im/OffLineAutoReplay.html",
				RequestMethod.POST);
		request.add("accid", spUtils.getString1("xunxin_account", ""));
		request.add("kfaccid", accid);
		MainApplication.getInstance().getRequestQueue().add(OFF_LINE, request,
				onResponseListener);
	}
	/**
	 * Only queues the request; choosing the agent, opening the chat and sending url happen in
	 * onSucceed under AGAIN_SERVICE_LIST, and a failure shows a toast in onFailed.
	 */
	public void RandomServiceList(String url){//获取客服列表

		shareUrl = url;
		Request<String> request = NoHttp.createStringRequest(
				"https://webim.shop.example/index.php/web/Im/ServerList",
				RequestMethod.POST);

		MainApplication.getInstance().getRequestQueue().add(AGAIN_SERVICE_LIST,
				request, onResponseListener);

	}
	/**
	 * The reply, handled under YUNXIN_REGISTER, supplies the account and token that doLogin uses.
	 */
	public void register(String token){//注册信息
		Request<String> request = NoHttp.createStringRequest(
				"https://webim.shop.example/index.php/web/Im/CreateUser.html",
				RequestMethod.POST);
		request.add("user_token", token);

		MainApplication.getInstance().getRequestQueue().add(YUNXIN_REGISTER,
				request, onResponseListener);
	}
	public void SendRegistration_id(){
		Request<String> request = NoHttp.createStringRequest(
				"https://api.shop.example/index.php/v1/Member/updateUserInfos",
				RequestMethod.POST);
		request.add("user_token", MainApplication.getInstance().getUserToken());
		request.add("registration_id", JPushInterface.getRegistrationID(context));
		MainApplication.getInstance().getRequestQueue().add(REGRISTRATION_ID, request, onResponseListener);
	}
	/**
	 * type must not be null; only "activity" adds type=1, and any other value sends no type field.
	 */
	public void  READMSG(String msg_id,String type){//设置消息为已读
		Request<String> request = NoHttp.createStringRequest(
				"https://api.shop.example/index.php/v1/All/readMsg",
				RequestMethod.POST);
		request.add("msg_id", msg_id);
		request.add("user_token", MainApplication.getInstance().getUserToken());
		if(type.equals("activity")){
			request.add("type", "1");
		}
		MainApplication.getInstance().getRequestQueue().add(READMSG, request, onResponseListener);
	}
	/**
	 * Sends only while Equipment_status is false; a REGISTER reply with status 1 sets it, after
	 * which calls send nothing.
	 */
	public void initData() {
		if(!spUtils.getBoolean("Equipment_status", false)){
		String channel = spUtils.getString1("channel", "");
		String install = spUtils.getString1("install", "");
		String pars = "";
		JSONObject par = new JSONObject();
		try {
			par.put("c",channel);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Request<String> request = NoHttp
				.createStringRequest(
						"https://api.shop.example/index.php/v1/Init/register",
						RequestMethod.POST);
		request.add("device_id", MainApplication.getInstance()
				.getDevice_id());
		request.add("plat", "android");
		request.add("device_brand", Build.BRAND); // 设备品牌
		request.add("device_type", Build.MODEL); // 设备型号
		request.add("device_version", Build.VERSION.RELEASE);// 操作系统版本
		request.add("channel",
				getAppMetaData(context, "UMENG_CHANNEL"));
		request.add("imei", spUtils.getString1("m_szImei", ""));
		// pars takes the first non-empty source: channel "abc" gives {"c":"abc"}; with no channel
		// it is the stored install string; with neither it is empty.
		if(!TextUtils.isEmpty(channel)){
			request.add("pars", par.toString());
		} else if(!TextUtils.isEmpty(install)){
			request.add("pars", install);
		} else {
			request.add("pars", pars);
		}

		MainApplication.getInstance().getRequestQueue().add(REGISTER, request, onResponseListener);
	    }
	}
	/**
	 * Returns null when the context is null, the key is empty, the package has no metadata, the
	 * key is absent, or the package lookup throws.
	 */
	public static String getAppMetaData(Context ctx, String key) {
		if (ctx == null || TextUtils.isEmpty(key)) {
			return null;
		}
		String resultData = null;
		try {
			PackageManager packageManager = ctx.getPackageManager();
			if (packageManager != null) {
				ApplicationInfo applicationInfo = packageManager
						.getApplicationInfo(ctx.getPackageName(),
								PackageManager.GET_META_DATA);
				if (applicationInfo != null) {
					if (applicationInfo.metaData != null) {
						resultData = applicationInfo.metaData.getString(key);
					}
				}

			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return resultData;
	}

	OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
		public void onStart(int what) {

		}

		@Override
		public void onSucceed(int what, Response<String> response) {
			switch (what) {

				case AGAIN_SERVICE_LIST: // 实时获取客服列表
					try {
						JSONObject obj = new JSONObject(response.get());
						int error = obj.optInt("error");
						JSONArray data = obj.optJSONArray("data");
						String status;
						String accids;
						int serverindex;
						if (error == 0 && data.length() > 0) {
							List<String> allservicelist = new ArrayList<String>();
							List<String> allservicestatus = new ArrayList<String>();
							// Flattens every group's serverList into two parallel lists, so index
							// i gives one agent's accid and status; groups without serverList are
							// skipped. Groups of 2 and 1 agents give 3 entries, and nextInt(3)
							// picks index 0, 1 or 2.
							for (int i = 0; i < data.length(); i++) {
								JSONArray serverlist = data.optJSONObject(i).optJSONArray("serverList");
								for (int j = 0; serverlist != null && j < serverlist.length(); j++) {
									String accid = serverlist.optJSONObject(j).optString("accid");
									String status1 = serverlist.optJSONObject(j).optString("status");
									allservicelist.add(accid);
									allservicestatus.add(status1);
								}
							}
							// If no group holds an agent, the switch is left without opening a
							// chat.
							if (allservicelist.isEmpty()) {
								break;
							}
							// 随机选取一个客服
							Random rand = new Random();
							serverindex = rand.nextInt(allservicelist.size());
							 accids = allservicelist.get(serverindex);
							 status = allservicestatus.get(serverindex);
							// Status "1" counts as online and requests the first auto reply; any
							// other status requests the offline notice.
							if(status.equals("1")){
								AutoReplay(accids);
							}else{
								offLine(accids);
							}
							// Asks the user info cache to load the agent's profile from the
							// server, with no callback, before the chat opens.
							NimUserInfoCache.getInstance().getUserInfoFromRemote(accids, null);
							MyP2PMessageActivity.start(context, accids, customization, null);
							if (!TextUtils.isEmpty(shareUrl)) {
								IMMessage message = MessageBuilder.createTextMessage(accids,
										SessionTypeEnum.P2P, shareUrl);
								NIMClient.getService(MsgService.class).sendMessage(message, true);
							}
							// The picked agent's accid is saved under Last_Time.
							spUtils.putString1("Last_Time", accids);
						}
					} catch (JSONException e) {
							e.printStackTrace();
					}
					break;
				case AUTO_REPLAY:
					break;
				case OFF_LINE:
					break;
				case YUNXIN_REGISTER: // 获取用户的账号密码
					try {
						JSONObject json = new JSONObject(response.get());
						String accid = json.optJSONObject("data").optString(
								"accid");
						String passward = json
								.optJSONObject("data").optString("token");
						// Both values are stored before login so later requests, such as
						// AutoReplay and offLine, can send the account.
						spUtils.putString1("xunxin_account", accid);
						spUtils.putString1("yunxin_passward", passward);
						doLogin(accid, passward);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case REGRISTRATION_ID:
					break;
				case REGISTER: // 设备注册信息
					try {
						JSONObject object = new JSONObject(response.get());
						// Only status 1 marks the device registered; any other reply leaves
						// initData to send again on its next call.
						if(object.optInt("status") == 1){
							spUtils.putBoolean("Equipment_status",true);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				case READMSG:
					break;
				default:
					break;
			}
		}

		@Override
		public void onFailed(int what, Response<String> response) {
			switch (what) {
				case AGAIN_SERVICE_LIST:
					Utils.showToast(context, "暂时无法进入客服，请稍后重试！", Toast.LENGTH_SHORT);
					break;
			}
		}

		public void onFinish(int what) {

		}
	};
	public void doLogin(final String username, String passward) {

		// 构建登录账户
		LoginInfo info = new LoginInfo(username, passward);

		RequestCallback<LoginInfo> callback = new RequestCallback<LoginInfo>() {

			@Override
			public void onSuccess(LoginInfo param) {
				// Login sync observation and the UI kit account are set before LoginService is
				// called on the callback.
				NIMClient.getService(AuthServiceObserver.class)
						.observeLoginSyncDataStatus(loginSyncObserver, true);
				NimUIKit.setAccount(username);
					mCallBack.LoginService();
			}

			@Override
			public void onFailed(int code) {
				Utils.showToast(context, "客服进入失败", Toast.LENGTH_SHORT);
			}

			@Override
			public void onException(Throwable exception) {
				Utils.showToast(context, "客服异常", Toast.LENGTH_SHORT);
			}
		};

		// 调用登录接口进行登录请求
		NIMClient.getService(AuthService.class).login(info)
				.setCallback(callback);
	}
}
