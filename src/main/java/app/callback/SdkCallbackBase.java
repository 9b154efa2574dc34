/*
 * Declares as abstract methods every notice the SDK layer can raise toward the game: payments and
 * orders, login and account data, location, watch transfers, cloud archives, ads, redeem codes,
 * rank lists, permissions and general status. A concrete subclass must implement each one, because
 * none has a body here. The first six methods return values instead of receiving them, so the game
 * can also be queried through the same object. The only concrete members are the two logging
 * helpers at the end, which any implementation can call from its callbacks.
 */
package app.callback;

import java.util.List;
import java.util.Map;

import utils.LogUtil;

/**
 * The SDK's callbacks to the game: CallbackDispatcher forwards each of them to the game layer.
 */
public abstract class SdkCallbackBase {

    /**
     * The six query methods from here down return values to the caller, unlike every callback
     * below them, which returns void.
     */
    public abstract int getPlatformType();
    public abstract int getDefaultCode();
    public abstract boolean isSupported();
    /**
     * Turns a type and a status string into an int code. Each subclass defines that mapping, and
     * there is no shared default.
     */
    public abstract int getResultCode(int pType, String pStatus);
    public abstract int queryStatus(int type);
    /**
     * Answers a string lookup by key. The meaning of extra and of the short flag is left to the
     * implementing subclass.
     */
    public abstract String queryString(String key, String extra, short flag);
    /**
     * The order and gift callbacks get their records as a list of string-keyed maps, so every
     * field arrives as a String and must be parsed by the implementation.
     */
    public abstract void onGivenGiftQuery(List<Map<String, String>> pResult);
    public abstract void onRefundProducts(List<Map<String, String>> pResult);
    public abstract void onFailedOrders(List<Map<String, String>> pResult);
    public abstract void onFixOrders(List<Map<String, String>> pResult);
    /**
     * The subscription state comes as an int and its expiry date as a String, unlike the payment
     * callbacks, which carry dates as long values.
     */
    public abstract void onSubscription(String pProductID, int iStatue, String expiresDate);
    public abstract void onRestoreStatic(List<Map<String, String>> pResult);
    public abstract void onStartNewOrder(String pResult);
    public abstract void onCheckThirdSensitiveInfo(String result);
    /**
     * The in-app flag is passed as a String rather than a boolean, so an implementation has to
     * interpret the text itself.
     */
    public abstract void onPayPending(String pOrderID, String pProductID, String isInApp, long presentationDate);
    public abstract void onPayFinished(String pOrderID, String pProductID, String isInApp, String transactionID, long finishDate, String extra);
    /**
     * A failed payment gives an int error code and a message, but no product id.
     */
    public abstract void onPayFailed(String pOrderID, int errorcode, String pErrorMsg);
    public abstract void onPlayLoginEnd();
    public abstract void onLoginAppServer(int iStatue, String pResult);
    public abstract void onPlatPaySucceed(String pProductID, String pResult);
    public abstract void onCheckCertificationed(int pResult);
    public abstract void onCertification(int pResult);
    public abstract void onCopyToDcim(int iStatue);
    public abstract void onGameLogin(int iStatue, String pResult);
    public abstract void onLoginUserInfo(String pUserInfo);
    public abstract void onNeedCertification(int iStatue);
    public abstract void onLoginUserData(int iStatue, String pKey, String pMsg);
    public abstract void onLoginUserDataWithUserId(int iStatue, String pUserId, String pKey, String pMsg);
    public abstract void onLoginUploadUserData(int iStatue, String pMsg);
    public abstract void onCountryCode(String countryCode);
    /**
     * Location arrives as text fields for country, state, city and sub-locality, followed by
     * latitude and longitude as doubles, with an int code first.
     */
    public abstract void onLocation(int code, String pCountry, String pState, String pCity, String pSubLocality, double dLatitude, double dLongitude);
    public abstract void onInitWatchConnect(int pResult);
    public abstract void onLocationByIp(String code, String msg);
    public abstract void onSendMessageToWatch(int code);
    public abstract void onWatchConnectState(int pResult);
    public abstract void onWatchMessage(String pMsg);
    public abstract void onSendFileToWatch(int code);
    public abstract void onCancelFileToWatch(int code);
    /**
     * Progress is a long, and this declaration fixes neither its unit nor its range.
     */
    public abstract void onSendFileProgress(long progress);
    public abstract void onWatchFileReceived(String filePath);
    public abstract void onUploadCloudArchive(int code, String msg, String key);
    public abstract void onPullCloudArchive(int code, String msg, String key, String value);
    public abstract void onGameServiceUserInfo(int code, String userinfo);
    public abstract void onAdsClick(int type);
    public abstract void onUnzipPath(int code, String msg);
    public abstract void onServerLogin(int code);
    public abstract void onServerNoUiLogin(String config);
    public abstract void onServerFileSelected(String path);
    public abstract void onScreenSizeChanged(int width, int height);
    public abstract void onVideoShow(int videoFlag);
    public abstract void onVideoPlayedWithTime(int videoFlag, long actionTime);
    public abstract void onVideoPlayed(int videoFlag);
    public abstract void onAppEnterBackground();
    public abstract void onAppEnterForeground();
    public abstract void onGdprInApp(boolean bConsent);
    /**
     * The personalization choice comes as an int and requestIdfa as a String, not as booleans like
     * onGdprInApp.
     */
    public abstract void onGdprInAppWithCode(int code, int isPersonalized, String requestIdfa);
    public abstract void onLocationInEeaResult(boolean isEea);
    public abstract void onQrCodeCreated(String path);
    public abstract void onInterstitialClose();
    public abstract void onShowInterstitialResult(int status);
    /**
     * The ad price is a double, paired with an int type.
     */
    public abstract void onAdEcpm(int type, double price);
    public abstract void onExchangeCodeVerify(String code, String msg);
    public abstract void onExchangeCodeConfirm(String code, String msg);
    public abstract void onSetVideoButtonStatus(int iStatus);
    public abstract void onDownloadAssetFail(String moduleName, int errorCode);
    /**
     * Both sizes are longs, so a subclass can derive a fraction from completedSize over totalSize;
     * it must guard against a totalSize of 0.
     */
    public abstract void onDownloadAssetProgress(String moduleName, long totalSize, long completedSize);
    public abstract void onDownloadAssetSuccess(String moduleName, String assetPath);
    public abstract void onRedeemGetCode(String code, String msg);
    public abstract void onRedeemVerifyCode(String code, String msg);
    public abstract void onRedeemGetAllInfo(String code, String msg);
    public abstract void onRedeemOffCode(String code, String msg);
    public abstract void onRanklistAddRankData(int statue, String uid);
    public abstract void onRanklistUserRank(int statue, String nRank);
    public abstract void onRanklistRank(int code, String pUid);
    public abstract void onRanklistRankList(int code, String json);
    public abstract void onCameraAlbumPermission(boolean bIsPermition);
    public abstract void onImagePick(String resultPath);
    public abstract void onPhotoCameraAuthorization(int type, int status);
    public abstract void onFeedbackOver(String feedbackData);
    public abstract void onGameLogUploadSuccess();
    public abstract void onNoopNotice(String pStateValue);
    public abstract void onGameOverBigAds(int value);
    public abstract void onPingNotice(String url, int code);
    public abstract void onInfoNotice(int type, String msg);
    public abstract void onForceStatus(int code, String msg);
    public abstract void onMessageNotice(int type, String msg);
    public abstract void onModuleStatus(int code, String msg);
    public abstract void onStatusNotice(int type, String msg);
    public abstract void onAppRated();
    public abstract void onShareApp(int pResult);
    /**
     * Carries two ints and a String payload; which level and code values occur is up to the
     * sender.
     */
    public abstract void onNoticeLevel(int level, int code, String data);
    public abstract void onEventNotice(int iStatus, int type, String msg);

    /**
     * Lets subclasses log through LogUtil.LogD without touching LogUtil directly.
     */
    public void logInfo(String msg) {
        LogUtil.LogD(msg);
    }

    /**
     * Same as logInfo, but routed through LogUtil.LogDByDebug.
     */
    public void logDebug(String msg) {
        LogUtil.LogDByDebug(msg);
    }
}
