/*
 * Builds the screen for creating, replying to or modifying a location reminder. It fills one
 * ReminderModel from intent extras and the local ReminderDao, and lets the user pick a friend, a
 * place, an animation or ringtone, or a gift through child activities whose results
 * onActivityResult copies into that model. On Done, editReminder checks the model, sends it to the
 * server and, on status 2000, stores it locally and finishes with RESULT_OK. The animation picker
 * is a paged ViewFlipper attached straight to the window manager; mIsPopupShow and mIsAnimsShow
 * record which overlay is open so clicks and back can close it. In gift mode a server-loaded gift
 * list replaces the picker.
 */
package com.orange.geobell.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.orange.geobell.R;
import com.orange.geobell.adapter.ObservableManager;
import com.orange.geobell.common.Constants;
import com.orange.geobell.common.GlobalStatus;
import com.orange.geobell.common.Logger;
import com.orange.geobell.dataservice.NetworkDataService;
import com.orange.geobell.dataservice.ResponseListener;
import com.orange.geobell.map.googlemap.GeoBellGoogleMapActivity;
import com.orange.geobell.model.CustomRingtoneHisModel;
import com.orange.geobell.model.ReminderModel;
import com.orange.geobell.persistent.CustomRingtoneDao;
import com.orange.geobell.persistent.DAOFactory;
import com.orange.geobell.persistent.ReminderDao;
import com.orange.geobell.util.AppInfoUtil;
import com.orange.geobell.util.Base64;
import com.orange.geobell.util.CartoonResManager;
import com.orange.geobell.util.GeobellUtils;
import com.orange.geobell.util.IOUtils;
import com.orange.geobell.util.ImageUtil;
import com.orange.geobell.util.InjectView;
import com.orange.geobell.util.UserInfoUtil;
import com.orange.geobell.vo.DownloadResult;
import com.orange.geobell.vo.EditReminderResult;
import com.orange.geobell.vo.GiftListResultVO;
import com.orange.geobell.vo.RequestParams;
import com.orange.geobell.vo.ResponseResult;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Reminder edit UI, to create a new reminder, reply reminder and edit reminder.
 *
 */
public class ReminderDetailActivity extends DataServiceActivity implements View.OnClickListener {
    private static final String TAG = ReminderDetailActivity.class.getSimpleName();

    /**
     * Intent extra key for one of the MODE_ values. initData reads it with a default of -1, which
     * matches none of the modes. Such a call then takes the create branches everywhere, except
     * that insertReminder copies the server id into premid only for MODE_CREATE.
     */
    public static final String EXTRA_EDIT_MODE = "extra_edit_mode";
    public static final int MODE_CREATE = 0;
    public static final int MODE_REPLY = 1;
    public static final int MODE_MODIFY = 2;

    /**
     * Request codes given to startActivityForResult and dispatched in onActivityResult.
     * REQ_MY_FAVO_ADDRESS is public and is also passed to HistoryAddressActivity as
     * "key_request_code", as is REQ_HISTORY_ADDRESS, so that screen can tell which list was asked
     * for.
     */
    private static final int REQ_FRIEND = 1;
    private static final int REQ_MAP = 2;
    public static final int REQ_MY_FAVO_ADDRESS = 3;
    private static final int REQ_HISTORY_ADDRESS = 4;
    private static final int REQ_ANIMATION = 5;
    private static final int REQ_CUSTOM_RINGTONE = 6;
    private static final int REQ_GIFT = 7;

    /**
     * Ids for showDialog and removeDialog; onCreateDialog builds the matching dialogs.
     */
    private static final int DIALOG_WAIT = 0;
    private static final int DIALOG_NO_GIFT = 1;
    private static final int DIALOG_GET_GIFT_ERR = 2;

    /**
     * Used only as the denominator of the content counter; with 12 characters typed the tip shows
     * "12/30".
     */
    private static final int MAX_CONTENTS_LENGTH = 30;

    /**
     * Fetched lazily on the first submit in editReminder.
     */
    private NetworkDataService mService;

    @InjectView(R.id.alarm_type)
    private EditText mAlarmType;

    @InjectView(R.id.location)
    private EditText mLocation;

    /**
     * Set from the "address_id" extra in getHistoryData; a non-empty id means the address came
     * from the saved list, so addrflag is set to 0 there.
     */
    private String myFavorityAddressID;

    @InjectView(R.id.my_address)
    private Button mMyAddress;

    @InjectView(R.id.address_history)
    private Button mAddressHistory;

    @InjectView(R.id.content)
    private EditText mContent;

    @InjectView(R.id.num_tip_text)
    private TextView mContentTip;

    @InjectView(R.id.animation_btn)
    private Button mAnimationButton;

    @InjectView(R.id.popup_layout)
    private LinearLayout mPopupLayout;

    @InjectView(R.id.reminder_type_layout)
    private LinearLayout reminderTypeLayout;

    @InjectView(R.id.gift_container)
    private LinearLayout mGiftContainer;

    /**
     * Track whether the reminder-type popup and the animation picker are open; onBackPressed and
     * the click handlers read them to close overlays before doing anything else.
     */
    private boolean mIsPopupShow = false;
    private boolean mIsAnimsShow = false;
    private int mMode = -1;

    private ReminderDao mDao;
    /**
     * The reminder being edited. initData replaces it with the stored row when a local id is
     * given; every child-activity result writes into it, and editReminder and
     * insert/updateReminder read from it.
     */
    private ReminderModel mRemModel = new ReminderModel();

    /**
     * Local database id from the "local_id" extra, or -1 when there is no stored reminder;
     * editReminder looks the row up again to check its sync state on reply.
     */
    private int mLocalId;
    private double mLat = 0;
    private double mLng = 0;

    /**
     * The tile currently chosen or being previewed. playAnim sets it before starting a preview,
     * and the REQ_ANIMATION result copies it into the model.
     */
    private CartoonResManager.CartoonInfo mCInfo;

    /**
     * Picker window: mFlipperLayout holds the page flipper and the row of page-indicator flags,
     * and is added to mWManager with mWParams in initAnims; all stay null in gift mode.
     */
    private WindowManager mWManager;
    private WindowManager.LayoutParams mWParams;
    private LinearLayout mFlipperLayout;
    private ViewFlipper mAnimsFlipper;
    private LinearLayout mAnimsFlags;
    /**
     * Delete mode for custom tiles. The delete tile toggles it; while true, tapping a custom tile
     * deletes it instead of previewing it, and the tiles show their delete badge.
     */
    private boolean isShowDeleteFalg = false;

    /**
     * In-memory copy of the custom ringtones from CustomRingtoneDao; getCustomCartoonInfo reloads
     * it when asked to refresh or when it is empty.
     */
    private List<CustomRingtoneHisModel> customRings = new ArrayList<CustomRingtoneHisModel>();

    private List<WeakReference<Bitmap>> bitMapList = new ArrayList<WeakReference<Bitmap>>();

    // Strong keys: a freshly boxed resource id is held by nothing else, so a weak one could go at once.
    private HashMap<Integer, Bitmap> sysBitmaps = new HashMap<Integer, Bitmap>();
    /**
     * Keyed by a custom ringtone's imagePath, the same String instance the model holds, so an
     * entry lasts while customRings still references that model.
     */
    private WeakHashMap<String, Bitmap> localBitmaps = new WeakHashMap<String, Bitmap>();

    /**
     * Gift list from the server; addGiftItem looks up each downloaded picture URL here to find its
     * gift.
     */
    private List<GiftListResultVO.GiftSummaryItem> giftSummarys = new ArrayList<GiftListResultVO.GiftSummaryItem>();
    /**
     * mTempGiftSummaryItem is the tapped gift waiting for GiftDetailActivity's answer; on
     * RESULT_OK it becomes mCurrentGiftSummaryItem, which editReminder requires in gift mode.
     */
    private GiftListResultVO.GiftSummaryItem mTempGiftSummaryItem = null;
    private GiftListResultVO.GiftSummaryItem mCurrentGiftSummaryItem = null;
    /**
     * Defaults to ALERT_ME; initTitle replaces it with the "type" extra when one is present.
     */
    private GlobalStatus.AlertType alertType = GlobalStatus.AlertType.ALERT_ME;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.reminder_detail);
        super.onCreate(savedInstanceState);
        // Default result, so leaving by back or the title button reports a cancel; only a
        // successful server reply switches it to RESULT_OK.
        setResult(RESULT_CANCELED);

        // Order matters: initData sets mMode and mCInfo, which initWidget reads for its pre-fill
        // and button label. initTitle resolves alertType, which initWidget and the branch below
        // depend on.
        initData();
        initTitle();
        initWidget();
        // In gift mode the animation button opens the gift list instead. The container stays
        // hidden until showAnims toggles it, and the picker window is never built, so
        // mFlipperLayout and mWManager stay null.
        if (GlobalStatus.AlertType.ALERT_SEND_GIFT == alertType) {
            mAnimationButton.setText(R.string.label_select_gift);
            mGiftContainer.setVisibility(View.GONE);
            initGift();
        } else {
            initAnims();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are dropped here, so the RESULT_OK checks further down only separate
        // OK from other non-cancel codes.
        if (resultCode == RESULT_CANCELED)
            return;

        switch (requestCode) {
            case REQ_FRIEND:
                getFriData(data);
                break;

            case REQ_MAP:
                getMapData(data);
                break;
            case REQ_MY_FAVO_ADDRESS:
            case REQ_HISTORY_ADDRESS:
                getHistoryData(data);
                break;
            // Any non-cancel preview result confirms mCInfo. A custom tile sets mediano to -1 and
            // stores either a system picture or sound number, or a file path, using -1 or "" for
            // the unused alternative. A cartoon stores its number as mediano and clears the sound
            // fields. A ringtone stores its number as soundno with mediano -1.
            case REQ_ANIMATION:
                hideAnims();
                if (mCInfo != null) {
                    mAnimationButton.setText(mCInfo.name);
                    if (mCInfo.type == CartoonResManager.CartoonInfo.CartoonType.CUSTOM) {
                        mRemModel.setMediano(-1);
                        if (mCInfo instanceof CustomRingtoneHisModel) { // 自定义封面、声音
                            CustomRingtoneHisModel customRing = (CustomRingtoneHisModel) mCInfo;
                            if (customRing.imageType == CustomRingtoneHisModel.IMAGE_SYS) {
                                mRemModel.setSoundpicno(customRing.getImageNo());
                                mRemModel.setSoundpic("");
                            } else {
                                String filePath = customRing.imagePath;
                                mRemModel.setSoundpicno(-1);
                                mRemModel.setSoundpic(filePath);
                            }
                            if (customRing.audioType == CustomRingtoneHisModel.AUDIO_SYS) {
                                mRemModel.setSoundno(customRing.getAudioNo());
                                mRemModel.setSoundfile("");
                            } else {
                                mRemModel.setSoundno(-1);
                                mRemModel.setSoundfile(customRing.audioPath);
                            }
                        }
                    } else if (mCInfo.type == CartoonResManager.CartoonInfo.CartoonType.CARTOON) {
                        mRemModel.setMediano(mCInfo.cartoonNo);
                        mRemModel.setSoundno(-1);
                        mRemModel.setSoundfile("");
                        mRemModel.setSoundpicno(-1);
                        mRemModel.setSoundpic("");
                    } else {
                        mRemModel.setSoundno(mCInfo.cartoonNo);
                        mRemModel.setMediano(-1);
                        mRemModel.setSoundfile("");
                        mRemModel.setSoundpicno(-1);
                        mRemModel.setSoundpic("");
                    }

                }
                break;
            case REQ_CUSTOM_RINGTONE:
                // The item is appended, but refreshAnimationView(true) reloads customRings from
                // the DAO, so afterwards the list holds what the DAO returns.
                if (RESULT_OK == resultCode) {
                    CustomRingtoneHisModel item = (CustomRingtoneHisModel) data
                            .getSerializableExtra("custom_ring_data");
                    customRings.add(item);
                    refreshAnimationView(true);
                }
                break;

            case REQ_GIFT:
                // A confirmed gift closes the gift container and becomes the current gift. The
                // button falls back to the generic gift label when the gift has no name.
                if (RESULT_OK == resultCode) {
                    if (mGiftContainer != null) {
                        mGiftContainer.setVisibility(View.GONE);
                    }
                    mCurrentGiftSummaryItem = mTempGiftSummaryItem;
                    if (!TextUtils.isEmpty(mCurrentGiftSummaryItem.giftname)) {
                        mAnimationButton.setText(mCurrentGiftSummaryItem.giftname);
                    } else {
                        mAnimationButton.setText(R.string.label_gift);
                    }                    
                } else {
                    mCurrentGiftSummaryItem = null;
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the popup first, then the picker, and only then leaves the screen.
        if (mIsPopupShow)
            hidePopup();
        else if (mIsAnimsShow)
            hideAnims();
        else
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The picker was added to the window manager rather than to this activity's content, so it
        // is removed here or it would stay attached. mWManager is only set when initAnims ran, so
        // gift mode skips this.
        if (mWManager != null) {
            mWManager.removeView(mFlipperLayout);
        }
        if (sysBitmaps != null)
            sysBitmaps.clear();
        if (localBitmaps != null)
            localBitmaps.clear();

        super.onDestroy();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Both prompt dialogs finish the activity from their button, because the gift flow cannot
        // go on without a gift list.
        Dialog dialog;
        switch (id) {
            case DIALOG_WAIT:
                dialog = AlertDialogManager.createLoadingDialog(this);
                break;

            case DIALOG_NO_GIFT:
                dialog = AlertDialogManager.createPromptDialog(this, getString(R.string.msg_no_gift),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                break;

            case DIALOG_GET_GIFT_ERR:
                dialog = AlertDialogManager.createPromptDialog(this, getString(R.string.msg_no_gift),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                break;

            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * Init title bar.
     */
    private void initTitle() {
        // The create_reminder text is a placeholder that the alertType branch below overwrites.
        // Any type other than ALERT_ME or ALERT_FRIEND gets the gift title.
        TextView titleText = getTitleTextView();
        titleText.setText(R.string.create_reminder);
        GlobalStatus.AlertType type = (GlobalStatus.AlertType) getIntent().getSerializableExtra("type");
        if (type != null) {
            alertType = type;
        }
        if (GlobalStatus.AlertType.ALERT_ME == alertType) {
            titleText.setText(R.string.title_alert_me);
        } else if (GlobalStatus.AlertType.ALERT_FRIEND == alertType) {
            titleText.setText(R.string.title_alert_friend);
        } else {
            titleText.setText(R.string.title_gift);
        }

        Button leftButton = getTitleLeftButton();
        leftButton.setText(R.string.main_page);
        leftButton.setBackgroundResource(R.drawable.bg_back_btn);

        Button rightButton = getTitleRightButton();
        rightButton.setText(R.string.done);
        rightButton.setBackgroundResource(R.drawable.bg_short_btn);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    /**
     * initialize the data
     */
    private void initData() {
        // A local id of -1 keeps the fresh model; any other id loads that row from the DAO.
        Bundle extras = getIntent().getExtras();
        mMode = extras.getInt(EXTRA_EDIT_MODE, -1);
        mLocalId = extras.getInt("local_id", -1);
        mDao = (ReminderDao) DAOFactory.getInstanceDAO(getApplicationContext(), DAOFactory.DAO_REMINDER_TYPE);

        // get default animation info
        mCInfo = CartoonResManager.getDefaultMediaResInfo(CartoonResManager.CartoonInfo.CartoonType.RINGTONE, this);

        if (mLocalId != -1)
            mRemModel = mDao.getRemByLocalId(mLocalId);

        // In modify mode the stored reminder decides the tile: a media number gives a cartoon,
        // else a sound number gives a ringtone, else the default ringtone's number is written into
        // the model. For example, a stored mediano of 3 selects cartoon 3, and its name labels the
        // button.
        if (mMode == MODE_MODIFY) {
            Logger.d(TAG, "initData, media=" + mRemModel.getMediano() + "|sound=" + mRemModel.getSoundno());
            // get animation info of this reminder
            if (mRemModel.getMediano() >= 0) {
                mCInfo = CartoonResManager.getCartoonInfo(mRemModel.getMediano(), this);
            } else {
                if (mRemModel.getSoundno() >= 0) {
                    mCInfo = CartoonResManager.getRingtoneInfo(mRemModel.getSoundno(), this);
                } else {
                    mRemModel.setSoundno(mCInfo.cartoonNo);
                }
            }
        } else {
            // Create and reply start from the default ringtone, so a loaded reminder being replied
            // to has its sound reset and its media number cleared.
            mRemModel.setSoundno(mCInfo.cartoonNo);
            mRemModel.setMediano(-1);
        }
    }

    /**
     * init the widget and set their data
     */
    private void initWidget() {
        // Both fields act as buttons. On gaining focus they fire their click, so the first tap,
        // which only focuses them, still opens the picker. mAlarmType has a click listener only
        // outside ALERT_ME mode.
        mAlarmType.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.performClick();
                }
            }
        });
        mLocation.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.performClick();
                }
            }
        });

        // The counter is refreshed on every change from the field's current length.
        mContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mContentTip.setText(new StringBuilder(String.valueOf(mContent.length())).append("/")
                        .append(MAX_CONTENTS_LENGTH).toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mLocation.setOnClickListener(this);
        mAddressHistory.setOnClickListener(this);
        mMyAddress.setOnClickListener(this);

        // Reply pre-fills the friend's name; modify pre-fills the place and content. Both start
        // the background service through GeobellUtils.
        switch (mMode) {
            case MODE_REPLY:
                mAlarmType.setText(mRemModel.getFrname());
                GeobellUtils.startGeobellService(this);
                break;
            case MODE_MODIFY:
                mLocation.setText(mRemModel.getAddressname());
                mContent.setText(mRemModel.getContents());
                GeobellUtils.startGeobellService(this);
                break;
        }

        mAnimationButton.setText(mCInfo.name);

        // The friend row is shown only when the reminder goes to someone else, and only then does
        // tapping it open the friend picker.
        if (GlobalStatus.AlertType.ALERT_ME == alertType) {
            reminderTypeLayout.setVisibility(View.GONE);
        } else {
            reminderTypeLayout.setVisibility(View.VISIBLE);
            mAlarmType.setOnClickListener(this);
        }
    }

    /**
     * Shows the popup window
     */
    public void showPopup(View v) {
        // Takes a View to fit the click-handler signature; the argument is unused. Opening the
        // popup also closes the picker.
        if (!mIsPopupShow) {
            mPopupLayout.setVisibility(View.VISIBLE);
            mIsPopupShow = true;

            if (mIsAnimsShow) {
                hideAnims();
            }
        }
        hideAnims();
    }

    /**
     * Hides the popup window
     */
    private void hidePopup() {
        if (mIsPopupShow) {
            mPopupLayout.setVisibility(View.GONE);
            mIsPopupShow = false;
        }
    }

    /**
     * Sets the reminder type to be personal reminder
     */
    public void selectMyAlarm(View v) {
        // Remtype 0 with friend id 0 marks a personal reminder; insertReminder then stores it in
        // the local table. Outside ALERT_ME mode, editReminder rejects a friend id of 0.
        mAlarmType.setText(R.string.my_reminder);
        mRemModel.setRemtype(0);
        mRemModel.setFrdid(0);
        hidePopup();
    }

    /**
     * Sets the reminder type to be mystic friend reminder
     */
    public void selectMysticAlarm(View v) {
        // Observers are notified with "fm" before the friend manager opens in pick mode; the
        // chosen friend comes back through REQ_FRIEND into getFriData.
        ObservableManager.getInstance().onChange("fm");

        Intent intent = new Intent(this, FriendManagerActivity.class);
        intent.putExtra("get_fri_info", true);
        startActivityForResult(intent, REQ_FRIEND);
        hidePopup();
    }

    /**
     * create/reply/edit reminder. send to server
     */
    private void editReminder() {

        // Each check below fails with a toast and returns before any request is sent. The order
        // is: login, unsynced reply, content, friend, place name, latitude, longitude, gift. The
        // values passed are copied into params as strings.
        if (!UserInfoUtil.isLogin(this)) {
            Toast.makeText(getBaseContext(), "Please login first", Toast.LENGTH_SHORT).show();
            return;
        }

        // reply reminder, if the reminder has not been synced yet, hint
        // "wait for sending"
        ReminderModel model = mDao.getRemByLocalId(mLocalId);
        // A reply needs the original reminder synced first; a non-zero syncFlag blocks it, and the
        // service is started so the pending sync can proceed.
        if ((MODE_REPLY == mMode) && (model.getSyncFlag() != 0)) {
            Toast.makeText(getBaseContext(), R.string.wait_to_submit, Toast.LENGTH_SHORT).show();
            GeobellUtils.startGeobellService(this);
            return;
        }

        if (mService == null) {
            mService = getNetworkDataService();
        }

        final RequestParams params = new RequestParams(getBaseContext());
        params.put("userid", UserInfoUtil.getUserId(getBaseContext()));

        String contents = mContent.getText().toString();
        if (TextUtils.isEmpty(contents)) {
            Toast.makeText(getBaseContext(), R.string.content_empty_hint, Toast.LENGTH_SHORT).show();
            mContent.requestFocus();
            return;
        } else {
            mRemModel.setContents(contents);
            params.put("contents", mContent.getText().toString());
        }

        // record the creating time
        mRemModel.setCreatetime(GeobellUtils.formatDate(System.currentTimeMillis()));
        // A reply sends the parent's premid and a modify sends the reminder's own remid; create
        // sends no reminder id, and the server assigns one.
        switch (mMode) {
            case MODE_REPLY:
                params.put("reminderid", String.valueOf(mRemModel.getPremid()));
                // "Alert Friend" event
                MobclickAgent.onEvent(this, "share_bell");
                break;

            case MODE_MODIFY:
                MobclickAgent.onEvent(this, "local_bell");
                params.put("reminderid", String.valueOf(mRemModel.getRemid()));
                break;
        }

        // Friend and gift reminders need a friend picked in getFriData; the friend id is sent
        // alongside.
        if (alertType != GlobalStatus.AlertType.ALERT_ME) {
            if (mRemModel.getFrdid() <= 0) {
                Toast.makeText(getBaseContext(), R.string.msg_no_select_fri, Toast.LENGTH_SHORT).show();
                return;
            }
            params.put("frdid", String.valueOf(mRemModel.getFrdid()));
            // "Alert Friend" event
            MobclickAgent.onEvent(this, "share_bell");
        }

        if (!TextUtils.isEmpty(mRemModel.getAddress()))
            params.put("address", mRemModel.getAddress());

        // A place needs a name and coordinates above zero. A latitude of 0, which getHistoryData
        // stores when parsing fails, stops here with the same hint as a missing name.
        if (TextUtils.isEmpty(mRemModel.getAddressname())) {
            Toast.makeText(getBaseContext(), R.string.location_empty_hint, Toast.LENGTH_SHORT).show();
            return;
        } else {
            params.put("addressname", mRemModel.getAddressname());
            if (mRemModel.getLat() <= 0) {
                Toast.makeText(getBaseContext(), R.string.location_empty_hint, Toast.LENGTH_SHORT).show();
                mLocation.requestFocus();
                return;
            } else {
                params.put("lat", String.valueOf(mRemModel.getLat()));
                if (mRemModel.getLng() <= 0) {
                    Toast.makeText(getBaseContext(), R.string.location_empty_hint, Toast.LENGTH_SHORT).show();
                    mLocation.requestFocus();
                    return;
                } else {
                    params.put("lng", String.valueOf(mRemModel.getLng()));
                }
            }

        }

        // Addrflag is sent only when non-zero.
        if (mRemModel.getAddrflag() != 0)
            params.put("addrflag", String.valueOf(mRemModel.getAddrflag()));
        // Media number wins over sound number, so a cartoon choice sends only mediano, and a
        // ringtone choice, with mediano -1, sends soundno.
        if (mRemModel.getMediano() >= 0) {
            params.put("mediano", String.valueOf(mRemModel.getMediano()));
        } else {
            if (mRemModel.getSoundno() >= 0)
                params.put("soundno", String.valueOf(mRemModel.getSoundno()));
        }

        // Custom sound and picture files are read from their paths and sent inline as Base64
        // strings; system pictures go by number as soundpicno.
        String soundFilepath = mRemModel.getSoundfile();
        if (!TextUtils.isEmpty(soundFilepath)) {
            byte[] soundFile = IOUtils.toByteArray(soundFilepath);
            String soundStr = Base64.encode(soundFile);
            params.put("soundfile", soundStr);
        }
        String soundPic = mRemModel.getSoundpic();
        if (!TextUtils.isEmpty(soundPic)) {
            byte[] picFile = IOUtils.toByteArray(soundPic);
            String picStr = Base64.encode(picFile);
            params.put("soundpic", picStr);
        }
        if (mRemModel.getSoundpicno() >= 0)
            params.put("soundpicno", String.valueOf(mRemModel.getSoundpicno()));

        // In gift mode the chosen gift's id is sent under the mediano key, and a missing gift
        // stops the submit even after all other checks passed.
        if (GlobalStatus.AlertType.ALERT_SEND_GIFT == alertType) {
            params.put("remindtype", Constants.REMINDER_TYPE_GIFT);
            if (mCurrentGiftSummaryItem == null) {
                Toast.makeText(getBaseContext(), R.string.msg_pls_select_gift, Toast.LENGTH_LONG).show();
                return;
            }            
            params.put("mediano", mCurrentGiftSummaryItem.giftid);
        } else {
            params.put("remindtype", Constants.REMINDER_TYPE_OTHER);
        }

        // The wait dialog is removed in both callbacks. A reply calls "replyReminder"; create and
        // modify both call "editReminder".
        showDialog(DIALOG_WAIT);
        String methodName = (mMode == MODE_REPLY) ? "replyReminder" : "editReminder";
        mService.callServerInterface(methodName, params, new ResponseListener() {

            @Override
            public void onResponse(ResponseResult result) {
                removeDialog(DIALOG_WAIT);

                // Status 2000 is success. New reminders are inserted with the server's reminderid,
                // modified ones updated. A broadcast tells lists to reload, and the screen closes
                // with RESULT_OK.
                if (result.status == 2000) {
                    if (mMode != MODE_MODIFY)
                        insertReminder(((EditReminderResult) result).reminderid);
                    else
                        updateReminder();

                    // notify the list to refresh
                    sendBroadcast(new Intent("com.orange.geobell.reminder_change"));
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Other statuses in gift mode toast the server's message only for 2004;
                    // outside gift mode they show the wait-to-submit hint.
                    if (alertType == GlobalStatus.AlertType.ALERT_SEND_GIFT) {
                        if (2004 == result.status) {
                            Toast.makeText(getBaseContext(), ((EditReminderResult) result).msg, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } else {
                        Toast.makeText(getBaseContext(), R.string.wait_to_submit, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String detailMessage) {
                removeDialog(DIALOG_WAIT);
                Toast.makeText(getBaseContext(), R.string.main_net_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * update reminder locally when modify the reminder.
     */
    private void updateReminder() {
        // Clears the alerted flag before writing the modified reminder back to the local table.
        mRemModel.setAlerted(0);
        mDao.updateLocalReminder(mRemModel);
    }

    /**
     * insert reminder
     *
     * @param remId reminder id
     */
    private void insertReminder(int remId) {
        // A remId of -1 keeps the model's existing remid.
        mRemModel.setAlerted(0);
        if (remId != -1)
            mRemModel.setRemid(remId);

        // Remtype 1, set by getFriData, goes to the shared table. A create also stores remId as
        // premid. A reply clears sourceflag and the arrival time, then friend and gift modes
        // overwrite sourceflag; for example, a friend reply ends with SHARER_REMINDER_SENT_FRI.
        if (1 == mRemModel.getRemtype()) { // mystic friend reminder, not local
                                           // reminder
            if (mMode == MODE_CREATE) {
                mRemModel.setPremid(remId);
            }
            if (mMode == MODE_REPLY) {
                mRemModel.setSourceflag(0);
                mRemModel.setArrivedtime("");
            }
            if (GlobalStatus.AlertType.ALERT_FRIEND == alertType) {
                mRemModel.setSourceflag(Constants.SHARER_REMINDER_SENT_FRI);
            } else if (GlobalStatus.AlertType.ALERT_SEND_GIFT == alertType) {
                mRemModel.setSourceflag(Constants.SHARER_REMINDER_SENT_FRI_GIFT);
            }

            mDao.insertShareReminder(mRemModel);
        } else {
            mDao.insertLocalReminder(mRemModel);
        }

    }

    /**
     * get map data
     *
     * @param data
     */
    private void getMapData(Intent data) {
        // Coordinates come back as doubles and are narrowed to float. A missing "svae_my_book"
        // extra counts as true, giving addrflag 1, and missing coordinates become 0, which
        // editReminder rejects.
        mRemModel.setAddress(data.getStringExtra("address"));
        mRemModel.setAddrflag(data.getBooleanExtra("svae_my_book", true) ? 1 : 0);
        mRemModel.setAddressname(data.getStringExtra("address_title"));
        mRemModel.setLat((float) data.getDoubleExtra("latitude", 0));
        mRemModel.setLng((float) data.getDoubleExtra("longitude", 0));

        mLocation.setText(mRemModel.getAddressname());
    }

    /**
     * get friend data
     *
     * @param data
     */
    private void getFriData(Intent data) {
        mRemModel.setFrdid(data.getIntExtra("fri_id", -1));
        mRemModel.setFrname(data.getStringExtra("fri_name"));
        mRemModel.setRemtype(1);

        mAlarmType.setText(mRemModel.getFrname());
    }

    /**
     * get history data
     *
     * @param data
     */
    private void getHistoryData(Intent data) {
        // Unlike the map result, coordinates arrive as strings. A null or malformed value throws
        // inside the try, and both are reset to 0, so editReminder refuses the place until a valid
        // one is chosen.
        mRemModel.setAddress(data.getStringExtra("address"));
        myFavorityAddressID = data.getStringExtra("address_id");
        if (!TextUtils.isEmpty(myFavorityAddressID)) {
            mRemModel.setAddrflag(0);
        } else {
            mRemModel.setAddrflag(data.getBooleanExtra("svae_my_book", true) ? 1 : 0);
        }
        mRemModel.setAddressname(data.getStringExtra("address_title"));

        try {
            mRemModel.setLat(Float.parseFloat(data.getStringExtra("latitude")));
            mRemModel.setLng(Float.parseFloat(data.getStringExtra("longitude")));
        } catch (Exception e) {
            mRemModel.setLat(0);
            mRemModel.setLng(0);
        }

        mLocation.setText(mRemModel.getAddressname());

    }

    @Override
    public void onClick(View v) {
        // Any click first closes both overlays, so opening a child screen never leaves the popup
        // or picker showing.
        hidePopup();
        hideAnims();
        switch (v.getId()) {
            case R.id.title_btn_left:
                finish();
                break;

            case R.id.title_btn_right:
                editReminder();
                break;
            case R.id.alarm_type:
                selectMysticAlarm(null);
                break;
            // The map screen is chosen by whether Google Maps is supported. In modify mode it gets
            // the current coordinates, widened back to double, plus a flag saying it was opened
            // from this screen.
            case R.id.location:
                // Go to map to select location
                boolean isGoogleMap = AppInfoUtil.isSupportGoogleMap(getApplicationContext());
                Intent intent = null;
                if (isGoogleMap) {
                    intent = new Intent(this, GeoBellGoogleMapActivity.class);
                } else {
                    intent = new Intent(this, GeoBellMapActivity.class);
                }                
                if (mMode == ReminderDetailActivity.MODE_MODIFY && mRemModel != null){
                    intent.putExtra("key_from_which_view", GeoBellMapActivity.FROM_REMINDER_DETAIL_VIEW);
                    intent.putExtra("latitude", (double)mRemModel.getLat());
                    intent.putExtra("longitude", (double)mRemModel.getLng());
                } 
                startActivityForResult(intent, REQ_MAP);
                break;
            case R.id.my_address:
                // "favorite addr" event
                MobclickAgent.onEvent(this, "favorite_addr");
                Intent intentFavo = new Intent(this, HistoryAddressActivity.class);
                intentFavo.putExtra("key_request_code", REQ_MY_FAVO_ADDRESS);
                startActivityForResult(intentFavo, REQ_MY_FAVO_ADDRESS);

                break;
            case R.id.address_history:
                // "history addr" event
                MobclickAgent.onEvent(this, "history_addr");
                Intent intentHis = new Intent(this, HistoryAddressActivity.class);
                intentHis.putExtra("key_request_code", REQ_HISTORY_ADDRESS);
                startActivityForResult(intentHis, REQ_HISTORY_ADDRESS);
                break;
        }
    }

    /**
     * handle different click event
     *
     * @param v
     */
    public void playAnim(View v) {
        // The tag is the tile data set on anim_layout in refreshAnimationView. Custom tiles either
        // delete or preview depending on delete mode. The add tile leaves delete mode and opens
        // the ringtone creator. The delete tile toggles delete mode only when custom items exist.
        // Every other tile is previewed by number and type.
        Logger.d(TAG, "playAnim.");
        Object tag = v.getTag();
        if (tag instanceof CustomRingtoneHisModel) {
            CustomRingtoneHisModel item = (CustomRingtoneHisModel) tag;
            if (isShowDeleteFalg) {
                deleteCustomRingItem(item);
            } else {
                mCInfo = (CustomRingtoneHisModel) tag;
                Intent intent = new Intent(this, PreViewCartoonActivity.class);
                intent.putExtra("custom_ring_data", item);
                startActivityForResult(intent, REQ_ANIMATION);
            }

        } else if (tag instanceof CartoonResManager.CartoonInfo) {
            mCInfo = (CartoonResManager.CartoonInfo) tag;
            if (mCInfo.type == CartoonResManager.CartoonInfo.CartoonType.ADDFLAG) {
                isShowDeleteFalg = false;
                Intent intent = new Intent(this, CustomRingtoneActivity.class);
                startActivityForResult(intent, REQ_CUSTOM_RINGTONE);
            } else if (mCInfo.type == CartoonResManager.CartoonInfo.CartoonType.DELETEFLAG) {
                if (customRings != null && customRings.size() > 0) {
                    isShowDeleteFalg = !isShowDeleteFalg;
                    refreshCustomRingView();
                }
            } else {
                Intent intent = new Intent(this, PreViewCartoonActivity.class);
                intent.putExtra("extra_cartoon_no", mCInfo.cartoonNo);
                intent.putExtra("extra_cartoon_type", mCInfo.type);
                startActivityForResult(intent, REQ_ANIMATION);
            }
        }

    }

    /**
     * show animation
     *
     * @param v
     */
    public void showAnims(View v) {
        // In gift mode this toggles the gift container. Otherwise it shows the picker window,
        // whose layout is null in gift mode, and closes the popup.
        Logger.d(TAG, "showAnims.");
        if (alertType == GlobalStatus.AlertType.ALERT_SEND_GIFT) {
            if (mGiftContainer.getVisibility() != View.VISIBLE) {
                mGiftContainer.setVisibility(View.VISIBLE);
            } else {
                mGiftContainer.setVisibility(View.GONE);
            }
        } else {
            if (mFlipperLayout != null) {
                mFlipperLayout.setVisibility(View.VISIBLE);

                mIsAnimsShow = true;

                if (mIsPopupShow)
                    hidePopup();
            }
        }
    }

    /**
     * hide animation and popup
     *
     * @param v
     */
    public void hideAnimAndPopup(View v) {
        hideAnims();
        hidePopup();
    }

    /**
     * hide animation
     */
    private void hideAnims() {
        // The null check covers gift mode, where the picker was never created.
        if (mFlipperLayout != null) {
            mFlipperLayout.setVisibility(View.GONE);
            mIsAnimsShow = false;
        }
    }

    /**
     * refresh the view which has custom ringtone
     */
    private void refreshCustomRingView() {
        // Only flips delete badges on the tiles already built, without rebuilding the pages; each
        // page has two rows of up to four tiles.
        for (int i = 0; i < mAnimsFlipper.getChildCount(); i++) {
            View animsPage = mAnimsFlipper.getChildAt(i);
            // top line, display 4 items
            LinearLayout topLine = (LinearLayout) animsPage.findViewById(R.id.anim_line_1);
            // bottom line, display 4 items
            LinearLayout bottomLine = (LinearLayout) animsPage.findViewById(R.id.anim_line_2);
            refreshCustomItemView(topLine);
            refreshCustomItemView(bottomLine);

        }

    }

    /**
     * refresh the item view which has custom ringtone
     *
     * @param container
     */
    private void refreshCustomItemView(LinearLayout container) {
        // Only tiles tagged with a custom ringtone have their badge changed; built-in, add and
        // delete tiles are left as they are.
        for (int j = 0; j < container.getChildCount(); j++) {
            View aItemLayout = container.getChildAt(j);
            View cartoonContain = aItemLayout.findViewById(R.id.anim_layout);
            boolean isCustomRing = cartoonContain.getTag() instanceof CustomRingtoneHisModel;
            if (isCustomRing) {
                if (isShowDeleteFalg) {
                    aItemLayout.findViewById(R.id.delete_flag).setVisibility(View.VISIBLE);
                } else {
                    aItemLayout.findViewById(R.id.delete_flag).setVisibility(View.GONE);
                }
            }

        }

    }

    /**
     * delete custom ringtone
     *
     * @param item the item to delete
     */
    private void deleteCustomRingItem(CustomRingtoneHisModel item) {
        // The database delete runs first; the in-memory list and tiles change only when it
        // succeeds. The rebuild passes false so the trimmed list is reused, unless it is now
        // empty, which makes getCustomCartoonInfo reload.
        CustomRingtoneDao dao = new CustomRingtoneDao(getBaseContext());

        if (dao.deleteRingtoneHis(new int[] {item.getId()})) {
            customRings.remove(item); // delete success
            refreshAnimationView(false);
            Toast.makeText(getBaseContext(), R.string.msg_no_detele_succsses, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getBaseContext(), R.string.msg_delete_err, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * refresh the anim view
     *
     */
    private void refreshAnimationView(boolean refresh) {

        // Rebuilds every page from scratch. The order is the add tile at 0, then custom items,
        // cartoons and ringtones, with the delete tile inserted at index 4 so it opens the first
        // page's bottom row.
        mAnimsFlipper.removeAllViews();
        mAnimsFlags.removeAllViews();
        List<Object> lists = new ArrayList<Object>();
        List<CustomRingtoneHisModel> customCartoonList = getCustomCartoonInfo(refresh);
        if (customCartoonList != null && customCartoonList.size() > 0)
            lists.addAll(customCartoonList);
        lists.addAll(CartoonResManager.getCartoonInfos(this));
        lists.addAll(CartoonResManager.getRingtoneInfos(this));

        CartoonResManager.CartoonInfo addInfo = new CartoonResManager.CartoonInfo();
        addInfo.type = CartoonResManager.CartoonInfo.CartoonType.ADDFLAG;
        addInfo.name = getString(R.string.new_ringtone);
        lists.add(0, addInfo);

        CartoonResManager.CartoonInfo delInfo = new CartoonResManager.CartoonInfo();
        delInfo.type = CartoonResManager.CartoonInfo.CartoonType.DELETEFLAG;
        delInfo.name = getString(R.string.delete_ringtone);
        lists.add(4, delInfo);

        int size = lists.size();
        // Ceiling division into pages of eight tiles. For example, 2 custom, 3 cartoon and 5
        // ringtone items plus the add and delete tiles make 12, giving 12/8 = 1 plus 1 for the
        // remainder: 2 pages, the second holding four tiles in its top row.
        int pageCount = (size / 8) + (size % 8 == 0 ? 0 : 1);
        for (int i = 0; i < pageCount; i++) {
            LinearLayout animsPage = (LinearLayout) getLayoutInflater().inflate(R.layout.select_anims, null);
            // top line, display 4 items
            LinearLayout topLine = (LinearLayout) animsPage.findViewById(R.id.anim_line_1);
            // bottom line, display 4 items
            LinearLayout bottomLine = (LinearLayout) animsPage.findViewById(R.id.anim_line_2);

            for (int j = 0; j < 8 && ((i * 8 + j) < size); j++) {
                Object tileInfo = lists.get(i * 8 + j);

                LinearLayout animItem = (LinearLayout) getLayoutInflater().inflate(R.layout.select_anim_item, null);
                View cartoonContain = animItem.findViewById(R.id.anim_layout);
                cartoonContain.setTag(tileInfo);
                ImageView cartoonImage = (ImageView) animItem.findViewById(R.id.anim_img);
                TextView cartoonName = (TextView) animItem.findViewById(R.id.anim_text);
                String name = "";

                if ((tileInfo instanceof CustomRingtoneHisModel)) {
                    CustomRingtoneHisModel customRing = (CustomRingtoneHisModel) tileInfo;
                    // Custom pictures are either a system picture, cached in sysBitmaps by
                    // resource id, or a file, cached in localBitmaps by path. An empty path falls
                    // back to the default system picture.
                    if (customRing.imageType == CustomRingtoneHisModel.IMAGE_SYS) {
                        CartoonResManager.CartoonInfo picCInfo = CartoonResManager.getSysCartoonPicInfo(
                                customRing.getImageNo(), getBaseContext());
                        if (!sysBitmaps.containsKey(picCInfo.cartoonResId)) {
                            sysBitmaps.put(picCInfo.cartoonResId,
                                    ImageUtil.decodeSampledBitmapFromResource(this, picCInfo.cartoonResId));
                        }
                        cartoonImage.setImageBitmap(sysBitmaps.get(picCInfo.cartoonResId));
                    } else {
                        String filePath = customRing.imagePath;
                        if (!TextUtils.isEmpty(filePath)) {
                            cartoonImage.setImageBitmap(ImageUtil.decodeSampledBitmapFromResource(filePath));
                            if (!localBitmaps.containsKey(filePath)) {
                                localBitmaps.put(filePath, ImageUtil.decodeSampledBitmapFromResource(filePath));
                            }
                            cartoonImage.setImageBitmap(localBitmaps.get(filePath));
                        } else {
                            cartoonImage.setImageBitmap(ImageUtil.decodeSampledBitmapFromResource(this,
                                    CartoonResManager.getDefaultSysPic().cartoonResId));
                            int cartoonResId = CartoonResManager.getDefaultSysPic().cartoonResId;
                            if (!sysBitmaps.containsKey(cartoonResId)) {
                                sysBitmaps.put(cartoonResId, ImageUtil.decodeSampledBitmapFromResource(this, cartoonResId));
                            }
                            cartoonImage.setImageBitmap(sysBitmaps.get(cartoonResId));
                        }
                    }

                    // The badge matches the current delete mode, so a rebuild during delete mode
                    // keeps the badges showing.
                    if (isShowDeleteFalg) {
                        cartoonContain.findViewById(R.id.delete_flag).setVisibility(View.VISIBLE);
                    } else {
                        cartoonContain.findViewById(R.id.delete_flag).setVisibility(View.GONE);
                    }
                    name = customRing.getName();
                } else if ((tileInfo instanceof CartoonResManager.CartoonInfo)) {
                    CartoonResManager.CartoonInfo cartoonInfo = (CartoonResManager.CartoonInfo) tileInfo;
                    if (cartoonInfo.type == CartoonResManager.CartoonInfo.CartoonType.ADDFLAG) {
                        cartoonImage.setImageResource(R.drawable.plus_selector);
                    } else if (cartoonInfo.type == CartoonResManager.CartoonInfo.CartoonType.DELETEFLAG) {
                        cartoonImage.setImageResource(R.drawable.rubbish_selector);

                        // The delete tile is disabled when there are no custom items to delete.
                        if (customCartoonList != null && customCartoonList.size() != 0) {
                            cartoonContain.setEnabled(true);
                            cartoonImage.setEnabled(true);
                        } else {
                            cartoonContain.setEnabled(false);
                            cartoonImage.setEnabled(false);
                        }

                    }

                    else {
                        // Cartoon tiles show their first frame from the bitmap cache. Ringtone
                        // tiles hide the image and use a shared thumbnail background instead.
                        if (cartoonInfo.type != CartoonResManager.CartoonInfo.CartoonType.CUSTOM) {

                            if (cartoonInfo.type == CartoonResManager.CartoonInfo.CartoonType.CARTOON) {
                                if (!sysBitmaps.containsKey(cartoonInfo.cartoonResId)) {
                                    sysBitmaps.put(cartoonInfo.firstCartoonResId,
                                            ImageUtil.decodeSampledBitmapFromResource(this, cartoonInfo.firstCartoonResId));
                                }
                                cartoonImage.setImageBitmap(sysBitmaps.get(cartoonInfo.firstCartoonResId));
                            } else if (cartoonInfo.type == CartoonResManager.CartoonInfo.CartoonType.RINGTONE) {
                                cartoonImage.setVisibility(View.GONE);
                                cartoonContain.setBackgroundResource(R.drawable.ringtone_thumbnail);
                            }

                        }
                    }
                    name = cartoonInfo.name;
                }

                cartoonName.setText(name);
                // The first four tiles of a page fill the top row and the rest fill the bottom
                // row.
                if (j < 4) {
                    topLine.addView(animItem);
                } else {
                    bottomLine.addView(animItem);
                }

            }

            // One indicator flag is added per page, so flag and page counts stay equal, which
            // fling relies on when indexing flags by page.
            mAnimsFlipper.addView(animsPage);
            ImageView flag = new ImageView(this);
            flag.setPadding(5, 0, 5, 20);
            flag.setImageResource(R.drawable.flag_unfocus);
            mAnimsFlags.addView(flag);
        }

        // The flipper starts on the first page after a rebuild, so its flag is marked as focused.
        if (mAnimsFlags.getChildCount() > 0) {
            ((ImageView) mAnimsFlags.getChildAt(0)).setImageResource(R.drawable.flag_focus);
        }
    }

    /**
     * get custom ringtone data
     *
     * @param refresh
     * @return
     */
    private List<CustomRingtoneHisModel> getCustomCartoonInfo(boolean refresh) {
        // Reloads from the DAO when asked, or when the cached list is null or empty; otherwise the
        // in-memory list is returned as is.
        if (refresh || customRings == null || customRings.size() <= 0) {
            CustomRingtoneDao dao = new CustomRingtoneDao(getBaseContext());
            customRings = dao.getAllCustomRingtones();
        }

        return customRings;

    }

    /**
     * fling left and right to select
     *
     * @param goRight
     */
    private void fling(boolean goRight) {
        // Moving right stops at the last page and moving left at the first; the animations are
        // chosen so pages slide in the swipe's direction.
        if (goRight) {
            if (mAnimsFlipper.getDisplayedChild() != mAnimsFlipper.getChildCount() - 1) {
                mAnimsFlipper.setInAnimation(this, R.anim.push_right_in);
                mAnimsFlipper.setOutAnimation(this, R.anim.push_left_out);
                mAnimsFlipper.showNext();
            }
        } else {
            if (mAnimsFlipper.getDisplayedChild() != 0) {
                mAnimsFlipper.setOutAnimation(this, R.anim.push_right_out);
                mAnimsFlipper.setInAnimation(this, R.anim.push_left_in);
                mAnimsFlipper.showPrevious();
            }
        }

        // flag icon changes
        for (int i = 0; i < mAnimsFlipper.getChildCount(); i++) {
            ((ImageView) mAnimsFlags.getChildAt(i)).setImageResource(R.drawable.flag_unfocus);
        }

        ((ImageView) mAnimsFlags.getChildAt(mAnimsFlipper.getDisplayedChild()))
                .setImageResource(R.drawable.flag_focus);
    }

    /**
     * Loads the gift list behind the wait dialog. Only gifts with a picture URL count: none leads
     * to the no-gift dialog, which finishes the screen; otherwise the pictures are downloaded. A
     * non-2000 status only removes the wait dialog, while a network failure shows the no-gift
     * prompt.
     */
    private void initGift() {
        showDialog(DIALOG_WAIT);
        RequestParams params = new RequestParams(getBaseContext());
        params.put("userid", UserInfoUtil.getUserId(getBaseContext()));
        NetworkDataService ds = getNetworkDataService();
        ds.callServerInterface("getGiftList", params, new ResponseListener() {

            @Override
            public void onResponse(ResponseResult result) {
                if (result.status == 2000) {
                    GiftListResultVO giftListResultVO = (GiftListResultVO) result;

                    if (giftListResultVO.items != null) {
                        giftSummarys = giftListResultVO.items.item;
                    }

                    if (giftSummarys != null && giftSummarys.size() > 0) {
                        List<String> picUrls = new ArrayList<String>();
                        for (GiftListResultVO.GiftSummaryItem item : giftSummarys) {
                            if (!TextUtils.isEmpty(item.giftpic)) {
                                picUrls.add(item.giftpic);
                            }
                        }
                        String[] urls = new String[picUrls.size()];
                        picUrls.toArray(urls);
                        if (urls.length <= 0) {
                            removeDialog(DIALOG_WAIT);
                            showDialog(DIALOG_NO_GIFT);
                            return;
                        }
                        downLoadGiftPic(urls);
                    } else {
                        removeDialog(DIALOG_WAIT);
                        showDialog(DIALOG_NO_GIFT);
                    }

                } else {
                    removeDialog(DIALOG_WAIT);
                }
            }


            @Override
            public void onFailure(int statusCode, String detailMessage) {
                removeDialog(DIALOG_WAIT);
                showDialog(DIALOG_NO_GIFT);
            }
        });
    }

    /**
     * Each onResponse handles a single DownloadResult and passes it to addGiftItem; the wait
     * dialog is removed on the first response, error or not.
     */
    private void downLoadGiftPic(String[] urls) {
        if (urls == null || urls.length == 0) {
            return;
        }

        NetworkDataService ds = getNetworkDataService();
        ds.downloadBatch(urls, new ResponseListener() {

            @Override
            public void onResponse(ResponseResult result) {
                removeDialog(DIALOG_WAIT);
                if (result.status == 2000) {
                    DownloadResult dr = (DownloadResult) result;
                    addGiftItem(dr);
                } else {
                    Toast.makeText(getBaseContext(), "get gift pic error", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(int statusCode, String detailMessage) {
                removeDialog(DIALOG_WAIT);
                Toast.makeText(getBaseContext(), "get gift pic error", Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Items are added while the container holds four or fewer, so at most five gifts show. A
     * download is matched to the first gift whose picture URL equals its URL and ignored when none
     * matches. The view's tag carries the gift for selectGift.
     */
    private void addGiftItem(DownloadResult dr) {

        int limitItem = 4;
        if (mGiftContainer.getChildCount() <= limitItem) {
            GiftListResultVO.GiftSummaryItem matchedGift = null;
            for (GiftListResultVO.GiftSummaryItem item : giftSummarys) {
                if (dr.url.equals(item.giftpic)) {
                    matchedGift = item;
                    break;
                }
            }

            if (matchedGift != null) {
                View viewItem = getLayoutInflater().inflate(R.layout.select_gift_item, null);
                ImageView imageView = (ImageView) viewItem.findViewById(R.id.gift_img);
                TextView giftName = (TextView) viewItem.findViewById(R.id.gift_name);
                imageView.setImageURI(dr.uri);
                giftName.setText(matchedGift.giftname);
                viewItem.setTag(matchedGift);
                mGiftContainer.addView(viewItem);
            }
        }
    }

    /**
     * The tapped gift is kept as a candidate and its details are shown; only a RESULT_OK from that
     * screen makes it the current gift.
     */
    public void selectGift(View view) {
        if (view.getTag() instanceof GiftListResultVO.GiftSummaryItem) {
            mTempGiftSummaryItem = (GiftListResultVO.GiftSummaryItem) view.getTag();

            Intent intent = new Intent(this, GiftDetailActivity.class);
            intent.putExtra("id", mTempGiftSummaryItem.giftid);
            startActivityForResult(intent, REQ_GIFT);
        }
    }

    /**
     * init the anim data
     *
     */
    private void initAnims() {
        // Horizontal flings on the picker page through the flipper via fling(); the detector sees
        // every touch on the whole picker layout.
        final GestureDetector detector = new GestureDetector(new GeobellGestureListener(this,
                new GeobellGestureListener.onFlingListener() {

                    @Override
                    public void onShowPrevious() {
                        fling(false);
                    }

                    @Override
                    public void onShowNext() {
                        fling(true);
                    }
                }));

        View.OnTouchListener touchLis = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        };

        // Inflated without a parent, because the layout becomes its own window rather than part of
        // this activity's content.
        mFlipperLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.select_anims_layout, null);
        mAnimsFlipper = (ViewFlipper) mFlipperLayout.findViewById(R.id.anims_flipper);
        mAnimsFlags = (LinearLayout) mFlipperLayout.findViewById(R.id.anims_flags);

        refreshAnimationView(true);

        mFlipperLayout.setOnTouchListener(touchLis);

        // The picker is a non-focusable, wrap-content window at the bottom centre, so focus and
        // the keyboard stay with the form behind it. It starts hidden; showAnims and hideAnims
        // toggle its visibility, and onDestroy removes it.
        mWManager = this.getWindowManager();
        mWParams = new WindowManager.LayoutParams();
        mWParams.format = PixelFormat.TRANSPARENT;
        mWParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWParams.gravity = android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL;

        mFlipperLayout.setVisibility(ViewFlipper.GONE);

        mWManager.addView(mFlipperLayout, mWParams);

    }

}
