/*
 * Shows one friend's profile. The avatar comes from the "sd_path" file given in the intent or,
 * failing that, from the shared soft-referenced avatarRef drawable; getFrdDetail then loads the
 * profile from the server by the "fri_id" extra. The response fills the text fields, reveals the
 * contacts and social sections only when they have data, and offers an add-friend button when
 * person.flag is 0. addFriend uses the Person kept from that response, so it does nothing until
 * the detail has loaded. Each server call shows its own loading dialog, and the callbacks remove
 * it.
 */
package com.orange.geobell.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.geobell.R;
import com.orange.geobell.common.GlobalStatus;
import com.orange.geobell.dataservice.ResponseListener;
import com.orange.geobell.util.ImageUtil;
import com.orange.geobell.util.InjectView;
import com.orange.geobell.util.UserInfoUtil;
import com.orange.geobell.vo.Person;
import com.orange.geobell.vo.PersonResult;
import com.orange.geobell.vo.RequestParams;
import com.orange.geobell.vo.ResponseResult;

import java.lang.ref.SoftReference;

public class FriendDetailActivity extends DataServiceActivity {
    private static final int DIALOG_ADD_PROGRESS = 1;
    private static final int DIALOG_WAIT = 0;

    /**
     * Read only in onCreate when no "sd_path" extra is given; as a soft reference it may be
     * cleared, and then the avatar keeps the layout's image.
     */
    public static SoftReference<Drawable> avatarRef = null;

    @InjectView(R.id.weibo_layout)
    LinearLayout weiboLayout = null;
    @InjectView(R.id.contacts_layout)
    LinearLayout contactsLayout = null;
    @InjectView(R.id.frdDetaillayout)
    LinearLayout frdDetaillayout = null;
    @InjectView(R.id.personalPhoto)
    TextView personalPhoto = null;

    @InjectView(R.id.contacts_name)
    TextView contactsName = null;
    @InjectView(R.id.renren_nickname)
    TextView renrenNickname = null;
    @InjectView(R.id.weibo_nickname)
    TextView weiboNickname = null;
    @InjectView(R.id.kaixin_nickname)
    TextView kaixinNickname = null;

    @InjectView(R.id.kaixin_layout)
    LinearLayout kaixinlayout = null;
    @InjectView(R.id.renren_layout)
    LinearLayout renrenlayout = null;

    @InjectView(R.id.phone_number)
    TextView phoneNumber = null;
    @InjectView(R.id.txt_sex)
    TextView txtSex = null;
    @InjectView(R.id.txt_address)
    TextView txtAddress = null;
    @InjectView(R.id.txt_desp)
    TextView txtDesp = null;

    @InjectView(R.id.img_avatar)
    ImageView imgAvatar = null;
    @InjectView(R.id.imgDev)
    ImageView imgDev = null;

    /**
     * Filled by a successful detail response; addFriend checks it for null.
     */
    Person person = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and window background are set before super.onCreate; the injected views are
        // used once it returns.
        setContentView(R.layout.frienddetail_layout);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_pp_1);
        super.onCreate(savedInstanceState);
        initTitle();
        if (getIntent() != null) {
            int userid = getIntent().getExtras().getInt("fri_id");
            String path = getIntent().getExtras().getString("sd_path");
            // A file path takes priority over avatarRef; a bitmap that cannot be made from the
            // file falls back to the default icon.
            if (path != null) {
                Bitmap bitmap = ImageUtil.getRoundedCornerBitmap(this, path);
                if (bitmap == null) {
                    imgAvatar.setBackgroundResource(R.drawable.default_icon);
                } else {
                    imgAvatar.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
            } else if (avatarRef != null) {
                Drawable drawable_avatar = avatarRef.get();
                if (drawable_avatar != null) {
                    // The cast expects a BitmapDrawable; the copy gets rounded corners with radius
                    // 12.
                    BitmapDrawable bd = (BitmapDrawable) drawable_avatar;
                    Bitmap bitmap = ImageUtil.toRoundCorner(bd.getBitmap(), 12);
                    if (bitmap == null) {
                        imgAvatar.setBackgroundResource(R.drawable.default_icon);
                    } else {
                        imgAvatar.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    }

                }

            }

            // The detail is requested whether or not an avatar was found.
            getFrdDetail(userid);
        }

    }

    private void initTitle() {
        getTitleTextView().setText(R.string.friend_detail_title);
        getTitleLeftButton().setText(R.string.friend_detail_back);

        getTitleLeftButton().setBackgroundResource(R.drawable.bg_back_btn);

        getTitleLeftButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FriendDetailActivity.this.finish();
            }
        });

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_WAIT:
                dialog = AlertDialogManager.createLoadingDialog(this, R.string.friend_detail_dialog_tip);
                break;
            case DIALOG_ADD_PROGRESS:
                dialog = AlertDialogManager.createLoadingDialog(this, R.string.friend_import_add_ing);
                break;

            default:
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    public void getFrdDetail(int frd_id) {
        // The wait dialog is shown before the call, and both callbacks remove it.
        showDialog(DIALOG_WAIT);

        RequestParams params = new RequestParams(this);
        params.put("userid", UserInfoUtil.getUserId(this));
        params.put("frdid", String.valueOf(frd_id));
        getNetworkDataService().callServerInterface("getFrdDetail", params, new ResponseListener() {
            @Override
            public void onResponse(ResponseResult result) {
                removeDialog(DIALOG_WAIT);

                // Only status 2000 fills the screen; any other status leaves the detail layout
                // hidden and shows no message.
                if (result.status == 2000) {
                    if (result instanceof PersonResult) {
                        frdDetaillayout.setVisibility(View.VISIBLE);
                        PersonResult pr = (PersonResult) result;
                        person = pr.getItems();
                        personalPhoto.setText(person.nickname);
                        // "F" shows 女; any other value, null included, shows 男.
                        txtSex.setText(("F".equals(person.sex) ? "女" : "男"));
                        txtAddress.setText(person.getLivecity());
                        txtDesp.setText(person.getDescp());
                        // The contacts section appears only with a non-empty mobile number, and
                        // the contact name is shown only then.
                        if (!TextUtils.isEmpty(person.mobilephone)) {
                            contactsName.setText(person.contactsname);
                            phoneNumber.setText(getString(R.string.personal_profile_moblephone, person.mobilephone));
                            contactsLayout.setVisibility(View.VISIBLE);
                        }

                        // True whenever a social name exists, so imgDev is shown even when
                        // sourcefrom is not 0, 3 or 4 and no social section is shown.
                        boolean flag = false;
                        if (!TextUtils.isEmpty(person.snsname)) {
                            flag = true;
                            // sourcefrom picks the section: 0 weibo, 3 renren, 4 kaixin.
                            if (person.sourcefrom == 0) {

                                weiboLayout.setVisibility(View.VISIBLE);
                                weiboNickname.setText(person.snsname);

                            } else if (person.sourcefrom == 3) {
                                renrenlayout.setVisibility(View.VISIBLE);
                                renrenNickname.setText(person.snsname);
                            } else if (person.sourcefrom == 4) {
                                kaixinlayout.setVisibility(View.VISIBLE);
                                kaixinNickname.setText(person.snsname);

                            }
                        }

                        if (flag) {
                            imgDev.setVisibility(View.VISIBLE);
                        }

                        // Only flag 0 adds the button; for other values the right title button is
                        // left as initTitle set it.
                        if (person.flag == 0) {
                            getTitleRightButton().setText(R.string.btn_add_frend);
                            getTitleRightButton().setBackgroundResource(R.drawable.bg_short_btn);
                            getTitleRightButton().setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The click view is passed on; addFriend reads only the stored
                                    // person.
                                    addFriend(v);
                                }
                            });
                        }

                    }

                }
            }

            @Override
            public void onFailure(int statusCode, String detailMessage) {
                removeDialog(DIALOG_WAIT);
                Toast.makeText(FriendDetailActivity.this, R.string.main_net_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void addFriend(View view) {
        // Before the detail loads, person is null and the tap is ignored.
        if (person != null) {
            showDialog(DIALOG_ADD_PROGRESS);
            final RequestParams params = new RequestParams(getApplicationContext());
            params.put("userid", UserInfoUtil.getUserId(getBaseContext()));
            // The endpoint takes a list of ids; here it gets just this friend's id.
            params.put("frdidlist", String.valueOf(person.getUserid()));
            getNetworkDataService().callServerInterface("addFriend", params, new ResponseListener() {

                @Override
                public void onFailure(int statusCode, String detailMessage) {
                    removeDialog(DIALOG_ADD_PROGRESS);
                    Toast.makeText(FriendDetailActivity.this, R.string.main_net_error, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(ResponseResult responseResult) {
                    if (responseResult.status == 2000) {
                        // Hiding the button after success keeps the same friend from being added
                        // twice from this screen.
                        getTitleRightButton().setVisibility(View.INVISIBLE);
                        Toast.makeText(
                                FriendDetailActivity.this,
                                FriendDetailActivity.this.getResources().getString(R.string.friend_import_add_ok,
                                        person.nickname), Toast.LENGTH_SHORT).show();
                        // Raises the shared flag GlobalStatus.isRefeshFriSearch after a successful
                        // add.
                        GlobalStatus.isRefeshFriSearch = true;
                    } else {
                        Toast.makeText(
                                FriendDetailActivity.this,
                                FriendDetailActivity.this.getResources().getString(R.string.friend_import_add_fail,
                                        person.nickname), Toast.LENGTH_SHORT).show();
                    }
                    // Removed after either toast; the failure callback removes it too.
                    removeDialog(DIALOG_ADD_PROGRESS);
                }
            });
        }
    }

    @Override
    protected void onPause() {
        // Clearing avatarRef here means a later screen cannot show this friend's drawable by mistake. It
        // also stops the static field from holding the drawable past this screen.
        avatarRef = null;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        avatarRef = null;
        super.onDestroy();
    }

}
