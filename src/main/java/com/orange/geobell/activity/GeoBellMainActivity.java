/*
 * Shows the user's own reminders and the reminders shared with friends as two collapsible lists,
 * both read from the local reminder store. On first use it clears that store and pages the
 * server's reminders into it, then starts the background service. getRemData is the single refresh
 * path. It runs at creation, on a new intent, after child screens return, on a reminder-change
 * broadcast and after each delete. It rebuilds both lists, queues friend ids whose avatar is still
 * unknown, then fetches their URLs and downloads the images. A long click opens a delete
 * confirmation that tags local reminders or asks the server to remove shared ones.
 */
package com.orange.geobell.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.geobell.R;
import com.orange.geobell.common.Constants;
import com.orange.geobell.common.GlobalStatus;
import com.orange.geobell.common.Logger;
import com.orange.geobell.dataservice.NetworkDataService;
import com.orange.geobell.dataservice.ResponseListener;
import com.orange.geobell.model.UserIconModel;
import com.orange.geobell.persistent.DAOFactory;
import com.orange.geobell.persistent.ReminderDao;
import com.orange.geobell.persistent.UserIconDao;
import com.orange.geobell.util.AppInfoUtil;
import com.orange.geobell.util.GeobellUtils;
import com.orange.geobell.util.IOUtils;
import com.orange.geobell.util.ImageUtil;
import com.orange.geobell.util.InjectView;
import com.orange.geobell.util.UserInfoUtil;
import com.orange.geobell.vo.DownloadResult;
import com.orange.geobell.vo.FrdAvatarResult;
import com.orange.geobell.vo.RequestParams;
import com.orange.geobell.vo.ResponseResult;
import com.orange.geobell.vo.SyncReminderResult;
import com.orange.geobell.vo.SyncReminderResult.LocalRem;
import com.orange.geobell.vo.SyncReminderResult.Sharem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Screen holding the two reminder lists. Row views, dropdown toggles and delete dialogs all read
 * the two backing lists that getRemData refills.
 */
public class GeoBellMainActivity extends DataServiceActivity {
    private static final String TAG = GeoBellMainActivity.class.getSimpleName();
    @InjectView(R.id.my_layout)
    private LinearLayout mMyLayout;
    @InjectView(R.id.other_layout)
    private LinearLayout mOtherLayout;
    /**
     * The two dropdown toggles are found by hand in initWidget because both sit inside included
     * title layouts that share the id dropdown_btn.
     */
    private CheckBox mMyDropdownBox, mShareDropdownBox;
    @InjectView(R.id.my_alarm)
    private ListView mMyAlarmList;
    private MyAdapter mMyAlarmAdapter;
    @InjectView(R.id.other_alarm)
    private ListView mShareAlarmList;
    private MyAdapter mShareAlarmAdapter;
    /**
     * These two list objects are handed to the adapters in initWidget. getRemData clears and
     * refills the same objects rather than assigning new ones.
     */
    private ArrayList<LocalRem> mLocalRems = new ArrayList<LocalRem>();
    private ArrayList<Sharem> mSharedRems = new ArrayList<Sharem>();
    /**
     * Maps a friend id to whether its avatar URL has already been fetched and stored. False
     * entries are the ones still to request.
     */
    private HashMap<Integer, Boolean> mDownLoadedFriAvatarMap = new HashMap<Integer, Boolean>();
    private ReminderDao mReminderDao;
    private UserIconDao mUserIconDao;
    /**
     * Ids for the managed dialogs built in onCreateDialog.
     */
    private static final int DIALOG_WAIT = 0;
    private static final int DIALOG_CONFIRM_DELETE = 1;
    private static final int DIALOG_CHECK_LOCATE = 2;
    private NetworkDataService mService;
    /**
     * Request codes whose non-cancelled results trigger a refresh in onActivityResult.
     */
    private static final int REQ_CREATE_REMINDER = 0;
    private static final int REQ_REMINDER_DETAIL = 1;
    private static final int REQ_PERSONAL_PROFILE = 2;
    /**
     * Start index of the next syncReminder page. It starts at 1 and grows by DEFAULT_COUNT per
     * page fetched.
     */
    private int mSid = 1;

    /**
     * The layout is set before super.onCreate, and the injected list fields are used only after
     * it, in initWidget. getRemData runs before initWidget, so on that first pass the adapters are
     * still null and the refresh step at its end is skipped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.geobell_main);
        setTitleVisible(false);
        super.onCreate(savedInstanceState);
        mReminderDao = (ReminderDao) DAOFactory.getInstanceDAO(getApplicationContext(), DAOFactory.DAO_REMINDER_TYPE);
        mUserIconDao = (UserIconDao) DAOFactory.getInstanceDAO(getApplicationContext(), DAOFactory.DAO_USERICON_TYPE);
        checkUser();// get alarm info
        checkLocationEnabled();
        getRemData();
        initWidget();
        GlobalStatus.IS_FROM_LOGIN = false;
        registerReceiver(mReceiver, new IntentFilter("com.orange.geobell.reminder_change"));
    }

    /**
     * Any new intent delivered to the running instance reloads both lists from the store before
     * passing on to the superclass.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        getRemData();
        super.onNewIntent(intent);
    }

    /**
     * Any result other than RESULT_CANCELED from the three known request codes reloads the lists.
     * Cancelled results and unknown codes change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case REQ_CREATE_REMINDER:
                case REQ_REMINDER_DETAIL:
                case REQ_PERSONAL_PROFILE:
                    getRemData();
                    break;
            }
        }
    }

    /**
     * Managed dialogs are created once per id and then cached. The delete dialog therefore
     * captures its ids from the bundle only at creation time.
     */
    @Override
    protected Dialog onCreateDialog(int id, final Bundle bundle) {
        Dialog ret = null;
        switch (id) {
            case DIALOG_WAIT:
                ret = AlertDialogManager.createLoadingDialog(this);
                break;
            case DIALOG_CONFIRM_DELETE:
                // A missing key reads as 0. The long-click handler puts rem_id and local_id for
                // shared reminders and only local_id for local ones.
                final int localId = bundle.getInt("local_id");
                final int remId = bundle.getInt("rem_id");
                ret = AlertDialogManager.createPromptDialog(this,
                        this.getString(R.string.confirm_delete_rem),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A zero remId means the bundle came from a local reminder, so
                                // only the local store is touched. Otherwise the server is asked
                                // to drop the shared reminder.
                                if (remId == 0) {
                                    deleteLocalReminder(localId);
                                } else {
                                    deleteShareReminder(remId, localId);
                                }
                            }
                        }, null);
                break;
            case DIALOG_CHECK_LOCATE:
                // Confirming opens the system location settings. The dialog shows no other action.
                ret = AlertDialogManager.createConfirmDialog(this, null,
                        this.getString(R.string.check_locate), null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        });
                break;
            default:
                ret = super.onCreateDialog(id);
                break;
        }
        return ret;
    }

    /**
     * Releases the avatar bitmaps held by the shared-list adapter when the window goes away,
     * before the superclass handles the detach.
     */
    @Override
    public void onDetachedFromWindow() {
        if (mShareAlarmAdapter != null) {
            mShareAlarmAdapter.clearBitmaps();
        }
        super.onDetachedFromWindow();
    }

    /**
     * getParent returns the activity that embeds this one, and back handling is passed to it
     * unchanged.
     */
    @Override
    public void onBackPressed() {
        getParent().onBackPressed();
    }

    /**
     * Pairs with the registerReceiver call in onCreate, so the receiver is registered only while
     * the activity exists.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /**
     * Reloads both lists whenever a reminder-change broadcast arrives while the activity is alive.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            getRemData();
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    private void initTitle() {
        getTitleTextView().setText(R.string.app_name);
        getTitleLeftButton().setText(R.string.personal_center);
        getTitleLeftButton().setBackgroundResource(R.drawable.bg_short_btn);
        getTitleLeftButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!GeobellUtils.showNewWorkErr(GeoBellMainActivity.this)) {
                    startActivity(new Intent(getBaseContext(), PersonalProfileActivity.class));
                }
            }
        });
        getTitleRightButton().setText(R.string.create_reminder);
        getTitleRightButton().setBackgroundResource(R.drawable.bg_short_btn);
        getTitleRightButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!GeobellUtils.showNewWorkErr(GeoBellMainActivity.this)) {
                    createReminder();
                }
            }
        });
    }

    /**
     * Builds both adapters over the shared backing lists and wires the two dropdown toggles. Each
     * toggle is enabled only while its list has entries. The same click and long-click listeners
     * serve both lists.
     */
    private void initWidget() {
        mMyAlarmAdapter = new MyAdapter(getApplicationContext(), mLocalRems, SpecialAdapter.TYPE_LOCAL, mMyAlarmList);
        mMyAlarmList.setAdapter(mMyAlarmAdapter);
        mMyDropdownBox = (CheckBox) findViewById(R.id.my_layout).findViewById(R.id.dropdown_btn);
        mMyDropdownBox.setChecked(true);
        mMyDropdownBox
                .setEnabled(mMyAlarmAdapter.alarms != null && mMyAlarmAdapter.alarms.size() > 0);
        mMyDropdownBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding one list folds the other and pushes the shared section to one edge.
                // Checked means collapsed here, so the expanded list's box is unchecked. A click
                // on an empty, unexpanded list does nothing.
                if (mMyAlarmAdapter.status != SpecialAdapter.STATUS_EXPANDED && mMyAlarmAdapter.alarms != null
                        && mMyAlarmAdapter.alarms.size() != 0) {
                    mMyAlarmAdapter.expand();
                    mShareAlarmAdapter.fold();
                    mMyDropdownBox.setChecked(false);
                    mShareDropdownBox.setChecked(true);
                    mOtherLayout.setGravity(Gravity.BOTTOM);
                } else if (mMyAlarmAdapter.status == SpecialAdapter.STATUS_EXPANDED) {
                    mShareAlarmAdapter.reset();
                    mMyAlarmAdapter.reset();
                    mMyDropdownBox.setChecked(true);
                    mShareDropdownBox.setChecked(true);
                    mOtherLayout.setGravity(Gravity.CENTER_VERTICAL);
                }
            }
        });

        mShareAlarmAdapter = new MyAdapter(getApplicationContext(), mSharedRems, SpecialAdapter.TYPE_SHARE, mShareAlarmList);
        mShareAlarmList.setAdapter(mShareAlarmAdapter);
        RelativeLayout shareLayout = (RelativeLayout) findViewById(R.id.share_title);
        shareLayout.setBackgroundResource(R.drawable.red_title);
        ((ImageView) shareLayout.findViewById(R.id.title_image)).setImageResource(R.drawable.bell);
        ((ImageView) shareLayout.findViewById(R.id.title_text))
                .setImageResource(R.drawable.share_alarm_title);
        mShareDropdownBox = (CheckBox) shareLayout.findViewById(R.id.dropdown_btn);
        mShareDropdownBox.setButtonDrawable(R.drawable.red_drop_down);
        mShareDropdownBox.setChecked(true);
        mShareDropdownBox
                .setEnabled(mShareAlarmAdapter.alarms != null && mShareAlarmAdapter.alarms.size() > 0);
        mShareDropdownBox.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // Mirror of the own-list toggle: expanding the shared list folds the own list and
                // moves the shared section to the top.
                if (mShareAlarmAdapter.status != SpecialAdapter.STATUS_EXPANDED && mShareAlarmAdapter.alarms != null
                        && mShareAlarmAdapter.alarms.size() != 0) {
                    mShareAlarmAdapter.expand();
                    mMyAlarmAdapter.fold();
                    mMyDropdownBox.setChecked(true);
                    mShareDropdownBox.setChecked(false);
                    mOtherLayout.setGravity(Gravity.TOP);
                } else if (mShareAlarmAdapter.status == SpecialAdapter.STATUS_EXPANDED) {
                    mMyAlarmAdapter.reset();
                    mShareAlarmAdapter.reset();
                    mMyDropdownBox.setChecked(true);
                    mShareDropdownBox.setChecked(true);
                    mOtherLayout.setGravity(Gravity.CENTER_VERTICAL);
                }
            }
        });
        // Opens a preview for the tapped reminder. Both kinds send local_id and normal preview
        // mode, with key_play set to false. Shared reminders from the system or from a friend's
        // gift go to the system preview screen; every other row goes to the regular preview.
        OnItemClickListener itemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                Object item = parent.getItemAtPosition(position);
                Intent intent;
                Bundle extras = new Bundle();
                if (item != null) {
                    if (item instanceof LocalRem) {
                        extras.putInt("local_id", ((LocalRem) item).localid);
                        extras.putInt("preview_mode", Constants.PREVIEW_MODE_NORMAL);
                        // Sharem is checked inside the LocalRem branch, so a shared reminder gets
                        // local_id from the same statement as a local one.
                        if (item instanceof Sharem) {
                            Sharem shareRem = (Sharem) item;
                            if (shareRem.sourceflag == Constants.SHARER_REMINDER_SYS
                                    || shareRem.sourceflag == Constants.SHARER_REMINDER_FRI_SENT_ME_GIFT) {
                                intent = new Intent(getBaseContext(), SysRemenderPreviewActivity.class);
                                intent.putExtras(extras);
                                intent.putExtra("key_play", false);
                                startActivityForResult(intent, REQ_REMINDER_DETAIL);
                                return;
                            }
                        }
                    }
                    intent = new Intent(getBaseContext(), ReminderPreviewActivity.class);
                    intent.putExtras(extras);
                    intent.putExtra("key_play", false);
                    startActivityForResult(intent, REQ_REMINDER_DETAIL);
                }

            }
        };
        mMyAlarmList.setOnItemClickListener(itemClickListener);
        mShareAlarmList.setOnItemClickListener(itemClickListener);
        // Returns false for a null row so the long click is not consumed. Otherwise it shows the
        // delete dialog and consumes the click.
        OnItemLongClickListener itemLongClickListener = new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                boolean ret = true;
                Object item = parent.getItemAtPosition(position);
                Bundle bd = new Bundle();
                if (item == null) {
                    ret = false;
                } else {
                    // Sharem is tested first because it is also a LocalRem and would otherwise
                    // take the local path. It carries its localid too, for its notification.
                    if (item instanceof Sharem) {
                        bd.putInt("rem_id", ((Sharem) item).premid);
                        bd.putInt("local_id", ((Sharem) item).localid);
                    } else if (item instanceof LocalRem) {
                        bd.putInt("local_id", ((LocalRem) item).localid);
                    }
                    // The dialog is removed first so onCreateDialog runs again with this bundle. A
                    // cached dialog would still hold the previous row's ids.
                    removeDialog(DIALOG_CONFIRM_DELETE);
                    showDialog(DIALOG_CONFIRM_DELETE, bd);
                }
                return ret;
            }
        };

        mMyAlarmList.setOnItemLongClickListener(itemLongClickListener);
        mShareAlarmList.setOnItemLongClickListener(itemLongClickListener);
    }

    /**
     * Runs only on first use. It empties the local reminder store and shows the wait dialog, then
     * starts paging the server's reminders from index 1.
     */
    private void checkUser() {
        if (AppInfoUtil.isFirstTimeUse(this)) {
            mReminderDao.clearReminder();
            showDialog(DIALOG_WAIT);
            requestReminders(mSid);
        }
    }

    /**
     * Proceeds only when showNewWorkErr returns false. The detail screen is opened in create mode,
     * and its result refreshes the lists.
     */
    private void createReminder() {
        if (!GeobellUtils.showNewWorkErr(this)) {
            Intent intent = new Intent(this.getBaseContext(), ReminderDetailActivity.class);
            intent.putExtra("extra_edit_mode", ReminderDetailActivity.MODE_CREATE);
            startActivityForResult(intent, REQ_CREATE_REMINDER);
        }
    }

    /**
     * LOCATION_PROVIDERS_ALLOWED holds the enabled location providers. An empty or null value
     * means none is on, so the prompt to open location settings is shown.
     */
    private void checkLocationEnabled() {
        String provider = android.provider.Settings.Secure.getString(getContentResolver(),
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        if (TextUtils.isEmpty(provider)) {
            showDialog(DIALOG_CHECK_LOCATE);
        }
    }

    /**
     * Rebuilds the two lists from the store. It queues avatar lookups for new friend ids, then
     * updates toggles and adapters. When a list has become empty while expanded, both adapters are
     * reset instead of notified.
     */
    private void getRemData() {
        mLocalRems.clear();
        mSharedRems.clear();
        SyncReminderResult rems = mReminderDao.queryAllReminder();

        if (rems.localrems != null && rems.localrems.localrem != null
                && rems.localrems.localrem.size() != 0) {
            for (LocalRem rem : rems.localrems.localrem) {
                // flag 2 marks a reminder tagged for deletion
                if (rem.flag != 2) {
                    mLocalRems.add(rem);
                }
            }
        }

        // Shared reminders are each inserted at index 0, so the displayed order is the reverse of
        // the store's order. For example, store order A, B, C shows as C, B, A.
        if (rems.sharems != null && rems.sharems.sharem != null && rems.sharems.sharem.size() != 0) {
            for (Sharem rem : rems.sharems.sharem) {
                mSharedRems.add(0, rem);// place each new reminder on top
                // Only unseen friend ids are added as false. An id already marked true is kept, so
                // its avatar is not requested again.
                if (!mDownLoadedFriAvatarMap.containsKey(rem.getFrdid())) {
                    mDownLoadedFriAvatarMap.put(rem.getFrdid(), false);
                }
            }
            // Called on every refresh that has shared reminders. It returns early when no friend
            // id is still pending.
            requestFriAvatarUrls();
        }

        // On the first call from onCreate the adapters do not exist yet, so both blocks are
        // skipped.
        if (mMyAlarmAdapter != null) {
            boolean isEmpty = mMyAlarmAdapter.alarms == null || mMyAlarmAdapter.alarms.isEmpty();
            mMyDropdownBox.setEnabled(!isEmpty);
            // A list that emptied while expanded collapses both lists back to their default state.
            // In any other case the adapter is just told to redraw.
            if (isEmpty && mMyAlarmAdapter.status == SpecialAdapter.STATUS_EXPANDED) {
                mMyAlarmAdapter.reset();
                mShareAlarmAdapter.reset();
            } else {
                mMyAlarmAdapter.notifyDataSetChanged();
            }
        }
        if (mShareAlarmAdapter != null) {
            boolean isEmpty = mShareAlarmAdapter.alarms == null || mShareAlarmAdapter.alarms.isEmpty();
            mShareDropdownBox.setEnabled(!isEmpty);
            if (isEmpty && mShareAlarmAdapter.status == SpecialAdapter.STATUS_EXPANDED) {
                mMyAlarmAdapter.reset();
                mShareAlarmAdapter.reset();
            } else {
                mShareAlarmAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Joins every friend id still marked false with commas and drops the trailing comma. For
     * example, {3:false, 7:true, 9:false} gives "3,9", in the map's iteration order. With no
     * pending id the result is an empty string.
     */
    private String buildFidIdString() {
        StringBuilder sb = new StringBuilder();
        Iterator<Integer> iter = mDownLoadedFriAvatarMap.keySet().iterator();
        while (iter.hasNext()) {
            int key = iter.next();
            if (mDownLoadedFriAvatarMap.get(key) != true) {
                sb.append(key).append(',');
            }
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Asks the server for the avatar URLs of friends whose avatars are still pending. Each
     * returned URL is stored in the user icon DAO, then all of them are downloaded. Failures are
     * ignored, so the ids stay pending and are retried on the next refresh.
     */
    private void requestFriAvatarUrls() {
        if (mService == null) {
            mService = getNetworkDataService();
        }
        // No pending friend id means nothing to request. The id string is then built a second time
        // for the request itself.
        if (buildFidIdString().length() == 0) {
            return;
        }
        Logger.e(TAG, "requestFriAvatarUrls,");
        RequestParams rp = new RequestParams(this);
        rp.put("userid", UserInfoUtil.getUserId(this));
        rp.put("frdidlist", buildFidIdString());
        mService.callServerInterface("getFrdAvatar", rp,
                new ResponseListener() {
                    @Override
                    public void onResponse(ResponseResult result) {
                        // Only status 2000 with an avatar result is handled. An empty item list
                        // returns before anything is stored or downloaded.
                        if (result.status == 2000
                                && result instanceof FrdAvatarResult) {
                            FrdAvatarResult far = (FrdAvatarResult) result;
                            if (far.items == null || far.items.item == null) {
                                return;
                            }
                            String[] urls = new String[far.items.item.size()];
                            for (int index = 0; index < urls.length; index++) {
                                FrdAvatarResult.Item item = far.items.item.get(index);
                                urls[index] = item.avatar;
                                UserIconModel model = new UserIconModel();
                                model.setUserid(String.valueOf(item.userid));
                                model.setUrl(item.avatar);
                                mUserIconDao.updateUserIcon(model);
                                // Marking the id true keeps later refreshes from asking for it
                                // again. The URL array keeps the server's item order.
                                mDownLoadedFriAvatarMap.put(item.userid, true);
                            }
                            download(urls);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, String detailMessage) {
                    }
                });

    }

    /**
     * Fetches one page of reminders starting at sid. Each successful page is written to the store,
     * and the next page is requested until the server total is covered. After the last page, the
     * first-use flag is cleared and the service is started.
     */
    private void requestReminders(int sid) {
        if (mService == null) {
            mService = getNetworkDataService();
        }
        RequestParams rp = new RequestParams(this);
        rp.put("userid", UserInfoUtil.getUserId(this));
        rp.put("flag", "1");
        rp.put("sid", String.valueOf(sid));
        rp.put("count", String.valueOf(RequestParams.DEFAULT_COUNT));
        mService.callServerInterface("syncReminder", rp, new ResponseListener() {

            public void onResponse(ResponseResult result) {
                if (result instanceof SyncReminderResult) {
                    SyncReminderResult srr = (SyncReminderResult) result;
                    // Any status other than 2000 ends the first-use sync. The wait dialog is
                    // removed and the activity finishes, so the first-use flag stays set.
                    if (srr.status != 2000) {
                        Toast.makeText(getBaseContext(), "Sync Reminders status=" + srr.status,
                                Toast.LENGTH_SHORT).show();
                        removeDialog(DIALOG_WAIT);
                        finish();
                        return;
                    }
                    insertReminder(srr);
                    // The page covered indexes mSid to mSid+DEFAULT_COUNT-1. With a count of 20
                    // and a total of 45, sids 1, 21 and 41 are requested: 45>20 and 45>40
                    // continue, while 45>60 stops.
                    if (srr.total > mSid + RequestParams.DEFAULT_COUNT - 1) {
                        mSid = mSid + RequestParams.DEFAULT_COUNT;
                        requestReminders(mSid);
                    } else {
                        // Runs once, after the last page is stored. The refresh then shows
                        // everything that was synced.
                        AppInfoUtil.setFirstTimeUse(getApplicationContext(), false);
                        GeobellUtils.startGeobellService(getApplicationContext());
                        removeDialog(DIALOG_WAIT);
                        getRemData();
                    }
                }
            }

            // A transport failure aborts the first-use sync the same way as a bad status.
            public void onFailure(int statusCode, String detailMessage) {
                Toast.makeText(getBaseContext(), "Sync Reminders failure", Toast.LENGTH_SHORT)
                        .show();
                removeDialog(DIALOG_WAIT);
                finish();
            }
        });
    }

    /**
     * Writes every reminder of one syncReminder page into the store through a DAO freshly fetched
     * from the factory.
     */
    private void insertReminder(SyncReminderResult srr) {
        ReminderDao dao = (ReminderDao) DAOFactory.getInstanceDAO(getApplicationContext(), DAOFactory.DAO_REMINDER_TYPE);
        dao.addAllReminder(srr);
    }

    /**
     * Proceeds only when showNewWorkErr returns false. The pending notification is cancelled and
     * the row is tagged for deletion rather than removed; getRemData then leaves it out because of
     * its flag.
     */
    private void deleteLocalReminder(int localId) {
        if (!GeobellUtils.showNewWorkErr(this)) {
            GeobellUtils.cancelNotification(this, localId);
            mReminderDao.addDeleteTag(localId);
            getRemData();
        }
    }

    /**
     * Asks the server to set the shared reminder's status to 2. The row and its notification are
     * removed locally only after a 2000 response, and the wait dialog covers the call.
     */
    private void deleteShareReminder(final int premid, final int localId) {
        if (!GeobellUtils.showNewWorkErr(this)) {
            showDialog(DIALOG_WAIT);
            if (mService == null) {
                mService = getNetworkDataService();
            }
            RequestParams rp = new RequestParams(this);
            rp.put("userid", UserInfoUtil.getUserId(this));
            rp.put("flag", "1");
            rp.put("reminderid", String.valueOf(premid));
            rp.put("status", "2");
            mService.callServerInterface("editReminderStatus", rp,
                    new ResponseListener() {

                        public void onResponse(ResponseResult result) {
                            removeDialog(DIALOG_WAIT);
                            // A non-2000 reply shows the status and finishes the activity, and the
                            // local row is kept.
                            if (result.status != 2000) {
                                Toast.makeText(getBaseContext(),
                                        "editReminderStatus status=" + result.status,
                                        Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                // The store row is keyed by the server id premid. The notification
                                // is keyed by the local id captured from the long click.
                                mReminderDao.deleteShareReminder(premid);
                                GeobellUtils.cancelNotification(getBaseContext(), localId);
                                getRemData();
                            }
                        }

                        public void onFailure(int statusCode, String detailMessage) {
                            Toast.makeText(getBaseContext(), "Sync Reminders failure",
                                    Toast.LENGTH_SHORT).show();
                            removeDialog(DIALOG_WAIT);
                            finish();
                        }
                    });
        }
    }

    /**
     * Downloads the avatar images only when external storage is present. On a 2000 download result
     * the shared list redraws, so getView can find the files through the stored URLs.
     */
    private void download(String[] urls) {
        if (!IOUtils.isSDCardExists()) {
            Logger.e(TAG, "download. sd card is not exists.");
            return;
        }
        if (mService == null) {
            mService = getNetworkDataService();
        }
        mService.downloadBatch(urls, new ResponseListener() {

            @Override
            public void onResponse(ResponseResult result) {
                if (result != null && result.getStatus() == 2000
                        && result instanceof DownloadResult) {
                    mShareAlarmAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, String detailMessage) {
                Logger.e(TAG, "download. onFailure. status code = " + statusCode
                        + ", detail message = " + detailMessage);
            }
        });
    }

    /**
     * Binds rows for either list. A folded list, or one with entries, gets reminder rows. An
     * expanded but empty list gets a single placeholder image chosen by list type.
     */
    class MyAdapter extends SpecialAdapter {

        public MyAdapter(Context ctx, ArrayList alarms, int type, ListView listview) {
            super(ctx, alarms, type, listview);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (status == STATUS_FOLD || (alarms != null && alarms.size() != 0)) {
                if (type == TYPE_LOCAL) {
                    final MyViewHolder holder;
                    final View ret;
                    // A recycled view is reused only when its tag is this holder type. The
                    // placeholder ImageView carries no tag and is never reused as a row.
                    if (convertView != null && convertView.getTag() != null
                            && convertView.getTag() instanceof MyViewHolder) {
                        holder = (MyViewHolder) convertView.getTag();
                        ret = convertView;
                    } else {
                        ret = LayoutInflater.from(GeoBellMainActivity.this).inflate(
                                R.layout.my_alarm_item, null);
                        holder = new MyViewHolder();
                        holder.tv1 = (TextView) ret.findViewById(R.id.tv1);
                        holder.tv2 = (TextView) ret.findViewById(R.id.tv2);
                        holder.tb = (CheckBox) ret.findViewById(R.id.switcher);
                        ret.setTag(holder);
                    }
                    final Object item = getItem(position);
                    // A null item gets a blank row with its widgets hidden, while the row itself
                    // stays in the list.
                    if (item == null) {
                        holder.tv1.setVisibility(View.INVISIBLE);
                        holder.tv2.setVisibility(View.GONE);
                        holder.tb.setVisibility(View.GONE);
                    } else {
                        final LocalRem alarm = (LocalRem) item;
                        holder.tv1.setVisibility(View.VISIBLE);
                        holder.tv2.setVisibility(View.VISIBLE);
                        holder.tb.setVisibility(View.VISIBLE);
                        holder.tv1.setText(alarm.contents);
                        holder.tv2.setText(alarm.addressname);
                        // Flag 0 means the reminder is on. It drives both the switch and the row
                        // background.
                        holder.tb.setChecked(alarm.flag == 0);
                        ret.setBackgroundColor(getResources().getColor(
                                alarm.flag == 0 ? R.color.item_on_bg_color
                                        : R.color.item_off_bg_color));
                        // The listener is set on every bind, so it always acts on the reminder
                        // shown in this row. Turning it off sets flag 1 and cancels the pending
                        // notification. Either way the new state is saved through
                        // setLocalReminderOn.
                        holder.tb.setOnClickListener(new OnClickListener() {
                            public void onClick(View v) {
                                boolean checked = holder.tb.isChecked();
                                if (checked) {
                                    alarm.flag = 0;
                                } else {
                                    alarm.flag = 1;
                                    GeobellUtils.cancelNotification(getBaseContext(), alarm.localid);
                                }
                                ret.setBackgroundColor(getResources().getColor(
                                        checked ? R.color.item_on_bg_color
                                                : R.color.item_off_bg_color));
                                mReminderDao.setLocalReminderOn(alarm.localid, checked);
                            }

                        });
                    }
                    convertView = ret;
                } else {
                    final ShareViewHolder holder;
                    final View ret;
                    if (convertView != null && convertView.getTag() != null
                            && convertView.getTag() instanceof ShareViewHolder) {
                        holder = (ShareViewHolder) convertView.getTag();
                        ret = convertView;
                    } else {
                        ret = LayoutInflater.from(GeoBellMainActivity.this).inflate(
                                R.layout.other_alarm_item, null);
                        holder = new ShareViewHolder();
                        holder.tv1 = (TextView) ret.findViewById(R.id.tv1);
                        holder.tv2 = (TextView) ret.findViewById(R.id.tv2);
                        holder.tv3 = (TextView) ret.findViewById(R.id.tv3);
                        holder.tag = (TextView) ret.findViewById(R.id.tag);
                        holder.avatar = (ImageView) ret.findViewById(R.id.avatar);
                        ret.setTag(holder);
                    }
                    final Object item = getItem(position);
                    if (item == null) {
                        holder.tv1.setVisibility(View.INVISIBLE);
                        holder.tv2.setVisibility(View.INVISIBLE);
                        holder.tv3.setVisibility(View.INVISIBLE);
                        holder.avatar.setVisibility(View.INVISIBLE);
                        holder.tag.setVisibility(View.INVISIBLE);
                    } else {
                        final Sharem alarm = (Sharem) item;
                        holder.tv1.setVisibility(View.VISIBLE);
                        holder.tv2.setVisibility(View.VISIBLE);
                        holder.tv3.setVisibility(View.VISIBLE);
                        holder.tag.setVisibility(View.VISIBLE);
                        holder.tv1.setText(alarm.contents);
                        // An empty address hides the second line. It was made visible a few lines
                        // above, so a recycled row never keeps an old address visible.
                        if (TextUtils.isEmpty(alarm.addressname)) {
                            holder.tv2.setVisibility(View.INVISIBLE);
                        } else {
                            holder.tv2.setText(alarm.addressname);
                        }

                        holder.avatar.setVisibility(View.VISIBLE);
                        // The default icon is set first, so a recycled row never shows another
                        // friend's avatar. It is replaced only when a stored URL maps to an
                        // existing file.
                        holder.avatar.setImageResource(R.drawable.default_icon);
                        String path = null;
                        UserIconModel model = mUserIconDao.queryUserIcon(String
                                .valueOf(alarm.frdid));
                        if (model != null) {
                            File file = IOUtils.getFileByUrl(model.getUrl());
                            if (file != null && file.isFile()) {
                                path = file.getPath();
                                setImagePath(mContext, holder.avatar, file.getPath());
                            }
                        }
                        final String avatarPath = path;
                        // Opens the friend's detail screen with the friend id. The local avatar
                        // path is passed only when a downloaded file was found.
                        holder.avatar.setOnClickListener(new OnClickListener() {

                            public void onClick(View v) {
                                Intent intent = new Intent(getBaseContext(),
                                        FriendDetailActivity.class).putExtra(
                                        "fri_id", alarm.frdid);
                                if (!TextUtils.isEmpty(avatarPath)) {
                                    intent.putExtra("sd_path", avatarPath);

                                }
                                startActivity(intent);
                            }
                        });
                        String tipPrefix;
                        // Reminders the user sent to a friend show a "to" line plus an arrived
                        // tag. An empty arrival time counts as not arrived. Reminders received
                        // show a "from" line with no tag.
                        if (alarm.sourceflag == Constants.SHARER_REMINDER_SENT_FRI) {
                            holder.tag.setVisibility(View.VISIBLE);
                            tipPrefix = getString(R.string.to_whom, alarm.frdname);
                            if (TextUtils.isEmpty(alarm.arrivedtime)) {
                                holder.tag.setText(R.string.unarrived);
                                holder.tag.setBackgroundResource(R.drawable.tag_unarrived);
                            } else {
                                holder.tag.setText(R.string.arrived);
                                holder.tag.setBackgroundResource(R.drawable.tag_arrived);
                            }
                        } else {
                            tipPrefix = getString(R.string.from_whom, alarm.frdname);
                            holder.tag.setVisibility(View.INVISIBLE);
                        }
                        holder.tv3.setText(tipPrefix);

                    }
                    convertView = ret;
                }
            } else {
                // The placeholder is reused when the recycled view is already an ImageView. Its
                // image is then left as it was, which assumes each list only ever shows its own
                // placeholder.
                if (convertView == null || !(convertView instanceof ImageView)) {
                    ImageView imageView = new ImageView(mContext);
                    AbsListView.LayoutParams para = new AbsListView.LayoutParams(
                            LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                    imageView.setLayoutParams(para);
                    imageView.setScaleType(ScaleType.FIT_XY);
                    int padding = ImageUtil.dip2px(getBaseContext(), 4);
                    switch (type) {
                        case TYPE_LOCAL:
                            imageView.setImageResource(R.drawable.my_alarm_empty);
                            break;
                        case TYPE_SHARE:
                            imageView.setImageResource(R.drawable.share_alarm_empty);
                            break;
                        default:
                            imageView.setImageResource(R.drawable.my_alarm_empty);
                            break;
                    }
                    imageView.setClickable(false);
                    convertView = imageView;
                }
            }
            return convertView;
        }
    }

    /**
     * Widgets of one own-reminder row, kept in the row's tag so recycled rows skip findViewById.
     */
    class MyViewHolder {
        TextView tv1;
        TextView tv2;
        TextView tv3;
        CheckBox tb;
    }

    /**
     * Widgets of one shared-reminder row. The distinct holder type lets getView tell shared rows
     * from own rows when recycling.
     */
    class ShareViewHolder {
        TextView tv1;
        TextView tv2;
        TextView tag;
        TextView tv3;
        ImageView avatar;
    }

}
