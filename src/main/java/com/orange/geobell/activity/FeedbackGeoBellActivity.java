/*
 * Collects free-text feedback and shows the remaining character count as the user types. On
 * submit, it posts the text with the stored user id to the server's "feedbackInfo" interface. The
 * Person comes from the "person" serializable extra, and the contact taken from it prefers the
 * mobile number over the SNS id. A 2000 status shows a success toast, and any response closes the
 * screen.
 */
package com.orange.geobell.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.geobell.R;
import com.orange.geobell.dataservice.ResponseListener;
import com.orange.geobell.util.InjectView;
import com.orange.geobell.util.UserInfoUtil;
import com.orange.geobell.vo.Person;
import com.orange.geobell.vo.RequestParams;
import com.orange.geobell.vo.ResponseResult;

/**
 * Free-text feedback form of at most MAX_LENGTH characters, sent with an optional contact taken from
 * the passed Person.
 */
public class FeedbackGeoBellActivity extends DataServiceActivity {

    /**
     * Used both by the length filter and as the total in the counter text, so the two always
     * agree.
     */
    private static final int MAX_LENGTH = 120;

    /**
     * Held so the anonymous listeners can finish this activity.
     */
    private Activity mContext = null;

    @InjectView(R.id.txt_char_count)
    TextView txtCharCount = null;

    @InjectView(R.id.edit_content)
    EditText editContent = null;

    Person person = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and the injected views are used only after it
        // returns.
        setContentView(R.layout.feedback_layout);
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.color_white);
        mContext = this;
        initTitle();
        // Before any typing the counter reads MAX_LENGTH of MAX_LENGTH, that is 120 of 120.
        txtCharCount.setText(getString(R.string.feedback_char_count, MAX_LENGTH, MAX_LENGTH));
        // The filter trims any insertion that would exceed MAX_LENGTH, so the remaining value in
        // setLimiteText never goes below 0. For example, 30 typed characters show 90 remaining.
        editContent.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(MAX_LENGTH)
        });
        editContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputed on every change, including deletions, so the counter rises again as
                // text is removed.
                setLimiteText();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // When there are no extras or no "person" entry, person stays null and no contact is sent.
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                person = (Person) bundle.getSerializable("person");
            }
        }
    }

    /**
     * Show how many characters can still be entered
     */
    private void setLimiteText() {
        String text = editContent.getText().toString();
        int len = text.length();
        // Remaining characters are the limit minus the current length, for example 120 - 45 = 75.
        len = MAX_LENGTH - len;
        String tipString = String.format(getResources().getString(R.string.feedback_char_count), len, MAX_LENGTH);
        txtCharCount.setText(tipString);
    }

    /**
     * init title
     */
    private void initTitle() {
        getTitleTextView().setText(R.string.feedback_geobell);

        getTitleLeftButton().setText(R.string.personal_detail_back);
        getTitleLeftButton().setBackgroundResource(R.drawable.bg_back_btn);
        getTitleLeftButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mContext.finish();
            }
        });
    }

    /**
     * Button to submit
     *
     * @param v
     */
    public void submit(View v) {

        String text = editContent.getText().toString();

        // Whitespace-only input is rejected, but the untrimmed text is what gets sent.
        if (text != null && !"".equals(text.trim())) {
            RequestParams params = new RequestParams(this);
            params.put("userid", UserInfoUtil.getUserId(FeedbackGeoBellActivity.this));
            params.put("contents", text);
            if (null != person) {
                // The mobile number wins when both are present. With neither, the contacts
                // parameter is left out.
                if (!TextUtils.isEmpty(person.mobilephone)) {
                    params.put("contacts", person.mobilephone);
                } else if (!TextUtils.isEmpty(person.snsid)) {
                    params.put("contacts", person.snsid);
                }
            }
            getNetworkDataService().callServerInterface("feedbackInfo", params, new ResponseListener() {

                @Override
                public void onResponse(ResponseResult result) {
                    // A success toast appears only for status 2000, but the screen closes on any
                    // response.
                    if (result.status == 2000) {
                        Toast.makeText(getBaseContext(), R.string.send_success, Toast.LENGTH_LONG).show();
                    }
                    mContext.finish();
                }

                @Override
                public void onFailure(int statusCode, String detailMessage) {

                }
            });
        } else {
            // Reached for empty or whitespace-only text, and the screen stays open.
            Toast.makeText(getBaseContext(), R.string.not_empty, Toast.LENGTH_LONG).show();
        }

    }

}
