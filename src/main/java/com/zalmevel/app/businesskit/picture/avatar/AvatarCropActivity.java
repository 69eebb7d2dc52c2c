/*
 * Lets the user choose a region of an image for an avatar and returns the result as a JPEG file
 * path. initData reads the path from the intent, decodes it to at most 1600 px on the longest
 * side, applies EXIF rotation and hands the bitmap to AvatarCropView. Each crop change then
 * renders a small preview clipped to the current avatar shape. Confirm exports the crop at 400 px,
 * saves it and finishes with RESULT_EDIT_OK, while cancel finishes with RESULT_CANCELED and also
 * closes the picker screens that led here. The confirming flag is shared by both buttons and keeps
 * them from acting twice or together.
 */
package com.zalmevel.app.businesskit.picture.avatar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Outline;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.picture.PicturePreviewActivity;
import com.zalmevel.app.businesskit.picture.PictureSelectorActivity;
import com.zalmevel.app.businesskit.picture.PictureSelectorCameraEmptyActivity;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.file.FilePathType;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class AvatarCropActivity extends PBaseActivity {

    /** 结果回传 key：裁剪后图片本地路径。 */
    public static final String EXTRA_EDIT_IMAGE = "edit_image";
    /** 入参 key：原始图片本地路径。 */
    public static final String EXTRA_IMAGE_PATH = "EXTRA_IMAGE_PATH";
    /** 裁剪完成的结果码。 */
    public static final int RESULT_EDIT_OK = 111;

    /**
     * Size passed to createCroppedImage for the exported result, separate from the preview size.
     */
    private static final int EXPORT_SIDE = 400;
    /**
     * Cap on the longest side of the decoded source, applied first by power-of-two sampling and
     * then by exact scaling.
     */
    private static final int DECODE_MAX_SIDE = 1600;

    private AvatarCropView cropView;
    private ImageView previewView;
    /**
     * Set while a confirm runs; it blocks a second confirm and makes cancel do nothing. It is
     * cleared again only when the export fails, so the user can retry.
     */
    private boolean confirming;

    public static void startForResult(Activity activity, String imagePath, int requestCode) {
        Intent intent = new Intent(activity, AvatarCropActivity.class);
        intent.putExtra(EXTRA_IMAGE_PATH, imagePath);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_avatar_crop;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        cropView = findViewById(R.id.avatar_crop_view);
        previewView = findViewById(R.id.iv_avatar_preview);
        TextView hint = findViewById(R.id.tv_avatar_crop_hint);
        TextView previewTitle = findViewById(R.id.tv_avatar_preview_title);
        TextView cancel = findViewById(R.id.tv_avatar_crop_cancel);
        TextView confirm = findViewById(R.id.tv_avatar_crop_confirm);

        // 主题色
        int themeColor = ThemeUtils.getColorPrimary(this);
        cropView.setAccentColor(themeColor);

        hint.setText(LanguageUtil.getTextFromId("328210", "拖动选择框调整头像区域"));
        previewTitle.setText(LanguageUtil.getTextFromId("328211", "头像预览"));
        cancel.setText(LanguageUtil.getTextFromId("40290", "取消"));
        confirm.setText(LanguageUtil.getTextFromId("40289", "确定"));
        confirm.setTextColor(themeColor);

        applyPreviewShape();
        // Each crop change reported by the view re-renders the small preview.
        cropView.setOnCropChangedListener(this::refreshPreview);

        cancel.setOnClickListener(v -> {
            if (!confirming) {
                closePickerAndFinish();
            }
        });
        confirm.setOnClickListener(v -> onConfirm());

        applySystemInsets();
    }

    /** 取消时一并关闭之前的“选择图片”页面（相册/预览/拍摄）。 */
    private void closePickerAndFinish() {
        // RESULT_CANCELED is set before finishing, so the caller can tell a cancel from a success.
        setResult(PBaseActivity.RESULT_CANCELED);
        try {
            Stack<Activity> stack = AppActivityManager.getInstance().getActivityStack();
            List<Activity> toClose = new ArrayList<>();
            // Open picker screens are collected first and finished in a second loop, so the stack
            // isn't changed while it is being walked.
            for (Activity activity : stack) {
                if (activity == null || activity == this || activity.isFinishing()) {
                    continue;
                }
                if (activity instanceof PictureSelectorActivity
                        || activity instanceof PicturePreviewActivity
                        || activity instanceof PictureSelectorCameraEmptyActivity) {
                    toClose.add(activity);
                }
            }
            for (Activity activity : toClose) {
                activity.finish();
            }
        } catch (Exception e) {
            // Any failure while closing the picker screens still falls through to finishing this
            // screen.
            e.printStackTrace();
        }
        finish();
    }

    private void applySystemInsets() {
        View root = findViewById(R.id.fl_avatar_crop_root);
        View panel = findViewById(R.id.ll_avatar_crop_panel);
        panel.setClipToOutline(true);
        // The panel's top margin takes the status bar height and its bottom padding the navigation
        // bar height, keeping the other paddings. The insets are returned unconsumed, so other
        // views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(root, (v, windowInsets) -> {
            Insets bars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) panel.getLayoutParams();
            lp.topMargin = bars.top; // 顶部让出状态栏
            panel.setLayoutParams(lp);
            panel.setPadding(panel.getPaddingLeft(), panel.getPaddingTop(),
                    panel.getPaddingRight(), bars.bottom); // 底部让出导航栏
            return windowInsets;
        });
        // Asks for a new inset dispatch so the listener just set gets called.
        ViewCompat.requestApplyInsets(root);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        String path = getIntent() != null ? getIntent().getStringExtra(EXTRA_IMAGE_PATH) : null;
        // A missing path, an unreadable file or a decode error all give null, which shows the
        // failure toast and closes the screen without setting a result.
        Bitmap bitmap = decodeSampled(path, DECODE_MAX_SIDE);
        if (bitmap == null) {
            AppToast.toastShort(LanguageUtil.getTextFromId("323242", "头像更新失败，请重试"));
            finish();
            return;
        }
        cropView.setImage(bitmap);
        // The first preview is deferred with post, so it runs after the image has been handed to
        // the view and initialisation has finished.
        cropView.post(this::refreshPreview);
    }

    /** 预览按当前头像类型显示圆形/方角形。 */
    private void applyPreviewShape() {
        // Avatar type "1" gives a rounded square with a 6 dp corner; any other value gives a
        // circle.
        boolean square = "1".equals(Constants.ImAvatarType);
        float radius = square ? 6f * getResources().getDisplayMetrics().density
                : 50f * getResources().getDisplayMetrics().density;
        previewView.setClipToOutline(true);
        previewView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (square) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                } else {
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                }
            }
        });
    }

    private void refreshPreview() {
        // The preview side is 100 dp but never under 100 px; at density 3 this is 300 px, and at
        // density 0.75 it is max(100, 75) = 100 px.
        int px = Math.max(100, Math.round(100 * getResources().getDisplayMetrics().density));
        Bitmap cropped = cropView.createCroppedImage(px);
        // A null crop leaves the previous preview in place.
        if (cropped != null) {
            previewView.setImageBitmap(cropped);
        }
    }

    private void onConfirm() {
        if (confirming) {
            return;
        }
        confirming = true;
        Bitmap cropped = cropView.createCroppedImage(EXPORT_SIDE);
        if (cropped == null) {
            confirming = false;
            AppToast.toastShort(LanguageUtil.getTextFromId("323242", "头像更新失败，请重试"));
            return;
        }
        // A null path from saveJpeg counts as empty and takes the same failure branch as a null
        // crop.
        String outPath = saveJpeg(cropped);
        if (TextUtils.isEmpty(outPath)) {
            confirming = false;
            AppToast.toastShort(LanguageUtil.getTextFromId("323242", "头像更新失败，请重试"));
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_EDIT_IMAGE, outPath);
        // The caller reads the saved file path from EXTRA_EDIT_IMAGE when the result code is
        // RESULT_EDIT_OK.
        setResult(RESULT_EDIT_OK, data);
        finish();
    }

    private String saveJpeg(Bitmap bitmap) {
        FileOutputStream fos = null;
        try {
            File folder = AppFileUtils.getFolderOrCreate(FilePathType.AVATAR_CROP_TEMP_PATH);
            // The timestamp in the name gives each export its own file in the temp folder.
            File target = new File(folder, "group_avatar_" + System.currentTimeMillis() + ".jpg");
            fos = new FileOutputStream(target);
            // JPEG quality is 92; any exception, including one from creating the folder, is caught
            // and turned into a null return.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 92, fos);
            fos.flush();
            return target.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** 解码并按 maxSide 限制最长边（只用于源图，防止巨图 OOM）。 */
    private Bitmap decodeSampled(String path, int maxSide) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            String filePath = path.startsWith("file://") ? path.substring("file://".length()) : path;

            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decodeBitmap(path, filePath, bounds);

            int sample = 1;
            int halfW = bounds.outWidth / 2;
            int halfH = bounds.outHeight / 2;
            // Doubles the sample while both halved sides divided by it stay at or above maxSide.
            // For example, a 6000x4000 image gives halves 3000 and 2000, so sample 1 passes and
            // becomes 2; then 1500 < 1600 stops the loop, and the image decodes at sample 2 to
            // about 3000x2000.
            while (halfW / sample >= maxSide && halfH / sample >= maxSide) {
                sample *= 2;
            }

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            // Turning inScaled off keeps density scaling from changing the pixel size chosen
            // above.
            opts.inScaled = false;
            Bitmap bitmap = decodeBitmap(path, filePath, opts);
            // Rotation happens before the final scale; scaling uses the longest side, so a quarter
            // turn only swaps which side ends at maxSide.
            bitmap = rotateByExif(bitmap, filePath, path);
            return scaleToMaxSide(bitmap, maxSide);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap decodeBitmap(String path, String filePath, BitmapFactory.Options opts)
            throws Exception {
        if (path.startsWith("content://")) {
            InputStream is = getContentResolver().openInputStream(Uri.parse(path));
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);
            if (is != null) {
                is.close();
            }
            return bitmap;
        }
        return BitmapFactory.decodeFile(filePath, opts);
    }

    /** 将源图按比例缩到最长边 maxSide（比例不变）。 */
    private Bitmap scaleToMaxSide(Bitmap bitmap, int maxSide) {
        if (bitmap == null || maxSide <= 0) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int longest = Math.max(w, h);
        if (longest <= maxSide) {
            return bitmap;
        }
        // The aspect ratio is kept, and each side is rounded and at least 1 px; for example,
        // 3000x2000 at maxSide 1600 gives scale 0.533 and 1600x1067.
        float scale = maxSide / (float) longest;
        int nw = Math.max(1, Math.round(w * scale));
        int nh = Math.max(1, Math.round(h * scale));
        Bitmap result = Bitmap.createScaledBitmap(bitmap, nw, nh, true);
        // The source bitmap is recycled once a new one exists, so callers must use only the
        // returned bitmap.
        if (result != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return result;
    }

    /** 读取 EXIF 方向并旋转图片。 */
    private Bitmap rotateByExif(Bitmap bitmap, String filePath, String path) {
        if (bitmap == null) {
            return null;
        }
        try {
            ExifInterface exif;
            if (path.startsWith("content://")) {
                InputStream is = getContentResolver().openInputStream(Uri.parse(path));
                if (is == null) {
                    return bitmap;
                }
                exif = new ExifInterface(is);
                is.close();
            } else {
                exif = new ExifInterface(filePath);
            }
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            int degree = 0;
            // Only the three plain rotations are applied; mirrored or other orientation values
            // leave the bitmap as decoded.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degree = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degree = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degree = 270;
            }
            if (degree == 0) {
                return bitmap;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
            if (rotated != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return rotated;
        } catch (Exception ignored) {
            // A failure to read EXIF returns the image unrotated instead of failing the decode.
            return bitmap;
        }
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected boolean immersionBarEnabled() {
        // 系统栏间距由 applySystemInsets 处理
        return false;
    }

    @Override
    protected boolean needTopBar() {
        return false;
    }
}
