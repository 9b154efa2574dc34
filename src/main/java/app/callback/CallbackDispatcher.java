/*
 * Turns SDK callback invocations into named game-layer events. Most overrides pack their arguments
 * into a HashMap under fixed string keys. The list callbacks pass the SDK's list through instead.
 * Either way the data goes, with an event name, to the current activity through one of two static
 * dispatch helpers. The event name and map keys form the contract with the receiving game code, so
 * renaming either breaks the receiver at run time rather than at compile time. One lazily created
 * instance is shared through getInstance; the dispatch helpers are static and need no instance,
 * and several overrides only log or do nothing.
 */
package app.callback;

import com.common.game.MainGameAct;
import app.ActivityProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回调分发器：接收SDK回调，将参数打包为Map或List后转发给游戏层
 *
 * <p>继承{@link SdkCallbackBase}，覆写回调方法，将参数打包为 {@code HashMap<String, Object>}
 * 或 {@code List<Map<String, String>>}，再通过{@link com.common.game.MainGameAct#commonCallbackByMap}或
 * {@link com.common.game.MainGameAct#commonCallbackByList}分发。</p>
 */
public class CallbackDispatcher extends SdkCallbackBase {

    /**
     * Marked volatile so that a thread reading a non-null value under the double-checked locking
     * in getInstance also sees the fully constructed object.
     */
    private static volatile CallbackDispatcher instance;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private CallbackDispatcher() {}

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static CallbackDispatcher getInstance() {
        if (instance == null) {
            synchronized (CallbackDispatcher.class) {
                if (instance == null) {
                    instance = new CallbackDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * The current activity must be a MainGameAct. The cast throws ClassCastException otherwise,
     * and a null activity throws NullPointerException at the call below. Nothing is caught, so
     * either exception reaches whoever invoked the SDK callback.
     */
    public static void dispatchMapCallback( String callbackMethod,
                                            HashMap<String, Object> data) {
        MainGameAct act = (MainGameAct) ActivityProvider.getActivity();
        act.commonCallbackByMap(callbackMethod, data);
    }

    /**
     * Same lookup and failure cases as dispatchMapCallback, but the payload is a list of string
     * maps and goes to commonCallbackByList.
     */
    public static void dispatchListCallback(String callbackMethod,
                                            List<Map<String, String>> data) {
        MainGameAct act = (MainGameAct) ActivityProvider.getActivity();
        act.commonCallbackByList(callbackMethod, data);
    }

    /**
     * This and the next five overrides give fixed answers whatever the arguments: 0 for each
     * numeric query, true for isSupported and an empty string for queryString.
     */
    @Override
    public int getPlatformType()
    {   //无
        return 0;
    }

    @Override
    public int getDefaultCode()
    {   //无
        return 0;
    }

    @Override
    public boolean isSupported()
    {   //无
        return true;
    }

    @Override
    public int getResultCode(int pType, String pStatus)
    {   //无
        return 0;
    }

    @Override
    public int queryStatus(int type)
    {   //无
        return 0;
    }

    @Override
    public String queryString(String key, String extra, short flag)
    {   //无
        return "";
    }

    @Override
    public void onGivenGiftQuery(List<Map<String, String>> pResult)
    {
        // This override and the three after it, plus onRestoreStatic, forward the SDK's list
        // reference unchanged with only an event name added. They do not log, and an empty or null
        // list goes through as is.
        dispatchListCallback("getQryGivenGiftCallback", pResult);
    }

    @Override
    public void onRefundProducts(List<Map<String, String>> pResult)
    {
        dispatchListCallback("getRefundProductCallback", pResult);
    }

    @Override
    public void onFailedOrders(List<Map<String, String>> pResult)
    {
        dispatchListCallback("getFailedOrdersByPlatCallback", pResult);
    }

    @Override
    public void onFixOrders(List<Map<String, String>> pResult)
    {
        dispatchListCallback("getFixOrdersByPlatCallback", pResult);
    }

    @Override
    public void onSubscription(String pProductID, int iStatue, String expiresDate)
    {
        // String concatenation turns null arguments into the text "null", so logging never throws
        // here.
        logInfo("getSubscriptionResultCallBack, pProductID:" + pProductID + ",iStatue:" + iStatue + ",expiresDate:" + expiresDate);
        // Keys reuse the parameter names verbatim, including "pProductID" and "iStatue". The int
        // status is stored boxed as an Integer.
        HashMap<String, Object> map = new HashMap<>();
        map.put("pProductID", pProductID);
        map.put("iStatue", iStatue);
        map.put("expiresDate", expiresDate);
        dispatchMapCallback("getSubscriptionResultCallBack", map);
    }

    @Override
    public void onRestoreStatic(List<Map<String, String>> pResult)
    {
        dispatchListCallback("startRestoreStaticCallback", pResult);
    }

    @Override
    public void onStartNewOrder(String pResult)
    {
        logInfo("startNewOrderCallback, orderId:" + pResult);
        HashMap<String, Object> map = new HashMap<>();
        // The order id string is the only entry; a null id is stored as a null value under
        // "orderId".
        map.put("orderId", pResult);
        dispatchMapCallback("startNewOrderCallback", map);
    }

    @Override
    public void onCheckThirdSensitiveInfo(String result)
    {
        logDebug("checkThirdSensitiveInfoCallback---result:" + result);
        HashMap<String, Object> map = new HashMap<>();
        map.put("result", result);
        dispatchMapCallback("checkThirdSensitiveInfoCallback", map);
    }

    /**
     * Empty body: no event reaches the game layer for a pending payment.
     */
    @Override
    public void onPayPending(String pOrderID, String pProductID, String isInApp, long presentationDate)
    {
    }

    @Override
    public void onPayFinished(String pOrderID, String pProductID, String isInApp, String transactionID, long finishDate, String extra)
    {
        // Only logs the finish time; no event is dispatched, so the game layer receives nothing
        // from this callback.
        logInfo("Pay finishDate:" + finishDate);
    }

    @Override
    public void onPayFailed(String pOrderID, int errorcode, String pErrorMsg)
    {
        logInfo("payFailedCallback, orderId:" + pOrderID + ",erroMsg:" + pErrorMsg);
        HashMap<String, Object> map = new HashMap<>();
        map.put("orderId", pOrderID);
        // -1 leaves the errorCode key out entirely. For example, ("A1", -1, "x") sends
        // {orderId:"A1", msg:"x"}, while ("A1", 3, "x") sends {orderId:"A1", errorCode:3,
        // msg:"x"}. Receivers must handle both shapes.
        if (errorcode != -1) {
            map.put("errorCode", errorcode);
        }
        map.put("msg", pErrorMsg);
        dispatchMapCallback("payFailedCallback", map);
    }

    /**
     * Empty body: login end produces no event.
     */
    @Override
    public void onPlayLoginEnd()   //无
    {
    }

    @Override
    public void onLoginAppServer(int iStatue, String pResult)
    {
        logDebug("loginAppServerCallback, code:" + iStatue + ",userInfo:" + pResult);
        HashMap<String, Object> map = new HashMap<>();
        // Same two keys, code and userInfo, as the loginCallback event sent by onGameLogin; only
        // the event name differs.
        map.put("code", iStatue);
        map.put("userInfo", pResult);
        dispatchMapCallback("loginAppServerCallback", map);
    }

    @Override
    public void onPlatPaySucceed(String pProductID, String pResult)
    {
        logInfo("platSucceedCallback, orderId:" + pProductID + ",json:" + pResult);
        HashMap<String, Object> map = new HashMap<>();
        // The first parameter is sent under the key "orderId" and the raw result string under
        // "json".
        map.put("orderId", pProductID);
        map.put("json", pResult);
        dispatchMapCallback("platSucceedCallback", map);
    }

    @Override
    public void onCheckCertificationed(int pResult)
    {
        // This override and the next use the same one-key shape: the int result, boxed, under
        // "result".
        HashMap<String, Object> map = new HashMap<>();
        map.put("result", pResult);
        dispatchMapCallback("checkCertificationedCallback", map);
    }

    @Override
    public void onCertification(int pResult)
    {
        HashMap<String, Object> map = new HashMap<>();
        map.put("result", pResult);
        dispatchMapCallback("certificationCallback", map);
    }

    @Override
    public void onCopyToDcim(int iStatue)
    {
        HashMap<String, Object> map = new HashMap<>();
        // The status is sent under "status", not under "result" as in the certification events.
        map.put("status", iStatue);
        dispatchMapCallback("copy2SystemDCIMCallback", map);
    }

    @Override
    public void onGameLogin(int iStatue, String pResult)
    {
        logDebug("\u6e38\u620f\u767b\u5165\u56de\u8c03, code:" + iStatue + ",userInfo:" + pResult);
        HashMap<String, Object> map = new HashMap<>();
        // Same key layout as loginAppServerCallback, so one receiver routine can parse both
        // events.
        map.put("code", iStatue);
        map.put("userInfo", pResult);
        dispatchMapCallback("loginCallback", map);
    }

    @Override
    public void onLoginUserInfo(String pUserInfo)
    {
        logDebug("loginGetUserInfoCallback---userInfo:" + pUserInfo);
        HashMap<String, Object> map = new HashMap<>();
        map.put("userInfo", pUserInfo);
        dispatchMapCallback("loginGetUserInfoCallback", map);
    }

    @Override
    @Deprecated
    public void onNeedCertification(int iStatue)
    {
        // Still dispatches normally despite the deprecation marker; the status goes under
        // "result".
        HashMap<String, Object> map = new HashMap<>();
        map.put("result", iStatue);
        dispatchMapCallback("needCertificationCallback", map);
    }

    @Override
    public void onLoginUserData(int iStatue, String pKey, String pMsg)
    {
        logDebug("loginGetUserDataCallback, code:" + iStatue + ",key:" + pKey + ",info:" + pMsg);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", iStatue);
        map.put("key", pKey);
        map.put("info", pMsg);
        dispatchMapCallback("loginGetUserDataCallback", map);
    }

    @Override
    public void onLoginUserDataWithUserId(int iStatue, String pUserId, String pKey, String pMsg)
    {
        logDebug("loginGetUserDataCallback, code:" + iStatue + ",userId:" + pUserId + ",key:" + pKey + ",info:" + pMsg);
        // Same keys as onLoginUserData plus "userId", sent under a separate event name so
        // receivers can tell the two apart.
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", iStatue);
        map.put("userId", pUserId);
        map.put("key", pKey);
        map.put("info", pMsg);
        dispatchMapCallback("loginGetUserDataWithUserIdCallback", map);
    }

    @Override
    public void onLoginUploadUserData(int iStatue, String pMsg)
    {
        logDebug("loginUploadUserDataCallback, code:" + iStatue + ",key:" + pMsg);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", iStatue);
        // The message parameter is stored under "key"; receivers read it from there.
        map.put("key", pMsg);
        dispatchMapCallback("loginUploadUserDataCallback", map);
    }

    @Override
    public void onCountryCode(String countryCode)
    {
        HashMap<String, Object> map = new HashMap<>();
        // The event name starts with an uppercase letter and must match the receiver's name
        // exactly, case included.
        map.put("result", countryCode);
        dispatchMapCallback("OnlineIsoCountryCodeCallback", map);
    }

    @Override
    public void onLocation(int code, String pCountry, String pState, String pCity, String pSubLocality, double dLatitude, double dLongitude)
    {
        logDebug("locationCallback, code:" + code + ",country:" + pCountry + ",state:" + pState + ",city:" + pCity + ",subLocality:" + pSubLocality + ",lat:" + dLatitude + ",lng:" + dLongitude);
        // Coordinates are stored as boxed Double values, so lat 31.5 arrives as a Double, not a
        // string.
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("country", pCountry);
        map.put("state", pState);
        map.put("city", pCity);
        map.put("subLocality", pSubLocality);
        map.put("lat", dLatitude);
        map.put("lng", dLongitude);
        dispatchMapCallback("locationCallback", map);
    }

    @Override
    public void onInitWatchConnect(int pResult)
    {
        logDebug("initWatchConnect");
        HashMap<String, Object> map = new HashMap<>();
        // Watch connection results use the key "state", while the send and cancel results below
        // use "code".
        map.put("state", pResult);
        dispatchMapCallback("initWatchConnectCallBack", map);
    }

    @Override
    public void onLocationByIp(String code, String msg)
    {
        logDebug("locationByIpCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> map = new HashMap<>();
        // Here code is a String, unlike the int codes in most other events, so receivers must read
        // each key with the type its event uses.
        map.put("code", code);
        map.put("msg", msg);
        dispatchMapCallback("locationByIpCallback", map);
    }

    @Override
    public void onSendMessageToWatch(int code)
    {
        logDebug("sendMessageToWatchSendResultCallBack");
        HashMap<String, Object> map = new HashMap<>();
        // Only the int result code is forwarded; the log line carries no values.
        map.put("code", code);
        dispatchMapCallback("sendMessageToWatchOnSendResultCallBack", map);
    }

    @Override
    public void onWatchConnectState(int pResult)
    {
        logDebug("receiveMessageConnectStateCallBack");
        HashMap<String, Object> map = new HashMap<>();
        // The int connection state goes under "state".
        map.put("state", pResult);
        dispatchMapCallback("receiveDataFromWatchOnConnectCallback", map);
    }

    @Override
    public void onWatchMessage(String pMsg)
    {
        logDebug("receiveMessageFromWatchCallBack");
        HashMap<String, Object> map = new HashMap<>();
        // The received message text is forwarded unchanged under "msg".
        map.put("msg", pMsg);
        dispatchMapCallback("receiveDataFromWatchOnMessageCallBack", map);
    }

    @Override
    public void onSendFileToWatch(int code)
    {
        logDebug("sendFileToWatchSendResultCallBack");
        HashMap<String, Object> map = new HashMap<>();
        // Same shape as the watch message send result: one int under "code".
        map.put("code", code);
        dispatchMapCallback("sendFileToWatchOnSendResultCallBack", map);
    }

    @Override
    public void onCancelFileToWatch(int code)
    {
        logDebug("cancelFileToWatchCancelResultCallBack");
        HashMap<String, Object> map = new HashMap<>();
        // Same one-key shape, sent under its own event name.
        map.put("code", code);
        dispatchMapCallback("cancelFileToWatchCancelResultCallBack", map);
    }

    @Override
    public void onSendFileProgress(long progress)
    {
        logDebug("querySendFileToWatchProgress");
        HashMap<String, Object> map = new HashMap<>();
        // Progress is stored as a boxed Long; no unit or range is applied here, so receivers get
        // the SDK's raw value.
        map.put("progress", progress);
        dispatchMapCallback("querySendFileToWatchProgress", map);
    }

    @Override
    public void onWatchFileReceived(String filePath)
    {
        logDebug("receiveFileFromWatchCallBack");
        HashMap<String, Object> map = new HashMap<>();
        // Only the path string is sent; nothing here checks that the file exists.
        map.put("filePath", filePath);
        dispatchMapCallback("receiveDataFromWatchOnFileCallback", map);
    }

    @Override
    public void onUploadCloudArchive(int code, String msg, String key)
    {
        logDebug("uploadCloudArchiveCallback");
        HashMap<String, Object> map = new HashMap<>();
        // Upload results carry code, msg and key; the pull result below adds "value" with the
        // fetched data.
        map.put("code", code);
        map.put("msg", msg);
        map.put("key", key);
        dispatchMapCallback("uploadCloudArchiveCallback", map);
    }

    @Override
    public void onPullCloudArchive(int code, String msg, String key, String value)
    {
        logDebug("pullCloudArchiveCallback");
        HashMap<String, Object> map = new HashMap<>();
        // Same keys as the upload event plus "value", so a receiver can share parsing between the
        // two.
        map.put("code", code);
        map.put("msg", msg);
        map.put("key", key);
        map.put("value", value);
        dispatchMapCallback("pullCloudArchiveCallback", map);
    }

    @Override
    public void onGameServiceUserInfo(int code, String userinfo)
    {
        logDebug("gameServiceGetUserInfoCallback---code:" + code + ",userInfo:" + userinfo);
        HashMap<String, Object> map = new HashMap<>();
        // Same code and userInfo keys as the login events, under a separate event name.
        map.put("code", code);
        map.put("userInfo", userinfo);
        dispatchMapCallback("gameServiceGetUserInfoCallback", map);
    }

    @Override
    public void onAdsClick(int type)
    {
        logDebug("onAdsClick---adzType: " + type);
        HashMap<String, Object> map = new HashMap<>();
        // The ad type goes under "adzType", the same key that AdECPMCallBack uses.
        map.put("adzType", type);
        dispatchMapCallback("adsClickCallback", map);
    }

    @Override
    public void onUnzipPath(int code, String msg)
    {
        logDebug("unZipPathToPathCallback");
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        // The message parameter is stored under "info", not "msg".
        map.put("info", msg);
        dispatchMapCallback("unZipPathToPathCallback", map);
    }

    @Override
    public void onServerLogin(int code)
    {
        logInfo("serverLoginResultCallBack---type:" + code);
        HashMap<String, Object> map = new HashMap<>();
        // The int parameter is stored under "type", not "code".
        map.put("type", code);
        dispatchMapCallback("serverLoginResultCallBack", map);
    }

    @Override
    public void onServerNoUiLogin(String config)
    {
        logInfo("serverNoUiLoginCallBack");
        HashMap<String, Object> map = new HashMap<>();
        // The config string is sent under "state".
        map.put("state", config);
        dispatchMapCallback("serverNoUiLoginCallBack", map);
    }

    @Override
    public void onServerFileSelected(String path)
    {
        logDebug("serverFileSelectorCallBack");
        HashMap<String, Object> map = new HashMap<>();
        map.put("path", path);
        // Only the selected path is forwarded, a null path included.
        dispatchMapCallback("serverFileSelectorCallBack", map);
    }

    @Override
    public void onScreenSizeChanged(int width, int height)
    {
        HashMap<String, Object> map = new HashMap<>();
        // Width and height are forwarded as boxed Integers with no check on their values.
        map.put("width", width);
        map.put("height", height);
        dispatchMapCallback("notifyScreenSizeChanged", map);
    }

    @Override
    @Deprecated
    public void onVideoShow(int videoFlag)
    {
        logDebug("\u89c6\u9891\u5c55\u793a\u56de\u8c03, videoFlag:" + videoFlag);
        HashMap<String, Object> map = new HashMap<>();
        map.put("videoFlag", videoFlag);
        // actionTime is read from the device clock when this method runs, in epoch milliseconds,
        // not supplied by the SDK.
        map.put("actionTime", System.currentTimeMillis());
        dispatchMapCallback("videoShow", map);
    }

    @Override
    public void onVideoPlayedWithTime(int videoFlag, long actionTime) {
        // Timed plays report result 1, as onVideoPlayed does, and both send "afterVideo".
        // For example, (videoFlag 2, time t) gives {videoFlag:2, result:1, actionTime:t}, and
        // onVideoPlayed(2) gives {videoFlag:2, result:1}. Receivers must accept "afterVideo" with
        // or without actionTime.
        this.notifyVideoResultWithTime(videoFlag, 1, actionTime);
    }
    /**
     * Public so other code can report a result code other than the 1 used by
     * onVideoPlayedWithTime. The caller's actionTime is passed through unchanged.
     */
    public void notifyVideoResultWithTime(
            int videoFlag,
            int resultCode,
            long actionTime)
    {
        logDebug("\u89c6\u9891\u64ad\u653e\u56de\u8c03, videoFlag:" + videoFlag + ",result:" + resultCode);
        HashMap<String, Object> map = new HashMap<>();
        map.put("videoFlag", videoFlag);
        map.put("result",    resultCode);
        map.put("actionTime", actionTime);
        dispatchMapCallback("afterVideo", map);
    }
    @Override
    public void onVideoPlayed(int videoFlag)
    {
        this.notifyVideoResult(videoFlag, 1);
    }
    /**
     * Like notifyVideoResultWithTime but without an actionTime entry, so the same "afterVideo"
     * event can arrive with two key sets.
     */
    public void notifyVideoResult(
            int videoFlag,
            int resultCode)
    {
        logDebug("\u89c6\u9891\u64ad\u653e\u56de\u8c03, videoFlag:" + videoFlag + ",result:" + resultCode);
        HashMap<String, Object> map = new HashMap<>();
        map.put("videoFlag", videoFlag);
        map.put("result",    resultCode);
        dispatchMapCallback("afterVideo", map);
    }

    @Override
    public void onAppEnterBackground()
    {
        // The map is empty: the event name alone tells the receiver the app moved to the
        // background.
        HashMap<String, Object> map = new HashMap<>();
        dispatchMapCallback("onAppEnterBackground", map);
    }

    @Override
    public void onAppEnterForeground()
    {
        // Empty payload as with the background event; only the name differs.
        HashMap<String, Object> map = new HashMap<>();
        dispatchMapCallback("onAppEnterForeground", map);
    }

    @Override
    public void onGdprInApp(boolean bConsent)
    {
        // Only logs; the consent flag is not forwarded and no event is dispatched. The override
        // below does the same with its three arguments.
        logDebug("showGDPRInAppCallback, \u6682\u65e0\u9700\u6c42\uff0c\u6682\u4e0d\u5b9e\u73b0");
    }

    @Override
    public void onGdprInAppWithCode(int code, int isPersonalized, String requestIdfa)
    {
        logDebug("showGDPRInAppCallback, \u6682\u65e0\u9700\u6c42\uff0c\u6682\u4e0d\u5b9e\u73b0");
    }

    @Override
    public void onLocationInEeaResult(boolean isEea)
    {
        logDebug("isRequestLocationInEeaOrUnknownCallback\uff0cresult\uff1a" + isEea);
        HashMap<String, Object> map = new HashMap<>();
        // The boolean is stored boxed as a Boolean under "result".
        map.put("result", isEea);
        dispatchMapCallback("isRequestLocationInEeaOrUnknownCallback", map);
    }

    @Override
    // 获取二维码的回调
    public void onQrCodeCreated(String path) {
        logDebug("\u83b7\u53d6\u4e8c\u7ef4\u7801\u7684\u56de\u8c03, path:" + path);
        HashMap<String, Object> map = new HashMap<>();
        map.put("path", path);
        // Only the path is sent under "path".
        dispatchMapCallback("createQRcodeCallback", map);
    }

    @Override
    public void onInterstitialClose() {
        logDebug("\u63d2\u5c4f\u5e7f\u544a\u5173\u95ed\u56de\u8c03 showInterstitialCloseCallback");
        HashMap<String, Object> map = new HashMap<>();
        // Empty payload; the event name has no Callback suffix, unlike the log text above it.
        dispatchMapCallback("showInterstitialClose", map);
    }

    @Override
    public void onShowInterstitialResult(int status) {
        logDebug("\u63d2\u5c4f\u5e7f\u544a\u5c55\u793a\u56de\u8c03 showInterstitialResultCallback---result:" + status);
        HashMap<String, Object> map = new HashMap<>();
        map.put("result",status);
        // Adds the device-clock time of dispatch in epoch milliseconds, as onVideoShow does.
        map.put("actionTime", System.currentTimeMillis());
        dispatchMapCallback("showInterstitialResult", map);
    }

    @Override
    public void onAdEcpm(int type, double price)
    {
        logDebug("adECPMCallBack, adzType:" + type + " ecpm:" + price);
        HashMap<String, Object> map = new HashMap<>();
        map.put("adzType", type);
        // The eCPM value is a boxed Double. The event name begins with an uppercase "Ad" and must
        // match the receiver exactly.
        map.put("ecpm", price);
        dispatchMapCallback("AdECPMCallBack", map);
    }

    @Override
    // 校验兑换码回调
    public void onExchangeCodeVerify(String code, String msg) {
        logDebug("exchangeCodeVerifyCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> map = new HashMap<>();
        // Both code and msg are Strings here, as in the exchange confirm and redeem events.
        map.put("code", code);
        map.put("msg", msg);
        dispatchMapCallback("exchangeCodeVerifyCallback", map);
    }

    @Override
    // 确认兑换码回调
    public void onExchangeCodeConfirm(String code, String msg) {
        logDebug("exchangeCodeConfirmCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> map = new HashMap<>();
        // Same two-key shape as the verify event, under its own event name.
        map.put("code", code);
        map.put("msg", msg);
        dispatchMapCallback("exchangeCodeConfirmCallback", map);
    }

    @Override
    public void onSetVideoButtonStatus(int iStatus) {
        logDebug("\u8bbe\u7f6e\u6fc0\u52b1\u89c6\u9891\u6309\u94ae\u72b6\u6001, status:" + iStatus);
        HashMap<String, Object> map = new HashMap<>();
        // Only the int status goes under "status".
        map.put("status", iStatus);
        dispatchMapCallback("setVideoButtonStatus", map);
    }

    @Override
    public void onDownloadAssetFail(String moduleName, int errorCode)
    {
        logDebug("downloadGoogleAssetFailCallBack");
        HashMap<String, Object> map = new HashMap<>();
        // A failure carries the module name and the int error code, so the receiver can tell which
        // module failed.
        map.put("moduleName", moduleName);
        map.put("errorCode", errorCode);
        dispatchMapCallback("downloadGoogleAssetFailCallBack", map);
    }

    @Override
    public void onDownloadAssetProgress(String moduleName, long totalSize, long completedSize)
    {
        logDebug("downloadGoogleAssetScheduleCallBack");
        HashMap<String, Object> map = new HashMap<>();
        map.put("moduleName", moduleName);
        // completedSize is renamed to "downloadSize". For example, (m, 1000, 250) sends
        // {moduleName:m, totalSize:1000, downloadSize:250}, and any percentage (25 here) is left
        // to the receiver.
        map.put("totalSize", totalSize);
        map.put("downloadSize", completedSize);
        dispatchMapCallback("downloadGoogleAssetScheduleCallBack", map);
    }

    @Override
    public void onDownloadAssetSuccess(String moduleName, String assetPath)
    {
        logDebug("downloadGoogleAssetSuccessCallBack");
        HashMap<String, Object> map = new HashMap<>();
        map.put("moduleName", moduleName);
        // Success carries the module name and the asset path.
        map.put("assetPath", assetPath);
        dispatchMapCallback("downloadGoogleAssetSuccessCallBack", map);
    }

    @Override
    public void onRedeemGetCode(String code, String msg)
    {
        logDebug("redeemGetCodeCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> map = new HashMap<>();
        // This and the next three redeem overrides share one shape, String code and String msg,
        // and differ only in event name.
        map.put("code", code);
        map.put("msg", msg);
        dispatchMapCallback("redeemGetCodeCallback", map);
    }

    @Override
    public void onRedeemVerifyCode(String code, String msg)
    {
        logDebug("redeemVerifyCodeCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        dispatchMapCallback("redeemVerifyCodeCallback", map);
    }

    @Override
    public void onRedeemGetAllInfo(String code, String msg)
    {
        logDebug("redeemGetAllInfoCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        dispatchMapCallback("redeemGetAllInfoCallback", map);
    }

    @Override
    public void onRedeemOffCode(String code, String msg)
    {
        logDebug("redeemOffCodeCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        dispatchMapCallback("redeemOffCodeCallback", map);
    }

    @Override
    public void onRanklistAddRankData(int statue, String uid)
    {
        logDebug("ranklistAddRankDataCallback, code:" + statue + ",result:" + uid);
        HashMap<String, Object> map = new HashMap<>();
        // This and the next three ranklist overrides send the int status under "code" and the
        // string argument under "result".
        map.put("code", statue);
        map.put("result", uid);
        dispatchMapCallback("ranklistAddRankDataCallback", map);
    }

    @Override
    public void onRanklistUserRank(int statue, String nRank)
    {
        logDebug("ranklistQueryUserRankListCallback, code:" + statue + ",result:" + nRank);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", statue);
        map.put("result", nRank);
        dispatchMapCallback("ranklistQueryUserRankListCallback", map);
    }

    @Override
    public void onRanklistRank(int code, String pUid)
    {
        logDebug("ranklistQueryRankCallback, code:" + code + ",result:" + pUid);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("result", pUid);
        dispatchMapCallback("ranklistQueryRankCallback", map);
    }

    @Override
    public void onRanklistRankList(int code, String json)
    {
        logDebug("ranklistQueryRankListCallback, code:" + code + ",result:" + json);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("result", json);
        dispatchMapCallback("ranklistQueryRankListCallback", map);
    }

    @Override
    public void onCameraAlbumPermission(boolean bIsPermition)
    {
        logDebug("\u56fe\u7247\u76f8\u518c\u548c\u62cd\u7167\u83b7\u53d6\u6210\u529f\u7684\u56de\u8c03, permission:" + bIsPermition);
        HashMap<String, Object> map = new HashMap<>();
        // The permission flag goes boxed as a Boolean under "permission".
        map.put("permission", bIsPermition);
        dispatchMapCallback("cameraAlbumPermissionCallback", map);
    }

    @Override
    public void onImagePick(String resultPath)
    {
        logDebug("\u56fe\u7247\u76f8\u518c\u548c\u62cd\u7167\u83b7\u53d6\u6210\u529f\u7684\u56de\u8c03, path:" + resultPath);
        HashMap<String, Object> map = new HashMap<>();
        // Only the picked image path is forwarded.
        map.put("path", resultPath);
        dispatchMapCallback("imagePickCallback", map);
    }

    @Override
    public void onPhotoCameraAuthorization(int type, int status)
    {
        logDebug("\u56fe\u7247\u76f8\u518c\u548c\u62cd\u7167\u83b7\u53d6\u6210\u529f\u7684\u56de\u8c03, type:" + type + "result:" + status);
        HashMap<String, Object> map = new HashMap<>();
        // Sends the authorization type and its status, the status under "result".
        map.put("type", type);
        map.put("result", status);
        dispatchMapCallback("showPhotoCameraAuthorizationCallback", map);
    }

    @Override
    public void onFeedbackOver(String feedbackData)
    {
        logDebug("feedbackOverCallback tag:" + feedbackData);
        // The initial capacity of 2 only sizes the backing table for the single entry; contents
        // and behaviour match the default constructor.
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("tag", feedbackData);
        dispatchMapCallback("feedbackOverCallback", map);
    }

    @Override
    public void onGameLogUploadSuccess()
    {
        logDebug("gameLogUploadSusCallback");
        // The map stays empty; the event name alone marks the upload as done.
        HashMap<String, Object> map = new HashMap<>(2);
        dispatchMapCallback("gameLogUploadSusCallback", map);
    }

    /**
     * Empty body; the other notice and status overrides further down are empty too and dispatch
     * nothing.
     */
    @Override
    public void onNoopNotice(String pStateValue) {
    }

    @Override
    public void onGameOverBigAds(int value)
    {
        HashMap<String, Object> map = new HashMap<>();
        // The int value goes under "result".
        map.put("result", value);
        dispatchMapCallback("requestGameOverBigAdsCallback", map);
    }

    @Override
    public void onPingNotice(String url, int code) {
    }

    @Override
    public void onInfoNotice(int type, String msg) {
    }

    @Override
    public void onForceStatus(int code, String msg) {
    }

    @Override
    public void onMessageNotice(int type, String msg) {
    }

    @Override
    public void onModuleStatus(int code, String msg) {
    }

    @Override
    public void onStatusNotice(int type, String msg) {
    }

    @Override
    public void onAppRated()
    {
        logDebug("\u597d\u8bc4\u56de\u8c03\u4e86");
        HashMap<String, Object> map = new HashMap<>();
        // Shares the event name "afterShareApp" with onShareApp but sends an empty map. A receiver
        // tells them apart by whether "platType" is present.
        dispatchMapCallback("afterShareApp", map);
    }

    @Override
    public void onShareApp(int pResult)
    {
        HashMap<String, Object> map = new HashMap<>();
        // Sends the share result under "platType" on the same event name as onAppRated.
        map.put("platType", pResult);
        dispatchMapCallback("afterShareApp", map);
    }

    @Override
    public void onNoticeLevel(int level, int code, String data) {
    }

    @Override
    public void onEventNotice(int iStatus, int type, String msg) {
    }

}
