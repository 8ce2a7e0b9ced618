/*
 * Previews an alarm cartoon's picture, name and sound before it is confirmed. A "custom_ring_data"
 * extra selects a custom ringtone model, whose image and audio can each be a system resource, a
 * local file or a default. Otherwise a system cartoon is looked up by number and type. The OK and
 * close controls finish with RESULT_OK or RESULT_CANCELED, and onResume and onPause report the
 * session to MobclickAgent.
 */
package com.orange.geobell.activity;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.geobell.R;
import com.orange.geobell.model.CustomRingtoneHisModel;
import com.orange.geobell.ui.CartoonImageView;
import com.orange.geobell.util.CartoonResManager;
import com.orange.geobell.util.CartoonResManager.CartoonInfo;
import com.orange.geobell.util.CartoonResManager.CartoonInfo.CartoonType;
import com.orange.geobell.util.InjectView;
import com.orange.geobell.util.Injector;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class PreViewCartoonActivity extends Activity implements View.OnClickListener {

	@InjectView(R.id.cartoon_name)
	private TextView mCartoonName;
	@InjectView(R.id.finish)
	private ImageView mFinish;
	@InjectView(R.id.ok_bnt)
	private Button mOkBtn;
	@InjectView(R.id.cartoon_view)
	private CartoonImageView mCartoonView;

	AnimationDrawable dogBiteAnimation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview_cartoon);
		// Injection runs after the layout is set so the annotated views can be found.
		Injector.get(this).inject();
		
		Bundle bunlde = getIntent().getExtras();
		// With no extras nothing is displayed, but both buttons are still wired below.
		if (bunlde != null) {
			if (bunlde.containsKey("custom_ring_data")) {
				//自定义 闹铃
				CustomRingtoneHisModel model = (CustomRingtoneHisModel) bunlde.get("custom_ring_data");
				mCartoonName.setText(model.name);
				//设置图片
				if (model.imageType == CustomRingtoneHisModel.IMAGE_SYS) {
					CartoonResManager.CartoonInfo info = CartoonResManager.getSysCartoonPicInfo(model.getImageNo(),
							this.getBaseContext());
						mCartoonView.setImageResource(info.cartoonResId);

				} else {
					String imgUrl = model.imagePath;
					// A custom image with an empty path falls back to the default system picture.
					if (!TextUtils.isEmpty(imgUrl)) {
						mCartoonView.setImageURI(Uri
								.fromFile(new File(imgUrl)));
					} else {
						mCartoonView
								.setImageResource(CartoonResManager.getDefaultSysPic().cartoonResId);
					}
				}
				
				//设置音频
				if (model.audioType == CustomRingtoneHisModel.AUDIO_SYS) {
					CartoonResManager.CartoonInfo info = CartoonResManager
							.getRingtoneInfo(model.getAudioNo(),
									this);
					mCartoonView.setCartoonSound(info.soundResId);
				} else {
					String audioUrl = model.audioPath;
					if (!TextUtils.isEmpty(audioUrl)) {
						//录制音频
						mCartoonView.setRecordAudioPath(audioUrl);
						mCartoonView.setCartoonSound(-1);
					} else {
						//设置默认闹铃
						mCartoonView.setCartoonSound(CartoonResManager.getDefaultMediaResInfo(
								CartoonType.RINGTONE, this).soundResId);
					}
				}
			}else{
				//系统 动漫
				int cartoonNo = getIntent()
						.getIntExtra("extra_cartoon_no", 0);
				CartoonType type = (CartoonType) getIntent()
						.getSerializableExtra("extra_cartoon_type");
				CartoonInfo infos = CartoonResManager.getMediaResInfo(cartoonNo,
						type, this);
				// A null lookup leaves the picture, sound and name unset.
				if(infos!=null){
					mCartoonView.setCartoonSound(infos.soundResId);
					mCartoonView.setImageResource(infos.cartoonResId);
					mCartoonName.setText(infos.name);
				}
			}
		}
		mFinish.setOnClickListener(this);
		mOkBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.finish:
			// Close reports RESULT_CANCELED and OK reports RESULT_OK, so the caller can tell
			// whether the preview was accepted.
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.ok_bnt:
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume so MobclickAgent can time each visit.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
