package com.mivenia.myproject.app;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.solteza.student.R;
import com.mivenia.common.utils.AppConfiguration;
import com.mivenia.common.utils.MLog;
import com.mivenia.http.utils.NetUtil;
import com.mivenia.http.utils.PhoneUtil;
import com.mivenia.http.utils.StringUtil;

import java.util.List;

/**
 * Receives push service callbacks. Most of them only log; bind and unbind also send app
 * broadcasts.
 */
public class MyPushMessageReceiver extends PushMessageReceiver
{

	/** TAG to Log */
	public static final String TAG = MyPushMessageReceiver.class.getSimpleName();

	/**
	 * @ method 接收服务器返回的已绑定信息 @ param enter
	 * <p>
	 * Androidmanifest.xml 配置的 PushService 中的 android:process 参数 <p>
	 * errorCode :绑定接口返回值，0 - 成功 <p>
	 * appid , 应用 id ， erroCode 非 0 时为 null
	 * <p>
	 * userId, 应用 user id， errorCode 非 0 时为 null
	 * <p>
	 * channelId, 应用 channel id，errorCode 非 0 时为 null
	 * <p>
	 * requestId, 向服务端发起的请求 id，在追查问题时有用；
	 * @ return None
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId)
	{
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		MLog.Info(MLog.MIdentification.DEBUG, "lsh", responseString);

		// 绑定成功，发送广播并保存 channel id，有位置信息时上报设备信息
		if (errorCode == 0)
		{
			MLog.Info(MLog.MIdentification.DEBUG, "lsh", "绑定成功");
			AppUtil.sendBroadcast(AppUtil.GetString(R.string.bc_action_push_bound));

			// The channel ID is saved on every successful bind, even when no device update is
			// sent.
			AppConfiguration.getSysConfiguration().setConfig("pushchannelid", channelId);

			String longt = AppConfiguration.getSysConfiguration().getConfig("longitude", "");
			String latit = AppConfiguration.getSysConfiguration().getConfig("latitude", "");
			// The device info is sent only when both longitude and latitude are stored. Otherwise
			// the server hears nothing until the next bind.
			if(StringUtil.IsValid(longt) && StringUtil.IsValid(latit)){
				NetUtil.getInstance().requestUpdateDeviceInfo(channelId, longt, latit, AppUtil.Application().getRequestListener());
			}
		}

		updateContent(context, responseString);
	}

	/**
	 * @ method 接收透传消息 @ param enter
	 * <p>
	 * Androidmanifest.xml 配置的 PushService 中的 android:process 参数 <p>
	 * message, 消息内容 <p>
	 * customContentString 自定义内容,为 JSON 格式
	 * @ Return None
	 */ 
	@Override
	public void onMessage(Context context, String message,
			String customContentString)
	{
		String messageString = "透传消息 message=\"" + message + "\" customContentString="
				+ customContentString;
		MLog.Info(MLog.MIdentification.DEBUG, "lsh", messageString);

		updateContent(context, messageString);
	}

	/**
	 * @ method 接收通知点击的信息 @ param enter
	 * <p>
	 * Androidmanifest.xml 配置的 PushService 中的 android:process 参数; <p>
	 * title, 通知标题; <p>
	 * description, 通知内容;<p>
	 * customContentString 自定义内容，为 JSON 格式; 表示推送的内容
	 * @ Return None
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContent)
	{
		String notifyString = ">> 通知点击 " + "title=\"" + title
				+ "\" description=\"" + description
				+ "\" customContent=" + customContent;
		MLog.Info(MLog.MIdentification.DEBUG, "lsh", notifyString);

		// 有自定义内容时启动应用，并把推送内容带给启动界面
		if(!TextUtils.isEmpty(customContent)){
			// getLaunchIntentForPackage returns null when the package has no launcher activity,
			// and then putExtra throws.
			Intent intent = context.getApplicationContext().getPackageManager().getLaunchIntentForPackage(PhoneUtil.getAppPkgName());
			// The extra keys "type" and "content" must match what the launch activity reads.
			intent.putExtra("type", 1);
			intent.putExtra("content", customContent);
			MLog.Info(MLog.MIdentification.DEBUG, "lsh", "launch uri: <", intent.toURI(), ">");
			// This starts an activity from a receiver context, and the launch intent carries no
			// FLAG_ACTIVITY_NEW_TASK.
			context.startActivity(intent);

		}

		updateContent(context, notifyString);
	}

	/**
	 * @ method 接收通知到达的函数 @ param enter
	 * <p>
	 * Androidmanifest.xml 配置的 PushService 中的 android:process 参数; <p>
	 * title 推送的通知的标题;<p>
	 * description 推送的通知的描述;<p>
	 * customContentString 自定义内容，为 JSON 格式;
	 * @ Return None
	 */
	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContent)
	{
		String notifyString = "onNotificationArrived  title=\"" + title + "\" description=\""
				+ description + "\" customContent=" + customContent;
		MLog.Info(MLog.MIdentification.DEBUG, "lsh", notifyString);
	}

	/**
	 * setTags() 的回调函数。
	 *
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
	 * @param sucessTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId)
	{
		String responseString = "onSetTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		MLog.Info(MLog.MIdentification.DEBUG, "lsh", responseString);

		updateContent(context, responseString);
	}

	/**
	 * delTags() 的回调函数。
	 *
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
	 * @param sucessTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId)
	{
		String responseString = "onDelTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		MLog.Info(MLog.MIdentification.DEBUG, "lsh", responseString);

		updateContent(context, responseString);
	}

	/**
	 * listTags() 的回调函数。
	 *
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示列举tag成功；非0表示失败。
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId)
	{
		String responseString = "onListTags errorCode=" + errorCode + " tags="
				+ tags;
		MLog.Info(MLog.MIdentification.DEBUG, "lsh", responseString);

		updateContent(context, responseString);
	}

	/**
	 * PushManager.stopWork() 的回调函数。
	 *
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示从云推送解绑定成功；非0表示失败。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId)
	{
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		MLog.Info(MLog.MIdentification.DEBUG, "lsh", responseString);

		// 解绑定成功，发送解绑广播
		if (errorCode == 0)
		{
			MLog.Info(MLog.MIdentification.DEBUG, "lsh", "解绑成功");
			AppUtil.sendBroadcast(AppUtil.GetString(R.string.bc_action_push_unbound));
		}
		updateContent(context, responseString);
	}

	/**
	 * Only logs the content; all the callbacks pass through here.
	 */
	private void updateContent(Context context, String content)
	{
		MLog.Info(MLog.MIdentification.DEBUG, "lsh", "updateContent >> ", content);

	}
}
