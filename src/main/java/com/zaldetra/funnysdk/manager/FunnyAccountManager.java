/*
 * Keeps the device's list of previously signed-in accounts in SharedPreferences as one JSON string
 * under ACCOUNTS. It serves that list either as full FunnyLocalAccountBean records or as lighter
 * FunnyUserCenterAccountBean entries for an account picker. Every read parses the stored string
 * again and sorts it by timeMills, newest first, and index 0 is treated as the current account.
 * Every write rebuilds and saves the whole list with apply. init must run with a non-null
 * Application before other instance methods, because preferences stays null until then.
 */
package com.zaldetra.funnysdk.manager;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.zaldetra.funnysdk.FunnyProfile;
import com.zaldetra.funnysdk.api.login.LoginAppendInfo;
import com.zaldetra.funnysdk.auth.entity.FunnyLocalAccountBean;
import com.zaldetra.funnysdk.auth.internal.FunnyApi;
import com.zaldetra.funnysdk.auth.modules.FunnyChannelManager;
import com.zaldetra.funnysdk.internal.AccessTokenCache;
import com.zaldetra.funnysdk.internal.InternalAccessToken;
import com.zaldetra.funnysdk.user.center.entity.FunnyUserCenterAccountBean;
import com.zaldetra.funnysdk.utils.FunnyLogKt;
import com.zaldetra.funnysdk.utils.JSONUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FunnyAccountManager {
    private Context context;
    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static FunnyAccountManager funnyAccountManager;
    /**
     * Opened in init. Methods that call preferences.edit or getString before init throw
     * NullPointerException.
     */
    private SharedPreferences preferences;

    /**
     * Used both as the preference key and as the single JSON key that wraps the array when the
     * list is saved. The fixed offset used by the readers depends on this exact text.
     */
    private static final String ACCOUNTS = "com.zaldetra.funnysdk.FunnyAccounts";
    private static final String ACCOUNT_LIST = "com.zaldetra.funnysdk.FunnyAccountList";

    public static final String SDK_MAINLAND = "com.zaldetra.funnysdk.Mainland";

    /**
     * Return the FunnyAccountManager object
     *
     * @return FunnyAccountManager
     */
    public static FunnyAccountManager getInstance() {
        if (funnyAccountManager == null) {
            funnyAccountManager = new FunnyAccountManager();
        }
        return funnyAccountManager;
    }

    /**
     * when this object initialized it will gain the context of application
     *
     * @param application Application object
     */
    public void init(Application application) {
        // A null application is ignored, so context and preferences keep their earlier values.
        if (application != null) {
            this.context = application;
            preferences = application.getSharedPreferences(ACCOUNT_LIST, Context.MODE_PRIVATE);
        }
    }

    /**
     * Generate the uniqueId from a random uuid followed by the current time in millis
     *
     * @return a String to represent the uniqueId
     */
    public static String getUniqueId() {
        // The result is the 36-character UUID text directly followed by the decimal millisecond
        // count, with no separator.
        long timeMillis = System.currentTimeMillis();
        return UUID.randomUUID() + "" + timeMillis;
    }

    /**
     * create a FunnyAccountManager
     */
    private FunnyAccountManager() {
    }

    /**
     * Removes the entry whose timeMills text equals timeStamp, but returns without writing if that
     * entry is the signed-in one. The local and picker lists are walked by the same index because
     * both are parsed from the same stored array and sorted the same way. When nothing matches,
     * the unchanged list is still written back.
     */
    public void deleteLocalAccount(String timeStamp) {
        int index = -1;
        SharedPreferences.Editor editor = preferences.edit();
        List<FunnyLocalAccountBean> funnyLocalAccountBeanList = getLocalAccountList();
        List<FunnyUserCenterAccountBean> userCenterAccountList = getUserCenterAccountList();
        for (int i = 0; i < funnyLocalAccountBeanList.size(); i++) {
            FunnyUserCenterAccountBean bean = userCenterAccountList.get(i);
            String time = String.valueOf(bean.getTimeMills());
            if (time.equals(timeStamp)) {
                if (bean.isCurrent()) {
                    // 如果是当前登录状态，则不可删除
                    return;
                }
                index = i;
                break;
            }
        }
        if (index != -1) {
            funnyLocalAccountBeanList.remove(index);
        }
        commitPreference(funnyLocalAccountBeanList, editor);
    }

    /**
     * After the newest-first sort, index 0 is the most recently saved account, so this drops the
     * current account. An empty list returns without writing.
     */
    public void deleteLocalCurAccount() {
        SharedPreferences.Editor editor = preferences.edit();
        List<FunnyLocalAccountBean> accountBeanList = getLocalAccountList();
        FunnyLocalAccountBean curAccountBean = null;
        if (accountBeanList == null || accountBeanList.size() == 0) {
            return;
        }
        curAccountBean = accountBeanList.get(0);
        if (curAccountBean == null) {
            return;
        }
        FunnyLogKt.logInfo("before: " + accountBeanList.toString());
        accountBeanList.remove(0);
        FunnyLogKt.logInfo("after: " + accountBeanList.toString());

        commitPreference(accountBeanList, editor);
    }

    /**
     * Unlike deleteLocalAccount, this does not protect the current account. It removes the match
     * from both lists at the same index so they stay aligned for the rest of the loop.
     */
    public void deleteLocalAccountForCurrentLogin(String timeStamp) {
        SharedPreferences.Editor editor = preferences.edit();
        List<FunnyLocalAccountBean> funnyLocalAccountBeanList = getLocalAccountList();
        List<FunnyUserCenterAccountBean> tempListBeans = getUserCenterAccountList();
        for (int i = 0; i < funnyLocalAccountBeanList.size(); i++) {
            FunnyUserCenterAccountBean bean = tempListBeans.get(i);
            String time = String.valueOf(bean.getTimeMills());
            if (time.equals(timeStamp)) {
                funnyLocalAccountBeanList.remove(i);
                tempListBeans.remove(i);
            }
        }
        commitPreference(funnyLocalAccountBeanList, editor);
    }

    /**
     * Builds a record from the profile and token, stamps it with the current time, and merges it
     * into the stored list. A missing amr or platform is taken from the current (index 0) account,
     * or is empty when no account is stored.
     * Because of the fresh timestamp, the saved record sorts to index 0 on the next read.
     */
    public void updateList(FunnyProfile funnyProfile, InternalAccessToken internalAccessToken, String nickName) {
        if (funnyProfile == null) {
            FunnyLogKt.logError("funnyProfile is null, skip update");
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        long timeMills = System.currentTimeMillis();
        List<FunnyLocalAccountBean> funnyLocalAccountBeanList = getLocalAccountList();
        String amr = funnyProfile.getAmr();
        String platform = funnyProfile.getPlatform();
        if (amr == null) {
            amr = funnyLocalAccountBeanList.isEmpty() ? "" : funnyLocalAccountBeanList.get(0).getAmr();
        }
        if (platform == null) {
            platform = funnyLocalAccountBeanList.isEmpty() ? "" : funnyLocalAccountBeanList.get(0).getPlatform();
        }
        String tempNickName;
        // For "pwd" and "code" the label is the account name, falling back to the display name,
        // and for "gu" it is always "Guest". Any other method prefers the nickName argument, then
        // the current account's nickname, then the display name (only when nothing is stored), and
        // finally the account. Example: amr "gp", nickName "" and a stored current nickname "abc"
        // gives "abc".
        switch (amr) {
            case "pwd":
            case "code":
                tempNickName = funnyProfile.getAccount();
                if (TextUtils.isEmpty(tempNickName)) {
                    tempNickName = funnyProfile.getDisplayName();
                }
                break;
            case "gu":
                tempNickName = "Guest";
                break;
            default:
                if (!TextUtils.isEmpty(nickName)) {
                    tempNickName = nickName;
                } else if (funnyLocalAccountBeanList.size() > 0) {
                    FunnyLocalAccountBean bean = funnyLocalAccountBeanList.get(0);
                    tempNickName = bean == null ? "" : bean.getNickName();
                } else {
                    tempNickName = funnyProfile.getDisplayName();
                }
                if (TextUtils.isEmpty(tempNickName)) {
                    tempNickName = funnyProfile.getAccount();
                }
                break;
        }
        FunnyLogKt.logInfo("save account info now: " + funnyProfile.toString() + " nickName: " + tempNickName);

        // internalAccessToken is dereferenced without a null check, so callers must always pass
        // one.
        FunnyLocalAccountBean funnyLocalAccountBean = new FunnyLocalAccountBean(
                funnyProfile.getUserId(),
                funnyProfile.getDisplayName(),
                funnyProfile.getPictureUrl(),
                funnyProfile.getStatusMessage(),
                amr,
                internalAccessToken.getAccessToken(),
                internalAccessToken.getExpiresInMillis(),
                internalAccessToken.getIssuedClientTimeMillis(),
                internalAccessToken.getRefreshToken(),
                timeMills,
                funnyProfile.isDeleteFlag(),
                funnyProfile.getDeadLine(),
                funnyProfile.getAccount(),
                platform,
                funnyProfile.getMainland(),
                FunnyProfile.getIdentity(platform, amr),
                funnyProfile,
                tempNickName,
                funnyProfile.isGuest()
        );
        // An entry with the same userId is replaced rather than duplicated. Its position in the
        // stored array doesn't matter, because every read re-sorts by timeMills. From five entries
        // up, only the first five are searched, and a new user evicts index 4, the oldest of those
        // five. Example: five stored accounts plus a new userId still leaves five.
        if (funnyLocalAccountBeanList.size() == 0) {
            funnyLocalAccountBeanList.add(funnyLocalAccountBean);
            commitPreference(editor, funnyLocalAccountBeanList);
        } else if (funnyLocalAccountBeanList.size() < 5) {
            for (int i = 0; i < funnyLocalAccountBeanList.size(); i++) {
                if (funnyLocalAccountBeanList.get(i).getUserId().equals(funnyLocalAccountBean.getUserId())) {
                    funnyLocalAccountBeanList.remove(i);
                    funnyLocalAccountBeanList.add(funnyLocalAccountBeanList.size(), funnyLocalAccountBean);
                    commitPreference(editor, funnyLocalAccountBeanList);
                    return;
                }
            }
            funnyLocalAccountBeanList.add(funnyLocalAccountBean);
            commitPreference(editor, funnyLocalAccountBeanList);
        } else {
            for (int i = 0; i < 5; i++) {
                if (funnyLocalAccountBeanList.get(i).getUserId().equals(funnyLocalAccountBean.getUserId())) {
                    funnyLocalAccountBeanList.remove(i);
                    funnyLocalAccountBeanList.add(funnyLocalAccountBeanList.size(), funnyLocalAccountBean);
                    commitPreference(editor, funnyLocalAccountBeanList);
                    return;
                }
            }
            funnyLocalAccountBeanList.remove(4);
            funnyLocalAccountBeanList.add(funnyLocalAccountBeanList.size(), funnyLocalAccountBean);
            commitPreference(editor, funnyLocalAccountBeanList);
        }
    }

    /**
     * The newest entry counts as current; the token is not checked here. Returns null when nothing
     * is stored.
     */
    public FunnyLocalAccountBean getCurrentAccount() {
        List<FunnyLocalAccountBean> list = getLocalAccountList();
        FunnyLocalAccountBean currentBean = null;
        if (list.size() == 0) {
            return null;
        }
        currentBean = list.get(0);
        return currentBean;
    }

    /**
     * An entry is marked current when its accessToken equals the non-empty token that
     * AccessTokenCache holds for the current app id. Before init this returns an empty list. On a
     * JSON error it returns the entries parsed so far, unsorted.
     */
    public List<FunnyUserCenterAccountBean> getUserCenterAccountList() {
        if (context == null) {
            return new ArrayList<>();
        }
        List<FunnyUserCenterAccountBean> list = new ArrayList<>();
        String jsonValue = preferences.getString(ACCOUNTS, "");
        String value = jsonValue;
        // Empty text is passed on unchanged, and new JSONArray("") throws JSONException, so with
        // nothing stored the catch returns the empty list.
        if (jsonValue.length() > 0) {
            value = jsonValue.substring(39);
        }
        try {
            AccessTokenCache accessTokenCache = new AccessTokenCache(context, FunnyChannelManager.getFunnyAppId());
            InternalAccessToken persistedAccessToken = accessTokenCache.getAccessToken();
            JSONArray jsonArray = new JSONArray(value);
            List<String> strings = JSONUtils.toStringList(jsonArray);
            for (int i = 0; i < strings.size(); i++) {
                String s = strings.get(i);
                JSONObject jsonObject = new JSONObject(s);
                long timeMills = jsonObject.getLong("timeMills");
                String time = String.valueOf(timeMills);
                String nickName = jsonObject.optString("nickName");
                String identity = jsonObject.getString("identity");
                String accessToken = jsonObject.getString("accessToken");

                if (null != persistedAccessToken) {
                    String persistedToken = accessTokenCache.getAccessToken().getAccessToken();
                    // The isEmpty check stops an entry with an empty stored token from being
                    // marked current when the cache also holds an empty token.
                    boolean isCurrent = !persistedToken.isEmpty() && persistedToken.equals(accessToken);
                    list.add(new FunnyUserCenterAccountBean(time, identity, nickName, isCurrent, timeMills));
                } else {
                    list.add(new FunnyUserCenterAccountBean(time, identity, nickName, false, timeMills));
                }
            }
        } catch (JSONException e) {
            FunnyLogKt.logError("本地记录数据解析错误 \n" + e.toString());
            return list;
        }

        return getSortUserCenterAccountsList(list);
    }

    /**
     * Most keys are required, because getString, getLong, getInt and getBoolean throw when a key
     * is absent. The saved list leaves out fields that were null, so pictureUrl, statusMessage,
     * refreshToken, account, nickName and guest use opt and default to "" and false, and entries
     * saved without them still load. A parse error stops at the failing entry and keeps the
     * earlier ones.
     */
    private List<FunnyLocalAccountBean> getLocalAccountList() {
        List<FunnyLocalAccountBean> list = new ArrayList<>();
        String jsonValue = "";
        try {
            jsonValue = preferences.getString(ACCOUNTS, "");
            if (jsonValue.equals("")) {
                return list;
            }
            // 39 is the length of the prefix {"com.zaldetra.funnysdk.FunnyAccounts": (2 + 35 +
            // 2 characters) that a one-key JSONObject under ACCOUNTS produces. Skipping it leaves
            // text that starts at the array.
            String value = jsonValue.substring(39);
            JSONArray jsonArray = new JSONArray(value);
            List<String> strings = JSONUtils.toStringList(jsonArray);
            for (int i = 0; i < strings.size(); i++) {
                String s = strings.get(i);
                JSONObject jsonObject = new JSONObject(s);
                String userId = jsonObject.getString("userId");
                String displayName = jsonObject.getString("displayName");
                String pictureUrl = jsonObject.optString("pictureUrl");
                String statusMessage = jsonObject.optString("statusMessage");
                String amr = jsonObject.getString("amr");
                String accessToken = jsonObject.getString("accessToken");
                long expiresInMillis = jsonObject.getLong("expiresInMillis");
                long issuedClientTimeMillis = jsonObject.getLong("issuedClientTimeMillis");
                String refreshToken = jsonObject.optString("refreshToken");
                long timeMills = jsonObject.getLong("timeMills");
                boolean deleteFlag = jsonObject.getBoolean("deleteFlag");
                int deadLine = jsonObject.getInt("deadLine");
                String account = jsonObject.optString("account");
                String platform = jsonObject.getString("platform");
                boolean mainland = jsonObject.getBoolean("mainland");
                String identity = jsonObject.getString("identity");
                String nickName = jsonObject.optString("nickName");

                boolean guest = jsonObject.optBoolean("guest");

                FunnyProfile profile = new FunnyProfile(userId, displayName, pictureUrl, statusMessage,
                        amr, deleteFlag, deadLine, account, platform, mainland, null, guest);
                FunnyLocalAccountBean bean = new FunnyLocalAccountBean(
                        userId, displayName, Uri.parse(pictureUrl), statusMessage, amr,
                        accessToken, expiresInMillis, issuedClientTimeMillis, refreshToken,
                        timeMills, deleteFlag, deadLine, account, platform, mainland, identity,
                        profile, nickName ,guest
                );
                list.add(bean);
            }
        } catch (JSONException e) {
            FunnyLogKt.logError("获取本地记录数据解析错误 \n" + e.toString());
        }

        return getSortLocalAccountsList(list);
    }

    /**
     * 排序用户中心的账号列表，ts大（最近使用的）排前
     *
     * @param accountList 账号列表
     * @return 排序后的账号列表
     */
    private List<FunnyUserCenterAccountBean> getSortUserCenterAccountsList(List<FunnyUserCenterAccountBean> accountList) {
        // Sorts descending by timeMills: with entries at 1700 and 1800, the 1800 entry comes
        // first.
        Collections.sort(accountList, (o1, o2) -> {
            if (o1 == o2) {
                return 0;
            }
            return o1.getTimeMills() < o2.getTimeMills() ? 1 : -1;
        });
        return accountList;
    }

    /**
     * 排序本地的账号列表，ts大（最近使用的）排前
     *
     * @param accountList 账号列表
     * @return 排序后的账号列表
     */
    private List<FunnyLocalAccountBean> getSortLocalAccountsList(List<FunnyLocalAccountBean> accountList) {
        // Same newest-first order. deleteLocalCurAccount, getCurrentAccount and updateCurAccount
        // rely on index 0 being the latest saved account.
        Collections.sort(accountList, (o1, o2) -> {
            if (o1 == o2) {
                return 0;
            }
            return o1.getTimeMills() < o2.getTimeMills() ? 1 : -1;
        });
        return accountList;
    }

    /**
     * Return the timeMills of the local account holding the given access token, or "" if none
     */
    public String queryTimeInMillsWithToken(String token) {
        // The loop never stops early, so if several entries hold the token, the last one in
        // newest-first order (the oldest) wins. A null or unknown token gives "".
        List<FunnyLocalAccountBean> localAccountList = getLocalAccountList();
        String timeInMills = "";
        for (int i = 0; i < localAccountList.size(); i++) {
            FunnyLocalAccountBean accountBean = localAccountList.get(i);
            String internalAccessToken = accountBean.getAccessToken();
            if (internalAccessToken.equals(token)) {
                long timeMills = accountBean.getTimeMills();
                timeInMills = String.valueOf(timeMills);
            }
        }
        return timeInMills;
    }

    /**
     * Serializes the whole list under ACCOUNTS and replaces the stored string. apply makes the new
     * value visible to later reads at once, while the disk write finishes in the background.
     */
    private void commitPreference(SharedPreferences.Editor editor, List<FunnyLocalAccountBean> list) {
        try {
            JSONObject object = new JSONObject();
            JSONUtils.putArray(object, ACCOUNTS, list);
            editor.putString(ACCOUNTS, String.valueOf(object));
            editor.apply();
        } catch (JSONException e) {
            FunnyLogKt.logError("提交本地记录数据解析错误 \n" + e.toString());
        }
    }

    /**
     * Does the same work as the (editor, list) overload; only the parameter order differs.
     */
    private void commitPreference(List<FunnyLocalAccountBean> funnyLocalAccountBeanList, SharedPreferences.Editor editor) {
        try {
            JSONObject object = new JSONObject();
            JSONUtils.putArray(object, ACCOUNTS, funnyLocalAccountBeanList);
            editor.putString(ACCOUNTS, String.valueOf(object));
            editor.apply();
        } catch (JSONException e) {
            FunnyLogKt.logError("提交本地记录数据解析错误 \n" + e.toString());
        }
    }

    /**
     * Matches the decimal text of timeMills exactly, the same form produced by
     * queryTimeInMillsWithToken and by the picker entries' time field. Returns the first match in
     * newest-first order, or null if there is none.
     */
    public FunnyLocalAccountBean getLocalAccountByTimeInMills(String timeInMills) {
        List<FunnyLocalAccountBean> list = getLocalAccountList();
        for (FunnyLocalAccountBean bean : list) {
            String time = String.valueOf(bean.getTimeMills());
            if (timeInMills.equals(time)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * True only when FunnyApi reports a sign-in and the current account's platform is exactly
     * "gp". With no sign-in, login is null and TextUtils.isEmpty(null) is true, so the ternary
     * yields false before login.getPlatform() is reached.
     */
    public boolean isGoogleLogin() {
        FunnyLocalAccountBean login;
        if (FunnyApi.INSTANCE.isLogin(true)) {
            login = getCurrentAccount();
        } else {
            login = null;
        }
        return (login == null ? TextUtils.isEmpty(null) : TextUtils.isEmpty(login.getPlatform())) ? false : "gp".equals(login.getPlatform());
    }

    /**
     * The update is made on a freshly parsed copy of the newest account, so it persists only
     * through the commit that follows. Nothing is written when the list is empty.
     */
    public void updateCurAccount(LoginAppendInfo loginAppendInfo) {
        SharedPreferences.Editor editor = preferences.edit();
        List<FunnyLocalAccountBean> funnyLocalAccountBeanList = getLocalAccountList();
        if (funnyLocalAccountBeanList.size() > 0) {
            FunnyLocalAccountBean funnyLocalAccountBean = funnyLocalAccountBeanList.get(0);
            funnyLocalAccountBean.update(loginAppendInfo);
            commitPreference(editor, funnyLocalAccountBeanList);
        }
    }
}
