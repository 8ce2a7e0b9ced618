/*
 * Shows the reminders that ReminderDao.queryFriendReminders returns in a list, opens one in
 * ReminderPreviewActivity on tap, and deletes reminders on the server and then locally, either one
 * at a time through a long-press confirm dialog or several at once in edit mode.
 * retrieveReminderData loads the rows and records each friend id in mDownLoadedFriAvatarMap.
 * requestFriAvatarUrls asks the server for avatar URLs of friends not yet marked, stores them
 * through UserIconDao and downloads the files; the adapter then redraws, and getView loads each
 * avatar from its local file. The activity runs inside a parent activity: it borrows the parent's
 * right title button as its Edit/Delete button and forwards back presses to the parent.
 * mIsInEditMode and the mSelected set are shared between that button and the rows' check boxes,
 * and refreshList reloads the list after every change.
 */
package com.orange.geobell.activityv4;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.geobell.R;
import com.orange.geobell.activity.AlertDialogManager;
import com.orange.geobell.activity.DataServiceActivity;
import com.orange.geobell.activity.FriendDetailActivity;
import com.orange.geobell.activity.ReminderPreviewActivity;
import com.orange.geobell.activity.SpecialAdapter;
import com.orange.geobell.common.Constants;
import com.orange.geobell.common.Logger;
import com.orange.geobell.dataservice.NetworkDataService;
import com.orange.geobell.dataservice.ResponseListener;
import com.orange.geobell.model.UserIconModel;
import com.orange.geobell.persistent.DAOFactory;
import com.orange.geobell.persistent.ReminderDao;
import com.orange.geobell.persistent.UserIconDao;
import com.orange.geobell.util.GeobellUtils;
import com.orange.geobell.util.IOUtils;
import com.orange.geobell.util.InjectView;
import com.orange.geobell.util.UserInfoUtil;
import com.orange.geobell.vo.DownloadResult;
import com.orange.geobell.vo.FrdAvatarResult;
import com.orange.geobell.vo.RequestParams;
import com.orange.geobell.vo.ResponseResult;
import com.orange.geobell.vo.SyncReminderResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class FriendsReminderActivity extends DataServiceActivity {

    /**
     * Request code for the preview screen. onActivityResult reloads the list for any result except
     * RESULT_CANCELED.
     */
    private static final int REQ_REMINDER_DETAIL = 0;

    /** the view to tips when there is no friend reminders. */
    private TextView mTips;

    /**
     * Managed dialog ids. The confirm dialog is removed before each show, so onCreateDialog
     * rebuilds it with the reminder id of the row that was long-pressed.
     */
    private static final int DIALOG_CONFIRM_DELETE = 0;
    private static final int DIALOG_WAIT = 1;

    /**
     * Filled through the InjectView annotation, not findViewById. onCreate sets the content view
     * before super.onCreate and uses this field only after that call.
     */
    private @InjectView(R.id.lv_friends_reminder)
    ListView mLVFriends;

    private FriendsListAdapter mAdapter;
    /**
     * When true, rows show check boxes instead of the arrival tag, and the title button deletes
     * the checked rows.
     */
    private boolean mIsInEditMode;
    /**
     * The parent activity's title button, not a view of this layout, so onDestroy resets what
     * onCreate set on it.
     */
    private Button mBtnEdit;
    private ReminderDao mReminderDao;
    /**
     * Rows checked in edit mode. changeEditMode clears it on every mode switch, and deleteItems
     * passes this same set to deleteServerReminders.
     */
    private HashSet<SyncReminderResult.Sharem> mSelected;
    /**
     * Fetched lazily by every method that makes a network call.
     */
    private NetworkDataService mService;
    private UserIconDao mUserIconDao;

    /**
     * Maps a friend id to whether its avatar URL has already been fetched. Ids start as false when
     * reminders are loaded and become true when the server returns a URL. Entries are never
     * removed, and only ids still false are requested again.
     */
    private HashMap<Integer, Boolean> mDownLoadedFriAvatarMap = new HashMap<Integer, Boolean>();

    /**
     * setTitleVisible and setContentView run before super.onCreate, and the injected list view is
     * used only after it. getParent() must be non-null, because the edit button is looked up in
     * the parent.
     */
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_friends_reminder);

        setTitleVisible(false);
        super.onCreate(savedInstanceState);

        mTips = (TextView) findViewById(R.id.tips);
        mSelected = new HashSet<SyncReminderResult.Sharem>();

        mBtnEdit = (Button) getParent().findViewById(R.id.title_btn_right);
        mBtnEdit.setBackgroundResource(R.drawable.bg_title_btn);
        mBtnEdit.setText(R.string.label_edit);
        mBtnEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode with at least one row checked, the button deletes. Otherwise it
                // toggles the mode, so pressing it in edit mode with nothing checked just leaves
                // edit mode.
                if (mIsInEditMode && !mSelected.isEmpty()) {
                    deleteItems();
                } else {
                    changeEditMode(!mIsInEditMode);
                }
            }
        });

        // These casts rely on DAOFactory returning a ReminderDao for DAO_REMINDER_TYPE and a
        // UserIconDao for DAO_USERICON_TYPE.
        mReminderDao = (ReminderDao) DAOFactory.getInstanceDAO(this, DAOFactory.DAO_REMINDER_TYPE);

        mUserIconDao = (UserIconDao) DAOFactory.getInstanceDAO(this, DAOFactory.DAO_USERICON_TYPE);

        // Loading the data first also fills mDownLoadedFriAvatarMap, which requestFriAvatarUrls
        // needs in order to build its id list.
        ArrayList<SyncReminderResult.Sharem> data = retrieveReminderData();
        mAdapter = new FriendsListAdapter(this, data, SpecialAdapter.TYPE_SHARE,
                mLVFriends);
        // Must run after mAdapter is assigned, since it reads the adapter's list.
        checkListEmpty();

        requestFriAvatarUrls();

        mLVFriends.setAdapter(mAdapter);
        // A tap opens the preview with the row's local id, normal preview mode and playback off.
        // The result code decides whether the list reloads.
        mLVFriends.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Object item = parent.getItemAtPosition(position);
                Bundle extras = new Bundle();
                if (item != null) {
                    extras.putInt("local_id",
                            ((SyncReminderResult.Sharem) item).localid);
                    extras.putInt("preview_mode", Constants.PREVIEW_MODE_NORMAL);
                    Intent intent = new Intent(getBaseContext(),
                            ReminderPreviewActivity.class);
                    intent.putExtras(extras);
                    intent.putExtra("key_play", false);
                    startActivityForResult(intent,
                            FriendsReminderActivity.REQ_REMINDER_DETAIL);
                }
            }
        });

        // A long press asks before deleting a single reminder. If the item is not a Sharem, no
        // rem_id is stored and the dialog reads the Bundle default of 0.
        mLVFriends.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {

                boolean result = false;

                Object item = parent.getItemAtPosition(position);
                Bundle extras = new Bundle();

                if (item != null) {
                    if (item instanceof SyncReminderResult.Sharem) {
                        extras.putInt("rem_id",
                                ((SyncReminderResult.Sharem) item).remid);
                    }

                    // Managed dialogs are cached by id. Without this removal, onCreateDialog would
                    // not run again, and the first remId captured would be reused.
                    removeDialog(DIALOG_CONFIRM_DELETE);
                    showDialog(DIALOG_CONFIRM_DELETE, extras);
                    result = true;
                }
                return result;
            }
        });

    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle extras) {
        Dialog dialog;

        switch (id) {
        case DIALOG_CONFIRM_DELETE:
            // Captured as final so the confirm listener deletes the reminder chosen when the
            // dialog was built.
            final int remId = extras.getInt("rem_id");
            dialog = AlertDialogManager.createPromptDialog(
                    FriendsReminderActivity.this,
                    getString(R.string.confirm_delete_rem),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteShareReminder(remId);
                        }
                    }, null);
            break;

        case DIALOG_WAIT:
            dialog = AlertDialogManager.createLoadingDialog(FriendsReminderActivity.this);
            break;

        default:
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-cancelled result from the preview reloads the list, since the reminder may have
        // changed there.
        if (resultCode != Activity.RESULT_CANCELED) {

            switch (requestCode) {
            case REQ_REMINDER_DETAIL:
                 refreshList();
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the background and text that onCreate put on the parent's shared button.
        super.onDestroy();
        mBtnEdit.setBackgroundDrawable(null);
        mBtnEdit.setText("");
    }

    public boolean isInEditMode() {
        return mIsInEditMode;
    }

    /**
     * Does nothing when the mode is unchanged. Otherwise it empties the selection and redraws so
     * rows show or hide their check boxes. For example, going from true to false clears mSelected
     * and sets the button back to label_edit.
     */
    public void changeEditMode(boolean editMode) {
        if (mIsInEditMode == editMode) {
            return;
        }
        mIsInEditMode = editMode;
        mSelected.clear();
        mAdapter.notifyDataSetChanged();
        mBtnEdit.setText(editMode ? R.string.delete_friend_default
                : R.string.label_edit);
    };

    /**
     * Deletes one reminder by sending editReminderStatus with flag "1" and status "2". It returns
     * early when GeobellUtils.showNewWorkErr returns true. The local row is deleted only after the
     * server answers with status 2000.
     */
    private void deleteShareReminder(final int premid) {
        if (GeobellUtils.showNewWorkErr(this)) {
            return;
        }
        showDialog(DIALOG_WAIT);
        if (mService == null) {
            mService = getNetworkDataService();
        }

        RequestParams rp = new RequestParams(FriendsReminderActivity.this);
        rp.put("userid", UserInfoUtil.getUserId(this));
        rp.put("flag", "1");
        rp.put("reminderid", String.valueOf(premid));
        rp.put("status", "2");

        mService.callServerInterface("editReminderStatus",
                rp, new ResponseListener() {

                    @Override
                    public void onResponse(ResponseResult result) {
                        removeDialog(DIALOG_WAIT);
                        // Any status other than 2000 is reported as a failure, and local data is
                        // left untouched.
                        if (result.status != 2000) {
                            Toast.makeText(FriendsReminderActivity.this,
                                    R.string.delete_items_failed,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            mReminderDao.deleteShareReminder(premid);
                            refreshList();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String detailMessage) {
                        Toast.makeText(FriendsReminderActivity.this,
                                R.string.delete_items_failed,
                                Toast.LENGTH_SHORT).show();
                        removeDialog(DIALOG_WAIT);
                        // A transport failure here also closes the activity. The bulk delete in
                        // deleteServerReminders stays open in the same case.
                        finish();
                    }
                });
    }

    /**
     * Refills the adapter's existing list in place, so the ListView keeps the same adapter. It
     * then updates the empty tip and requests avatars for any friends that are new since the last
     * load.
     */
    public void refreshList() {
        mAdapter.alarms.clear();
        mAdapter.alarms.addAll(retrieveReminderData());
        mAdapter.notifyDataSetChanged();
        checkListEmpty();
        requestFriAvatarUrls();
    }

    private void checkListEmpty() {
        if (mAdapter.alarms.isEmpty()) {
            mTips.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the tip keeps its layout space while hidden.
            mTips.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Assumes queryFriendReminders returns a result whose sharems.sharem list is non-null. Friend
     * ids already in the map keep their value, so they are not requested again. For example, if 7
     * is already true and the reminders name friends 7 and 9, only 9 is added, as false.
     */
    private ArrayList<SyncReminderResult.Sharem> retrieveReminderData() {
        ReminderDao dao = (ReminderDao) DAOFactory.getInstanceDAO(this, DAOFactory.DAO_REMINDER_TYPE);
        SyncReminderResult result = dao.queryFriendReminders();

        ArrayList<SyncReminderResult.Sharem> sharem = result.sharems.sharem;
        for (SyncReminderResult.Sharem sr : sharem) {
            if (!mDownLoadedFriAvatarMap.containsKey(sr.frdid)) {
                mDownLoadedFriAvatarMap.put(sr.frdid, false);
            }
        }
        return sharem;
    }

    /**
     * Sends one getFrdAvatar request for every friend id still marked false, and skips the call
     * when there is none. Failures are ignored, so those ids stay false and are retried on the
     * next refreshList.
     */
    private void requestFriAvatarUrls() {

        if (mService == null) {
            mService = getNetworkDataService();
        }

        String fIdStr = buildFidIdString();

        if (fIdStr.length() == 0) {
            return;
        } else {
            Logger.d(TAG, "requestFriAvatarUrls.");
        }

        RequestParams rp = new RequestParams(FriendsReminderActivity.this);
        rp.put("userid", UserInfoUtil.getUserId(this));
        rp.put("frdidlist", fIdStr);
        mService.callServerInterface("getFrdAvatar",
                rp, new ResponseListener() {
                    @Override
                    public void onResponse(ResponseResult result) {
                        if (result.status == 2000
                                && result instanceof FrdAvatarResult) {
                            FrdAvatarResult far = (FrdAvatarResult) result;
                            // Each returned item is saved as a UserIconModel and marked true
                            // before the whole batch of URLs is downloaded. Ids the server does
                            // not return stay false.
                            if (far.items != null && far.items.item != null) {
                                String[] urls = new String[far.items.item.size()];
                                for (int i = 0; i < urls.length; i++) {
                                    FrdAvatarResult.Item item = far.items.item.get(i);
                                    urls[i] = item.avatar;
                                    UserIconModel model = new UserIconModel();
                                    model.setUserid(String.valueOf(item.userid));
                                    model.setUrl(item.avatar);
                                    mUserIconDao.updateUserIcon(model);
                                    mDownLoadedFriAvatarMap.put(item.userid, true);
                                }
                                download(urls);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String detailMessage) {

                    }
                });
    }

    /**
     * Joins the ids still marked false with commas. For example, {7:true, 9:false, 12:false} gives
     * "9,12" or "12,9", because HashMap iteration order is not fixed.
     */
    private String buildFidIdString() {
        StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry<Integer, Boolean>> iterator = mDownLoadedFriAvatarMap.entrySet()
                .iterator();
        Map.Entry<Integer, Boolean> entry;

        while (iterator.hasNext()) {
            entry = iterator.next();
            if (!entry.getValue()) {
                sb.append(entry.getKey()).append(',');
            }
        }

        // Drops the trailing comma. An empty builder is left as "", which requestFriAvatarUrls
        // treats as nothing to request.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    /**
     * Downloads the avatar files in one batch only when IOUtils.isSDCardExists() returns true. On
     * status 2000 with a DownloadResult, the redraw lets getView find the new files through
     * IOUtils.getFileByUrl.
     */
    private void download(final String[] urls) {
        if (!IOUtils.isSDCardExists()) {
            Logger.e(TAG, "download. sd card is not exists.");
            return;
        }

        if (mService == null) {
            mService = getNetworkDataService();
        }

        mService.downloadBatch(urls, new ResponseListener() {
            @Override
            public void onResponse(ResponseResult response) {
                if (response != null
                        && response.getStatus() == 2000) {
                    if (response instanceof DownloadResult) {
                        mAdapter.notifyDataSetChanged();
                    }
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
     * Shows a toast when nothing is selected. Otherwise it asks for confirmation with the count of
     * checked rows before deleting.
     */
    private void deleteItems() {
        if (mSelected == null || mSelected.size() == 0) {
            Toast.makeText(this, R.string.delete_items_empty_tip,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        AlertDialogManager.newPromptDialog(this,
                getString(R.string.delete_items_dialog_text, mSelected.size()),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the live mSelected set itself, not a copy.
                        deleteServerReminders(mSelected);
                    }
                }, null).show();
    }

    private void deleteServerReminders(final Collection<SyncReminderResult.Sharem> selected) {
        if (GeobellUtils.showNewWorkErr(this)) {
            return;
        }
        showDialog(DIALOG_WAIT);
        if (mService == null) {
            mService = getNetworkDataService();
        }

        // comma separated reminder ids, without the trailing comma
        StringBuilder sb = new StringBuilder();
        Iterator<SyncReminderResult.Sharem> iterator = selected.iterator();
        while (iterator.hasNext()) {
            SyncReminderResult.Sharem rem = iterator.next();
            sb.append(rem.remid).append(",");
        }
        // For example, remids 5 and 8 give "5,8". An empty selection gives "", although
        // deleteItems only calls this when at least one row is checked.
        final String ids = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";

        RequestParams rp = new RequestParams(FriendsReminderActivity.this);
        rp.put("userid", UserInfoUtil.getUserId(this));
        rp.put("flag", "1");
        rp.put("reminderid", ids);
        rp.put("status", "2");

        mService.callServerInterface("editReminderStatus",
                rp, new ResponseListener() {

                    @Override
                    public void onResponse(ResponseResult result) {
                        removeDialog(DIALOG_WAIT);
                        if (result.status == 2000) {
                            // The same comma-separated id string removes the local rows once the
                            // server reports 2000.
                            mReminderDao.deleteRemindersWithIds(ids);
                            // The toast reads selected.size() before changeEditMode(false).
                            // selected is mSelected, which that call clears, so the reverse order
                            // would report 0.
                            Toast.makeText(FriendsReminderActivity.this,
                                    getString(R.string.delete_items_success,
                                            selected.size()),
                                    Toast.LENGTH_SHORT).show();
                            changeEditMode(false);
                            refreshList();
                        } else {
                            Toast.makeText(FriendsReminderActivity.this,
                                    R.string.delete_items_failed,
                                    Toast.LENGTH_SHORT).show();
                            Logger.e(TAG, "failed to delete reminders. status="
                                    + result.status);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String detailMessage) {
                        Toast.makeText(FriendsReminderActivity.this,
                                R.string.delete_items_failed,
                                Toast.LENGTH_SHORT).show();
                        removeDialog(DIALOG_WAIT);
                    }
                });
    }

    /**
     * Calls expand() at construction, so the list starts unfolded. getView uses the inherited
     * status, alarms and mContext.
     */
    class FriendsListAdapter extends SpecialAdapter {

        public FriendsListAdapter(Context ctx, ArrayList alarms, int type,
                ListView list) {
            super(ctx, alarms, type, list);
            expand();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // When the list is not folded and has no rows, a full-width placeholder image is
            // shown. An existing ImageView convertView is reused as is.
            if (status != STATUS_FOLD
                    && (alarms == null || alarms.size() == 0)) {
                if (convertView == null || !(convertView instanceof ImageView)) {
                    ImageView imageView = new ImageView(mContext);
                    AbsListView.LayoutParams para = new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT,
                            AbsListView.LayoutParams.WRAP_CONTENT);
                    imageView.setLayoutParams(para);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setImageResource(R.drawable.share_alarm_empty);
                    imageView.setClickable(false);
                    convertView = imageView;
                }
            } else {
                ShareViewHolder holder;
                // A convertView is reused only if its tag is a ShareViewHolder. The untagged
                // placeholder ImageView is therefore replaced by a freshly inflated row.
                if (convertView == null || convertView.getTag() == null
                        || !(convertView.getTag() instanceof ShareViewHolder)) {
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.other_alarm_item, null);
                    holder = new ShareViewHolder();
                    holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
                    holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
                    holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
                    holder.tag = (TextView) convertView.findViewById(R.id.tag);
                    holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
                    holder.checkBox = (CheckBox) convertView.findViewById(R.id.del_reminder);
                    convertView.setTag(holder);
                } else {
                    holder = (ShareViewHolder) convertView.getTag();
                }
                Object item = getItem(position);
                // A null item hides the texts, avatar and tag, but leaves the check box as it was.
                if (item == null) {
                    holder.tv1.setVisibility(View.INVISIBLE);
                    holder.tv2.setVisibility(View.INVISIBLE);
                    holder.tv3.setVisibility(View.INVISIBLE);
                    holder.avatar.setVisibility(View.INVISIBLE);
                    holder.tag.setVisibility(View.INVISIBLE);
                } else {
                    final SyncReminderResult.Sharem alarm = (SyncReminderResult.Sharem) item;

                    holder.tv1.setVisibility(View.VISIBLE);
                    holder.tv2.setVisibility(View.VISIBLE);
                    holder.tv3.setVisibility(View.VISIBLE);
                    holder.tag.setVisibility(View.VISIBLE);
                    holder.tv1.setText(alarm.contents);
                    if (TextUtils.isEmpty(alarm.addressname)) {
                        // The address line is hidden when the address is empty. It is made visible
                        // again on the next bind through the VISIBLE calls above.
                        holder.tv2.setVisibility(View.INVISIBLE);
                    } else {
                        holder.tv2.setText(alarm.addressname);
                    }
                    
                    holder.avatar.setVisibility(View.VISIBLE);
                    // The default icon is set first so a recycled row never keeps another friend's
                    // avatar when no local file exists.
                    holder.avatar.setImageResource(R.drawable.default_icon);

                    String sdPath = null;
                    // Each bind looks up the stored avatar URL and checks for its local file. The
                    // file path is used only when it points to a regular file.
                    UserIconModel model = mUserIconDao.queryUserIcon(String.valueOf(alarm.frdid));
                    if (model != null) {
                        File file = IOUtils.getFileByUrl(model.getUrl());
                        if (file != null && file.isFile()) {
                            sdPath = file.getPath();
                            setImagePath(mContext, holder.avatar, file.getPath());
                        }
                    }

                    // Captured for the click listener. The friend detail screen receives sd_path
                    // only when a local avatar file was found.
                    final String finalSdPath = sdPath;
                    holder.avatar.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, FriendDetailActivity.class)
                                    .putExtra("fri_id",
                                            alarm.frdid);
                            if (!TextUtils.isEmpty(finalSdPath)) {
                                intent.putExtra("sd_path", finalSdPath);
                            }
                            mContext.startActivity(intent);
                        }
                    });
                    
                    holder.tag.setVisibility(View.VISIBLE);
                    holder.tv3.setText(getString(R.string.to_whom, alarm.frdname));
                    // An empty arrivedtime marks the reminder as not yet arrived. Any non-empty
                    // value shows the arrived tag.
                    if (TextUtils.isEmpty(alarm.arrivedtime)) {
                        holder.tag.setText(R.string.unarrived);
                        holder.tag.setBackgroundResource(R.drawable.tag_unarrived);
                    } else {
                        holder.tag.setText(R.string.arrived);
                        holder.tag.setBackgroundResource(R.drawable.tag_arrived);
                    }

                    // In edit mode, the check box mirrors membership in mSelected, and the tag is
                    // hidden to make room for it. Outside edit mode, the reverse applies.
                    if (mIsInEditMode) {
                        holder.checkBox.setVisibility(View.VISIBLE);
                        holder.checkBox.setChecked(mSelected.contains(alarm));
                        final ShareViewHolder checkBoxHolder = holder;
                        holder.checkBox.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Updates mSelected from the box's new state and shows the count
                                // on the title button. For example, checking a third row sets the
                                // button to the delete_friend text with 3.
                                boolean isCheck = checkBoxHolder.checkBox.isChecked();
                                if (!isCheck) {
                                    if (mSelected.contains(alarm)) {
                                        mSelected.remove(alarm);
                                    }
                                } else {
                                    mSelected.add(alarm);
                                }

                                if (mIsInEditMode) {
                                    mBtnEdit.setText(getResources().getString(
                                            R.string.delete_friend,
                                            mSelected.size()));
                                }
                            }
                        });
                        holder.tag.setVisibility(View.INVISIBLE);
                    } else {
                        holder.checkBox.setVisibility(View.INVISIBLE);
                        holder.tag.setVisibility(View.VISIBLE);
                    }
                }
            }
            return convertView;
        }

        /**
         * Forwards the format arguments to mContext.getString, so the adapter can format strings
         * like the activity does.
         */
        private String getString(int resId, Object... params) {
            return mContext.getString(resId, params);
        }

        /**
         * Caches the row's child views in the view tag, so recycled rows skip findViewById.
         */
        class ShareViewHolder {
            TextView tv1, tv2, tv3, tag;
            ImageView avatar;
            CheckBox checkBox;
        }

    }

    /**
     * The back press is handled by the parent activity, which hosts this screen.
     */
    @Override
    public void onBackPressed() {
        getParent().onBackPressed();
    }
}
