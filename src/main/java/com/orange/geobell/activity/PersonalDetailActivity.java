/*
 * Lets the user edit their profile (nickname, address, self-introduction, sex and avatar) and
 * submits it to the server as "editUserInfo". onCreate fills the form from the launching intent's
 * extras. The avatar comes from the gallery picker with cropping, or from the camera: the shot is
 * written to a file and then passed to the system crop screen. Both routes end in
 * onActivityResult, which stores a rounded bitmap in mPhoto. On save, mPhoto is sent as Base64
 * JPEG; if the server reports success, the bitmap is written to disk and the updated values are
 * returned to the caller.
 */
package com.orange.geobell.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.geobell.R;
import com.orange.geobell.dataservice.ResponseListener;
import com.orange.geobell.util.Base64;
import com.orange.geobell.util.IOUtils;
import com.orange.geobell.util.ImageUtil;
import com.orange.geobell.util.InjectView;
import com.orange.geobell.util.UserInfoUtil;
import com.orange.geobell.vo.Person;
import com.orange.geobell.vo.RequestParams;
import com.orange.geobell.vo.ResponseResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

// 个人资料设置
public class PersonalDetailActivity extends DataServiceActivity {

    /**
     * Request codes and dialog ids live in separate spaces: request codes go to
     * startActivityForResult and are matched in onActivityResult, while dialog ids go to
     * showDialog/removeDialog and are matched in onCreateDialog.
     */
    private static final int REQUEST_CODE_PHOTO_PICKED_WITH_DATA = 4;
    private static final int DIALOG_NET_ERROR = 1;
    private static final int DIALOG_PICK_WAY_CHOSEN = 2;
    private static final int DIALOG_WAIT = 3;
    private static final int REQUEST_CODE_CAMERA_WITH_DATA = 6;
    /**
     * Avatar edge size in dp; onCreate converts it to pixels into mPhotoWidth/mPhotoHeight before
     * any picker or crop intent uses them.
     */
    static final int default_size = 64;
    /**
     * 相片保存的路径
     */
    private final static File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
    /**
     * 相机拍摄的缓存文件
     */
    private static File mCurrentPhotoFile;
    @InjectView(R.id.personalPhoto)
    TextView personalPhoto = null;
    @InjectView(R.id.edit_nickname)
    EditText mEditNickName = null; // 昵称
    @InjectView(R.id.edit_address)
    EditText mEditAddress = null; // 地址
    @InjectView(R.id.edit_descp)
    EditText mEditDescp = null; // 自我介绍
    @InjectView(R.id.rdoSex)
    RadioGroup mRdoSex = null;
    @InjectView(R.id.rdoMale)
    RadioButton mRdoMale = null;
    @InjectView(R.id.rdoFeMale)
    RadioButton mRdoFeMale = null;
    @InjectView(R.id.img_avatar)
    ImageView imgAvatar = null;
    /**
     * Profile received from the caller; it is updated in place and sent back only if it was passed
     * in.
     */
    Person person = null;
    /**
     * Location of the avatar image file; saveBitmap writes to this path, creating a file named
     * after the user id when it is null.
     */
    Uri imgUri = null; // 图片头像的地址
    String nickName = null;
    String livecity = null;
    String descp = null;
    int mPhotoWidth = default_size;
    int mPhotoHeight = default_size;
    /**
     * Stays null until a radio button becomes checked, and then "sex" is left out of the request.
     */
    private String sex = null;
    /**
     * Only set by a pick or crop result; while null, savePersonal sends an empty avatarbase64 and
     * saveBitmap writes nothing.
     */
    private Bitmap mPhoto; // 照片
    /**
     * 相机的拍摄图片的路径
     */
    private Uri mTookPhotoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, ahead of every use of the injected views and
        // title buttons below.
        this.setContentView(R.layout.personaldetail_layout);

        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_pp_1);
        initTitle();

        // Both dimensions start from the same dp value, so the crop output requested later is
        // square.
        mPhotoWidth = ImageUtil.dip2px(this, default_size);
        mPhotoHeight = ImageUtil.dip2px(this, default_size);
        // Reads the extras "nikeName", "uri" and "person"; any of them may be absent, and each
        // step below checks for null.
        if (null != getIntent()) {
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            nickName = bundle.getString("nikeName");
            imgUri = (Uri) bundle.get("uri");
            person = (Person) bundle.getSerializable("person");
            if (null != imgUri) {
                imgAvatar.setBackgroundDrawable(new BitmapDrawable(ImageUtil.getRoundedCornerBitmap(this,
                        imgUri.getPath())));
            }
            if (null != person) {
                mEditDescp.setText(person.descp);
                mEditAddress.setText(person.livecity);
                mEditNickName.setText(person.nickname);
                // initTitle has already registered the RadioGroup listener, so checking a button
                // here also sets the sex field. A stored "M" or "F" is therefore sent again even
                // if the user never touches the radio group.
                if (null != person.sex && !"".equals(person.sex.trim())) {
                    if ("M".equalsIgnoreCase(person.sex)) {
                        mRdoMale.setChecked(true);
                    }
                    if ("F".equalsIgnoreCase(person.sex)) {
                        mRdoFeMale.setChecked(true);
                    }
                }
            }
        }

    }

    /**
     * Rounds the corners of the image at bmpPath, then scales it to a square of mPhotoWidth pixels
     * on each side.
     */
    public Bitmap scaleLocal(String bmpPath) {
        Bitmap bitmap = ImageUtil.getRoundedCornerBitmap(this, bmpPath);
        return scale(bitmap, mPhotoWidth, mPhotoWidth);
    }

    /**
     * Scales each axis separately to the exact target size, so the aspect ratio is not kept. For
     * example, a 200x100 bitmap with a 64x64 target uses factors 0.32 and 0.64 and comes out
     * 64x64.
     */
    public static Bitmap scale(Bitmap bitmap, int sWidth, int sHeight) {
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        float scaleWidth = ((float) sWidth) / bmpWidth;
        float scaleHeight = ((float) sHeight) / bmpHeight;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // The last argument, false, turns off bilinear filtering, which is faster and gives a
        // coarser result.
        return Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix, false);

    }

    /**
     * Click handler for the avatar control; it opens the dialog offering gallery, camera or
     * cancel.
     */
    public void onModify(View view) {
        showDialog(DIALOG_PICK_WAY_CHOSEN);
    }

    /**
     * Wires the title bar, with back closing the screen and save calling savePersonal. It also
     * keeps the sex field in step with the radio group.
     */
    private void initTitle() {
        getTitleTextView().setText(R.string.personal_detail_title);
        getTitleLeftButton().setText(R.string.personal_detail_back);
        getTitleLeftButton().setBackgroundResource(R.drawable.bg_back_btn);
        getTitleLeftButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getTitleRightButton().setText(R.string.personal_detail_save);
        getTitleRightButton().setBackgroundResource(R.drawable.bg_short_btn);
        getTitleRightButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                savePersonal();
            }
        });

        mRdoSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rdoMale:
                        sex = "M";
                        break;
                    case R.id.rdoFeMale:
                        sex = "F";
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Checks the nickname, then sends every field in one "editUserInfo" call. The wait dialog
     * stays up until the response listener removes it.
     */
    public void savePersonal() {
        // 如果昵称为空则提示用户信息
        nickName = mEditNickName.getText().toString();
        // An empty nickname blocks the request; the user only sees a toast.
        if (TextUtils.isEmpty(nickName)) {
            Toast.makeText(this, R.string.msg_nickname_empty, Toast.LENGTH_SHORT).show();
        } else {
            showDialog(DIALOG_WAIT);
            livecity = mEditAddress.getText().toString();

            RequestParams params = new RequestParams(this);
            params.put("userid", UserInfoUtil.getUserId(getBaseContext()));
            // An empty string when no new photo was chosen in this session.
            params.put("avatarbase64", convertImageToBase64(mPhoto));
            params.put("nickname", nickName);
            params.put("livecity", livecity);
            if (null != sex) {
                params.put("sex", sex);
            }

            descp = mEditDescp.getText().toString();
            params.put("descp", descp);
            // The avatar file name is the user id plus ".jpg", sent alongside the Base64 data.
            params.put("avatar", UserInfoUtil.getUserId(getBaseContext()) + ".jpg");
            getNetworkDataService()
                    .callServerInterface(
                            "editUserInfo", params, new ResponseListener() {

                                @Override
                                public void onResponse(ResponseResult responseContent) {
                                    PersonalDetailActivity.this.removeDialog(DIALOG_WAIT);
                                    // Only status 2000 counts as success. For any other status the
                                    // wait dialog is removed and the screen stays open with no
                                    // message.
                                    if (responseContent.status == 2000) {
                                        Toast.makeText(getBaseContext(), R.string.save_success, Toast.LENGTH_LONG).show();
                                        Intent intent = new Intent();
                                        // The caller's Person object is updated in place with the
                                        // values just sent and placed in the result only if one
                                        // was passed in.
                                        if (null != person) {
                                            person.nickname = nickName;
                                            person.descp = descp;
                                            person.sex = sex;
                                            person.livecity = livecity;
                                            intent.putExtra("person", person);
                                        }
                                        // Writes the new avatar to disk before imgUri is put into
                                        // the result, because saveBitmap may fill in imgUri when
                                        // it was null.
                                        saveBitmap(mPhoto);
                                        intent.putExtra("nikeName", nickName);
                                        intent.putExtra("uri", imgUri);
                                        // The edited data travels back in the intent under the
                                        // result code RESULT_CANCELED.
                                        setResult(RESULT_CANCELED, intent);
                                        finish();

                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, String message) {
                                    PersonalDetailActivity.this.removeDialog(DIALOG_WAIT);

                                    Toast.makeText(getBaseContext(), R.string.save_fail, Toast.LENGTH_LONG).show();
                                    // The toast and the network-error dialog are both shown on
                                    // failure; the form keeps its contents, so the user can save
                                    // again.
                                    PersonalDetailActivity.this.showDialog(DIALOG_NET_ERROR);
                                }
                            });
        }

    }

    /**
     * Compresses at JPEG quality 100 and Base64-encodes the bytes. A null bitmap gives "".
     */
    private String convertImageToBase64(Bitmap bitmap) {
        String base64 = "";
        if (null != bitmap) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            base64 = Base64.encode(baos.toByteArray());
        }
        return base64;
    }

    /**
     * Both picker routes end in REQUEST_CODE_PHOTO_PICKED_WITH_DATA: the gallery returns there
     * directly, while the camera result first goes through doCropPhoto, which starts the crop
     * screen with that code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_PHOTO_PICKED_WITH_DATA: // 选择或裁剪照片返回时调用
                if (resultCode == RESULT_OK) {
                    // The bitmap comes back in the "data" extra because the pick and crop intents
                    // ask for return-data.
                    mPhoto = data.getParcelableExtra("data");
                    // The rounded copy replaces mPhoto, so both the upload and the saved file
                    // carry the rounded corners.
                    mPhoto = ImageUtil.toRoundCorner(mPhoto, ImageUtil.getRoundCorner(PersonalDetailActivity.this));
                    imgAvatar.setBackgroundDrawable(new BitmapDrawable(mPhoto));
                }
                break;
            case REQUEST_CODE_CAMERA_WITH_DATA:
                if (resultCode == RESULT_OK) {
                    // The camera wrote its image to mCurrentPhotoFile. That field is static, so
                    // the path set in doTakePhoto can still be read here if this activity was
                    // recreated within the same process.
                    doCropPhoto(mCurrentPhotoFile);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Writes photo as JPEG at quality 50, lower than the quality 100 used for the upload. A null
     * photo leaves disk and imgUri untouched.
     */
    private void saveBitmap(Bitmap photo) {
        if (null != photo) {
            if (imgUri == null) {
                // The fallback file is named by the user id alone, with no extension, in the
                // external directory from IOUtils.
                String imageNameString = UserInfoUtil.getUserId(getBaseContext());
                File imageFile = new File(IOUtils.getExternalDir(), imageNameString);
                // If createNewFile fails, the error is only printed and the code still tries to
                // open a stream on the path below.
                if (!imageFile.exists()) {
                    try {
                        imageFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                imgUri = Uri.fromFile(imageFile);
            }

            FileOutputStream fs = null;
            try {
                // Opening the stream creates or truncates the file; any exception is printed and
                // swallowed, so the success flow in savePersonal goes on either way.
                fs = new FileOutputStream(imgUri.getPath());
                photo.compress(Bitmap.CompressFormat.JPEG, 50, fs);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Flushes and closes in finally, so the stream is released even when compress
                // throws.
                if (fs != null) {
                    try {
                        fs.flush();
                        fs.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void doCropPhoto(File f) {
        // Runs a media scan on the camera file, then starts the crop screen on it. Any exception,
        // not just a missing crop activity, ends in a log entry and a toast.
        try {
            // 启动gallery去剪辑这个照片

            MediaScannerConnection.scanFile(this, new String[] { f.getAbsolutePath() }, new String[1], null);
            final Intent intent = getCropImageIntent(Uri.fromFile(f));

            startActivityForResult(intent, REQUEST_CODE_PHOTO_PICKED_WITH_DATA);
        } catch (Exception e) {
            Log.e(TAG, "Cannot crop image", e);
            Toast.makeText(this, "在手机上没有可用的图片！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * @param photoUri Uri of the image to crop.
     * @return A new Intent which crops the image and returns the cropped data.
     */
    private Intent getCropImageIntent(Uri photoUri) {
        // The crop intent asks for a 1:1 aspect and an output of mPhotoWidth by mPhotoHeight
        // pixels; with return-data set, the result arrives as a bitmap extra.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", mPhotoWidth);
        intent.putExtra("outputY", mPhotoHeight);
        intent.putExtra("return-data", true);
        return intent;
    }

    /**
     * Copies the bitmap with filtering on; with both factors at 1 the copy keeps the source
     * dimensions.
     */
    private static Bitmap big(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(1f, 1f); // 长和宽放大缩小的比例
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Dialogs are created once per id and cached by the activity. DIALOG_WAIT is dismissed with
     * removeDialog, so it is built fresh on each save.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dlg;
        switch (id) {
            case DIALOG_WAIT: {
                dlg = AlertDialogManager.newLoadDialog(PersonalDetailActivity.this, R.string.dialog_saving);
                break;
            }
            case DIALOG_PICK_WAY_CHOSEN: {
                // Each option first launches its intent and then cancels the dialog. The cancel
                // button only closes it.
                View layout = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);
                dlg = new Dialog(this, R.style.myDialogTheme);
                dlg.setContentView(layout);
                // A final copy that the click listeners can refer to.
                final Dialog pickDialog = dlg;
                View txtPickPhoto = layout.findViewById(R.id.txt_pick_phot);
                txtPickPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doPickPhotoFromLocal();
                        pickDialog.cancel();
                    }
                });

                View txtTakePhoto = layout.findViewById(R.id.txt_take_phot);
                txtTakePhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doTakePhoto();
                        pickDialog.cancel();
                    }
                });
                View btnCancel = layout.findViewById(R.id.btn_cancel);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickDialog.cancel();
                    }
                });

                break;
            }

            case DIALOG_NET_ERROR: {
                dlg = AlertDialogManager.createErrorDialog(PersonalDetailActivity.this, R.string.main_net_error);
                break;
            }
            default:
                dlg = super.onCreateDialog(id);
                break;
        }
        return dlg;
    }

    /**
     * ACTION_GET_CONTENT for images, with the same crop extras as getCropImageIntent, so a gallery
     * result is already cropped and square.
     */
    private Intent getPhotoPickIntent() {

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", mPhotoWidth);
        intent.putExtra("outputY", mPhotoHeight);
        intent.putExtra("return-data", true);
        return intent;
    }

    /**
     * A missing picker activity is caught, logged and reported with a toast, not allowed to crash
     * the screen.
     */
    private void doPickPhotoFromLocal() {
        /**
         * pick from local,use the system image
         */
        try {
            Intent intent = getPhotoPickIntent();
            startActivityForResult(intent, REQUEST_CODE_PHOTO_PICKED_WITH_DATA);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, e.getMessage());
            Toast.makeText(this, "在手机上没有可用的图片！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The name is the literal IMG, an underscore, the date and time to the second, then ".jpg".
     * Two shots taken in the same second get the same name.
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * 拍摄照片
     */
    private void doTakePhoto() {
        // Makes sure the camera folder exists, then asks the camera to write to a new file whose
        // path is kept in mCurrentPhotoFile for onActivityResult.
        try {
            // Launch camera to take photo
            PHOTO_DIR.mkdirs(); // 创建照片的存储目录
            mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
            // EXTRA_OUTPUT tells the camera to save the full image to this file, so the crop step
            // starts from the file.
            mTookPhotoUri = Uri.fromFile(mCurrentPhotoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mTookPhotoUri);
            startActivityForResult(intent, REQUEST_CODE_CAMERA_WITH_DATA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "在手机上没有可用的图片！", Toast.LENGTH_LONG).show();
        }
    }
}
