/*
 * Collects a name, an ID card number and a cropped photo for a logistics identity check, then
 * either submits them or hands them to a follow-up screen. invoke passes a UserTypeBean whose id
 * (1 to 5) drives the title, the visible rows and the submit path. A photo comes from the camera
 * (request 2) or the gallery (request 1). Both go through the crop screen (request 3), and
 * setPicToView writes the result to a cache file and starts UploadImageTask. The URL given to
 * uploadSuccess is kept in logoUrl, which upload() requires before it sends request 50023 (ids 1
 * and 4) or forwards the bean (ids 2, 3 and 5).
 */
package com.priritor.special.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priritor.special.models.LogisticsHomeInfo;
import com.priritor.special.net.LogisticsUserAuthReq;
import com.xiangyouyun.R;
import com.upyun.api.UploadImageTask;
import com.zhongsou.priritor.bases.BaseActivity;
import com.zhongsou.priritor.live.utils.Utils;
import com.zhongsou.priritor.module.User;
import com.zhongsou.priritor.net.volley.CMainHttp;
import com.zhongsou.priritor.net.volley.IHttpError;
import com.zhongsou.priritor.net.volley.IRequest;
import com.zhongsou.priritor.ui.PririTorToast;
import com.zhongsou.priritor.uikit.MMAlert;
import com.zhongsou.priritor.utils.ImageUtil;
import com.zhongsou.priritor.utils.LogDebugUtil;
import com.zhongsou.priritor.utils.MyImageLoader;
import com.zhongsou.priritor.utils.SYUserManager;
import com.zhongsou.priritor.ydypt.utils.ColorConfigureUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles the add-photo and submit clicks itself through onClick, and gets the outcome of request
 * 50023 in onHttpResponse or onHttpError.
 */
public class LogisticsAuthActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Shown by setPicToView before the photo is decoded, and dismissed either on a failure branch
     * there or in uploadSuccess.
     */
    private ProgressDialog pd;
    /**
     * Read once in onCreate; if it is null, setPicToView skips the upload and shows the token
     * error.
     */
    private User user;

    /**
     * Clickable header that opens the next screen; initIdentity shows it only for ids 2, 3 and 5.
     */
    private RelativeLayout logitics_head_layout;
    private TextView logistics_number_1;
    private TextView logistics_text_1;
    private TextView logistics_number_2;
    private TextView logistics_text_2;
    private Button logistics_add_pic;
    private TextView upload_text1;
    private TextView upload_text2;
    private ImageView iv_image;
    private Button btn_login_register;
    private RelativeLayout layout1;
    private TextView tv_name1;
    private EditText et_name1;
    private TextView line2;
    private RelativeLayout layout2;
    private TextView tv_name2;
    private EditText et_name2;
    private TextView line3;
    private RelativeLayout layout3;
    private TextView tv_name3;
    private EditText et_name3;
    private TextView line4;
    private RelativeLayout layout4;
    private TextView tv_name4;
    private EditText et_name4;
    private TextView line5;
    private RelativeLayout layout5;
    private TextView tv_name5;
    private EditText et_name5;

    /**
     * The bean travels as a Serializable extra under "USERTYPEBEAN", the same key
     * getIntentFromLast reads back.
     */
    public static void invoke(Activity activity, LogisticsHomeInfo.UserTypeBean userTypeBean) {
        Intent intent = new Intent(activity, LogisticsAuthActivity.class);
        intent.putExtra("USERTYPEBEAN", userTypeBean);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    /**
     * 身份证正则一型部分 (18位)
     */
    public static final String REGEX_ID_CARD1 = "^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$";

    /**
     * 身份证正则二型部分 (15位)
     */
    public static final String REGEX_ID_CARD2 = "^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}$";

    /**
     * Its id picks the title, the layout and the submit branch; for ids 2, 3 and 5, upload() fills
     * in the entered values before forwarding it.
     */
    private LogisticsHomeInfo.UserTypeBean userTypeBean;

    /**
     * 判断字符串是否是身份证号(可校验15位身份证合法性)
     *
     * @param str 字符串
     * @return 是否是身份证号
     */
    public static boolean isIDCard(String str) {

        String regex;

        // Only a length of exactly 15 selects the short pattern; every other length is tested
        // against the 18-character pattern and fails unless it has 18 characters.
        if (str != null && str.length() == 15) {
            regex = REGEX_ID_CARD2;
        } else {
            regex = REGEX_ID_CARD1;
        }

        // The pattern is compiled again on each call, and matches() requires the whole string to
        // fit, not just a prefix.
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);

        return matcher.matches();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.xiangyouyun.R.layout.logistics_auth_layout);
        // Cannot be dismissed by tapping outside, so the user waits for the upload to finish or
        // fail.
        pd = new ProgressDialog(this);
        pd.setMessage("正在上传图片，请稍后...");
        pd.setCanceledOnTouchOutside(false);
        user = SYUserManager.getInstance().getUser();

        init();
        // Must run after init(), because initIdentity() and the title lookup use views that init()
        // finds.
        getIntentFromLast();
        // Passes the camera and external-storage permissions held in permission to
        // permissionCheck2.
        permissionCheck2(permission);
    }

    /**
     * Indexed by id minus one, so valid ids run from 1 to 5; for example id 5 gives index 4, the
     * driver title.
     */
    private String[] IDS = new String[]{"个人认证", "企业认证", "企业认证", "个人认证", "司机认证"};


    private void getIntentFromLast() {
        userTypeBean = (LogisticsHomeInfo.UserTypeBean) getIntent().getSerializableExtra("USERTYPEBEAN");

        initIdentity(userTypeBean);

        TextView titleTV = (TextView) findViewById(com.xiangyouyun.R.id.activity_bar_title);
        // For example, id 2 reads IDS[1] and sets the title to the company title.
        titleTV.setText(IDS[userTypeBean.getId() - 1]);

    }

    private void init() {
        // Colours the title bar and its title text before the views are looked up.
        ColorConfigureUtils.setTitleBarBackground(findViewById(com.xiangyouyun.R.id.rl_login_titlebar));
        ColorConfigureUtils.setTitleBarTextColor(findViewById(com.xiangyouyun.R.id.activity_bar_title));

        logitics_head_layout = (RelativeLayout) findView(com.xiangyouyun.R.id.logitics_head_layout);
        // The copy carries the name, card and photo already stored on userTypeBean, which hold
        // values only after upload() has filled them in for ids 2, 3 and 5.
        logitics_head_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The next screen gets a copy with id 6. This screen keeps its own id for upload().
                LogisticsHomeInfo.UserTypeBean headBean = new LogisticsHomeInfo.UserTypeBean();
                headBean.setId(6);
                headBean.setInputName(userTypeBean.getInputName());
                headBean.setInputCard(userTypeBean.getInputCard());
                headBean.setInputPhoto(userTypeBean.getInputPhoto());
                LogisticsAuthNextActivity.invoke(mContext, headBean);
            }
        });

        logistics_number_1 = (TextView) findView(com.xiangyouyun.R.id.logistics_number_1);
        logistics_text_1 = (TextView) findView(com.xiangyouyun.R.id.logistics_text_1);

        logistics_number_2 = (TextView) findView(com.xiangyouyun.R.id.logistics_number_2);
        logistics_text_2 = (TextView) findView(com.xiangyouyun.R.id.logistics_text_2);

        logistics_add_pic = (Button) findView(com.xiangyouyun.R.id.logistics_add_pic);
        // The add-photo and submit buttons share this activity's onClick, which tells them apart
        // by view id.
        logistics_add_pic.setOnClickListener(this);

        upload_text1 = (TextView) findView(com.xiangyouyun.R.id.upload_text1);
        upload_text2 = (TextView) findView(com.xiangyouyun.R.id.upload_text2);

        iv_image = (ImageView) findView(com.xiangyouyun.R.id.iv_image);

        btn_login_register = (Button) findView(com.xiangyouyun.R.id.btn_login_register);

        btn_login_register.setOnClickListener(this);

        layout1 = (RelativeLayout) findView(com.xiangyouyun.R.id.layout1);
        tv_name1 = (TextView) findView(com.xiangyouyun.R.id.tv_name1);
        et_name1 = (EditText) findView(com.xiangyouyun.R.id.et_name1);

        line2 = (TextView) findView(com.xiangyouyun.R.id.line2);
        layout2 = (RelativeLayout) findView(com.xiangyouyun.R.id.layout2);
        tv_name2 = (TextView) findView(com.xiangyouyun.R.id.tv_name2);
        et_name2 = (EditText) findView(com.xiangyouyun.R.id.et_name2);


        line3 = (TextView) findView(R.id.line3);
        layout3 = (RelativeLayout) findView(com.xiangyouyun.R.id.layout3);
        tv_name3 = (TextView) findView(com.xiangyouyun.R.id.tv_name3);
        et_name3 = (EditText) findView(com.xiangyouyun.R.id.et_name3);

        line4 = (TextView) findView(com.xiangyouyun.R.id.line4);
        layout4 = (RelativeLayout) findView(com.xiangyouyun.R.id.layout4);
        tv_name4 = (TextView) findView(com.xiangyouyun.R.id.tv_name4);
        et_name4 = (EditText) findView(com.xiangyouyun.R.id.et_name4);

        line5 = (TextView) findView(com.xiangyouyun.R.id.line5);
        layout5 = (RelativeLayout) findView(com.xiangyouyun.R.id.layout5);
        tv_name5 = (TextView) findView(com.xiangyouyun.R.id.tv_name5);
        et_name5 = (EditText) findView(com.xiangyouyun.R.id.et_name5);


    }

    /**
     * Resets every screen to the same baseline before the switch, so only rows 1 and 2 (name and
     * ID number) and one upload hint are visible for all ids.
     */
    private void initIdentity(LogisticsHomeInfo.UserTypeBean item) {

        line3.setVisibility(View.GONE);
        layout3.setVisibility(View.GONE);
        line4.setVisibility(View.GONE);
        layout4.setVisibility(View.GONE);
        line5.setVisibility(View.GONE);
        layout5.setVisibility(View.GONE);

        tv_name1.setText("姓名");
        tv_name2.setText("身份证号");
        upload_text1.setText("请上传个人生活照或自拍头像");
        upload_text2.setVisibility(View.GONE);
        logistics_text_1.setText("个人信息和头像");

        // An id outside 1 to 5 matches no case, so the header and the button text keep whatever
        // the layout file sets.
        switch (item.getId()) {

            case 1:
            case 4:
                logitics_head_layout.setVisibility(View.GONE);
                btn_login_register.setText("提交");
                break;

            case 3:
            case 2:
                logitics_head_layout.setVisibility(View.VISIBLE);
                logistics_text_2.setText("公司信息");
                btn_login_register.setText("下一步");
                break;

            case 5:
                logitics_head_layout.setVisibility(View.VISIBLE);
                logistics_text_2.setText("车辆信息");
                btn_login_register.setText("下一步");
                break;
        }


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {


            case com.xiangyouyun.R.id.btn_login_register:
                upload();
                break;

            case com.xiangyouyun.R.id.logistics_add_pic:
                // Passes typePosition 0, so a gallery pick returns with request code 0 + 1 = 1,
                // the code that onActivityResult routes to cropping.
                showPickDialog(0);
                break;

            default:
                break;
        }
    }

    public void upload() {


        String name = et_name1.getText().toString().trim();//姓名
        String idCard = et_name2.getText().toString().trim();//身份证号

        String error;

        // The checks run in a fixed order: name, then ID number, then photo, then ID format. An
        // empty ID field therefore reports the missing value, not a wrong format.
        if (TextUtils.isEmpty(name)) {

            error = "请输入姓名";
        } else if (TextUtils.isEmpty(idCard)) {

            error = "请输入身份证号";

        } else if (TextUtils.isEmpty(logoUrl)) {

            error = "请上传身份证照片";

        } else if (!isIDCard(idCard)) {

            error = "请输入正确的身份证号";
        } else {


            // Ids 1 and 4 submit here; ids 2, 3 and 5 continue on the next screen. Any other id
            // returns without a toast or a request.
            switch (userTypeBean.getId()) {

                case 1:
                case 4:
                    // 50023 is the request id that onHttpResponse and onHttpError switch on. The
                    // user type is sent as its id in decimal text, for example "4".
                    LogisticsUserAuthReq authReq = new LogisticsUserAuthReq(50023, this);
                    authReq.setUserParams("", userTypeBean.getId() + "", logoUrl, name, idCard);
                    mMainHttp.doRequest(authReq);
                    return;

                case 3:
                case 2:
                case 5:
                    // Stored on the same bean the activity keeps, so the header click later copies
                    // these values as well.
                    userTypeBean.setInputName(name);
                    userTypeBean.setInputCard(idCard);
                    userTypeBean.setInputPhoto(logoUrl);
                    LogisticsAuthNextActivity.invoke(mContext, userTypeBean);

                    return;
            }
            return;
        }

        // Reached only when one of the checks above failed, since every successful branch returns
        // first.
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();


    }

    /**
     * The camera writes to mTempPhotoPath, and the crop screen writes to cropImageUri;
     * showPickDialog sets both before any picker starts.
     */
    private String mTempPhotoPath;
    private Uri imageFileUri, cropImageUri;

    private String[] permission = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };


    /**
     * Recomputes both file locations on each call, so later results always read from the paths of
     * the last dialog shown. Choice 0 starts the camera with request 2, and choice 1 starts the
     * gallery with request typePosition + 1.
     */
    public void showPickDialog(final int typePosition) {
        final String title = getString(com.xiangyouyun.R.string.pick_dialog_title);
        String[] picks = getResources().getStringArray(com.xiangyouyun.R.array.picks_item);

        mTempPhotoPath = Environment.getExternalStorageDirectory() + File.separator + "photo.jpeg";
        cropImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "cropImage.jpeg"));
        MMAlert.showAlert(this, title, picks, null, new MMAlert.OnAlertSelectId() {
            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                    case 0:
                        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mTempPhotoPath)));
                        } else {

                            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Utils.get24MediaFileUri(LogisticsAuthActivity.this, mTempPhotoPath));

                        }
                        startActivityForResult(imageCaptureIntent, 2);
                        break;
                    case 1:
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // 设置文件类型
                        intent.setDataAndType(
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                        // Only typePosition 0 gives code 1; onActivityResult reads code 2 as the
                        // camera and code 3 as the crop result.
                        startActivityForResult(intent, typePosition + 1);
                        break;
                    default:

                        break;
                }
            }

        });
    }


    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and because pd is not shown until setPicToView,
        // nothing is left to dismiss.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: // 图库返回裁剪
                    if (data != null) {
                        startPhotoZoom(data.getData()); // 开始对图片进行裁剪处理
                    }
                    break;
                case 2:
                    int degree = ImageUtil.readPictureDegree(mTempPhotoPath);
                    Matrix matrix = new Matrix();
                    if (degree != 0) {
                        matrix.preRotate(degree);
                    }
                    // Uses the same kind of Uri the capture intent received, so the crop screen
                    // reads the file the camera wrote.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        startPhotoZoom(Uri.fromFile(new File(mTempPhotoPath)));
                    } else {
                        startPhotoZoom(Utils.get24MediaFileUri(LogisticsAuthActivity.this, mTempPhotoPath));
                    }
                    break;

                // Crop result; setPicToView reads the file at cropImageUri, and data is used only
                // to check that extras came back.
                case 3: // 处理结果
                    if (data != null) {
                        setPicToView(data);

                    }
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * Asks the system crop screen for a square (1:1) image of 300 by 300 pixels, saved as JPEG to
     * cropImageUri, and returns with request 3. If no app handles the crop action,
     * startActivityForResult throws, and the catch turns that into a toast.
     */
    public void startPhotoZoom(Uri uri) {
        try {
            LogDebugUtil.v("FAN", "startPhotoZoom URL: " + uri);
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            intent.putExtra("return-data", true);
            intent.putExtra("output", cropImageUri);
            intent.putExtra("outputFormat",
                    Bitmap.CompressFormat.JPEG.toString());
            startActivityForResult(intent, 3);
        } catch (Exception e) {
            PririTorToast.makeText(this, "图片裁剪异常", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Stores the crop as the cache file "headphoto" and starts the upload. Every branch that does
     * not start UploadImageTask dismisses pd itself.
     */
    private void setPicToView(Intent picdata) {
        File dir = getCacheDir();
        File picture = new File(dir, "headphoto");
        // Shown before decoding. It is dismissed in uploadSuccess, or here when the user, the network
        // or the file is missing.
        pd.show();
        Bundle bundle = picdata.getExtras();
        // With no extras nothing runs past this point, and pd, already shown, stays up.
        if (bundle != null) {
            // Decodes the crop output file rather than a bitmap from the result's extras.
            Bitmap bitmap = BitmapFactory.decodeFile(cropImageUri.getPath());
            int width = bitmap.getWidth();
            int bWidth = 100;
            // Raises any side below 100 pixels to 100 and keeps larger sides. For example, 80×300
            // becomes 100×300, while 300×300 is left unchanged.
            if (width >= 100) {
                bWidth = bitmap.getWidth();
            }
            int height = bitmap.getHeight();
            int bHeight = 100;
            if (height >= 100) {
                bHeight = bitmap.getHeight();
            }
            bitmap = bitmap.getWidth() < 100 || bitmap.getHeight() < 100 ? Bitmap
                    .createScaledBitmap(bitmap, bWidth, bHeight, false) : bitmap;
            try {
                FileOutputStream out = new FileOutputStream(picture);
                // Written as JPEG at quality 80. An IOException is only printed, and the exists()
                // check below then decides whether to upload.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            LogDebugUtil.v("FAN", "setPicToView URL: " + picture.getAbsolutePath());
            if (picture.exists()) {
                if (user != null) {
                    // The upload needs both a logged-in user (for its user id) and network access;
                    // each missing condition has its own toast.
                    if (CMainHttp.getInstance().isNetworkAvailable(this)) {
                        UploadImageTask.executeTask(this, user.userId(), picture);
                    } else {
                        pd.dismiss();
                        PririTorToast.makeText(this, com.xiangyouyun.R.string.neterror, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    pd.dismiss();
                    PririTorToast.makeText(this, com.xiangyouyun.R.string.token_error, Toast.LENGTH_SHORT).show();
                }
            } else {
                pd.dismiss();
                PririTorToast.makeText(this, com.xiangyouyun.R.string.upload_photo_fail, Toast.LENGTH_SHORT).show();
            }
        }


    }

    /**
     * Empty means no photo has been uploaded yet, which upload() treats as missing.
     */
    String logoUrl = "";

    /**
     * Removes the cache file, stores url in logoUrl and shows it in iv_image. An empty url is
     * still stored and shown, but it counts as a failed upload and shows a toast.
     */
    public void uploadSuccess(String url) {
        File dir = getCacheDir();
        File picture = new File(dir, "headphoto");
        if (picture.exists()) {
            picture.delete();
        }
        logoUrl = url;
        MyImageLoader.imageLoader.displayImage(logoUrl, iv_image, MyImageLoader.userReplyListOptions);
        iv_image.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(logoUrl)) {
            // Checked first because pd may already be dismissed when uploadSuccess runs.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
        } else {
            pd.dismiss();
            PririTorToast.makeText(this, com.xiangyouyun.R.string.upload_photo_fail, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onHttpResponse(IRequest request) {

        switch (request.getmId()) {
            // On success, tells the home screen to reload its data through a broadcast and closes
            // this screen.
            case 50023:
                PririTorToast.makeText(this, "认证成功", Toast.LENGTH_SHORT).show();
                sendBroadcast(new Intent("action_flush_yuntong_home_data"));
                finish();
                return;
            default:
                return;
        }
    }

    @Override
    public void onHttpError(IRequest request) {
        // The server message for 50023 is shown as a toast, and the screen stays open so the user
        // can retry.
        IHttpError volleyError = request.getVolleyError();

        switch (request.getmId()) {
            case 50023:
                PririTorToast.makeText(this, volleyError.getmErrorMessage(), Toast.LENGTH_SHORT).show();
                return;
            default:
                return;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Sends the same refresh broadcast as a successful submit, so the home data reloads either
        // way.
        sendBroadcast(new Intent("action_flush_yuntong_home_data"));
    }
}
