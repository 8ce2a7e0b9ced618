/*
 * Lets the user choose where to import friends from: phone contacts, Sina Weibo, a nickname search
 * or Kaixin. On create, when no profile is cached, it loads the user profile into the shared
 * GlobalStatus.PERSON through getUserCenterIndex behind a wait dialog. The contact and Weibo
 * handlers depend on that profile: they set the shared IS_BOUND flags, then send the user to
 * LeadBindWeiBo when the matching binding is empty and to FriendImportActivity otherwise. Weibo
 * and Kaixin first need a valid session, taken from saved credentials or an authorization dialog,
 * and Kaixin is also bound to the account on the server before import.
 */
package com.orange.geobell.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lanterel.connect.exception.KaixinAuthError;
import com.lanterel.connect.listener.KaixinAuthListener;
import com.orange.geobell.R;
import com.orange.geobell.common.GlobalStatus;
import com.orange.geobell.common.Logger;
import com.orange.geobell.dataservice.ResponseListener;
import com.orange.geobell.util.FriendInfo;
import com.orange.geobell.util.KaixinUtil;
import com.orange.geobell.util.SinaUtil;
import com.orange.geobell.util.UserInfoUtil;
import com.orange.geobell.vo.PersonResult;
import com.orange.geobell.vo.RequestParams;
import com.orange.geobell.vo.ResponseResult;
import com.umeng.analytics.MobclickAgent;
import com.weibo.net.AccessToken;
import com.weibo.net.DialogError;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;


public class AddFriTypeActivity extends DataServiceActivity {

    /**
     * Id of the progress dialog that both the profile fetch and the binding request show and
     * remove.
     */
    private static final int DIALOG_WAIT = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.add_fri_type_view);
        setTitleVisible(false);
        super.onCreate(savedInstanceState);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AddFriTypeActivity.this.finish();
            }
        });
        initData();
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        Dialog dialog;

        switch (id) {
        case DIALOG_WAIT:
            dialog = AlertDialogManager.newLoadDialog(this, R.string.msg_processing);
            break;
        default:
            dialog = super.onCreateDialog(id);
        }

        return dialog;
    }

    private void initData() {

        // When GlobalStatus.PERSON is already set, no request is sent and no dialog appears.
        if (GlobalStatus.PERSON == null) {
            showDialog(DIALOG_WAIT);

            RequestParams params = new RequestParams(this);
            params.put("userid", UserInfoUtil.getUserId(this));
            getNetworkDataService().callServerInterface("getUserCenterIndex", params,
                    new ResponseListener() {

                        @Override
                        public void onFailure(int statusCode, String detailMessage) {

                            // On failure PERSON stays null, so fromMobile and fromWeibo do nothing
                            // unless the intent carries get_fri_info.
                            AddFriTypeActivity.this.removeDialog(DIALOG_WAIT);
                        }

                        @Override
                        public void onResponse(ResponseResult result) {

                            AddFriTypeActivity.this.removeDialog(DIALOG_WAIT);
                            // Only status 2000 with a PersonResult fills the shared profile; any
                            // other response just closes the dialog.
                            if (result.status == 2000
                                    && result instanceof PersonResult) {
                                PersonResult pr = (PersonResult) result;
                                GlobalStatus.PERSON = pr.getItems();
                            }
                        }
                    });
        }
    }

    public void fromMobile(View view) {

        MobclickAgent.onEvent(this, "import_frd_by_contact");
        boolean isGetFriInfo = false;
        Bundle extra = getIntent().getExtras();
        // A get_fri_info extra of true lets the import go ahead before the profile has loaded.
        if (extra != null && extra.getBoolean("get_fri_info", false)) {
            isGetFriInfo = true;
        }
        // With neither a profile nor the extra, the tap has no effect, for example while the
        // profile fetch is still running.
        if (GlobalStatus.PERSON != null || isGetFriInfo) {
            // Marks phone contacts as the chosen source and clears the Weibo flag; fromWeibo sets
            // the pair the other way round.
            GlobalStatus.IS_BOUND_TEL = true;
            GlobalStatus.IS_BOUND_WEIBO = false;

            // Case: a loaded profile with an empty mobilephone goes to LeadBindWeiBo. A missing
            // profile with the extra set goes to FriendImportActivity, because the empty check
            // needs a profile.
            if (GlobalStatus.PERSON != null && TextUtils.isEmpty(GlobalStatus.PERSON.mobilephone)) {
                startActivity(new Intent(this, LeadBindWeiBo.class));
            } else {
                startActivity(new Intent(this, FriendImportActivity.class));
            }
            // Either destination replaces this screen.
            finish();
        }
    }

    public void fromWeibo(View view) {

        MobclickAgent.onEvent(this, "import_frd_by_sina");
        boolean isGetFriInfo = false;
        Bundle extra = getIntent().getExtras();
        if (extra != null && extra.getBoolean("get_fri_info", false)) {
            isGetFriInfo = true;
        }
        if (GlobalStatus.PERSON != null || isGetFriInfo) {
            GlobalStatus.IS_BOUND_WEIBO = true;
            GlobalStatus.IS_BOUND_TEL = false;

            // Same rule as fromMobile, but keyed on snsid.
            if (GlobalStatus.PERSON != null && TextUtils.isEmpty(GlobalStatus.PERSON.snsid)) {
                startActivity(new Intent(this, LeadBindWeiBo.class));
                finish();
            } else {
                // Before asking the user to log in, tries to rebuild the Weibo session from the
                // token and expiry saved by an earlier authorization.
                if (!Weibo.getInstance().isSessionValid()) {

                    UserInfoUtil.SinaInfo sinaInfo = UserInfoUtil.getSinaUserInfo(this);
                    if (sinaInfo != null) {
                        AccessToken accessToken = new AccessToken(sinaInfo.token,
                                "YOUR_WEIBO_APP_KEY");
                        accessToken.setExpiresIn(sinaInfo.expires_in);
                        Weibo.getInstance().setAccessToken(accessToken);
                    }
                }
                // Checked again because the restore above may not have happened, or the saved
                // token may have expired.
                if (Weibo.getInstance().isSessionValid()) {
                    startActivity(new Intent(this, FriendImportActivity.class));
                    finish();
                } else {
                    SinaUtil.authBySina(this, new WeiboDialogListener() {

                        @Override
                        public void onComplete(Bundle values) {

                            // Takes the token, expiry and uid from the authorization result and
                            // installs them on the shared Weibo instance. It also stores them with
                            // SetSinaUserInfo, so the restore step above can reuse them next time.
                            String token = values.getString("access_token");
                            String expires_in = values.getString("expires_in");
                            String userId = values.getString("uid");

                            UserInfoUtil.SinaInfo sinaInfo = new UserInfoUtil.SinaInfo();
                            sinaInfo.expires_in = expires_in;
                            sinaInfo.uid = userId;
                            sinaInfo.token = token;

                            AccessToken accessToken = new AccessToken(token,
                                    "YOUR_WEIBO_APP_KEY");
                            accessToken.setExpiresIn(expires_in);
                            Weibo.getInstance().setAccessToken(accessToken);

                            UserInfoUtil.SetSinaUserInfo(getBaseContext(), sinaInfo);
                            startActivity(new Intent(AddFriTypeActivity.this,
                                    FriendImportActivity.class));
                            AddFriTypeActivity.this.finish();
                        }

                        @Override
                        public void onError(DialogError e) {

                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onWeiboException(WeiboException e) {

                        }

                    });
                }
            }
        }
    }

    public void fromNickName(View view) {
        // Nickname search needs neither the profile nor any session.
        startActivity(new Intent(this, SearchFriActivity.class));
        finish();
    }

    public void fromRenRen(View view) {

    }

    public void fromKaiXin(View view) {

        // Unlike the other sources, this branch never calls finish, so this screen stays under the
        // import screen.
        if (KaixinUtil.isSessionValid(this)) {
            Intent intent = new Intent(this, FriendImportActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", GlobalStatus.KAIXIN);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            // On success the current Kaixin user is bound to the account through bindGeobell; the
            // error and cancel callbacks only log.
            KaixinUtil.authByKaixin(this, new KaixinAuthListener() {

                @Override
                public void onAuthError(KaixinAuthError error) {

                    Logger.e(AddFriTypeActivity.this.TAG, "onAuthError");
                }

                @Override
                public void onAuthCancelLogin() {

                    Logger.e(AddFriTypeActivity.this.TAG, "onAuthCancelLogin");
                }

                @Override
                public void onAuthCancel(Bundle values) {

                    Logger.e(AddFriTypeActivity.this.TAG, "onAuthCancel");
                }

                @Override
                public void onAuthComplete(Bundle values) {

                    Logger.d(AddFriTypeActivity.this.TAG, "onAuthComplete");

                    FriendInfo friInfo = KaixinUtil
                            .getCurrentFriInfo(AddFriTypeActivity.this.getBaseContext());
                    // Without the current user's info there is nothing to bind, so only a failure
                    // toast is shown.
                    if (friInfo != null) {
                        bindGeobell(friInfo.uid, friInfo.name, "kaixin");
                    } else {
                        Toast.makeText(AddFriTypeActivity.this.getBaseContext(),
                                R.string.msg_binding_failed, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Sends userid, snsid, snsname and sns to bindUserSnsID. On status 2000 it opens
     * FriendImportActivity with a type that matches sns; the wait dialog is removed in both
     * callbacks.
     */
    private void bindGeobell(String sns_id, String sns_name, final String sns) {

        showDialog(DIALOG_WAIT);

        RequestParams params = new RequestParams(getApplicationContext());
        params.put("userid", UserInfoUtil.getUserId(getBaseContext()));
        params.put("snsid", sns_id);
        params.put("snsname", sns_name);
        params.put("sns", sns);

        getNetworkDataService().callServerInterface("bindUserSnsID", params,
                new ResponseListener() {

                    @Override
                    public void onFailure(int statusCode, String detailMessage) {

                        AddFriTypeActivity.this.removeDialog(DIALOG_WAIT);
                        Toast.makeText(getBaseContext(), R.string.msg_binding_failed,
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(ResponseResult result) {

                        AddFriTypeActivity.this.removeDialog(DIALOG_WAIT);
                        if (result.status == 2000) {
                            Toast.makeText(getBaseContext(), R.string.msg_binding_succeed,
                                    Toast.LENGTH_SHORT).show();

                            Intent intent = new Intent(AddFriTypeActivity.this,
                                    FriendImportActivity.class);
                            Bundle bundle = new Bundle();
                            // "renren" selects RENREN; any other value, including the "kaixin"
                            // passed from fromKaiXin, selects KAIXIN.
                            if ("renren".equals(sns)) {
                                bundle.putInt("type", GlobalStatus.RENREN);
                            } else {
                                bundle.putInt("type", GlobalStatus.KAIXIN);
                            }
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getBaseContext(), R.string.msg_binding_failed,
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

}
