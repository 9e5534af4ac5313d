/*
 * Runs a privacy-consent gate before the host activity is entered. check reads the stored
 * agreement flag, shows a loading dialog when that flag is unset, and requests the consent
 * configuration. The request callback hands the response to parseConfig, which fills the static
 * DialogInfo texts and the agreement list. Through compareVersion it also decides, from the stored
 * and received ids, whether the dialog must appear and whether the response is cached. showPrivacy
 * then builds the consent dialog, or a no-network dialog offers exit or retry. Agreeing stores the
 * flag, enables ISP resolution in DNSResolver and calls enterActivity.
 */
package com.dallania.privacy;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.pdns.DNSResolver;
import com.renvitix.sdk.agent.HttpDnsHelperUtil;
import com.dallania.privacy.https_task.RequestPrivacyInfo;
import com.dallania.privacyagent.R;
import com.dallania.util.SPUtil;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivacySDK extends SDKPrivacyActivity {

    /**
     * Static, so every instance shares them; init writes them, and both request methods pass
     * urlParam and isUsePDns to the request.
     */
    public static String urlParam, gameId, distroId, country, language, appVersion;
    public static boolean isUsePDns;
    static PrivacySDK instance = null;

    private final String TAG = "privacy";
    /**
     * Read by enableLog; set through isOpenLog.
     */
    public boolean isOpenLog;
    private int densityDpi;

    //sp存储隐私协议是否点击同意的key值
    private final String SP_PRIVACY = "sp_privacy";
    /**
     * Snapshot of the stored agreement flag taken in check; compareVersion and the request
     * callback branch on it, so it reflects preferences only as of the last check.
     */
    public boolean isCheckPrivacy = false;

    private final String CURRENT_ID = "current_id";
    private final String COUNTRY = "country";
    private final String LANGUAGE = "language";

    /**
     * hasData is set once a response parses; shouldShowDialog and shouldSetCache are written only
     * by compareVersion while parseConfig runs.
     */
    private boolean hasData, shouldSetCache, shouldShowDialog = false;
    /**
     * When true, check skips the request and the dialogs and enters the activity at once.
     */
    public boolean skipPrivacy;

    /**
     * Agreement entries from the last parsed response, read for name, url and isAuthorized; it
     * starts empty, so links and lookups find nothing before a parse.
     */
    JSONArray protocolsDataJson = new JSONArray();

    float fontScale = 1.0f;
    /**
     * Base text sizes in sp; initView and setSpannedString multiply them by fontScale.
     */
    int tv_note_default_size = 20, tv_privacy_tips_default_size = 16, leftButton_default_size = 16, rightButton_default_size = 16, privacyText_default_size = 16;
    private LoadingDialog loadingDialog;

    boolean isInit;
    Button leftButton, rightButton;
    TextView tv_note, tv_privacy_tips;

    /**
     * Lazily creates one shared instance; synchronized so that concurrent first calls get the same
     * object.
     */
    public synchronized static PrivacySDK getInstance() {
        if (instance == null) {
            instance = new PrivacySDK();
        }
        return instance;

    }

    /**
     * Country and language come from the context's first configured locale, and the holder
     * LoadingDialog is built with this context; the log line appears only if logging was enabled
     * before this call.
     */
    public void init(Context context, String urlParam, String gameId, String distroId, String appVersion, boolean isUsePDns) {

        this.urlParam = urlParam;
        this.gameId = gameId;
        this.distroId = distroId;
        this.country = getLocaleInfo(context, "country");
        this.language = getLocaleInfo(context, "language");
        this.appVersion = appVersion;
        this.isUsePDns = isUsePDns;
        isInit = true;
        loadingDialog = new LoadingDialog(context);
        enableLog(String.format("init Params urlParam = %s,gameId = %s,distroId = %s,country = %s, language = %s,appVersion = %s,usPDns = %s", this.urlParam, this.gameId, this.distroId, country, language, this.appVersion, this.isUsePDns));
    }

    /**
     * Also passes the flag to HttpDnsHelperUtil so that its logging follows.
     */
    public void isOpenLog(boolean open) {
        isOpenLog = open;
        HttpDnsHelperUtil.isOpenLog = open;
    }

    /**
     * Binds the dialog's views to the shared fields, so each call replaces the views used by later
     * setText and listener code. Below 200 dpi fontScale becomes 1.3 and stays so for later
     * dialogs; for example, the 20 sp title becomes 26 sp and the 16 sp buttons become 20.8 sp.
     */
    private void initView(final Context context, final Dialog dialog) {

        tv_note = dialog.findViewById(R.id.tv_note);
        tv_privacy_tips = dialog.findViewById(R.id.tv_privacy_tips);
        tv_privacy_tips.setMovementMethod(ScrollingMovementMethod.getInstance());

        leftButton = dialog.findViewById(R.id.btn_exit);
        setButtonFocusListener(context, leftButton);
        rightButton = dialog.findViewById(R.id.btn_enter);
        setButtonFocusListener(context, rightButton);
        rightButton.requestFocus();

        densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        if ((densityDpi > 0) && (densityDpi < DisplayMetrics.DENSITY_200)) {
            fontScale = 1.3f;
            tv_privacy_tips.setLineSpacing(6.0f, 1.0f);
        }
        tv_note.setTextSize(TypedValue.COMPLEX_UNIT_SP, tv_note_default_size * fontScale);
        tv_privacy_tips.setTextSize(TypedValue.COMPLEX_UNIT_SP, tv_privacy_tips_default_size * fontScale);
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, leftButton_default_size * fontScale);
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, rightButton_default_size * fontScale);
    }

    /**
     * Entry point of the consent flow; getPrivacyData finishes it in its request callback.
     */
    public void check(final Context context) {
        if (skipPrivacy) {
            DNSResolver.setIspEnable(true);
            SDKPrivacyActivity.getInstance().enterActivity();
            return;
        }
        // Only warns; execution continues, with the loading dialog that init would have made.
        if (!isInit) {
            Toast.makeText(context, "隐私协议SDK未初始化成功，请确认是否重写了SDKPrivacyActivity中的init方法,并调用了PrivacySDK.getInstance().init()", Toast.LENGTH_SHORT).show();
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(context);
            }
        }
        // A missing key defaults to false, meaning not yet agreed. The loading dialog is shown
        // only in that case, because a user who has agreed may enter even when the request fails.
        isCheckPrivacy = (Boolean) SPUtil.get(context, SP_PRIVACY, false);
        if (!isCheckPrivacy) {
            loadingDialog.showLoadingDialog(context);
        }
        getPrivacyData(context);
    }

    /**
     * Shown when the response cannot be parsed, or when it is empty and the user has not agreed
     * before.
     */
    public void showNoNetWorkDialog(Context context) {
        final PrivacyDialog dialog = new PrivacyDialog(context);
        initView(context, dialog);
        tv_note.setText(R.string.privacy_warning_title);
        tv_note.setTextColor(Color.RED);
        leftButton.setText(R.string.privacy_exit);
        setButtonFocusListener(context, leftButton);
        rightButton.setText(R.string.privacy_retry);
        setButtonFocusListener(context, rightButton);
        rightButton.requestFocus();
        tv_privacy_tips.setText(R.string.privacy_no_network_desc);
        dialog.show();
        loadingDialog.hideLoadingDialog();
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Exit ends the whole process rather than only closing the dialog.
                System.exit(0);
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Retry reruns the whole check; showLoadingDialog dismisses any loading dialog
                // that check already showed, so only one stays on screen.
                check(context);
                loadingDialog.showLoadingDialog(context);
            }
        });
    }


    /**
     * 展示隐私弹框
     */
    public void showPrivacy(Context context) {
        // One-element array, so the anonymous listener can change it between clicks while the
        // local stays effectively final; it marks that the warning screen is already showing.
        final boolean[] canExit = {false};
        if (hasData) {
            final PrivacyDialog dialog = new PrivacyDialog(context);
            initView(context, dialog);
            tv_note.setText(DialogInfo.dialogTitle);
            leftButton.setText(DialogInfo.exitButton);
            rightButton.setText(DialogInfo.agreeButton);

            // A stored agreement means the user reopened the dialog after agreeing: the left
            // button becomes cancel and takes focus, and the right button becomes disagree.
            if ((Boolean) SPUtil.get(context, SP_PRIVACY, false)) {
                leftButton.setText(DialogInfo.cancelButton);
                leftButton.requestFocus();
                rightButton.setText(DialogInfo.disagreeButton);
            }

            dialog.show();
            loadingDialog.hideLoadingDialog();

            //显示文本内容
            // On JSONException descString stays null and the text view is cleared.
            SpannableString descString = null;
            try {
                // A trailing newline is added before the agreement names are turned into links.
                descString = setSpannedString(context, DialogInfo.dialogDesc + "\n");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            tv_privacy_tips.setHighlightColor(Color.TRANSPARENT);
            // LinkMovementMethod makes the ClickableSpans respond to taps and, being a
            // ScrollingMovementMethod, keeps the text scrollable.
            tv_privacy_tips.setMovementMethod(LinkMovementMethod.getInstance());
            tv_privacy_tips.setText(descString);

            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Already agreed: cancel only closes the dialog. Not agreed: exit clears the
                    // flag and ends the process.
                    if ((Boolean) SPUtil.get(context, SP_PRIVACY, false)) {
                        dialog.dismiss();
                        return;
                    }

                    dialog.dismiss();
                    SPUtil.put(context, SP_PRIVACY, false);
                    System.exit(0);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // For a user who has agreed, the first press swaps in the warning title and
                    // text and relabels the button, and the second press clears the agreement and
                    // ends the process. For a new user the press stores the agreement, enables ISP
                    // resolution and enters the activity.
                    if ((Boolean) SPUtil.get(context, SP_PRIVACY, false)) {
                        if (!canExit[0]) {
                            //方案 提醒界面
                            tv_note.setText(DialogInfo.warningTitle);
                            tv_note.setTextColor(context.getResources().getColor(R.color.colorRed));
                            // Scrolls back to the top so the warning starts in view after the
                            // longer consent text.
                            tv_privacy_tips.scrollTo(0, 0);
                            tv_privacy_tips.setText(DialogInfo.warningDesc);
                            rightButton.setText(DialogInfo.resetAndExitButton);
                            canExit[0] = true;
                        } else {
                            dialog.dismiss();
                            SPUtil.put(context, SP_PRIVACY, false);
                            System.exit(0);
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    } else {
                        dialog.dismiss();
                        SPUtil.put(context, SP_PRIVACY, true);
                        //打开dns服务
                        DNSResolver.setIspEnable(true);
                        SDKPrivacyActivity.getInstance().enterActivity();
                    }
                }
            });
        } else {
            // Falls back to the response cached by parseConfig, which also reruns compareVersion.
            // When it parses, hasData becomes true and the recursive call takes the dialog branch.
            String privacyJson = (String) SPUtil.get(context, "privacyJson", "");
            if (!"".equals(privacyJson)) {
                boolean parsed = parseConfig(context, privacyJson);
                if (!hasData) {
                    hasData = parsed;
                    showPrivacy(context);
                }
            } else {
                // With no cache either, only a toast appears and no dialog is shown.
                Toast.makeText(context, R.string.privacy_no_network_toast, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Decides in the callback. Parsed data shows the consent dialog if compareVersion asked for it
     * and otherwise enters the activity. Unparsable data leads to the no-network dialog. An empty
     * result enters the activity only for a user who agreed before.
     */
    public void getPrivacyData(final Context context) {
        RequestPrivacyInfo requestPrivacyInfo = new RequestPrivacyInfo() {
            @Override
            protected void onPostExecute(String result) {
                enableLog("getPrivacyData: " + result);
                if (!TextUtils.isEmpty(result)) {
                    if (parseConfig(context, result)) {
                        hasData = true;
                        if (shouldShowDialog) {
                            //展示对话框，校验比较麻烦即使本地有数据也要在请求一下，如果符合条件在展示
                            showPrivacy(context);
                        } else {
                            loadingDialog.hideLoadingDialog();
                            DNSResolver.setIspEnable(true);
                            SDKPrivacyActivity.getInstance().enterActivity();
                        }
                    } else {
                        Toast.makeText(context, R.string.privacy_get_data_error, Toast.LENGTH_SHORT).show();
                        showNoNetWorkDialog(context);
                    }
                } else if (isCheckPrivacy) {
                    //接口没有请求到数据时，如果本地已同意过隐私协议则直接跳转到游戏，否则提示网络异常
                    loadingDialog.hideLoadingDialog();
                    DNSResolver.setIspEnable(true);
                    SDKPrivacyActivity.getInstance().enterActivity();
                } else {
                    Toast.makeText(context, R.string.privacy_get_data_error, Toast.LENGTH_SHORT).show();
                    showNoNetWorkDialog(context);
                }
            }
        };
        requestPrivacyInfo.startRequestPrivacyTask(urlParam, isUsePDns);
    }

    /**
     * Returns false for empty or malformed input and true once every field is read. compareVersion
     * runs before the texts, so its preference writes stand even if a later field is missing. The
     * full response is cached only when compareVersion returns true.
     */
    private boolean parseConfig(Context context, String result) {
        if (TextUtils.isEmpty(result)) {
            return false;
        }
        try {
            JSONObject privacyObject = new JSONObject(result);
            // modalConfig is read as a string and then parsed again as its own JSON object.
            JSONObject configJson = new JSONObject(privacyObject.getString("modalConfig"));
            shouldSetCache = compareVersion(context, privacyObject.getString("id"), configJson.getBoolean("modalVisible"));
            DialogInfo.protocolsDataJson = privacyObject.getJSONArray("agreements");
            protocolsDataJson = DialogInfo.protocolsDataJson;
            DialogInfo.dialogTitle = configJson.getString("title");
            DialogInfo.dialogDesc = configJson.getString("text");
            DialogInfo.exitButton = configJson.getString("exitButton");
            DialogInfo.cancelButton = configJson.getString("cancelButton");
            DialogInfo.agreeButton = configJson.getString("agreeButton");
            DialogInfo.disagreeButton = configJson.getString("disagreeButton");
            DialogInfo.warningDesc = configJson.getString("warningDesc");
            DialogInfo.warningTitle = configJson.getString("warningTitle");
            DialogInfo.resetAndExitButton = configJson.getString("resetAndExitButton");
            if (shouldSetCache) {
                SPUtil.put(context, "privacyJson", result);
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Sets shouldShowDialog and returns whether to cache the response; a stored id of "0", the
     * default, counts as a first run. Example: the user has agreed, "3" is stored and "4" arrives
     * with modalVisible true. The agreement is cleared, "4" is stored, the dialog is shown and
     * true is returned. With "3" received, nothing is shown or cached.
     */
    private boolean compareVersion(Context context, String newId, boolean modalVisible) {

        if (((String) SPUtil.get(context, CURRENT_ID, "0")).equals("0")) {
            SPUtil.put(context, CURRENT_ID, newId);
            shouldShowDialog = true;
            return true;
        }
        if (isCheckPrivacy) {
            String oldId = (String) SPUtil.get(context, CURRENT_ID, "0");
            if (oldId != null && !oldId.equals(newId)) {
                // A changed id with modalVisible false keeps the user agreed and shows no dialog.
                if (!modalVisible) {
                    //在线不显示，并设置为true
                    SPUtil.put(context, SP_PRIVACY, true);
                    SPUtil.put(context, CURRENT_ID, newId);
                    shouldShowDialog = false;
                } else {
                    SPUtil.put(context, SP_PRIVACY, false);
                    SPUtil.put(context, CURRENT_ID, newId);
                    shouldShowDialog = true;
                }
                return true;
            } else {
                shouldShowDialog = false;
                return false;
            }
        } else {
            // Not agreed yet: always show and cache, whatever the id.
            shouldShowDialog = true;
            return true;
        }
    }

    /**
     * Returns null for empty text. Only the first occurrence of each authorized name is colored,
     * sized and made clickable; for example, "Read User Agreement\n" with the name "User
     * Agreement" gives the span 5 to 19.
     */
    private SpannableString setSpannedString(final Context context, String privacyTips) throws JSONException {
        if (TextUtils.isEmpty(privacyTips)) return null;

        final SpannableString spannedMessage = new SpannableString(privacyTips);
        //遍历json里的分段protocolsDataJson
        for (int i = 0; i < protocolsDataJson.length(); i++) {
            if (protocolsDataJson.getJSONObject(i).optBoolean("isAuthorized")) {
                final String agreementName = protocolsDataJson.getJSONObject(i).optString("name");
                final String agreementUrl = protocolsDataJson.getJSONObject(i).optString("url");
                try {
                    // A name absent from the text gives index -1, so setSpan throws and the catch
                    // skips only that agreement.
                    int startIndex = privacyTips.indexOf(agreementName);
                    int endIndex = startIndex + agreementName.length();
                    spannedMessage.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorBlue)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    // The argument true makes the size density-independent pixels.
                    spannedMessage.setSpan(new AbsoluteSizeSpan((int) (privacyText_default_size * fontScale), true), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    spannedMessage.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("name", agreementName);
                            intent.putExtra("url", agreementUrl);
                            // An empty url shows a toast instead of opening WebViewActivity.
                            if (TextUtils.isEmpty(agreementUrl)) {
                                Toast.makeText(context, R.string.privacy_no_network_toast, Toast.LENGTH_SHORT).show();
                            } else {
                                context.startActivity(intent);
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // Links keep the blue color but lose the default underline.
                            ds.setUnderlineText(false);
                        }
                    }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return spannedMessage;
    }

    /**
     * Joins the asset's lines with no separator between them; on IOException it returns whatever
     * was read, possibly an empty string.
     */
    public static String readLocalJson(Context context, String fileName) {
        StringBuilder builder = new StringBuilder();
        try {
            InputStream is = context.getResources().getAssets().open(fileName);
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String jsonLine;
            while ((jsonLine = br.readLine()) != null) {
                builder.append(jsonLine);
            }
            br.close();
            isr.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    public void setSP_PRIVACY(Context context, boolean isAgree) {
        SPUtil.put(context, SP_PRIVACY, isAgree);
    }

    /**
     * get the Json info of the required name
     */
    public String getPrivacyJsonInfo(String name) throws JSONException {
        // The loop does not stop at a match, so the last entry with that name wins; the result is
        // "" when none matches.
        String result = "";
        for (int i = 0; i < protocolsDataJson.length(); i++) {
            if ((protocolsDataJson.getJSONObject(i).optString("name")).equals(name)) {
                result = protocolsDataJson.getJSONObject(i).toString();
            }
        }
        return result;
    }

    /**
     * Returns the raw response cached by parseConfig, or an empty string if nothing was cached.
     */
    public String getProtocolsJson(Context context) {
        return (String) SPUtil.get(context, "privacyJson", "");
    }

    /**
     * Uses the first entry of the locale list on API 24 and later, and the single locale field
     * before that. For example, a zh_CN locale gives "zh" and "CN"; any other type gives an empty
     * string.
     */
    public String getLocaleInfo(Context context, String type) {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        switch (type) {
            case "language":
                return locale.getLanguage();
            case "country":
                return locale.getCountry();
            default:
                return "";
        }
    }

    public void setButtonFocusListener(final Context context, final Button button) {
        // Lets requestFocus land on the button even in touch mode; focus then switches its text
        // between orange and gray.
        button.setFocusableInTouchMode(true);
        button.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    button.setTextColor(context.getResources().getColor(R.color.colorOrange));
                } else {
                    button.setTextColor(context.getResources().getColor(R.color.colorGray));
                }
            }
        });
    }

    public void enableLog(String msg) {
        if (isOpenLog) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Dismisses the holder dialog built in init or check; the dialog shown by showLoadingDialog is
     * a separate instance held inside it.
     */
    @Override
    protected void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Fetches the same configuration but only forwards the raw result to the recvDisAgreePrivacy
     * method of the Unity object AgentHub, without parsing it or touching any state.
     */
    public void getPrivacyDataWithoutDialog(Context context) {
        RequestPrivacyInfo requestPrivacyInfo = new RequestPrivacyInfo() {
            @Override
            protected void onPostExecute(String result) {
                UnityPlayer.UnitySendMessage("AgentHub", "recvDisAgreePrivacy", result);
            }
        };
        requestPrivacyInfo.startRequestPrivacyTask(urlParam, isUsePDns);
    }


}
