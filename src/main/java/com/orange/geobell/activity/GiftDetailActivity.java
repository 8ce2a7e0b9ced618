/*
 * Shows one gift's details fetched from the server by the id passed in the launching Intent, and
 * lets the user pick the gift or browse its valid business circles. onCreate builds the title bar
 * and starts the getGiftDetail request. A successful reply is kept in mGiftDetailResultVO and
 * fills the views, which also starts the picture download and wires the remaining listeners. The
 * rule panel slides down from the button container and slides back up when tapped. Picking the
 * gift returns RESULT_OK only while the gift count is above zero, and the back button returns
 * RESULT_CANCELED.
 */
package com.orange.geobell.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.geobell.R;
import com.orange.geobell.common.GlobalStatus;
import com.orange.geobell.dataservice.ResponseListener;
import com.orange.geobell.util.InjectView;
import com.orange.geobell.util.UserInfoUtil;
import com.orange.geobell.vo.DownloadResult;
import com.orange.geobell.vo.GiftDetailResultVO;
import com.orange.geobell.vo.RequestParams;
import com.orange.geobell.vo.ResponseResult;

/**
 * 礼物详情界面
 */
public class GiftDetailActivity extends DataServiceActivity implements View.OnClickListener {
	/**
	 * Dialog ids for showDialog and onCreateDialog; the wait dialog is dropped with removeDialog,
	 * so each request builds a fresh one.
	 */
	private static final int DIALOG_WAIT = 0;
	private static final int DLG_GET_GIFT_DETAIL_ERR = 1;

	@InjectView(R.id.gift_img)
	private ImageView mGiftImg;
	@InjectView(R.id.sell_over)
	private ImageView mSellOverFlag;
	@InjectView(R.id.price)
	private TextView mPrice;
	@InjectView(R.id.valid_buss_circle)
	private ImageView mValidBussCircle;
	@InjectView(R.id.eventdesp)
	private TextView mEventDes;
	@InjectView(R.id.merchantdesp)
	private TextView mMerchantDes;
	@InjectView(R.id.valid_time)
	private TextView mValidTime;
	@InjectView(R.id.gift_rule_btn_container)
	private LinearLayout mGiftRuleBtnContainer;
	@InjectView(R.id.gift_rule_des_container)
	private LinearLayout mGiftRuleDesContainer;
	@InjectView(R.id.gift_rule_des)
	private TextView mGiftRuleDes;
	
	/**
	 * Set only by a reply with status 2000 and null until then; the business-circle and
	 * gift-selection handlers read it.
	 */
	private GiftDetailResultVO mGiftDetailResultVO;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is already in place when the base class's
		// onCreate runs.
		setContentView(R.layout.gift_detail_view);
		super.onCreate(savedInstanceState);
		
		initTitle();
		requestData();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
			case DIALOG_WAIT:
				dialog = AlertDialogManager.createLoadingDialog(this);
				break;
				
			case DLG_GET_GIFT_DETAIL_ERR:
				// Confirming the error dialog closes the whole screen, so a failed load does not
				// leave the empty detail view open.
				dialog = AlertDialogManager.createErrorDialog(this, getString(R.string.msg_get_gift_detail_err), 
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						GiftDetailActivity.this.finish();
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
	 * 初始化头部标题
	 */
	private void initTitle() {
		getTitleTextView().setText(R.string.label_gift);
		// 关闭按钮
		getTitleLeftButton().setText(R.string.history_shremd_back);
		getTitleLeftButton().setVisibility(View.VISIBLE);
		getTitleLeftButton().setBackgroundResource(R.drawable.bg_back_btn);
		getTitleLeftButton().setOnClickListener(this);
		// 选定按钮
		getTitleRightButton().setVisibility(View.VISIBLE);
		getTitleRightButton().setText(R.string.done);
		getTitleRightButton().setBackgroundResource(R.drawable.bg_short_btn);
		getTitleRightButton().setOnClickListener(this);
	}

	private void requestData() {

		// Without an "id" extra there is nothing to request, and the activity finishes at once.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("id")) {
			String giftId = bundle.getString("id");
			showDialog(DIALOG_WAIT);
			RequestParams params = new RequestParams(getBaseContext());
			params.put("userid",UserInfoUtil.getUserId(getBaseContext()));
			params.put("giftid", giftId);
			
			getNetworkDataService().callServerInterface("getGiftDetail", params,
					new ResponseListener() {
						
						@Override
						public void onResponse(ResponseResult result) {
							// The wait dialog is removed on both reply paths before anything else
							// is shown.
							removeDialog(DIALOG_WAIT);
							// Only status 2000 counts as success; any other status ends in the
							// same error dialog as a transport failure.
							if (result.status == 2000) {
								mGiftDetailResultVO = (GiftDetailResultVO) result;
								initViewsData();
							} else {
								showDialog(DLG_GET_GIFT_DETAIL_ERR);
							}
						}
						
						@Override
						public void onFailure(int statusCode, String detailMessage) {
							removeDialog(DIALOG_WAIT);
							showDialog(DLG_GET_GIFT_DETAIL_ERR);
						}
					});
		} else {
			finish();
		}
	}

	private void initViewsData() {
		if (mGiftDetailResultVO != null) {
			GiftDetailResultVO.GiftDetailItems items = mGiftDetailResultVO.items;
			// A count of zero or below, e.g. 0, shows the sold-out mark, while 1 or more hides it.
			if (items.getGiftnum() <= 0) {
				mSellOverFlag.setVisibility(View.VISIBLE);
			} else {
				mSellOverFlag.setVisibility(View.GONE);
			}
			// Attached only after the reply is stored, so doValidBussCircle finds
			// mGiftDetailResultVO set.
			mValidBussCircle.setOnClickListener(this);
			mPrice.setText(items.price);
			StringBuilder validTime = new StringBuilder();
			// Shown as "begin--end", joining the two values with a double dash.
			validTime.append(items.getBegintime()).append("--").append(items.getEndtime());
			mValidTime.setText(validTime);
			mEventDes.setText(items.eventdesp);
			mMerchantDes.setText(items.merchantdesp);
			mGiftRuleDes.setText(items.giftrule);
			// The picture loads in a separate request; if it fails, a toast appears but the text
			// fields stay filled.
			downLoadGiftPic(items.giftpic);
			mGiftRuleDesContainer.setOnClickListener(this);
			// Returning true consumes the touch, so this container's onClick case never fires.
			// pushDown runs once per gesture, when the finger is lifted.
			mGiftRuleBtnContainer.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						pushDown();
					}
					return true;
				}
			});
		}
	}

	private void downLoadGiftPic(String picUrl) {
		getNetworkDataService().download(picUrl, new ResponseListener() {
			
			@Override
			public void onResponse(ResponseResult result) {
				if (result.status == 2000) {
					DownloadResult downloadResult = (DownloadResult) result;
					// decodeFile reads the downloaded local file and returns null if it cannot be
					// decoded, and setImageBitmap(null) then leaves the image empty.
					Bitmap bit = BitmapFactory.decodeFile(downloadResult.uri.getPath());
					mGiftImg.setImageBitmap(bit);
				} else {
					Toast.makeText(getApplicationContext(), R.string.msg_download_gift_pic_err, Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(int statusCode, String detailMessage) {
				Toast.makeText(getApplicationContext(), R.string.msg_download_gift_pic_err, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_btn_left:
				// The back button reports RESULT_CANCELED so the caller can tell it apart from a
				// selection.
				setResult(RESULT_CANCELED);
				finish();
				break;
	
			case R.id.title_btn_right:
				doSelectGift();
				break;

			case R.id.valid_buss_circle:
				doValidBussCircle();
				break;
				
			case R.id.gift_rule_btn_container:
				pushDown();
				break;

			case R.id.gift_rule_des_container:
				pushUp();
				break;
				
			default:
				break;
		}
	}

	private void pushDown() {
		// Made visible before the animation starts so the slide-down is drawn; the button
		// container's visibility is left unchanged.
		mGiftRuleDesContainer.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.gift_push_down);
		mGiftRuleDesContainer.startAnimation(animation);
	}

	private void pushUp() {
		Animation animation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.gift_push_up);
	    animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Hidden only when the slide-up ends, so the panel stays on screen while it moves.
				mGiftRuleDesContainer.setVisibility(View.GONE);
				mGiftRuleBtnContainer.setVisibility(View.VISIBLE);
			}
		});
	    mGiftRuleDesContainer.startAnimation(animation);
	}

	/**
	 * 查看有效商圈
	 */
	private void doValidBussCircle() {
		GiftDetailResultVO.GiftDetailItems.Geolist list = mGiftDetailResultVO.items.geolist;
		if (list != null && list.geo != null && list.geo.size() > 0) {
			// The geo list is handed over through the static GlobalStatus.GIFT_GEO_ITEMS, not
			// through the Intent; a null or empty list only shows a toast.
			GlobalStatus.GIFT_GEO_ITEMS = list.geo;
			Intent intent = new Intent(this, BusinessCircleListActivity.class);
			startActivity(intent);
		} else {
			Toast.makeText(getBaseContext(), R.string.msg_no_business_circle, Toast.LENGTH_SHORT).show();
		}
		
	}

	/**
	 * 返回选中的礼物数据给前一个界面
	 */
	private void doSelectGift() {
		if (checkGiftStatus()) {
			new Intent();
			// The caller receives RESULT_OK with no data Intent attached.
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * 检查礼物状态
	 */
	private boolean checkGiftStatus() {
		boolean checkResult = true;
		
		// Reads the giftnum field directly; the same zero-or-below rule as the sold-out mark
		// blocks the selection and shows a long toast.
		if (mGiftDetailResultVO.items.giftnum <= 0) {
			checkResult = false;
			// 礼物已抢完
			Toast.makeText(getBaseContext(), R.string.msg_gift_over, Toast.LENGTH_LONG).show();
		}
		return checkResult;
	}
}
