/*
 * Shows the user's friend list and hands the tapped friend back to the caller: the id and nickname
 * go into the result intent and the screen finishes. request sends the getFriendList call with a
 * page start "sid", and its listener appends each page to mFriData and then fetches avatar files
 * through download. FriListAdapter draws rows from mFriData and the files those downloads leave on
 * disk. The scroll listener asks for the next page when the list is idle at its end, and search
 * starts a new query. mTotal, mSid, mLastSearchText and mToastShown carry the paging state that
 * request resets whenever the search text changes.
 */
package com.orange.geobell.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.geobell.R;
import com.orange.geobell.common.Logger;
import com.orange.geobell.dataservice.NetworkDataService;
import com.orange.geobell.dataservice.ResponseListener;
import com.orange.geobell.util.GeobellUtils;
import com.orange.geobell.util.IOUtils;
import com.orange.geobell.util.InjectView;
import com.orange.geobell.util.UserInfoUtil;
import com.orange.geobell.vo.DownloadResult;
import com.orange.geobell.vo.GetFriendListResult;
import com.orange.geobell.vo.RequestParams;
import com.orange.geobell.vo.ResponseResult;

import java.io.File;
import java.util.ArrayList;

public class FriListActivity extends DataServiceActivity {

    private static final String TAG = FriListActivity.class.getSimpleName();
    private static final int DIALOG_WAIT = 0;
    /**
     * Total count reported by the server for the current query; 0 also marks that the next
     * successful response starts a fresh list.
     */
    private int mTotal = 0;
    /**
     * Start index sent as "sid"; it steps by 10 for each further page of the same query, so 1, 11,
     * 21 and so on.
     */
    private int mSid = 1;
    @InjectView(R.id.lv_fri)
    private ListView mListView;
    @InjectView(R.id.tv_fri_list_emtpy)
    private ImageView mEmptyView;
    private FriListAdapter mAdapter;
    private NetworkDataService mService;
    /**
     * Rows for the adapter; pages are appended here, and the list is cleared only when mTotal is 0
     * at response time.
     */
    private ArrayList<GetFriendListResult.Item> mFriData = new ArrayList<GetFriendListResult.Item>();
    @InjectView(R.id.et_search_text)
    private EditText mEditText;
    /**
     * Text of the query now being paged; null when the whole friend list is shown.
     */
    private String mLastSearchText;
    /**
     * Keeps the "no more" toast to once per query; request clears it when the query changes.
     */
    private boolean mToastShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and the @InjectView fields used below are
        // already filled once that returns.
        setContentView(R.layout.fri_list_activity);
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.color_white);
        // Canceled is the default result, so leaving without tapping a row returns no friend.
        setResult(RESULT_CANCELED);
        getTitleTextView().setText(R.string.my_friends);
        
        // Seeds the last search with text the first request(null) does not match, so that call
        // takes the reset branch and starts at sid 1.
        mLastSearchText = "Opps!!! you have a friend with such a weird name";
        request(null);
        mAdapter = new FriListAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setEmptyView(mEmptyView);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int mLastVisibleItem;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Records the position just past the last visible row, e.g. first 5 with 10
                // visible gives 15.
                mLastVisibleItem = firstVisibleItem + visibleItemCount;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    final int listCount = mListView.getCount();
                    // mTotal is 0 until a response arrives, so an idle scroll before then also
                    // counts as having nothing more.
                    if (listCount >= mTotal) {
                        if (!mToastShown) {
                            mToastShown = true;
                            Toast.makeText(FriListActivity.this, R.string.has_no_more, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Loads more only when the last row is in view. For example, after the
                        // first page mSid is 1 and any count above -9 passes; after the second
                        // request mSid is 11 and the list must hold more than 1 row.
                        if (mLastVisibleItem == listCount && listCount > mSid - 10) {
                            // Passing the same text makes request treat this as the next page
                            // rather than a new query.
                            request(mLastSearchText);
                        }
                    }
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final GetFriendListResult.Item item = (GetFriendListResult.Item)mAdapter.getItem(position);
                Intent data = new Intent();
                data.putExtra("fri_id", item.userid);
                data.putExtra("fri_name", item.nickname);
                // Extras "fri_id" and "fri_name" are what the caller receives with RESULT_OK.
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Lets the adapter drop its images once the list leaves the window.
        mAdapter.clearBitmaps();
    }

    private void request(String nickName) {
        Logger.e(TAG, "request");
        // The service is fetched lazily and then reused by request and download.
        if (mService == null) {
            mService = getNetworkDataService();
        }

        final RequestParams rp = new RequestParams(getBaseContext());
        rp.put("userid", UserInfoUtil.getUserId(this));
        // Picks the empty-list image: "no result" for a search, the friend hint for the plain
        // list.
        if (!TextUtils.isEmpty(nickName)) {
             rp.put("nickname", nickName);
             mEmptyView.setImageResource(R.drawable.no_result);
        } else {
            mEmptyView.setImageResource(R.drawable.no_fri_hint);
        }

        
        // Same text as the last query means the next page; different text resets paging so the
        // response replaces the list instead of appending to it.
        if (GeobellUtils.searchTextEqual(nickName, mLastSearchText)) {
            mSid += 10;
        } else {
            //搜索条件改变, 重新查询
            mTotal = 0;
            mSid = 1;
            mLastSearchText = nickName;
            mToastShown = false;
        }
        rp.put("sid", String.valueOf(mSid));

        // The call is asynchronous; both callbacks remove the wait dialog shown after it.
        mService.callServerInterface("getFriendList", rp, new ResponseListener() {
            @Override
            public void onResponse(ResponseResult result) {
                removeDialog(DIALOG_WAIT);
                // 2000 is the only status treated as success; any other status only shows the
                // network error toast.
                if (result.status == 2000) {
                    if (result instanceof GetFriendListResult) {
                        final GetFriendListResult gflr = (GetFriendListResult)result;
                        if (mTotal == 0) {
                            // Runs only on the first page of a query, since mTotal is set to the
                            // new total right after.
                            mFriData.clear();//清除所有数据
                        }
                        mTotal = gflr.total;
                        if (gflr.items != null && gflr.items.item != null) {
                            // Sized for every item, but only non-empty avatars are stored, packed
                            // from the front.
                            final String[] urls = new String[gflr.items.item.size()];
                            int index = 0;
                            for (GetFriendListResult.Item item : gflr.items.item) {
                                mFriData.add(item);
                                if (!TextUtils.isEmpty(item.avatar)) {
                                    urls[index++] = item.avatar;
                                }
                            }
                            // Copies the filled prefix; e.g. three items whose second avatar is
                            // empty give urls [a, c, null] with index 2, so validUrls is [a, c].
                            String[] validUrls = new String[index];
                            for (int i = 0; i < index; i++) {
                                validUrls[i] = urls[i];
                            }
                            download(validUrls);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(getBaseContext(), R.string.main_net_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, String detailMessage) {
                removeDialog(DIALOG_WAIT);
                Toast.makeText(getBaseContext(), R.string.main_net_error, Toast.LENGTH_SHORT).show();
            }
        });

        showDialog(DIALOG_WAIT);
    }

    private void download(String[] urls) {
        // Without an SD card nothing is downloaded and rows keep the default icon.
        if (!IOUtils.isSDCardExists()) {
            Logger.e(TAG, "download. sd card is not exists.");
        } else {
            if (mService == null) {
                mService = getNetworkDataService();
            }
            mService.downloadBatch(urls, new ResponseListener() {
                @Override
                public void onFailure(int statusCode, String detailMessage) {
                    Logger.e(TAG, "download. onFailure. status code = " + statusCode + ", detail message = " + detailMessage);
                }

                @Override
                public void onResponse(ResponseResult result) {
                    if (result != null && result.getStatus() == 2000 && result instanceof DownloadResult) {
                        // Redraws the list so getView finds the newly saved avatar files.
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    public void search(View view) {
        final String searchText = mEditText.getText().toString();
        // Tapping search with the unchanged query does nothing; further pages of it come from
        // scrolling.
        if (!GeobellUtils.searchTextEqual(searchText, mLastSearchText)) {
            request(searchText);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_WAIT:
                dialog = AlertDialogManager.createLoadingDialog(this);
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    class FriListAdapter extends AdapterWithRoundedImageView {
        /**
         * Built from the activity context so rows use its theme.
         */
        private LayoutInflater mInflater = LayoutInflater.from(FriListActivity.this);

        public FriListAdapter() {
        }

        @Override
        public int getCount() {
            return mFriData == null ? 0 : mFriData.size();
        }

        @Override
        public Object getItem(int position) {
            return mFriData == null ? null : mFriData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // Inflates a row only when no recycled view is given; recycled rows reuse the Holder
            // stored in their tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.fri_list_item, null);
                holder = new Holder();
                holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
                holder.nickName = (TextView) convertView.findViewById(R.id.nick_name);
                holder.friName = (TextView) convertView.findViewById(R.id.fri_name);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            GetFriendListResult.Item info = (GetFriendListResult.Item) getItem(position);
            holder.nickName.setText(info.nickname);
            holder.friName.setText(info.frdname);
            // A downloaded avatar is found by its URL; the default icon is used until the file
            // exists.
            File file = IOUtils.getFileByUrl(info.avatar);
            if (file != null && file.isFile()) {
                setImagePath(FriListActivity.this, holder.avatar, file.getPath());
            } else {
                holder.avatar.setImageResource(R.drawable.default_icon);
            }
            int drawableLeftResId;
            // sourcefrom 0 gets the sinalog icon; every other value shows the device icon.
            if (info.sourcefrom == 0) {
                drawableLeftResId = R.drawable.sinalog;
            } else {
                // TODO renren & kaixin ico ?
                drawableLeftResId = R.drawable.device;
            }
            
            Drawable drawable = getResources().getDrawable(drawableLeftResId);
            // setCompoundDrawables draws with the drawable's own bounds, so they are fixed here at
            // 20 by 20 pixels.
            drawable.setBounds(new Rect(0,0,20,20));
            holder.friName.setCompoundDrawables(drawable, null, null, null);

            return convertView;
        }

        /**
         * Caches the row's child views so findViewById runs once per inflated row.
         */
        private class Holder {
            ImageView avatar;
            TextView nickName;
            TextView friName;
        }
    }
}
