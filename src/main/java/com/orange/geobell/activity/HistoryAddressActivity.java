/*
 * Shows a list of addresses from one of two sources, chosen by the "key_request_code" extra: the
 * local address history, read once from AddressHistoryDAO, or the user's favourite addresses,
 * fetched from the server in pages of 10. Tapping a row does one of two things. When "key_dis_map"
 * is true it opens a map activity at that address. Otherwise it returns the address to the caller
 * as an OK result and closes. In favourite mode a long press offers deletion, and scrolling to the
 * end loads the next page. requestAddCount counts the items loaded and mTotal holds the server's
 * total; both drive paging, and a deletion keeps them in step. The adapter reads addressVOList
 * directly, so changes to that list are followed by notifyDataSetChanged.
 */
package com.orange.geobell.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.geobell.R;
import com.orange.geobell.dataservice.ResponseListener;
import com.orange.geobell.map.googlemap.GeoBellGoogleMapActivity;
import com.orange.geobell.persistent.AddressHistoryDAO;
import com.orange.geobell.util.AppInfoUtil;
import com.orange.geobell.util.InjectView;
import com.orange.geobell.util.UserInfoUtil;
import com.orange.geobell.vo.HistoryAddressVO;
import com.orange.geobell.vo.MyFavorityAddressResult;
import com.orange.geobell.vo.RequestParams;
import com.orange.geobell.vo.ResponseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史位置及常用地址页面
 * */
public class HistoryAddressActivity extends DataServiceActivity implements
		AbsListView.OnScrollListener {
	@InjectView(R.id.select_address_listview)
	private ListView mSelectAddressListView;

	/**
	 * Despite its name this is an image, shown in place of the list when there is nothing to
	 * display.
	 */
	@InjectView(R.id.no_data_tip)
	private ImageView mNoDataTextView;

	/** 地址列表 */
	private List<HistoryAddressVO> addressVOList;
	/**
	 * Dialog ids passed to showDialog and removeDialog and turned into dialogs by onCreateDialog.
	 */
	private static final int DIALOG_LOADING_PROGRESS = 1;
	private static final int DIALOG_NET_ERROR = 2;
	private static final int DIALOG_GET_ADD_ERROR = 3;
	private static final int DIALOG_DELETING_ADD = 4;

	private HistoryAddressAdapter mAddressAdapter;
	private boolean isMyFavorityAddress = false;
	/**
	 * Server-side count of favourite addresses, taken from the first response that reports a
	 * positive total and lowered by one on each successful delete.
	 */
	private int mTotal;
	/**
	 * Number of favourite items loaded so far; the next page is requested with sid =
	 * requestAddCount + 1, so after 10 items the request asks from item 11.
	 */
	private int requestAddCount = 0;
	/**
	 * One past the last visible row position, updated by onScroll and compared with
	 * requestAddCount to detect the bottom of the list.
	 */
	private int mLastItem;
	/**
	 * Makes sure the "no more" toast is shown at most once per activity.
	 */
	private boolean mHasShowToast = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.history_address);
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(R.drawable.color_white);
		initeView();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Unknown ids fall through and return null.
		switch (id) {
		case DIALOG_LOADING_PROGRESS:
			dialog = AlertDialogManager.createLoadingDialog(this,
					R.string.msg_loading);
			break;
		case DIALOG_NET_ERROR:
			dialog = AlertDialogManager.createErrorDialog(this,
					R.string.main_net_error);
			break;
		case DIALOG_GET_ADD_ERROR:
			dialog = AlertDialogManager.createErrorDialog(this,
					R.string.msg_failed_get_address);
			break;
		case DIALOG_DELETING_ADD:
			dialog = AlertDialogManager.createLoadingDialog(this,
					R.string.msg_detetting);
			break;
		default:
			break;
		}
		return dialog;
	}

	private void initeView() {
		getTitleLeftButton().setVisibility(View.VISIBLE);
		getTitleLeftButton().setText(R.string.history_shremd_back);
		getTitleLeftButton().setBackgroundResource(R.drawable.bg_back_btn);
		getTitleLeftButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getTitleRightButton().setVisibility(View.INVISIBLE);
		// The list exists before initeAddressData runs because favourite mode appends to it, while
		// history mode replaces it.
		addressVOList = new ArrayList<HistoryAddressVO>();
		initeAddressData();
		// The adapter is created after the data source is chosen and reads addressVOList on every
		// call, so it sees whichever list initeAddressData left.
		mAddressAdapter = new HistoryAddressAdapter();
		mSelectAddressListView.setAdapter(mAddressAdapter);
		// 列表的点击选择事件
		mSelectAddressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row position is used directly as an index into addressVOList; the adapter
				// has no headers and its ids equal positions.
				HistoryAddressVO hisAddressVo = addressVOList.get(position);
				if (getIntent()
						.getBooleanExtra("key_dis_map", false)) {

					// Google Maps is used when AppInfoUtil reports support, otherwise
					// GeoBellMapActivity; both are told the request came from this list.
					boolean isGoogleMap = AppInfoUtil
							.isSupportGoogleMap(getApplicationContext());
					Intent intent;
					if (isGoogleMap) {
						intent = new Intent(getApplicationContext(),
								GeoBellGoogleMapActivity.class);
						intent.putExtra("key_from_which_view", GeoBellGoogleMapActivity.FROM_ADDRESS_HISTORY_LIST);
					} else {
						intent = new Intent(getApplicationContext(),
								GeoBellMapActivity.class);
						intent.putExtra("key_from_which_view", GeoBellMapActivity.FROM_ADDRESS_HISTORY_LIST);
					}

					// Coordinates are converted with Double.valueOf for the map, while the
					// returned result below carries the stored fields as they are.
					intent.putExtra("latitude",
							Double.valueOf(hisAddressVo.lat));
					intent.putExtra("longitude",
							Double.valueOf(hisAddressVo.lng));
					startActivity(intent);
				} else {
					// The caller gets the address text, coordinates, title and id back through
					// setResult, then this screen closes.
					Intent intent = new Intent();
					intent.putExtra("address",
							hisAddressVo.addrname);
					intent.putExtra("latitude",
							hisAddressVo.lat);
					intent.putExtra("longitude",
							hisAddressVo.lng);
					intent.putExtra(
							"address_title",
							hisAddressVo.addrtitle);
					intent.putExtra(
							"address_id",
							hisAddressVo.addrid);
					setResult(RESULT_OK, intent);
					finish();
				}

			}
		});
	}

	/**
	 * 初始化地址列表数据
	 * */
	private void initeAddressData() {
		// Without the extra the code is -1, which selects history mode.
		int requestCode = getIntent().getIntExtra(
				"key_request_code", -1);
		if (ReminderDetailActivity.REQ_MY_FAVO_ADDRESS == requestCode) {
			getTitleTextView().setText(R.string.my_favority_addr_title);
			isMyFavorityAddress = true;
			// The scroll listener and context menu are registered only in favourite mode, so
			// paging and deletion happen only there.
			mSelectAddressListView.setOnScrollListener(this);
			registerForContextMenu(mSelectAddressListView);
			requestMyFavoriteAddress();
		} else {
			getTitleTextView().setText(R.string.history_address_title);
			AddressHistoryDAO addressDAO = new AddressHistoryDAO(this);
			// The history list replaces the empty one; if it has no rows, the no-data image is
			// shown and the list is hidden.
			addressVOList = addressDAO.getAddressHistories();
			if (addressVOList.size() <= 0) {
				mNoDataTextView.setVisibility(View.VISIBLE);
				mSelectAddressListView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.address_menu, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// info.position is the list row, used unchanged as the index into addressVOList.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		boolean res = true;
		switch (item.getItemId()) {
		case R.id.delete:
			deleteMyFavorityAddr(info.position);
			break;
		default:
			res = super.onContextItemSelected(item);
			break;
		}
		return res;
	}

	/**
	 * @Desc 请求我的常用地址
	 * */
	private void requestMyFavoriteAddress() {
		showDialog(DIALOG_LOADING_PROGRESS);
		RequestParams params = new RequestParams(getBaseContext());
		params.put("userid", UserInfoUtil.getUserId(this));
		// Page size is 10 and sid is the 1-based start index, so a total of 25 is fetched with sid
		// 1, 11 and 21.
		params.put("count", "10");
		params.put("sid", String.valueOf(requestAddCount + 1));
		getNetworkDataService().callServerInterface("getFavoriteAddrList",
				params, new ResponseListener() {

					@Override
					public void onResponse(ResponseResult result) {
						removeDialog(DIALOG_LOADING_PROGRESS);
						// Status 2000 means success; other statuses show the address error dialog,
						// while transport failures arrive in onFailure and show the network error
						// dialog.
						if (2000 == result.status) {
							MyFavorityAddressResult addressResult = (MyFavorityAddressResult) result;
							doRequestResult(addressResult);
						} else {
							showDialog(DIALOG_GET_ADD_ERROR);
						}
					}

					@Override
					public void onFailure(int statusCode, String detailMessage) {
						removeDialog(DIALOG_LOADING_PROGRESS);
						showDialog(DIALOG_NET_ERROR);
					}

				});
	}

	/**
	 * @Desc 处理我的常用地址请求结果
	 * */
	private void doRequestResult(MyFavorityAddressResult addressResult) {
		// The total is set only while it is not positive, so later pages do not overwrite the
		// locally decremented value.
		if (mTotal <= 0) {
			mTotal = addressResult.total;
		}
		// A zero total shows the no-data image; an empty page with a positive total changes
		// nothing.
		if (mTotal > 0) {
			List<HistoryAddressVO> addressInfos = addressResult.items.getItem();
			if ((null != addressInfos) && (addressInfos.size() > 0)) {
				// The loaded count grows by the page size before the rows are appended, keeping it
				// equal to the list size for the scroll check.
				requestAddCount += addressInfos.size();
				addressVOList.addAll(addressInfos);
				if (addressInfos.size() == 0) {
					mNoDataTextView.setVisibility(View.VISIBLE);
					mSelectAddressListView.setVisibility(View.GONE);
				} else {
					mNoDataTextView.setVisibility(View.GONE);
					mAddressAdapter.notifyDataSetChanged();
				}
			}
		} else {
			mNoDataTextView.setVisibility(View.VISIBLE);
			mSelectAddressListView.setVisibility(View.GONE);
		}

	}

	/**
	 * @Desc 删除我的常用地址
	 * */
	private void deleteMyFavorityAddr(final int deleteIndex) {
		// An index outside the list is ignored and no request is sent.
		if (addressVOList.size() > deleteIndex) {
			showDialog(DIALOG_DELETING_ADD);
			RequestParams params = new RequestParams(getBaseContext());
			params.put("userid", UserInfoUtil.getUserId(this));
			// Only the one selected address id is sent in addridlist.
			params.put("addridlist", addressVOList.get(deleteIndex).addrid);
			getNetworkDataService().callServerInterface("deleteFavoriteAddr",
					params, new ResponseListener() {

						@Override
						public void onResponse(ResponseResult result) {
							removeDialog(DIALOG_DELETING_ADD);
							if (2000 == result.status) {
								// deleteIndex was captured when the request was sent. It is
								// removed only on status 2000, from the loaded count and the
								// total too, so the next page starts at the right item.
								addressVOList.remove(deleteIndex);
								requestAddCount--;
								mTotal--;
								mAddressAdapter.notifyDataSetChanged();
								// When the last row is removed, the no-data image replaces the
								// list.
								if (addressVOList.size() < 1) {
									mNoDataTextView
											.setVisibility(View.VISIBLE);
									mSelectAddressListView
											.setVisibility(View.GONE);
								}
								Toast.makeText(getBaseContext(),
										R.string.msg_no_detele_succsses,
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getBaseContext(),
										R.string.msg_no_detele_failed,
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(int statusCode,
								String detailMessage) {
							removeDialog(DIALOG_DELETING_ADD);
							showDialog(DIALOG_NET_ERROR);
						}

					});
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, with the first visible row at 3 and 7 rows visible this is 10, which
		// matches requestAddCount after one full page.
		mLastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page loads only when the last loaded row is visible, scrolling has stopped and
		// fewer items than the total are loaded.
		if (mLastItem == requestAddCount && scrollState == SCROLL_STATE_IDLE
				&& requestAddCount < mTotal) {
			requestMyFavoriteAddress();
		} else {
			// Once everything is loaded, any scroll state change shows "no more" the first time
			// only.
			if (requestAddCount >= mTotal && !mHasShowToast) {
				Toast.makeText(getBaseContext(), getString(R.string.has_no_more),
						Toast.LENGTH_SHORT).show();
				mHasShowToast = true;
			}
		}

	}

	/**
	 * Adapter over addressVOList that shows each address's title and name, reading the field on
	 * every call so a replaced list is picked up.
	 */
	private class HistoryAddressAdapter extends BaseAdapter {

		private LayoutInflater mInflater;// 装载器用于加载XML布局文件

		public HistoryAddressAdapter() {
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return addressVOList.size();
		}

		public Object getItem(int position) {
			return addressVOList.get(position);
		}

		public long getItemId(int position) {
			// Ids are plain positions, which is why click and context-menu positions index
			// addressVOList directly.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when there is no view to recycle; recycled rows keep
			// their ViewHolder in the tag, so the two text views are looked up once per row.
			if (convertView == null) {// 如果convertView为空，那么装载
				convertView = mInflater.inflate(R.layout.history_add_item, null);
				ViewHolder viewholder = new ViewHolder();
				viewholder.mAddressTitle = (TextView) convertView
						.findViewById(R.id.address_title);
				viewholder.mAddressDetail = (TextView) convertView
						.findViewById(R.id.address_detail);
				convertView.setTag(viewholder);// 设置tag，也就是容器
			}
			HistoryAddressVO historyVO = addressVOList.get(position);
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.mAddressTitle.setText(historyVO.addrtitle);
			holder.mAddressDetail.setText(historyVO.addrname);
			return convertView;
		}

		// 建立一个容器，用于存放列表项的文本控件
		private class ViewHolder {
			TextView mAddressTitle;
			TextView mAddressDetail;
		}
	}

}
