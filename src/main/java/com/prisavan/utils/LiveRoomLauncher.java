/*
 * Starts live classroom screens and serves two related requests: last playback position and
 * evaluation check. There are two start flows. The liveId constructors fetch the public-class
 * detail straight away, then pick a screen from the state and the live source, and report to
 * LiveStateCallback. The channelNumber constructors only store their arguments, so the caller must
 * then call requestVideoCode or refresh; that flow picks a screen from the parameters the server
 * returns, and its outcome shows only through toasts. Both flows share the lazily created
 * NetworkErrorListener and the progress dialog of the owning BaseActivity. The static methods send
 * their results to a caller's Handler instead of the callback.
 */
package com.prisavan.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.activities.AppointmentLiveActivity;
import com.prisavan.activities.BaseActivity;
import com.prisavan.baijiayun.activity.BJYLiveChatRoomActivity;
import com.prisavan.baijiayun.activity.BJYReplayChatRoomActivity;
import com.prisavan.baijiayun.activity.BJYReplayChatRoomOtherActivity;
import com.prisavan.bean.LiveDetailsBean;
import com.prisavan.bean.LiveParametersV2;
import com.prisavan.view.CustomToast;
import com.prisavan.zhanshi.activity.LiveChatRoomActivity;
import com.prisavan.zhanshi.activity.LiveChatRoomSecondActivity;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tfking_institute.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 直播课程（点播）启动管理器
 *
 */
public class LiveRoomLauncher {
    /**
     * 标识
     */
    private String tag = getClass().getSimpleName();
    /**
     * 管理器所属的页面
     */
    private BaseActivity activity;
    /**
     * 直播 id
     */
    private String liveId;
    /**
     * 课程id
     */
    private String courseId;
    /**
     * Set only by the five-argument constructor that takes a courseName; it is read only when
     * launchLiveRoom fills its intents, so it stays null in the other start paths.
     */
    private String courseName;
    /**
     * 直播节点 id
     */
    private String channelNumber;
    /**
     * 课程类型
     */
    private String module = null;
    /**
     * 网络请求失败的监听器
     */
    private NetworkErrorListener errorListener;
    /**
     * 视频清晰度
     */
    private String definition = "ld";
    /**
     * 是否为直播预览
     */
    private boolean livePreview = false;
    /**
     * 启动直播间请求码
     */
    private int requestCode;

    /**
     * The btnText argument is ignored here and the detail request is always sent; with no
     * callback, results reach the user only as toasts or a started screen.
     */
    public LiveRoomLauncher(BaseActivity activity, String liveId, String btnText) {
        this.activity = activity;
        this.liveId = liveId;
        fetchLiveDetail();
    }

     /**
      * Called only from the liveId flow and from NetworkErrorListener: true right after
      * startActivityForResult has dispatched an intent, false on a server error, an exception or a
      * network failure.
      */
     public interface LiveStateCallback {
         /**
          * 进入直播间结果
          *
          * @param success 是否跳转到直播间成功
          */
         void onResult(boolean success);

     }

    /**
     * Only the four-argument liveId constructor sets this, so it is null in every other case, and
     * each use checks for null first.
     */
    private LiveStateCallback callback;

    /**
     * Three cases: a null btnText or any text other than "看回放" fetches the detail, while "看回放"
     * sends no request and shows no progress dialog; it only reports false and shows a toast.
     */
    public LiveRoomLauncher(BaseActivity activity, String liveId, String btnText, LiveStateCallback callback) {
        this.activity = activity;
        this.liveId = liveId;
        this.callback = callback;
        if (btnText == null)
            fetchLiveDetail();
        else if (btnText.equals("看回放"))
        {
             // The callback is told false before the toast, so a caller that waits for the result
             // is released even though nothing is launched.
             if (this.callback != null)
                this.callback.onResult(false);
            CustomToast toast = CustomToast.create(activity, "暂不支持回放功能。", Toast.LENGTH_LONG);
            toast.show();
            VdsAgent.showToast(toast);
        }
        else
            fetchLiveDetail();
    }

    /**
     * 构造器
     *
     * @param activity      管理器所属的页面
     * @param channelNumber 直播节点编号
     * @param module        课程类型
     */
    public LiveRoomLauncher(BaseActivity activity, String channelNumber, String module, String courseId) {
        // Only stores its arguments and sends no request; requestVideoCode or refresh must follow.
        // requestCode stays 0 and courseName stays null.
        this.activity = activity;
        this.channelNumber = channelNumber;
        this.module = module;
        this.courseId = courseId;
    }

    /**
     * Same as the four-argument channelNumber constructor, but the given requestCode is passed to
     * startActivityForResult so the caller can tell the result apart.
     */
    public LiveRoomLauncher(BaseActivity activity, String channelNumber, String module, String courseId, int requestCode) {
        this.activity = activity;
        this.channelNumber = channelNumber;
        this.module = module;
        this.courseId = courseId;
        this.requestCode = requestCode;
    }

    /**
     * Same as the four-argument channelNumber constructor, plus a courseName that launchLiveRoom
     * puts on each intent.
     */
    public LiveRoomLauncher(BaseActivity activity, String channelNumber, String module, String courseId, String courseName) {
        this.activity = activity;
        this.channelNumber = channelNumber;
        this.module = module;
        this.courseId = courseId;
        this.courseName = courseName;
    }

  /**
   * Used for previews: courseId and module stay null, so launchLiveRoom puts the server's livetype
   * into the "module" extra.
   */
  public LiveRoomLauncher(BaseActivity activity, String channelNumber, boolean livePreview) {
        this.activity = activity;
        this.channelNumber = channelNumber;
        this.livePreview = livePreview;
    }

    /**
     * 刷新直播参数
     */
    public void refresh() {
        // Re-sends the parameter request with the last definition used, which is "ld" until
        // requestVideoCode is called with another value.
        requestVideoCode(definition);
    }

    /**
     * 获取网络请求失败的监听器
     *
     * @return
     */
    public NetworkErrorListener getErrorListener() {
        // Created lazily and shared by both instance requests. It closes the progress dialog,
        // shows a network error toast and reports false to the callback when one is set.
        if (errorListener == null)
            errorListener = new NetworkErrorListener();
        return errorListener;
    }

    /**
     * 获取直播课程详情(含直播参数)
     */
    private void fetchLiveDetail() {
        // The dialog shown here is closed either by onLiveDetailResponse or by
        // NetworkErrorListener, whichever Volley calls.
        activity.showProgressDialog(true);
        Map<String, String> params = new HashMap<String, String>(6);
        //获取全局变量中的用户id
        params.put("uid", App.getUser(activity).getUid());
        params.put("sessionid", App.getUser(activity).getSessionid());
        params.put("avatar", App.getUser(activity).getIcon());
        params.put("name", App.getUser(activity).getNickname());
        params.put("liveId", liveId);
        params.put("attr", "1");
        //发起请求
       HttpRequestHelper.sendRequest(activity, tag, App.serverUrl + "/zypublicclass/getlivedetail", "【公开课】获取直播课程详情",
                params, response -> onLiveDetailResponse(response), getErrorListener());
    }

    /**
     * 收到直播课程详情
     *
     * @param response
     */
    private void onLiveDetailResponse(String response) {
        // Dismissed before parsing, so the dialog also closes when a later step throws into the
        // catch block.
        activity.dismissProgressDialog();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optInt returns 0 when "errcode" is absent, so a response without that field is
            // treated as success.
            int errcode = jsonObject.optInt("errcode");
            String errmsg = jsonObject.optString("errmsg");
            if (errcode == 0) {
                // The same response is parsed a second time, now into the bean; data and
                // parameters are read before branching, so either one being null ends in the catch
                // block.
                LiveDetailsBean liveDetailsBean = new Gson().fromJson(response, LiveDetailsBean.class);
                LiveDetailsBean.LiveDetails data = liveDetailsBean.getData();
                LiveDetailsBean.LiveDetails.Parameters parameters = data.getParameters();
                //1直播中
                if (data.getStateNum() == 1) {
                    //直播来源：2是荻班级，3是baijiayun
                    if (data.getLivesource().equals("3")) {
                        // Live now (state 1) with source "3": opens BJYReplayChatRoomOtherActivity
                        // with room id, sign, token and user fields taken from the parameters.
                        Intent intent = new Intent(activity, BJYReplayChatRoomOtherActivity.class);
                        intent
                                .putExtra("channelnumber", data.getChannelnumber())//直播id
                                .putExtra("courseId", data.getYtkCourseid())//课程id
                                .putExtra("roomid", parameters.getRoomid())//房间id
                                .putExtra("sign", parameters.getSign())//鉴权密钥
                                .putExtra("bjy_uid", parameters.getBjy_uid())//百家云用户id
                                .putExtra("bjyroomid", parameters.getRoomid())//直播房间id
                                .putExtra("bjytoken", parameters.getToken())//bjytoken
                                .putExtra("cover", data.getCover())//封面
                                .putExtra("username", parameters.getUsername())//用户名
                                .putExtra("avatar", parameters.getAvatar())//头像
                                .putExtra("liveId", liveId)//直播id

                                .putExtra("share_thum_img_mini", data.getCover())//我们项目传过去的默认打开图标
                                .putExtra("channelnumber", data.getChannelnumber())//直播间id
                                .putExtra("title", data.getTitle())//直播标题/回放标题
                                .putExtra("starttime", data.getStarttime())//--公开课返回开播时间
                                .putExtra("talkroomid", data.getTalkroomid())//连麦房间号
                                .putExtra("isLive", false);//直播间或回放 true 传递的是直播间,false 传递的是回放
                        // The result of true only means the intent was started. Any state-1 source
                        // other than "2" or "3" starts nothing and leaves the callback uncalled.
                        activity.startActivityForResult(intent, requestCode);
                        if (callback != null)
                            callback.onResult(true);
                    }
                    else if (data.getLivesource().equals("2")) {
                        // State 1 with source "2": this screen gets the service type, client
                        // token, number and domain fields instead of a room sign.
                        Intent intent = new Intent(activity, LiveChatRoomSecondActivity.class);
                        intent
                                .putExtra("channelnumber", data.getChannelnumber())//channelnumber 直播id
                                .putExtra("courseId", data.getYtkCourseid())//课程id
                                .putExtra("serviceType", parameters.getServiceType())//服务类型
                                .putExtra("studentClientToken", parameters.getStudentClientToken())//学生客户端token
                                .putExtra("number", parameters.getNumber())//房间_id
                                .putExtra("cover", data.getCover())//封面
                                .putExtra("uid", parameters.getUid())//用户id
                                .putExtra("sdkid", parameters.getSdkid())//企业id
                                .putExtra("domain", parameters.getDomain())//域名
                                .putExtra("liveId", liveId)//直播id

                                .putExtra("share_thum_img_mini", data.getCover())//我们项目传过去的默认打开图标
                                .putExtra("channelnumber", data.getChannelnumber())//直播间id
                                .putExtra("title", data.getTitle())//直播标题/回放标题
                                .putExtra("starttime", data.getStarttime())//--公开课返回开播时间
                                .putExtra("talkroomid", data.getTalkroomid())//连麦房间号
                                .putExtra("studentToken", parameters.getStudentToken())
                                .putExtra("replayNumber", parameters.getReplaynumber())
                                .putExtra("isLive", false);//直播间或回放 true 传递的是直播间,false 传递的是回放
                        activity.startActivityForResult(intent, requestCode);
                        if (callback != null)
                            callback.onResult(true);
                    }

                }
                //进入直播倒计时
                else {
                    if (data.getLivesource().equals("3")) {
                        // Any state other than 1 with source "3": opens AppointmentLiveActivity
                        // with isLive true, carrying the start time for the countdown.
                        Intent intent = new Intent(activity, AppointmentLiveActivity.class);
                        intent
                                .putExtra("channelnumber", data.getChannelnumber())//直播id
                                .putExtra("courseId", data.getYtkCourseid())//课程id
                                .putExtra("roomid", parameters.getRoomid())//房间id
                                .putExtra("sign", parameters.getSign())//鉴权密钥
                                .putExtra("bjy_uid", parameters.getBjy_uid())//百家云用户id
                                .putExtra("cover", data.getCover())//封面
                                .putExtra("username", parameters.getUsername())//用户名
                                .putExtra("avatar", parameters.getAvatar())//头像
                                .putExtra("liveId", liveId)//直播id

                                .putExtra("share_thum_img_mini", data.getCover())//我们项目传过去的默认打开图标
                                .putExtra("channelnumber", data.getChannelnumber())//直播间id
                                .putExtra("title", data.getTitle())//直播标题/回放标题
                                .putExtra("starttime", data.getStarttime())//--公开课返回开播时间
                                .putExtra("talkroomid", data.getTalkroomid())//连麦房间号
                                .putExtra("isLive", true);//直播间或回放
                        activity.startActivityForResult(intent, requestCode);
                        if (callback != null)
                            callback.onResult(true);
                    } else if (data.getLivesource().equals("2")) {
                        // Any state other than 1 with source "2": uses the same screen as the
                        // live-now case and the same fields, but with isLive true.
                        Intent intent = new Intent(activity, LiveChatRoomSecondActivity.class);
                        intent
                                .putExtra("channelnumber", data.getChannelnumber())//channelnumber 直播id
                                .putExtra("courseId", data.getYtkCourseid())//课程id
                                .putExtra("serviceType", parameters.getServiceType())//服务类型
                                .putExtra("studentClientToken", parameters.getStudentClientToken())//学生客户端token
                                .putExtra("number", parameters.getNumber())//房间_id
                                .putExtra("cover", data.getCover())//封面
                                .putExtra("uid", parameters.getUid())//用户id
                                .putExtra("sdkid", parameters.getSdkid())//企业id
                                .putExtra("domain", parameters.getDomain())//域名
                                .putExtra("liveId", liveId)//直播id

                                .putExtra("share_thum_img_mini", data.getCover())//我们项目传过去的默认打开图标
                                .putExtra("channelnumber", data.getChannelnumber())//直播间id
                                .putExtra("title", data.getTitle())//直播标题/回放标题
                                .putExtra("starttime", data.getStarttime())//--公开课返回开播时间
                                .putExtra("talkroomid", data.getTalkroomid())//连麦房间号
                                .putExtra("studentToken", parameters.getStudentToken())
                                .putExtra("replayNumber", parameters.getReplaynumber())
                                .putExtra("isLive", true);//直播间或回放
                        activity.startActivityForResult(intent, requestCode);
                        if (callback != null)
                            callback.onResult(true);
                    }
                }
            } else {
                // On a non-zero errcode the server's errmsg is shown as is, and the caller is told
                // false.
                activity.showToast(errmsg);
                if (callback != null)
                    callback.onResult(false);
            }
        } catch (Exception e) {
            // Any exception in parsing, in a null accessor or in starting the activity ends here:
            // the caller is told false and the generic unknown-error toast is shown.
            if (callback != null)
                callback.onResult(false);
            e.printStackTrace();
            activity.showToast(R.string.unknown_error);
        }
    }


    /**
     * 向服务器请求直播相关参数
     *
     */
    public void requestVideoCode(String definition) {
        // Stored so that refresh can repeat the request with the same definition.
        this.definition = definition;
        // Closed again by onVideoCodeResponse or NetworkErrorListener.
        activity.showProgressDialog(true);
        Map<String, String> params = new HashMap<String, String>(6);
        params.put("uid", App.getUser(activity).getUid());
        params.put("sessionid", App.getUser(activity).getSessionid());
        //传递直播节点参数
        params.put("channelnumber", channelNumber);
        //直播清晰度
        params.put("definition", definition);
        //发起请求
        HttpRequestHelper.sendRequest(activity, tag, App.serverUrl + "/live/getvideocodebychannelnumber_v2", "【班级】读取直播节点相关参数_v2",
                params, response -> onVideoCodeResponse(response), getErrorListener());
    }

    /**
     * 接受相关直播参数
     *
     * @param response
     */
    private void onVideoCodeResponse(String response) {
        // This flow never touches the callback; server errors and exceptions only show toasts.
        activity.dismissProgressDialog();
        try {
            JSONObject jsonObject = new JSONObject(response);
            int errcode = jsonObject.optInt("errcode");
            String errmsg = jsonObject.optString("errmsg");
            if (errcode == 0) {
                // The raw response string is handed on, and launchLiveRoom parses it again with
                // Gson.
                launchLiveRoom(response);
            } else {
                activity.showToast(errmsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.showToast(R.string.unknown_error);
        }
    }

    /**
     * 启动直播间页面
     *
     * @param response
     */
    public void launchLiveRoom(String response) {
        // Public, so a caller that already holds a parameter response can launch without a
        // request; the null check covers Gson returning null, for example on an empty response.
        LiveParametersV2 liveParametersV2 = new Gson().fromJson(response, LiveParametersV2.class);
        if (liveParametersV2 != null) {
            // The routing is: "2" opens the LiveChatRoomActivity from the zhanshi package, "1"
            // opens the one from the activities package only when a videocode is present, "3"
            // opens a replay or live screen, and anything else shows a toast. The literal is
            // written first, so a null livesource falls through to the final toast.
            if ("2".equals(liveParametersV2.getLivesource())) {
                Intent intent = new Intent(activity, LiveChatRoomActivity.class);
                intent.putExtra("channelnumber", channelNumber);
                intent.putExtra("courseId", courseId);
                intent.putExtra("courseName", courseName);
                intent.putExtra("isLivePreview", livePreview);
                //使用请求参数传入的module，如果不存在，再使用服务器返回的module参数
                intent.putExtra("module", TextUtils.isEmpty(module) ? liveParametersV2.getLivetype() : module);
                Gson gson = new Gson();
                // The whole parsed bean is serialized back to JSON under "liveParameters" for the
                // target screen to read.
                String liveParameters = gson.toJson(liveParametersV2);
                intent.putExtra("liveParameters", liveParameters);
                activity.startActivityForResult(intent, requestCode);
            } else if ("1".equals(liveParametersV2.getLivesource())) {
                if (!TextUtils.isEmpty(liveParametersV2.getVideocode())) {
                    // The class name is fully qualified because another LiveChatRoomActivity, from
                    // the zhanshi package, is imported under the same simple name.
                    Intent intent = new Intent(activity, com.prisavan.activities.LiveChatRoomActivity.class);
                    intent.putExtra("channelnumber", channelNumber);
                    intent.putExtra("courseId", courseId);
                    intent.putExtra("courseName", courseName);
                    intent.putExtra("isLivePreview", livePreview);
                    //使用请求参数传入的module，如果不存在，再使用服务器返回的module参数
                    intent.putExtra("module", TextUtils.isEmpty(module) ? liveParametersV2.getLivetype() : module);
                    Gson gson = new Gson();
                    String liveParameters = gson.toJson(liveParametersV2);
                    intent.putExtra("liveParameters", liveParameters);
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    // An empty or null videocode for source "1" starts nothing and only shows this
                    // toast.
                    CustomToast toast = CustomToast.create(activity, "直播播放地址错误，请联系客服处理！", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
            } else if ("3".equals(liveParametersV2.getLivesource())) {
                Class targetClass;
                // TextUtils.equals tolerates null, so only a state of exactly "vod" opens the
                // replay screen, and any other state, null included, opens the live screen.
                if (TextUtils.equals(liveParametersV2.getState(), "vod")) {
                    targetClass = BJYReplayChatRoomActivity.class;
                } else {
                    targetClass = BJYLiveChatRoomActivity.class;
                }
                Intent intent = new Intent(activity, targetClass);
                intent.putExtra("channelnumber", channelNumber);
                intent.putExtra("courseId", courseId);
                intent.putExtra("courseName", courseName);
                intent.putExtra("isLivePreview", livePreview);
                //使用请求参数传入的module，如果不存在，再使用服务器返回的module参数
                intent.putExtra("module", TextUtils.isEmpty(module) ? liveParametersV2.getLivetype() : module);
                Gson gson = new Gson();
                String liveParameters = gson.toJson(liveParametersV2);
                intent.putExtra("liveParameters", liveParameters);
                activity.startActivityForResult(intent, requestCode);
            } else {
                // This branch is reached for a null livesource or any value other than "1", "2" or
                // "3".
                CustomToast toast = CustomToast.create(activity, "直播正在完善中，请耐心等待！", Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }
        } else {
            // The Logger.error call also appends this line to the daily log file, even when logcat
            // output is off.
            Logger.error(tag, "\n ------liveParametersV2 is null---\n");
            activity.showToast(R.string.unknown_error);
        }
    }

    /**
     * 根据直播code、课程type、 courseId
     * 获取用户观看直播的最后位置
     *
     * @param context
     * @param handler // 消息处理器
     * @param type    课程类型
     * @param code    直播code
     */
    public static void fetchLastPlayPosition(Context context, final Handler handler, String courseId, String type, String code) {
        // Static and needs no launcher instance; the result arrives through the handler, and
        // failures show only toasts.
        Map<String, String> params = new HashMap<String, String>(6);
        params.put("uid", App.getUser(context).getUid());
        params.put("type", type);
        params.put("courseid", courseId);
        params.put("code", code);
        //发起请求
        HttpRequestHelper.sendRequest(context, context.getClass().getSimpleName(), App.serverUrl + "/live/getlastplayposition", "【直播】获取用户观看最后的位置",
                params, response -> onLastPlayPositionResponse(context, handler, response), error -> onLastPlayPositionError(context, error));
    }

    /**
     * 响应{@link #fetchLastPlayPosition}
     *
     * @param context
     * @param handler
     * @param response
     */
    private static void onLastPlayPositionResponse(Context context, final Handler handler, String response) {
        // These defaults of 0 are what the handler receives when the server reports a non-zero
        // errcode.
        int lastposition = 0;
        int unitid = 0;
        try {
            JSONObject json = new JSONObject(response);
            int errcode = json.optInt("errcode");
            String errmsg = json.optString("errmsg");
            if (errcode == 0) { // 没有错误
                lastposition = json.optInt("lastposition");
                unitid = json.optInt("unitid");
            } else { // 其它错误
                Logger.error(context.getClass().getSimpleName(), "-----getLastPlayPosition 错误信息：" + errmsg + "-------");
            }
            // The message has what 4882, arg1 lastposition and arg2 unitid, and sendToTarget
            // delivers it on the handler's thread. If parsing throws, no message is sent.
            Message msg = handler.obtainMessage(4882, lastposition, unitid);
            msg.sendToTarget();
        } catch (Exception e) { // 解析错误
            Toast toast = CustomToast.makeText(context, R.string.unknown_error, Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            e.printStackTrace();
        }
    }

    /**
     * 响应{@link #fetchLastPlayPosition}
     *
     * @param context
     * @param error
     */
    private static void onLastPlayPositionError(Context context, VolleyError error) {
        // A network failure sends nothing to the handler, so a receiver that waits for message
        // 4882 gets no reply.
        Toast toast = CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    /**
     * 返回上个页面之前是否需要评价的验证
     *
     * @param context
     * @param handler // 消息处理器
     * @param Type    课程类型
     */
    public static void checkEvaluation(Context context, final Handler handler, String Type, String CourseId, String module, String vid) {
        // The keys "Type" and "CourseId" are capitalized as they are sent; vid carries the code of
        // the video or live session.
        Map<String, String> params = new HashMap<String, String>(6);
        params.put("uid", App.getUser(context).getUid());
        params.put("sessionid", App.getUser(context).getSessionid());
        params.put("Type", Type);
        params.put("CourseId", CourseId);
        params.put("module", module);
        params.put("vid", vid); // 视频或直播后面的code参数
        //发起请求
        HttpRequestHelper.sendRequest(context, context.getClass().getSimpleName(), App.serverUrl + "/video/isEvaluateAuditionClass", "【直播】新帮考官网判断该视频、直播是否评价",
                params, response -> onEvaluationResponse(context, handler, response), error -> onEvaluationError(context, error));
    }

    /**
     * 响应{@link #checkEvaluation}
     *
     * @param context
     * @param handler
     * @param response
     */
    private static void onEvaluationResponse(Context context, final Handler handler, String response) {
        // A false value is sent for errcode 0; any other errcode, missing fields included when the
        // server sends a non-zero code, sends true.
        boolean getevaluation = false;
        try {
            JSONObject json = new JSONObject(response);
            int errcode = json.optInt("errcode");
            String errmsg = json.optString("errmsg");
            if (errcode == 0) { // 没有错误
                getevaluation = false;
            } else { // 其它错误
                Logger.error(context.getClass().getSimpleName(), "-----getEvaluation 错误信息：" + errmsg + "-------");
                getevaluation = true;
            }
            // The message has what 4886, with the boolean autoboxed into msg.obj, so the receiver
            // reads it as a Boolean.
            Message msg = handler.obtainMessage(4886, getevaluation);
            msg.sendToTarget();
        } catch (Exception e) { // 解析错误
            Toast toast = CustomToast.makeText(context, R.string.unknown_error, Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            e.printStackTrace();
        }
    }

    /**
     * 响应{@link #checkEvaluation}
     *
     * @param context
     * @param error
     */
    private static void onEvaluationError(Context context, VolleyError error) {
        // As with the position request, a network failure only shows a toast and posts no message
        // to the handler.
        Toast toast = CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    /**
     * 网络请求失败的监听器
     *
     */
    class NetworkErrorListener implements Response.ErrorListener {
        /**
         * This is an inner class, so it reads activity and callback from the enclosing launcher at
         * the time of the error. It is shared by the detail request and the parameter request.
         */
        @Override
        public void onErrorResponse(VolleyError error) {
            activity.dismissProgressDialog();
            activity.showToast(R.string.network_error);
            if (callback != null)
                callback.onResult(false);
        }
    }
}
