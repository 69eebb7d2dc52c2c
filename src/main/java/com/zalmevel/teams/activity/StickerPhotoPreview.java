/*
 * Shows a photo whose file path comes in the intent, either as a plain preview or, in capture
 * mode, with bars showing the current time, date, user name and location. In capture mode the OK
 * action takes a bitmap of the whole root layout, which holds the photo and the bars. It saves
 * that bitmap as a new image, adds the path to a shared static list and, if a per-user setting
 * allows, adds it to the device media store. Finally it posts the path over EventBus and closes
 * this screen together with the one beneath it. The preview flag is read once in onCreate and
 * decides both the layout and whether OK is offered.
 */
package com.zalmevel.teams.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.task.ScreenManager;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.ImageUtils;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class StickerPhotoPreview extends BaseActivity {
    /**
     * Root layout whose bitmap becomes the saved image, so anything visible inside it ends up in
     * the file.
     */
    RelativeLayout rl_root;
    TextView tv_time;
    TextView tv_date;
    TextView tv_employee;
    TextView tv_location;
    TextView tv_eteams;
    ImageView img_photo;
    /**
     * Photo file path taken from the intent; it can become null when the extra is missing, which
     * the TextUtils.isEmpty check below allows for.
     */
    String path = "";

    /**
     * True for a plain preview; the default false selects capture mode with the bars and the OK
     * action.
     */
    private boolean preview = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stickerphtotpreview);
        setHomeAsBackImage();
        // Read before the title is chosen and before the menu is prepared, since both depend on
        // it.
        preview = getIntent().getBooleanExtra("EXTAR_ATT_PREVIEW", false);
        setCustomTitle(preview ? getString(R.string.photo_preview) : getString(R.string.camera_preview));
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_employee = (TextView) findViewById(R.id.tv_employee);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_eteams = (TextView) findViewById(R.id.tv_eteams);
        img_photo = (ImageView) findViewById(R.id.img_photo);
        rl_root = (RelativeLayout) findViewById(R.id.rl_root);

        if (!preview) {
            findViewById(R.id.ll_top).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
            // Time and date are taken once when the screen is created and are not refreshed while
            // it stays open.
            tv_time.setText(Utility.getTimeDisplay(Calendar.getInstance().getTimeInMillis()));
            tv_date.setText(Utility.getCurrentDayOfYear(mContext));
            tv_employee.setText(SharedPreferencesUtil.getUserNameStr(this));
            String locationStr = getIntent().getStringExtra("EXTAR_ATT_LOCATION");
            // A missing or empty location extra shows the no-location text instead.
            tv_location.setText(TextUtils.isEmpty(locationStr) ? getString(R.string.no_location_info) : locationStr);
        } else {
            findViewById(R.id.ll_top).setVisibility(View.GONE);
            findViewById(R.id.ll_bottom).setVisibility(View.GONE);
        }

        path = getIntent().getStringExtra("EXTAR_ATT_PATH");
        if (!TextUtils.isEmpty(path)) {
            // decodeFile returns null for a missing or unreadable file; the image view then stays
            // empty, but saving in capture mode still renders the root layout.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                img_photo.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_actionbar_single, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Replaces the icon with an OK title and hides the item in preview mode, so the save
        // branch below can only be reached in capture mode.
        menu.findItem(R.id.menu_right).setIcon(null).setTitle(getString(R.string.ok));
        menu.findItem(R.id.menu_right).setVisible(!preview);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_right:
                try {
                    //获取路径
                    String filePath = FileUtils.getImagesPath();
                    Bitmap bitmap = Utility.getViewBitmap(rl_root);
                    boolean createNewImage = true;
                    // An empty result skips the list and the media store steps, but the event
                    // below is still posted with that value.
                    String newPath = ImageUtils.saveToFile(filePath, createNewImage, bitmap);


                    if (!TextUtils.isEmpty(newPath)) {
                        //添加到图片选择里
                        LogUtil.i("TEST_IMAGE_PATH:", "photoPreview:--" + newPath);
                        // The shared static list is created lazily, and the contains check keeps
                        // the same path from being added twice.
                        if (com.zalmevel.teams.common.Constants.mTakPhotoPathList == null) {
                            com.zalmevel.teams.common.Constants.mTakPhotoPathList = new ArrayList<>();
                        }
                        if (!com.zalmevel.teams.common.Constants.mTakPhotoPathList.contains(newPath)) {
                            com.zalmevel.teams.common.Constants.mTakPhotoPathList.add(newPath);
                        }
                        try {
                            // The setting key is the base name followed by the logged-in user's
                            // id, so each user has a separate choice; when it was never stored,
                            // the default true saves the image to the phone.
                            if (!TextUtils.isEmpty(newPath) && SharedPreferencesUtil.getBoolean(mContext, "TAKE_PHOTO_IS_SAVE_TO_PHONE" + SharedPreferencesUtil.getLoginUserId(mContext), true)) {
                                File file = new File(newPath);
                                // Adds the image to the media store through insertImage, then also
                                // inserts a row that points at the saved file and sends a media
                                // scan broadcast for it.
                                MediaStore.Images.Media.insertImage(mContext.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
                                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                                mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // Subscribers on the default EventBus receive a Bundle with the saved path
                    // under EVENTMSG_ATT_PATH; the path may be empty if saving returned nothing.
                    Bundle data = new Bundle();
                    data.putString("EVENTMSG_ATT_PATH", newPath);
                    EventBus.getDefault().post(data);

                    // Pops the ScreenManager stack entry at index size minus 2, one below the top;
                    // for example, a stack of size 4 loses index 2. Stacks of two or fewer are
                    // left alone, and finish then closes only this screen.
                    if (ScreenManager.getScreenManager().getStackSize() > 2) {
                        ScreenManager.getScreenManager().popActivity(ScreenManager.getScreenManager().getActivityStack().get(ScreenManager.getScreenManager().getStackSize() - 2));

                    }

                    finish();
                } catch (Exception e) {
                    // Any failure in the steps above shows the save-failed message and leaves this
                    // screen open.
                    e.printStackTrace();
                    showMessage(R.string.save_fail);
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
