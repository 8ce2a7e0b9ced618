/*
 * Shows a transparent full-screen form where the user gives a title to an address that the caller
 * passes in with its coordinates. Cancel just closes the form. OK requires a non-empty title, then
 * stores the entry in the address history and returns the address, coordinates, title and
 * add-to-book choice as the result.
 */
package com.orange.geobell.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.geobell.R;
import com.orange.geobell.persistent.AddressHistoryDAO;
import com.orange.geobell.util.InjectView;
import com.orange.geobell.vo.HistoryAddressVO;

public class AddressNameEditActivity extends DataServiceActivity
{

	@InjectView(R.id.address_title)
	private EditText mAddressTitle;

	@InjectView(R.id.address_detail)
	private TextView mAddressDeatil;

	@InjectView(R.id.add_my_book)
	private CheckBox mAddToMyBook;

	@InjectView(R.id.cannel_btn)
	private Button cancleBtn;

	@InjectView(R.id.ok_btn)
	private Button okBtn;

	/**
	 * Stays 0 when the intent has no extras.
	 */
	private double mGivenLat = 0;

	private double mGivenLng = 0;

	private String address;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		this.getWindow().setBackgroundDrawableResource(R.color.transparent);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.edite_address);
		this.setTitleVisible(false);
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (null != bundle)
		{
			if (bundle.containsKey("latitude")
					&& bundle.containsKey("longitude"))
			{
				mGivenLat = bundle.getDouble("latitude");
			}
			mGivenLng = bundle.getDouble("longitude");
			address = bundle.getString("address");
			mAddressDeatil.setText(address);
		}
		cancleBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				finish();
			}
		});
		okBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				doFinish();
			}
		});
	}

	private void doFinish()
	{
		// An empty title shows a toast and keeps the form open; nothing is saved or returned.
		if (TextUtils.isEmpty(mAddressTitle.getText()))
		{
			Toast.makeText(this, R.string.msg_add_title_empty,Toast.LENGTH_SHORT).show();
		} else
		{
			saveAddressHistory();
			startNewAlertActivity();
		}
	}

	private void saveAddressHistory()
	{
		HistoryAddressVO historyItem = new HistoryAddressVO();
		historyItem.addrname = address;
		historyItem.addrtitle = mAddressTitle.getText().toString();
		// Coordinates and creation time are stored as strings: a latitude of 31.2 becomes "31.2",
		// and the time is epoch milliseconds.
		historyItem.lat = String.valueOf(mGivenLat);
		historyItem.lng = String.valueOf(mGivenLng);
		historyItem.createTime = String.valueOf(System.currentTimeMillis());
		AddressHistoryDAO adressDAO = new AddressHistoryDAO(this);
		adressDAO.addAddressHistory(historyItem);
	}

	private void startNewAlertActivity()
	{
		// This intent only carries result data back to the caller through setResult; nothing is
		// started with it.
		Intent intent = new Intent(this, ReminderDetailActivity.class);
		intent.putExtra("address", address);
		intent.putExtra("latitude", mGivenLat);
		intent.putExtra("longitude", mGivenLng);
		String strAddressTitle = mAddressTitle.getText().toString();
		intent.putExtra("address_title", strAddressTitle);
		// The checkbox state is always written under svae_my_book as true or false, so every
		// result contains the key.
		if (mAddToMyBook.isChecked())
		{
			intent.putExtra("svae_my_book", true);
		} else
		{
			intent.putExtra("svae_my_book", false);
		}
		// setResult is called before finish so the result is in place when the activity closes.
		setResult(RESULT_OK,intent);
		finish();
	}
}
