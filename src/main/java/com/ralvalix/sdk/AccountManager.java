/*
 * Runs the in-house account flow. init sets the debug flag, then hands off to AccountApi.init,
 * whose outcome is forwarded to SDKEntry's init callback. onLoginSuccess stores the credentials
 * and rewrites the user's row in the local user table. It may then show a real-name web page, and
 * only after that does it show the floating menu and report the token through SDKEntry's login
 * callback. The floating menu is built lazily on the UI thread and kept in floatMenu with its item
 * list menuItems; removeFloatMenu tears both down for logout, onDestroy and the menu's own hide
 * item. Shared session state lives in static Constants fields, which logout clears.
 */
package com.ralvalix.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;

import com.ralvalix.api.AccountApi;
import com.ralvalix.constant.Constants;
import com.ralvalix.util.ResourceUtil;
import com.ralvalix.util.StringUtil;
import com.ralvalix.util.ToastUtil;
import com.ralvalix.sdk.callback.InitCallback;
import com.ralvalix.sdk.callback.RealNameMsgCallback;
import com.ralvalix.ui.ConfirmDialog;
import com.ralvalix.ui.LoadingDialog;
import com.ralvalix.ui.db.UserDbHelper;
import com.ralvalix.ui.view.FloatMenu;
import com.ralvalix.ui.view.FloatMenuItem;
import com.ralvalix.ui.view.FloatMenuView;
import com.ralvalix.ui.view.WebPageDialog;
import com.ralvalix.ui.dialog.ExitConfirmDialog;
import com.ralvalix.web.WebViewDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountManager {
    /**
     * Holds the context from the first getInstance call only; later calls pass other contexts that
     * are never stored. logout casts it to Activity, so the first caller must pass an Activity.
     */
    private Context context;
    FloatMenu floatMenu;
    ArrayList<FloatMenuItem> menuItems;
    private static AccountManager instance = null;



    /**
     * The three labels are kept in the same order that showFloatMenu pairs with icon ids.
     * onItemClick compares titles against the same literal text, so a label changed here must also
     * be changed there.
     */
    private AccountManager(Context context)
    {
        userCenterLabel = "用户中心";
        switchAccountLabel = "切换账号";
        hideLabel = "隐藏";
        menuLabels = new String[]{userCenterLabel, switchAccountLabel, hideLabel};
        menuItems = new ArrayList<>();
        this.context = context;
    }
    /**
     * Only the first call creates the object, so the context argument matters only then.
     */
    public static AccountManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager(context);
                }
            }
        }
        return instance;
    }
    /**
     * 初始化
     *  @param activity
     */
    public void init(Activity activity, boolean logOutFlag) {

        // The caller's flag is applied first; the "yyrh_debug" meta-data value "true" can only
        // switch debug mode on, never off.
        Constants.debugMode = logOutFlag;
        String debugMetaData=StringUtil.getMetaData(context,"yyrh_debug");
        if(debugMetaData.equals("true")){
            Constants.debugMode=true;
        }
        Constants.init(activity);
        // On error and failure a toast is shown before the result is forwarded; success is
        // forwarded without a toast.
        AccountApi.init(activity, new InitCallback() {
            @Override
            public void onInitSuccess(String gameName) {
                SDKEntry.getSdkInstance().initCall.onInitSuccess(gameName);
            }

            @Override
            public void onInitError(String errorMsg) {
                ToastUtil.show(activity,errorMsg);
                SDKEntry.getSdkInstance().initCall.onInitError(errorMsg);
            }

            @Override
            public void onInitFailed(String errorMsg) {
                ToastUtil.show(activity,errorMsg);
                SDKEntry.getSdkInstance().initCall.onInitFailed(errorMsg);
            }
        });
    }

    /**
     * Every branch casts context to Activity, so callers must pass one. The login callback fires
     * immediately when real-name is disabled or already verified. In the forced branch it fires
     * only from the page's onResult. In the optional branch it fires when the page closes, whether
     * or not a result came back.
     */
    public void onLoginSuccess(final Context context,String name,String pwd,final String token) {
        SharedPreferences sharedPreferences=context.getSharedPreferences("yyrh",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString("username",name);
        editor.putString("password",pwd);
        // commit writes synchronously, so the stored username is readable by showLoginDialog as
        // soon as this returns.
        editor.commit();
        Constants.loginToken = token;
        // Milliseconds since the epoch, as decimal text, stored with the row.
        String time = System.currentTimeMillis()+"";
        // Deleting before inserting keeps exactly one row per name, holding the latest pwd and
        // time. Reversing the two statements would delete the row just inserted.
        String deleteUserSql= "delete from user where name = '" + escapeSql(name) + "'";
        String insertUserSql= "insert into user(name,pwd,time) values('" + escapeSql(name) + "','" + escapeSql(pwd) + "','" + time + "')";
        UserDbHelper.execSql(context,deleteUserSql);
        UserDbHelper.execSql(context,insertUserSql);

        if (Constants.realNameEnabled) {
            if (!Constants.realNameVerified) {
                HashMap<String,String> params = new HashMap<>();
                params.put("game_code", Constants.gameCode);
                params.put("gcp_code", Constants.gcpCode);
                params.put("uname", name);
                String url = StringUtil.buildUrl("/user_info_bind.html?", params);

                // The forced flag is also passed to the dialog as its last argument. The URL gets
                // an extra query parameter only in this branch.
                if (Constants.forceRealName) {
                    String realNameUrl = url + "&smrz=1";
                    new WebPageDialog(context, ResourceUtil.getStyleId(context, "yyrh_base_dialog"),
                            "实名认证", realNameUrl, new WebPageDialog.Listener() {
                        @Override
                        public void onResult(String msg) {
                            // Stored result is what loadRealName and SDKEntry.getRealNameInfo
                            // later return.
                            Constants.realNameInfo = msg;
                            showFloatMenuOnUiThread((Activity)context);
                            SDKEntry.getSdkInstance().loginCall.onLoginSuccess(token);
                        }

                        @Override
                        public void onClose() {
                            // If the page closes while no result is stored, the session fields are
                            // cleared, so the login is dropped and the login callback never fires.
                            if (Constants.realNameInfo.equals("")) {
                                Constants.uid = "";
                                Constants.uname = "";
                                Constants.loginToken = "";
                            }
                        }
                    }, Constants.forceRealName).show();
                } else {
                    new WebPageDialog(context, ResourceUtil.getStyleId(context, "yyrh_base_dialog"),
                            "实名认证", url, new WebPageDialog.Listener() {
                        @Override
                        public void onResult(String msg) {
                        }

                        @Override
                        public void onClose() {
                            // Optional verification: closing the page completes the login even
                            // without a result.
                            showFloatMenuOnUiThread((Activity)context);
                            SDKEntry.getSdkInstance().loginCall.onLoginSuccess(token);
                        }
                    }).show();
                }

            } else {
                showFloatMenuOnUiThread((Activity)context);
                SDKEntry.getSdkInstance().loginCall.onLoginSuccess(token);
            }
        } else {
            showFloatMenuOnUiThread((Activity)context);
            SDKEntry.getSdkInstance().loginCall.onLoginSuccess(token);
        }
    }

    // 转义SQL字符串中的单引号
    private static String escapeSql(String value) {
        // Doubles each single quote, so O'Neil becomes O''Neil inside the quoted SQL literal. Null
        // stays null, which string concatenation then writes as the text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Floating-menu view work is posted to the main thread, so this can be called from any thread.
     * getInstance returns this same singleton.
     */
    private void showFloatMenuOnUiThread(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AccountManager.getInstance(activity).showFloatMenu(activity);
            }
        });
    }

    public void onDestroy(final Activity activity)
    {

        removeFloatMenu();
    }
    /**
     * Session fields are cleared synchronously. The menu removal is only posted, so it can run
     * after the logout callback below. The LOGOUT state makes showLoginDialog skip the
     * remembered-account confirm dialog.
     */
    public void logout() {
        Constants.uid = "";
        Constants.uname = "";
        Constants.loginToken = "";
        Constants.realNameInfo = "";
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeFloatMenu();
            }
        });
        Constants.loginState = "LOGOUT";
        SDKEntry.getSdkInstance().logoutCall.onLogoutSuccess();
    }

    /**
     * Any existing menu is removed and a loading dialog is shown. A confirm dialog follows only
     * when a username is stored and the state is not LOGOUT. The loading dialog is dismissed from
     * that confirm dialog's onFinish listener.
     */
    public void showLoginDialog(Activity activity){
        removeFloatMenu();
        final LoadingDialog loadingDialog=new LoadingDialog(activity,ResourceUtil.getStyleId(activity,"yyrh_base_dialog"));
        loadingDialog.show();

        SharedPreferences sharedPreferences=activity.getSharedPreferences("yyrh",Context.MODE_PRIVATE);
        String userName = sharedPreferences.getString("username","");

        if (!StringUtil.isEmpty(userName) && !Constants.loginState.equals("LOGOUT")) {
            ConfirmDialog.Builder builder=new ConfirmDialog.Builder(activity);
            builder.setOnClickListener(new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setListener(new ConfirmDialog.Listener(){
                @Override
                public void onFinish() {
                    loadingDialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    /**
     * A blank stored result reports false with an empty message; otherwise it reports true with
     * the stored text. The activity argument is not consulted.
     */
    public void loadRealName(Activity activity, RealNameMsgCallback callback) {
        if (StringUtil.isBlank(Constants.realNameInfo)) {
            callback.onLoadRealNameMsg(false, "");
        } else {
            callback.onLoadRealNameMsg(true,Constants.realNameInfo);
        }
    }

    /**
     * Reads the "url" entry, which must be a String or the cast throws. An empty or absent URL
     * opens nothing and reports nothing.
     */
    public void openWebUrl(final Activity activity, final HashMap<String, Object> params) {
        String url = (String) params.get("url");
        if (!StringUtil.isEmpty(url)) {
            new WebViewDialog(activity, ResourceUtil.getStyleId(activity, "yyrh_base_dialog"), url).show();
        }
    }


    /**
     * reportRoleInfo receives its own order: role id and name before level, server after level.
     * Two empty strings follow vipLevel, and gender, professionId and profession are not
     * forwarded.
     */
    public void uploadUserInfo(final String dataType, final Activity activity, final String serverId, final String serverName, final String roleLevel, final String userRoleName, final String userRoleId, final String balance, final String partyName, final String vipLevel, final String gender, final String professionId, final String profession, final String userCtime) {
        AccountApi.reportRoleInfo(dataType, activity, userRoleId, userRoleName, roleLevel, serverId, serverName, balance, vipLevel, "", "", partyName, userCtime);
    }

    /**
     * Hiding keeps the menu object, so resumeFloatMenu can show it again. removeFloatMenu destroys
     * it instead.
     */
    public void hideFloatMenu() {
        if (floatMenu != null) {
            floatMenu.hide();
        }
    }


    /**
     * Only the positive button reports onExit(true); the negative button dismisses without any
     * callback.
     */
    public void showExitDialog(Activity activity){
        ExitConfirmDialog exitDialog=new ExitConfirmDialog(activity);
        exitDialog.setPositiveButton(new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which){
                dialog.dismiss();
                SDKEntry.getSdkInstance().exitCall.onExit(true);
            }
        });
        exitDialog.setNegativeButton(new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which){
                dialog.dismiss();
            }
        });
        exitDialog.create().show();
    }
    /**
     * Paired with pauseFloatMenu through SDKEntry's resume and pause hooks when no channel SDK is
     * used. It does nothing until a menu has been built.
     */
    public void resumeFloatMenu(final Activity activity)
    {
        if (floatMenu!=null)
        {
            floatMenu.show();
        }
    }

    public void pauseFloatMenu(final Activity activity)
    {
        hideFloatMenu();
    }

    String userCenterLabel;
    String switchAccountLabel;
    String hideLabel;
    String[] menuLabels;
    /**
     * Does nothing unless the menu is enabled. The item list is refilled on every call, but a new
     * menu is built only when none exists. Entry i pairs menuLabels[i] with iconIds[i].
     */
    public void showFloatMenu(final Activity activity) {
        if (Constants.floatMenuEnabled) {
            menuItems.clear();
            int[] iconIds = {
                    ResourceUtil.getMipmapId(activity, "yyrh_menu_account"),
                    ResourceUtil.getMipmapId(activity, "yyrh_menu_fb"),
                    ResourceUtil.getMipmapId(activity, "yyrh_menu_close"),
            };
            // 0x99000000 is ARGB black with alpha 0x99, about 60% opaque, used for both colour
            // arguments.
            menuItems.add(new FloatMenuItem(menuLabels[0], 0x99000000, 0x99000000,
                    BitmapFactory.decodeResource(activity.getResources(), iconIds[0]), String.valueOf(0)));
            menuItems.add(new FloatMenuItem(menuLabels[1], 0x99000000, 0x99000000,
                    BitmapFactory.decodeResource(activity.getResources(), iconIds[1]), String.valueOf(0)));
            menuItems.add(new FloatMenuItem(menuLabels[2], 0x99000000, 0x99000000,
                    BitmapFactory.decodeResource(activity.getResources(), iconIds[2]), String.valueOf(0)));

            if (floatMenu == null) {
                floatMenu = new FloatMenu.Builder().setActivity(activity)
                        .setLogo(BitmapFactory.decodeResource(activity.getResources(), ResourceUtil.getMipmapId(activity, "yyrh_float_user_info")))
                        .setDraggable(true)
                        .setBackgroundColor(0xffe4e3e1)
                        .setMenuBackground(activity.getResources().getDrawable(ResourceUtil.getDrawableId(activity, "yyrh_game_float_menu_bg")))
                        .setMenuItems(menuItems)
                        .setPosition(0)
                        .setCircleMenu(false)
                        .build(new FloatMenuView.OnMenuListener() {
                            @Override
                            public void onItemClick(int item, String itemTitle) {
                                // item indexes menuLabels and iconIds, so it must be 0 to 2. The
                                // clicked slot is replaced by a fresh item with the same label and
                                // icon.
                                menuItems.set(item, new FloatMenuItem(menuLabels[item], 0x99000000, 0x99000000,
                                        BitmapFactory.decodeResource(activity.getResources(), iconIds[item]), String.valueOf(0)));
                                // Dispatch is by title text. Hide destroys the menu and empties
                                // the list. Switch account runs logout, which also removes the
                                // menu. User center opens the list page for the current uname and
                                // then closes the menu. Any other title hides and re-shows the
                                // menu.
                                if (itemTitle.equals("隐藏")) {
                                    removeFloatMenu();
                                    menuItems.clear();
                                } else if (itemTitle.equals("切换账号")) {
                                    logout();
                                } else if (itemTitle.equals("用户中心")) {

                                    HashMap<String,String> params = new HashMap<>();
                                    params.put("game_code", Constants.gameCode);
                                    params.put("gcp_code", Constants.gcpCode);
                                    params.put("uname", Constants.uname);
                                    String url = StringUtil.buildUrl("/list.html?", params);
                                    new WebPageDialog(activity, ResourceUtil.getStyleId(activity, "yyrh_base_dialog"),
                                            "用户中心", url).show();

                                    floatMenu.closeMenu();
                                } else {
                                    floatMenu.hide();
                                    floatMenu.show();
                                }

                            }

                            @Override
                            public void onMenuClosed() {
                            }
                        });
            }
        }
    }

    /**
     * Tolerates a missing menu. It always empties the list and drops the reference, so the next
     * showFloatMenu builds a new menu.
     */
    public void removeFloatMenu() {
        if (floatMenu != null) {
            floatMenu.destroy();
        }
        menuItems.clear();
        floatMenu = null;
    }

}
