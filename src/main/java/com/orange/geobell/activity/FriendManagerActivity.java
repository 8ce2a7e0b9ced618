/*
 * Shows the signed-in user's friend list, loaded from the server in pages of 10 by start index and
 * optionally filtered by nickname. The activity also lets the user delete friends, either several
 * at once in edit mode or one at a time by long press or context menu, and opens the add-friend
 * flows: phone contacts, Weibo, nickname search, Renren and Kaixin. mFriData backs FriListAdapter,
 * mCheckFrd holds the rows ticked in edit mode, and mSid, mTotal and mLastSearchText decide
 * whether request() starts a new list or appends the next page. Screens opened from here register
 * this activity as an "fm" observer, and update() then sets refresh so the next onResume reloads
 * the list. When started with the "get_fri_info" extra, tapping a friend returns its id and
 * nickname as the result instead of opening the detail screen.
 */
package com.orange.geobell.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanterel.connect.exception.KaixinAuthError;
import com.lanterel.connect.listener.KaixinAuthListener;
import com.orange.geobell.R;
import com.orange.geobell.adapter.ObservableManager;
import com.orange.geobell.adapter.SyncBaseAdapter;
import com.orange.geobell.common.GlobalStatus;
import com.orange.geobell.common.Logger;
import com.orange.geobell.dataservice.NetworkDataService;
import com.orange.geobell.dataservice.ResponseListener;
import com.orange.geobell.util.FriendInfo;
import com.orange.geobell.util.InjectView;
import com.orange.geobell.util.KaixinUtil;
import com.orange.geobell.util.RenrenUtil;
import com.orange.geobell.util.SinaUtil;
import com.orange.geobell.util.UserInfoUtil;
import com.orange.geobell.vo.GetFriendListResult;
import com.orange.geobell.vo.Person;
import com.orange.geobell.vo.RequestParams;
import com.orange.geobell.vo.ResponseResult;
import com.renren.api.connect.android.exception.RenrenAuthError;
import com.renren.api.connect.android.view.RenrenAuthListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.common.Log;
import com.weibo.net.AccessToken;
import com.weibo.net.DialogError;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Observable;
import java.util.Observer;

/**
 * 功能：列出好友
 * 
 */
public class FriendManagerActivity extends DataServiceActivity implements
		Observer {
	private static final String TAG = FriendManagerActivity.class
			.getSimpleName();
	//删除好友dialog
	private static final int DIALOG_WAIT = 0;
	/**
	 * Both dialog ids are built by onCreateDialog and closed with removeDialog, so a new dialog is
	 * created each time one is shown.
	 */
	private static final int DIALOG_DELETE_WAIT = 1;

	// 加载标识(加载中)
	private static final int LOAD_FLAG = 0;
	// 加载无数据
	private static final int NODATA_FLAG = 1;
	// 加载重新刷新
	private static final int REFRESH_FLAG = 2;
	// 加载默认
	private static final int DEFAULT_FLAG = 3;
	// 加载搜索结果失败
	private static final int NO_RESULT_FLAG = 5;
	
	// 删除好友确认
	private static final int DEL_OK = 0;
	// 删除好友取消
	private static final int DEL_CANCEL = 1;
	// 显示 Popup Window
	private PopupWindow popupWindow;
	private PopupWindow popupWindowDelete;
	private NetworkDataService mService;
	//添加/删除好友按钮
	@InjectView(R.id.btn_add_delete_friend)
	private Button mBtnAddDeleteFriend;
	
	//编辑按钮
	@InjectView(R.id.btn_edit)
	private Button mBtnEdit;
	//搜索输入框
	@InjectView(R.id.et_search_text)
	private EditText mEditText;

	// 获取好友
	@InjectView(R.id.lv_fri)
	private ListView mListView;
	// 好友数据源适配器
	private FriListAdapter mAdapter;
	//底部删除好友条
	@InjectView(R.id.bottom_bar)
	private View bottomBar;
	// 好友总数
	private int mTotal = 0;
	/**
	 * Search text of the last request; null until the first request, so the first call never
	 * counts as "same text" and always starts at index 1.
	 */
	private String mLastSearchText;
	/**
	 * Start index sent as "sid"; it stays 1 for a new list and grows by 10 for each further page
	 * of the same search, for example 1, 11, 21.
	 */
	private int mSid = 1;
	// 好友数据的集合
	private ArrayList<GetFriendListResult.Item> mFriData = new ArrayList<GetFriendListResult.Item>();
	// 标志Toast是否显示的判断 
	private boolean mToastShown = false;
	// 要删除的好友的集合
	private HashSet<GetFriendListResult.Item> mCheckFrd = new HashSet<GetFriendListResult.Item>();
	/**
	 * Set in onPause and cleared at the end of onResume, so a request made while resuming starts
	 * the list over instead of paging on.
	 */
	private boolean isPause = false;
	// 是否是编辑状态
	private boolean mIsInEditMode = false;
	/**
	 * String resource used for the empty-list message; search() switches it to the no-result text.
	 */
	private int message = R.string.load_no_data;
	//标识符只要出现 ListView 就会消失,需要重新加载的时候，要把标识符设置为对应的字段值
	private int empty_flag = NODATA_FLAG;
	//控制是否重新加载好友列表的标识。一旦为true，在 onResume 时重新加载好友列表
	public boolean refresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e(TAG, "onCreate");
		setContentView(R.layout.friendmanager_layout);
		// 隐藏头部
		setTitleVisible(false);
		// setContentView runs before super.onCreate, and the @InjectView fields are used further
		// down in this method.
		super.onCreate(savedInstanceState);
		//设置背景为白色
		getWindow().setBackgroundDrawableResource(R.drawable.color_white);
		// Defaults the result to cancelled, so a caller that asked to pick a friend gets RESULT_OK
		// only when a row is tapped.
		setResult(RESULT_CANCELED);
		mAdapter = new FriListAdapter(this, mListView);
		
		MobclickAgent.onEvent(FriendManagerActivity.this, "frd_list");
		
		mAdapter = new FriListAdapter(FriendManagerActivity.this, mListView);
		/** 下拉到底的监听 */
		mAdapter.setmOnScrollListener(new AbsListView.OnScrollListener() {

			
			private int mLastVisibleItem;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Paging is decided only when scrolling stops, using the last position recorded by
				// onScroll.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					int listCount = mListView.getCount();
					// mTotal is the server's total count, so once every row is loaded the "no
					// more" toast shows once per search until request() resets mToastShown.
					if (listCount >= mTotal) {
						if (!mToastShown) {
							mToastShown = true;
							Toast.makeText(FriendManagerActivity.this,
									R.string.has_no_more, Toast.LENGTH_SHORT)
									.show();
						}
					} else if (mLastVisibleItem == listCount
							&& listCount > mSid - 10) {
						request(mLastSearchText);
					}
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Recorded for onScrollStateChanged; this equals the list count when the final row
				// is visible.
				mLastVisibleItem = firstVisibleItem + visibleItemCount;
			}
		});
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {
				GetFriendListResult.Item item = (GetFriendListResult.Item) mAdapter
						.getItem(pos);
				Bundle extras = getIntent().getExtras();
				// Pick mode: the friend's id and name go back to the caller and this screen
				// closes.
				if (extras != null
						&& extras.getBoolean("get_fri_info",
								false)) {
					Intent rst = new Intent();
					rst.putExtra("fri_id", item.userid);
					rst.putExtra("fri_name", item.nickname);
					setResult(RESULT_OK, rst);
					finish();
				} else {
					Intent intent = new Intent(FriendManagerActivity.this,
							FriendDetailActivity.class);
					//获取存在sd卡上的路径
					String sdPath = mAdapter.getImageFilePath(item.avatar);
					// The detail screen gets either the avatar's file path or, when there is none,
					// the cached reference through the static FriendDetailActivity.avatarRef. Only one of
					// the two is set.
					if (sdPath != null) {
						FriendDetailActivity.avatarRef = null;
					}else{
						FriendDetailActivity.avatarRef = mAdapter.getSoftReferenceUrl(item.avatar);
					}
					intent.putExtra("fri_id", item.userid);
					intent.putExtra("sd_path", sdPath);
					startActivity(intent);
				}
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(final AdapterView<?> parent,
					final View v, int position, final long id) {
				// The item comes from the parent view at the pressed position, which is the same
				// adapter data as mFriData.
				final GetFriendListResult.Item it = (GetFriendListResult.Item) parent
						.getItemAtPosition(position);

				AlertDialogManager
						.newPromptDialog(
								FriendManagerActivity.this,
								getString(
										R.string.delete_friend_dialog_text_1,
										it.nickname), new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// A one-item list lets single and multiple deletes share
										// deleteServerFriend.
										ArrayList<GetFriendListResult.Item> friends = new ArrayList<GetFriendListResult.Item>(
												1);
										friends.add(it);
										deleteServerFriend(friends);
									}
								}, null).show();
				// Returning true consumes the long press, so the normal item click does not also
				// fire.
				return true;
			}
		});
		
		if (getIntent() != null) {
			Intent intent = getIntent();
			Bundle bundles = intent.getExtras();
			if (bundles != null) {
				// Stores the passed Person globally; fromMobile and fromWeibo read it to decide
				// whether the user still has to bind a phone or Weibo account.
				GlobalStatus.PERSON = (Person) bundles.getSerializable("person");
			}
		}
		
		//编辑按钮
		mBtnEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeEditMode(!mIsInEditMode);
			}
		});
		
		mBtnAddDeleteFriend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The same button deletes the ticked friends in edit mode and opens the add-friend
				// screen otherwise, registering as "fm" observer first so a newly added friend
				// triggers a reload.
				if (mIsInEditMode) {
					deleteFrd(null);					} else {
						ObservableManager.getInstance().add(
									FriendManagerActivity.this, "fm");
						startActivity(new Intent(FriendManagerActivity.this,
									AddFriTypeActivity.class));
				}
			}
		});
		
		//有些页面是 获取好友列表页面，隐藏掉 或者删除 2个按钮
		Bundle bundle = getIntent().getExtras();
		// In pick mode the edit, add/delete and bottom bar controls are hidden, leaving a
		// read-only list.
		if (bundle!=null&& bundle.containsKey("get_fri_info") && bundle.getBoolean("get_fri_info")) {
			mBtnEdit.setVisibility(View.GONE);
			mBtnAddDeleteFriend.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
			findViewById(R.id.padding_view).setVisibility(View.GONE);
		} else {
			findViewById(R.id.padding_view).setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * 判断是否是处于编辑状态
	 * @return
	 */
	public boolean isInEditMode() {
		return mIsInEditMode;
	}

	/**
	 * 该方法是用于改变编辑模式和普通模式的切换
	 */
	public void changeEditMode(boolean editMode) {
		// Does nothing if the mode is unchanged; otherwise it clears the ticked set, so selections
		// never carry across modes, and redraws the rows so checkboxes and arrows swap.
		if (mIsInEditMode != editMode) {
			mIsInEditMode = editMode;
			mCheckFrd.clear();
			mAdapter.notifyDataSetChanged();
			// 根据编辑模式还是普通模式的切换，改变按钮名字
			mBtnAddDeleteFriend
					.setText(editMode ? R.string.delete_friend_default
							: R.string.add_friend);
			if (editMode) {
				//取消
				mBtnEdit.setText(R.string.label_cannel);
			}else {
				//编辑
				mBtnEdit.setText(R.string.label_edit);
			}
		}
	}
	
	/**
	 * 该方法是用于设置当 ListView 没数据时要显示的画面
	 * @param flag
	 */
	public void setEmptyView(int flag) {
		setEmptyView(flag, R.string.load_no_data, R.string.load_ing);
	}

	/**
	 * 该方法是用于设置当 ListView 没数据时要显示的画面(也可以设置文字)
	 * @param flag
	 * @param msgNoData
	 * @param msgLoading
	 */
	public void setEmptyView(int flag, int msgNoData, int msgLoading) {
		// The empty view is inflated and attached to the list's parent only once; later calls
		// reuse it through getEmptyView.
		View listEmpty = mListView.getEmptyView();
		if ((listEmpty == null)) {
			// 也就是说，原本没有的需要把这个布局添加上
			listEmpty = ((LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.loadind_layout, null);
			listEmpty.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			((ViewGroup) mListView.getParent()).addView(listEmpty);
			mListView.setEmptyView(listEmpty);

			// 默认点击没数据的时候的刷新事件
			View refresh = listEmpty.findViewById(R.id.btnRefresh);
			refresh.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Retry reloads with whatever text is currently in the search box.
					request(mEditText.getText().toString());
				}
			});
		}

		// loadLayout是正在加载的layout。noDataLayout是表示list里面没数据的layout。
		// refreshLayout是刷新的layout。
		// searchNotResultLayout是搜索结果失败时
		View loadLayout = listEmpty.findViewById(R.id.loadLayout);
		View noDataLayout = listEmpty.findViewById(R.id.noDataLayout);
		View refreshLayout = listEmpty.findViewById(R.id.refreshLayout);
		View searchNotResultLayout = listEmpty.findViewById(R.id.searchNotResultLayout);
		TextView txtLoading = (TextView) listEmpty.findViewById(R.id.txtLoading);
		ImageView imgNoFrd = (ImageView) listEmpty.findViewById(R.id.img_no_frd);
		ImageView imgNoresult = (ImageView) listEmpty.findViewById(R.id.img_no_result);

		//首先，所有界面设置都默认不可见，然后在这里再进行可见设置
		loadLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.GONE);
		searchNotResultLayout.setVisibility(View.GONE);
		
		// LOAD_FLAG shows the loading text, NODATA_FLAG the no-friends image, REFRESH_FLAG the
		// retry layout, NO_RESULT_FLAG the search-not-found image, and DEFAULT_FLAG leaves all
		// hidden.
		switch (flag) {
		case LOAD_FLAG:
			// 需要显示一些细节文字 如：加载中...
			loadLayout.setVisibility(View.VISIBLE);
			txtLoading.setText( msgLoading);
			break;
		case NODATA_FLAG:
			noDataLayout.setVisibility(View.VISIBLE);
			imgNoFrd.setVisibility(View.VISIBLE);
			break;
		case REFRESH_FLAG:
			refreshLayout.setVisibility(View.VISIBLE);
			break;
		case DEFAULT_FLAG:
			break;
		case NO_RESULT_FLAG:
			searchNotResultLayout.setVisibility(View.VISIBLE);
			imgNoresult.setVisibility(View.VISIBLE);
		default:
			break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Menu item id 0 is the delete entry; the position from the context-menu info indexes
		// straight into mFriData.
		switch (item.getItemId()) {
		case 0:
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			final GetFriendListResult.Item it = mFriData.get(info.position);
			showDeleteDialog(
					getResources().getString(
							R.string.delete_friend_dialog_text_1, it.nickname),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ArrayList<GetFriendListResult.Item> friends = new ArrayList<GetFriendListResult.Item>(
									1);
							friends.add(it);
							deleteServerFriend(friends);
						}
					});
			break;
		default:
			break;
		}
		// The superclass result is returned even after the item has been handled here.
		return super.onContextItemSelected(item);
	}
	
	/**
	 * Adapter over mFriData; avatar loading goes through SyncBaseAdapter.setImageView, and image
	 * paths or cached references are read back from it in onItemClick.
	 */
	class FriListAdapter extends SyncBaseAdapter {

		public FriListAdapter(Context c, ListView listView) {
			super(c, listView);
		}

		@Override
		public int getCount() {
			// The count follows mFriData directly, so every change to that list needs
			// notifyDataSetChanged to reach the screen.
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
			final GetFriendListResult.Item info = (GetFriendListResult.Item) getItem(position);
			final Holder holder;
			// Views are recycled: a new row is inflated with its Holder stored as the tag only
			// when there is no convertView to reuse.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.frd_delete_item, null);
				holder = new Holder();
				holder.avatar = (ImageView) convertView
						.findViewById(R.id.person_icon);
				holder.nickName = (TextView) convertView
						.findViewById(R.id.nick_name);
				holder.friName = (TextView) convertView
						.findViewById(R.id.fri_name);
				holder.arrow = (ImageView) convertView
						.findViewById(R.id.arrow_icon);
				holder.cboDeleteFrd = (CheckBox) convertView
						.findViewById(R.id.del_friend);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.nickName.setText(info.nickname);
			holder.friName.setText(info.frdname);

			Logger.d(TAG, "getView. url = " + info.avatar);

			final Holder clickHolder = holder;
			// The click listener is replaced on every bind because recycled rows show different
			// friends; it captures this row's item and keeps mCheckFrd in step with the checkbox.
			holder.cboDeleteFrd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean isCheck = clickHolder.cboDeleteFrd.isChecked();

					if (!isCheck) {
						if (mCheckFrd.contains(info)) {
							mCheckFrd.remove(info);
						}
					} else {
						mCheckFrd.add(info);
					}
					//只有在编辑模式下，删除按钮的文字才会跟着变
					if(mIsInEditMode) {
						mBtnAddDeleteFriend.setText(getResources().getString(
								R.string.delete_friend, mCheckFrd.size()));
					}
				}
			});

			if (mIsInEditMode) {
				holder.cboDeleteFrd.setVisibility(View.VISIBLE);
				holder.arrow.setVisibility(View.GONE);
				
			} else {
				holder.cboDeleteFrd.setVisibility(View.GONE);
				holder.arrow.setVisibility(View.VISIBLE);
			}
			// The checked state comes from mCheckFrd rather than the recycled view, so ticks
			// follow the friend and not the row. setChecked does not fire the click listener.
			holder.cboDeleteFrd.setChecked(mCheckFrd.contains(info));

			if (!TextUtils.isEmpty(info.avatar)) {
				Logger.d(TAG, "load image ...." + info.avatar);
				super.setImageView(position, holder.avatar, info.avatar);
			} else {
				// Rows with no avatar URL get the default icon instead of an image load.
				holder.avatar.setBackgroundResource(R.drawable.default_icon);
			}
			// Source badge: sourcefrom 0 gives the Sina logo, 1 contacts, 2 the search flag, 3
			// Renren, and any other value Kaixin.
			int imgResId = R.drawable.sinalog;
			if (info.sourcefrom == 0) {
				imgResId = R.drawable.sinalog;
			} else if (info.sourcefrom == 1) {
				imgResId = R.drawable.contacts_avatar;
			} else if (info.sourcefrom == 2) {
				imgResId = R.drawable.fri_search_flag;
			}  else if (info.sourcefrom == 3) {
				imgResId = R.drawable.renren_small;
			}
				else
				imgResId=R.drawable.kaixin_small;
			Drawable drawable = getResources().getDrawable(imgResId);
			// setCompoundDrawables draws using the drawable's own bounds, so a 20x20 size is set
			// before it is attached.
			drawable.setBounds(new Rect(0, 0, 20, 20));
			holder.friName.setCompoundDrawables(drawable, null, null, null);
			return convertView;
		}

		private class Holder {
			ImageView avatar;
			TextView nickName;
			TextView friName;
			ImageView arrow;
			CheckBox cboDeleteFrd;
		}

	}

	private void initTitle() {
		getTitleTextView().setText(R.string.my_friend);

		getTitleLeftButton().setText(R.string.personal_profile_back);
		getTitleLeftButton().setBackgroundResource(R.drawable.bg_back_btn);
		getTitleLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		getTitleRightButton().setText(R.string.add_friend);
		getTitleRightButton().setBackgroundResource(R.drawable.bg_short_btn);
		getTitleRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initPopup(v);
			}
		});
	}
	
	/**
	 * 弹出添加好友方式的 popwindow
	 * @param v
	 */
	public void initPopup(View v) {
		// The add-friend popup is built once and reused. Its layout's buttons are handled by
		// fromMobile, fromWeibo, fromNickName and the other from* methods, which dismiss it.
		if (popupWindow == null) {
			View view = ((LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.popup_layout, null);

			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			// A background drawable is set so that outside touches and the back key can close the
			// popup.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		}

		popupWindow.showAsDropDown(v);
	}
	
	/**
	 * 删除模式 。点一下，出现一个删除好友的 popwindow 
	 */
	public void initPoput() {
		if ((popupWindowDelete == null)) {
			View view = ((LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.popup_delete_layout, null);
			ListView frdListView = (ListView) view
					.findViewById(R.id.frdListView);
			// The delete popup lists the same adapter, so it shows the same rows and ticks as the
			// main list.
			frdListView.setAdapter(mAdapter);
			popupWindowDelete = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			popupWindowDelete.setFocusable(true);
			popupWindowDelete.setOutsideTouchable(true);
			popupWindowDelete.setBackgroundDrawable(new BitmapDrawable());
		}

		// The negative y offset of twice the title height moves the popup up from the title view.
		popupWindowDelete.showAsDropDown(getTitleTextView(), 0, -getTitleTextView().getHeight() * 2);
	}
	
	/**
	 * 新建一个删除好友的Dialog
	 * 
	 * @param v
	 */
	public void deleteFrd(View v) {
		// With nothing ticked, only a toast is shown and no dialog opens.
		if (mCheckFrd == null || mCheckFrd.size() == 0) {// 当被勾选删除的好友集合为空的判断
			Toast.makeText(this, R.string.delete_friend_empty_tip,
					Toast.LENGTH_SHORT).show();
			return;
		} 
		//交给工厂类来生成一个Dialog
		AlertDialogManager.newPromptDialog(this,
				getString(R.string.delete_friend_dialog_text,
						mCheckFrd.size()), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// mCheckFrd itself is passed, so it is read when the request is answered
						// and not copied here.
						deleteServerFriend(mCheckFrd);
					}
				}, null).show();
	}

	/**
	 * 弹出提示删除框
	 * @param message
	 * @param click
	 */
	public void showDeleteDialog(String message,
			DialogInterface.OnClickListener click) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.delete_friend_dialog_title);
		builder.setNegativeButton(R.string.delete_friend_dialog_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.setMessage(message);
		builder.setPositiveButton(R.string.delete_friend_dialog_ok, click);
		builder.setCancelable(true);
		builder.create().show();
	}

	/**
	 * 向服务器请求删除好友列表
	 * 
	 * @param delFrd
	 *            要删除的好友
	 */
	public void deleteServerFriend(final Collection<GetFriendListResult.Item> delFrd) {
		// Friend ids are sent as one comma-separated string in "frdidlist".
		String requestParams = getFrdIdList(delFrd);
		RequestParams rp = new RequestParams(getApplicationContext());
		rp.put("userid", UserInfoUtil.getUserId(getBaseContext()));
		rp.put("frdidlist", requestParams);
		
		message = R.string.load_no_data;
		// The empty view shows the deleting text while the request runs, and a blocking wait
		// dialog is shown as well.
		setEmptyView(LOAD_FLAG, message, R.string.delete_ing);
		showDialog(DIALOG_DELETE_WAIT);
		
		getNetworkDataService().callServerInterface("deleteFriend", rp,
				new ResponseListener() {
					@Override
					public void onResponse(ResponseResult result) {
						removeDialog(DIALOG_DELETE_WAIT);
						
						// Whatever the result, the empty view returns to the no-data state once
						// the reply arrives.
						empty_flag=NODATA_FLAG;
						setEmptyView(empty_flag, message ,R.string.delete_ing);
						if (result.status == 2000) {
							// The names in the toast are built before removeAll and before
							// changeEditMode clears mCheckFrd, which may be the same collection as
							// delFrd.
							Toast.makeText(
									FriendManagerActivity.this,
									getResources().getString(
											R.string.delete_friend_success,
											getFrdNameList(delFrd)),
									Toast.LENGTH_SHORT).show();
							// A status of 2000 takes this branch: the deleted items leave the
							// local list and edit mode ends; no reload from the server is made.
							mFriData.removeAll(delFrd);

							if (mIsInEditMode) {
								changeEditMode(false);
							}
							mAdapter.notifyDataSetChanged();
							// Notifies every "fm" observer, this activity included, so its refresh
							// flag is set and the list reloads on the next onResume.
							ObservableManager.getInstance()
									.onChange("fm");
						} else {
							Toast.makeText(
									FriendManagerActivity.this,
									getResources().getString(
											R.string.delete_friend_fail,
											getFrdNameList(delFrd)),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int errorCode, String errorMessage) {
						// On a network failure only the wait dialog is removed; no toast is shown,
						// and the empty view stays in its loading state.
						removeDialog(DIALOG_DELETE_WAIT);
					}
				});
	}

	/**
	 * Joins user ids with commas and drops the trailing comma. Example: ids 12 and 34 give
	 * "12,34". An empty collection gives "" and null gives null.
	 */
	public String getFrdIdList(
			Collection<GetFriendListResult.Item> delFrd) {
		if (delFrd != null) {
			StringBuffer frdStringList = new StringBuffer();
			for (GetFriendListResult.Item f : delFrd) {
				frdStringList.append(f.getUserid() + ",");
			}
			// 去除最后一个","
			if (frdStringList.lastIndexOf(",") != -1) {
				frdStringList.deleteCharAt(frdStringList.length() - 1);
			}
			Logger.d(TAG, "delete friend [" + frdStringList.toString() + "]");
			return frdStringList.toString();
		}
		return null;
	}

	/**
	 * Same joining as getFrdIdList, but over nicknames, for the delete result toasts.
	 */
	public String getFrdNameList(
			Collection<GetFriendListResult.Item> delFrd) {
		if (delFrd != null) {
			StringBuffer frdStringList = new StringBuffer();
			for (GetFriendListResult.Item f : delFrd) {
				frdStringList.append(f.getNickname() + ",");
			}
			// 去除最后一个","
			if (frdStringList.lastIndexOf(",") != -1) {
				frdStringList.deleteCharAt(frdStringList.length() - 1);
			}
			Logger.d(TAG, "delete friend [" + frdStringList.toString() + "]");
			return frdStringList.toString();
		}
		return null;
	}

	public void closePupop(View v) {
		// Closing the delete popup also discards any ticks made in it.
		popupWindowDelete.dismiss();
		mCheckFrd.clear();
	}


	public void fromMobile(View view) {
		popupWindow.dismiss();
		
		MobclickAgent.onEvent(FriendManagerActivity.this,
				"import_frd_by_contact");
		Bundle extras = getIntent().getExtras();
		// Contact import goes ahead only when a Person was passed in or the screen is in pick
		// mode.
		boolean get_fri_info = (extras != null && extras
				.getBoolean("get_fri_info", false));
		if (GlobalStatus.PERSON != null || get_fri_info) {
			// The bound flags tell the next screen which account type is being linked; onResume
			// resets both to false.
			GlobalStatus.IS_BOUND_TEL = true;
			GlobalStatus.IS_BOUND_WEIBO = false;
			ObservableManager.getInstance().add(this, "fm");
			// A user with no mobile number is first sent to the binding screen instead of the
			// import screen.
			if ((GlobalStatus.PERSON != null)
					&& (TextUtils.isEmpty(GlobalStatus.PERSON.mobilephone))) {
				Intent intent = new Intent(FriendManagerActivity.this,
						LeadBindWeiBo.class);
				startActivity(intent);
			} else {
				startActivity(new Intent(FriendManagerActivity.this,
						FriendImportActivity.class));
			}
		}
	}

	public void fromWeibo(View view) {
		MobclickAgent.onEvent(FriendManagerActivity.this, "import_frd_by_sina");
		popupWindow.dismiss();
		Bundle extras = getIntent().getExtras();
		boolean get_fri_info = (extras != null && extras.getBoolean(
				"get_fri_info", false));
		if (GlobalStatus.PERSON != null || get_fri_info) {
			GlobalStatus.IS_BOUND_WEIBO = true;
			GlobalStatus.IS_BOUND_TEL = false;
			// 绑定微博。
			ObservableManager.getInstance().add(this, "fm");
			// A user with no Weibo id is sent to the binding screen first.
			if (GlobalStatus.PERSON != null
					&& TextUtils.isEmpty(GlobalStatus.PERSON.snsid)) {
				Intent intent = new Intent(this, LeadBindWeiBo.class);
				startActivity(intent);
			} else {
				// If the Weibo session is not active, the token saved by UserInfoUtil is restored,
				// which may avoid a new login.
				if (!Weibo.getInstance().isSessionValid()) {
					UserInfoUtil.SinaInfo sinaInfo = UserInfoUtil
							.getSinaUserInfo(FriendManagerActivity.this);
					if (sinaInfo != null) {
						AccessToken accessToken = new AccessToken(
								sinaInfo.token,
								"YOUR_WEIBO_APP_KEY");
						accessToken.setExpiresIn(sinaInfo.expires_in);
						Weibo.getInstance().setAccessToken(accessToken);
					}
				}
				// Only if the session is still not active after that restore does the login dialog
				// open.
				if (!Weibo.getInstance().isSessionValid()) {
					SinaUtil.authBySina(this, new WeiboDialogListener() {
						@Override
						public void onWeiboException(WeiboException e) {
						}

						@Override
						public void onError(DialogError e) {
						}

						@Override
						public void onComplete(Bundle values) {
							// A successful login is saved as SinaInfo so that later calls can
							// restore the session without logging in again.
							String token = values.getString("access_token");
							String expires_in = values.getString("expires_in");
							String uid = values.getString("uid");
							UserInfoUtil.SinaInfo sinaInfo = new UserInfoUtil.SinaInfo();
							sinaInfo.expires_in = expires_in;
							sinaInfo.uid = uid;
							sinaInfo.token = token;
							AccessToken accessToken = new AccessToken(token,
									"YOUR_WEIBO_APP_KEY");
							accessToken
									.setExpiresIn(sinaInfo.expires_in);
							Weibo.getInstance().setAccessToken(accessToken);
							UserInfoUtil.SetSinaUserInfo(getBaseContext(),
									sinaInfo);
							startActivity(new Intent(
									FriendManagerActivity.this,
									FriendImportActivity.class));
						}

						@Override
						public void onCancel() {
						}
					});
				} else {
					startActivity(new Intent(FriendManagerActivity.this,
							FriendImportActivity.class));
				}
			}
		}
	}

	public void fromNickName(View view) {
		popupWindow.dismiss();
		// 昵称搜索
		ObservableManager.getInstance().add(FriendManagerActivity.this, "fm");
		startActivity(new Intent(FriendManagerActivity.this,
				SearchFriActivity.class));
	}

	public void fromRenRen(View v) {
		RenrenUtil.authByRenren(this, new RenrenAuthListener() {

			@Override
			public void onRenrenAuthError(RenrenAuthError renrenAuthError) {
			}

			@Override
			public void onComplete(Bundle values) {
				// After Renren authorization, the Renren uid and name are bound to this account on
				// the server before import.
				final long uid = RenrenUtil.getCurrentUid();
				String screenName = RenrenUtil.getUserName();
				bindGeobell(String.valueOf(uid), screenName, "renren");
			}

			@Override
			public void onCancelLogin() {
			}

			@Override
			public void onCancelAuth(Bundle values) {
			}

		});

	}

	public void fromKaiXin(View v) {
		// An active Kaixin session goes straight to import; otherwise authorization and binding
		// come first.
		if (KaixinUtil.isSessionValid(FriendManagerActivity.this)) {
			Intent intent = new Intent(FriendManagerActivity.this,
					FriendImportActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("type", GlobalStatus.KAIXIN);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			KaixinUtil.authByKaixin(this, new KaixinAuthListener() {

				@Override
				public void onAuthError(KaixinAuthError kaixinAuthError) {
					Logger.e(TAG, "onAuthError");
				}

				@Override
				public void onAuthCancelLogin() {
					Logger.e(TAG, "onAuthCancelLogin");
				}

				@Override
				public void onAuthCancel(Bundle values) {
					Logger.e(TAG, "onAuthCancel");
				}

				@Override
				public void onAuthComplete(Bundle values) {
					Logger.d(TAG, "onAuthComplete");
					FriendInfo friendInfo = KaixinUtil
							.getCurrentFriInfo(getBaseContext());
					// If no Kaixin user info is available after authorization, binding is not
					// attempted and a failure toast is shown.
					if (friendInfo != null) {
						bindGeobell(friendInfo.uid, friendInfo.name, "kaixin");
					} else {
						Toast.makeText(getBaseContext(),
								R.string.msg_binding_failed,
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	
	private void bindGeobell(final String snsId, final String screenName,
			final String sns) {
		// Uses the shared wait dialog; every reply path, success or failure, removes it.
		showDialog(DIALOG_WAIT);
		RequestParams rp = new RequestParams(getApplicationContext());
		rp.put("userid", UserInfoUtil.getUserId(getBaseContext()));
		rp.put("snsid", snsId);
		rp.put("snsname", screenName);
		rp.put("sns", sns);
		getNetworkDataService().callServerInterface("bindUserSnsID", rp,
				new ResponseListener() {
					
					@Override
					public void onResponse(ResponseResult result) {
						removeDialog(DIALOG_WAIT);
						if (result.status == 2000) {
							Toast.makeText(FriendManagerActivity.this.getBaseContext(),
									R.string.msg_binding_succeed, Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(
									FriendManagerActivity.this,
									FriendImportActivity.class);
							Bundle bundle = new Bundle();
							// The sns string chooses the import type: "renren" gives RENREN and
							// anything else gives KAIXIN.
							if ("renren".equals(sns)) {
								bundle.putInt("type", GlobalStatus.RENREN);
							} else {
								bundle.putInt("type", GlobalStatus.KAIXIN);
							}
							intent.putExtras(bundle);
							startActivity(intent);
						} else {
							Toast.makeText(FriendManagerActivity.this.getBaseContext(),
									R.string.msg_binding_failed, Toast.LENGTH_SHORT).show();
						}
					}
					
					@Override
					public void onFailure(int errorCode, String errorMessage) {
						removeDialog(DIALOG_WAIT);
						Toast.makeText(FriendManagerActivity.this.getBaseContext(),
								R.string.msg_binding_failed, Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any options item opens the delete popup; the item id is not checked.
		initPoput();
		return super.onOptionsItemSelected(item);
	}

	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDestroy() {
		// Unregisters from "fm" so that no later change notifies this finished activity.
		ObservableManager.getInstance().remove(this, "fm");
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		Log.e(TAG, "onResume");
		GlobalStatus.IS_BOUND_TEL = false;
		Logger.d(TAG, "onResume...........");
		GlobalStatus.IS_BOUND_WEIBO = false;
		//有可能是曾经的搜索好友
		String key = mEditText.getText().toString();
		// The list reloads only when refresh is set, first on creation and then after update().
		// Cleared rows are redrawn before the request so stale rows do not stay visible.
		if (refresh) {
			mFriData.clear();
			mAdapter.notifyDataSetChanged();
			// This runs before isPause is cleared, so after a pause request() treats the call as a
			// new list starting at sid 1 even with the same text.
			request(key);
			refresh = false;
		}
		isPause = false;
		super.onResume();
	}

	@Override
	protected void onPause() {
		Logger.d(TAG, "onPause...........");
		isPause = true;
		super.onPause();
	}

	private void request(String text) {
		Logger.d(TAG, "request");
		if (mService == null) {
			mService = getNetworkDataService();
		}
		RequestParams rp = new RequestParams(getBaseContext());
		rp.put("userid", UserInfoUtil.getUserId(FriendManagerActivity.this));
		if (!TextUtils.isEmpty(text)) {
			rp.put("nickname", text);
		}
		// Same text while not paused means the next page: mSid grows by 10. Otherwise paging
		// starts over: mTotal goes to 0, mSid to 1, the text is saved and the end-of-list toast is
		// re-armed.
		if (!isPause && TextUtils.equals(text, mLastSearchText)) {
			mSid += 10;
		} else {
			mTotal = 0;
			mSid = 1;
			mLastSearchText = text;
			mToastShown = false;
		}
		rp.put("sid", String.valueOf(mSid));
		// The loading state shows until the reply; it is visible only while the list is empty.
		setEmptyView(LOAD_FLAG, message, R.string.load_ing);

		mService.callServerInterface("getFriendList", rp,
				new ResponseListener() {

					public void onResponse(ResponseResult result) {
						if (result.status == 2000) {
							if (result instanceof GetFriendListResult) {
								GetFriendListResult gflr = (GetFriendListResult) result;
								// mTotal of 0 marks the first page of a list, so earlier rows are
								// cleared and the empty view falls back to empty_flag before the
								// new items are appended.
								if (mTotal == 0) {
									mFriData.clear();
									setEmptyView(empty_flag, message,
											R.string.load_ing);
								}
								// Each reply overwrites the total, which the scroll listener
								// compares with the row count.
								mTotal = gflr.total;
								if (gflr.items != null
										&& gflr.items.item != null) {

									for (GetFriendListResult.Item entry : gflr.items.item) {
										mFriData.add(entry);
									}
								}
								mAdapter.notifyDataSetChanged();
							}

						} else {
							Toast.makeText(FriendManagerActivity.this,
									R.string.search_frd_list_failed,
									Toast.LENGTH_SHORT).show();
							// A non-success status hides every empty-state layout and shows a
							// toast.
							setEmptyView(DEFAULT_FLAG, message,
									R.string.load_ing);
						}
					}

					public void onFailure(int errorCode, String errorMessage) {
						setEmptyView(DEFAULT_FLAG);
						Toast.makeText(FriendManagerActivity.this,
								R.string.main_net_error, Toast.LENGTH_SHORT)
								.show();
					}
				});

	}

	/**
	 * 编辑框的搜索事件
	 * @param view
	 */
	public void search(View view) {
		String key = mEditText.getText().toString();
		// Searching the same text again does nothing, since those results are already loaded or
		// loading.
		if (!TextUtils.equals(key, mLastSearchText)) {
			// A new search switches the empty view to its no-result variant, so an empty answer
			// shows the search-not-found image instead of no friends.
			message = R.string.load_no_result;
			empty_flag = NO_RESULT_FLAG;
			mFriData.clear();
			mAdapter.notifyDataSetChanged();
			setEmptyView(LOAD_FLAG, message, R.string.load_ing);
			request(key);
		}
	}

	@Override
	protected Dialog onCreateDialog(int type) {
		Dialog ret;
		switch (type) {
		case DIALOG_WAIT:
			// Both ids build the same loading dialog with the deleting text.
			ret = AlertDialogManager.newLoadDialog(this, R.string.delete_ing);
			break;
		case DIALOG_DELETE_WAIT:
			ret = AlertDialogManager.newLoadDialog(this, R.string.delete_ing);
			break;
		default:
			ret = super.onCreateDialog(type);
			break;
		}
		return ret;
	}

	@Override
	public void onBackPressed() {
		// Hosted inside a parent activity, back first leaves edit mode and otherwise passes to the
		// parent. Standalone, it uses the default behavior.
		Activity parent = getParent();
		if (parent==null) {
			super.onBackPressed();
		} else {
			if (mIsInEditMode) {
				changeEditMode(false);
			} else {
				parent.onBackPressed();
			}
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Called through ObservableManager after another screen changes the friends; the reload
		// itself waits for onResume.
		refresh = true;
		Logger.d(TAG, "update set refresh = true");
	}
	
	
}
