/*
 * Base activity that drives image capture, gallery picking, multi-picture selection and cropping
 * through startActivityForResult, and hands finished bitmaps to subclasses through the two
 * abstract onMedia overloads. The drop-down items and DefaultDropDownDialogItemSelectedListener
 * start one of captureImage, pickImageInChat or pickImageInAvatar, each with its own request code.
 * onActivityResult routes on that code and sends images to the crop activity whenever
 * shouldCropImage is true; for the multi-picture picker it does this only when exactly one path
 * came back. The selection is kept in photoPathList and photoBitmapList, which the crop and
 * multi-picture branches fill together and removePhotoPath trims together. onCreate is final, so
 * subclasses set up in doOnCreate.
 */
package com.caldenex.foundation.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.caldenex.foundation.android.R;
import com.caldenex.foundation.android.activity.photograph.DropDownDialog;
import com.caldenex.foundation.android.activity.photograph.PhotographUtils;
import com.caldenex.foundation.android.ui.view.dialog.SweetDialog;
import com.caldenex.foundation.android.utils.StringUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * 图片多媒体的支持
 */
public abstract class MediaSupportActivity extends FragmentActivity {

    private static Logger logger = Logger.getLogger(MediaSupportActivity.class.getSimpleName());

    public static final String SAVED_CAPTURE_IMAGE_FILE_PATH = "SAVED_CAPTURE_IMAGE_FILE_PATH";
    public static final String SAVED_CROP_IMAGE_FILE_PATH = "SAVED_CROP_IMAGE_FILE_PATH";

    /**
     * CAPURE_IMAGE_CALLBACK serves the multi-picture picker, and the other three serve camera,
     * system picker and crop; all four differ, which the switch in onActivityResult relies on.
     */
    protected static final int CAPURE_IMAGE_CALLBACK = 0x63;

    protected static final int REQ_TAKE_IMAGE = 0x01;
    protected static final int REQ_PICK_IMAGE = 0x02;
    protected static final int REQ_CROP_IMAGE = 0x03;

    /**
     * Temporary camera output file set by captureImage; it survives recreation through the saved
     * state and is deleted once a crop result arrives.
     */
    protected File captureImageFile;
    protected PhotographUtils photographUtils;
    /**
     * URI of the image sent to the crop activity, read back when the crop result arrives to record
     * its path and pass it to onMedia.
     */
    protected Uri captureUri;

    /**
     * The chat and avatar pick items share icon and label and differ only in type, which decides
     * whether the multi-picture picker or the system picker opens.
     */
    public static final DropDownDialog.Item TAKE_PHOTO_ITEM;
    public static final DropDownDialog.Item PICK_PHOTO_ITEM_CHAT;
    public static final DropDownDialog.Item PICK_PHOTO_ITEM_AVATAR;

    /**
     * Paths of the current selection; the same list is sent to the picker so it knows what is
     * already chosen.
     */
    private ArrayList<String> photoPathList = new ArrayList<String>();
    /**
     * Bitmaps that match photoPathList by index where the two are filled together; removePhotoPath
     * relies on that pairing.
     */
    private ArrayList<Bitmap> photoBitmapList = new ArrayList<Bitmap>();

    static {
        TAKE_PHOTO_ITEM = new DropDownDialog.Item(0, R.drawable.foundation_take_image, "拍照");
        PICK_PHOTO_ITEM_CHAT = new DropDownDialog.Item(1, R.drawable.foundation_pick_image, "选择图片");
        PICK_PHOTO_ITEM_AVATAR = new DropDownDialog.Item(2, R.drawable.foundation_pick_image, "选择图片");
    }

    protected SweetDialog mSweetDialog;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature is requested before doOnCreate, so it precedes any content view a
        // subclass sets there; photographUtils is created first so doOnCreate can already use it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        photographUtils = new PhotographUtils(this);
        photoBitmapList.clear();
        doOnCreate(savedInstanceState);
    }

    protected abstract void doOnCreate(Bundle savedInstanceState);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled or failed result returns here, leaving captureUri, the capture file and both
        // lists untouched.
        if (resultCode != RESULT_OK)
            return;
        Uri uri = null;
        Bitmap photo = null;
        switch (requestCode) {
            case REQ_TAKE_IMAGE:
                // captureImageFile was set by captureImage, or rebuilt by onRestoreInstanceState
                // if the activity was recreated while the camera was open.
                uri = Uri.fromFile(captureImageFile);
                if (shouldCropImage()) {
                    captureUri = uri;
                    startCropActivity(uri);
                } else {
                    try {
                        photo = photographUtils.compressImage(uri.toString());
                        photoBitmapList.add(photo);
                        onMedia(requestCode, photo, uri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case REQ_PICK_IMAGE:
                if (intent != null) {
                    uri = intent.getData();
                    // On KitKat and later the picker may return a documents-provider URI;
                    // convertUri rewrites it into the media-store form before use.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        uri = Uri.parse(convertUri(uri.toString()));
                    }
                    if (shouldCropImage()) {
                        captureUri = uri;
                        startCropActivity(uri);
                    } else {
                        try {
                            photo = photographUtils.compressImage(uri.toString());
                            onMedia(requestCode, photo, uri);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case REQ_CROP_IMAGE:
                try {
                    // The camera's temporary file is no longer needed, because the crop intent
                    // asks for the result as a bitmap in the data extra.
                    if (captureImageFile != null && captureImageFile.exists()) {
                        captureImageFile.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Bundle extras = intent != null ? intent.getExtras() : null;
                photo = extras != null ? (Bitmap) extras.getParcelable("data") : null;
                // captureUri is set by the camera branch, the gallery branch and the single-path
                // crop branch before each crop starts.
                if (captureUri != null && !photoPathList.contains(captureUri.toString())) {
                    photoPathList.add(captureUri.toString());
                    photoBitmapList.add(photo);
                }
                onMedia(requestCode, photo, captureUri);
                // falls through to the picture list handling
            case CAPURE_IMAGE_CALLBACK:
                // After a crop, this acts only if the crop result also carries the picture list
                // extra.
                if (intent != null) {
                    final List<String> pathList = intent.getStringArrayListExtra("EXTRA_PICTURE_CALLBACK_URIS");
                    if (pathList != null && !pathList.isEmpty()) {
                        // With cropping on, a single returned path goes to the crop activity,
                        // whose result arrives as REQ_CROP_IMAGE with captureUri supplying the
                        // path. Any other count skips cropping and compresses every path.
                        if (shouldCropImage() && pathList.size() == 1) {
                            String path = pathList.get(0);
                            uri = photographUtils.getPicUriFromPath(path);
                            captureUri = uri;
                            startCropActivity(uri);
                        } else {
                            // After clearing, the contains check only drops duplicates within this
                            // result. photoList and originPhotoList keep every entry, while
                            // addPhotoList gets one bitmap per distinct path. The bitmaps are
                            // cleared with the paths so that both lists stay in step.
                            photoPathList.clear();
                            photoBitmapList.clear();
                            final List<Bitmap> photoList = new ArrayList<Bitmap>();
                            final List<Bitmap> originPhotoList = new ArrayList<Bitmap>();
                            final List<Bitmap> addPhotoList = new ArrayList<Bitmap>();
                            // The compression runs inside the dialog's onShow callback, and the
                            // results are delivered from onDismiss.
                            mSweetDialog = new SweetDialog(this, SweetDialog.PROGRESS_TYPE).setTitleText("正在生成图片，请稍候...");
                            mSweetDialog.setProgressDialogCallback(new SweetDialog.ProgressDialogCallback.Adapter() {
                                @Override
                                public void onShow(SweetDialog sweetDialog) {
                                    for (String path : pathList) {
                                        Uri uri = photographUtils.getPicUriFromPath(path);
                                        Bitmap photo = photographUtils.compressImage(uri.toString());
                                        photoList.add(photo);
                                        originPhotoList.add(photo);
                                        if (!photoPathList.contains(path)) {
                                            photoPathList.add(path);
                                            addPhotoList.add(photo);
                                        }
                                    }
                                }

                                @Override
                                public void onDismiss(SweetDialog sweetDialog) {
                                    photoBitmapList.addAll(addPhotoList);
                                    // Subclasses receive photoList and originPhotoList holding the
                                    // same bitmaps in the same order, plus the path list as it was
                                    // returned.
                                    onMedia(requestCode, photoList, originPhotoList, pathList);
                                }
                            });
                            mSweetDialog.show();
                        }
                    }
                }
                break;
        }
    }

    protected abstract void onMedia(int requestCode, Bitmap photo, Uri uri);

    protected abstract void onMedia(int requestCode, List<Bitmap> photoList, List<Bitmap> originPhotoList, List<String> pathList);

    /**
     * The defaults of 320 by 160 become a 2:1 crop aspect in createCropImageIntent; override this
     * and getCropImageHeight together to change the crop.
     */
    protected int getCropImageWidth() {
        return 320;
    }

    protected int getCropImageHeight() {
        return 160;
    }

    /**
     * Allows one picture by default; the value is both sent to the picker and used by
     * isPhotoCompleteChoose.
     */
    protected int getMaxChoosePictures() {
        return 1;
    }

    /**
     * Failures such as no activity handling the crop action are caught and only printed, so no
     * crop result comes back.
     */
    private void startCropActivity(Uri uri) {
        try {
            Intent intent = createCropImageIntent(uri, getCropImageWidth(), getCropImageHeight());
            startActivityForResult(intent, REQ_CROP_IMAGE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void pickImageInChat() {
        try {
            Intent intent = new Intent(this, PicSelectActivity.class);
            intent.putExtra("EXTRA_MAX_PICTURES", getMaxChoosePictures());
            // The current path list is passed under the same key that the picker's result is read
            // from.
            intent.putExtra("EXTRA_PICTURE_CALLBACK_URIS", photoPathList);
            startActivityForResult(intent, CAPURE_IMAGE_CALLBACK);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void pickImageInAvatar() {
        try {
            Intent intent = createPickImageIntent();
            startActivityForResult(intent, REQ_PICK_IMAGE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 启动系统图片选择器
    public static Intent createPickImageIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return intent;
    }

    /**
     * The aspect is reduced to one of three ratios: 320 by 160 gives 2:1, equal sides give 1:1,
     * and 160 by 320 gives 1:2.
     */
    public Intent createCropImageIntent(Uri imageUri, int outputX, int outputY) {
        int aspectX = outputX > outputY ? 2 : 1;
        int aspectY = outputX >= outputY ? 1 : 2;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.putExtra("crop", "true");
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("aspectX", aspectX); // outputX、outputY是剪裁图片的宽高
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // Asks for the cropped bitmap in the result's data extra, which the REQ_CROP_IMAGE branch
        // reads.
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        return intent;
    }

    protected void captureImage() {
        lockPortrait();
        try {
            captureImageFile = photographUtils.generateCaptureImageFile("captureIOImages");
            Intent intent = photographUtils.createCaptureImageIntent(captureImageFile);
            startActivityForResult(intent, REQ_TAKE_IMAGE);
        } catch (Exception e) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(getApplication(), "sdcard未装载！", Toast.LENGTH_SHORT).show();
                }
            });
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saving the path lets the camera result rebuild its URI after the activity is recreated.
        if (captureImageFile != null) {
            outState.putString(SAVED_CAPTURE_IMAGE_FILE_PATH, captureImageFile.getAbsolutePath());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);
        String newCaptureImagePath = inState.getString(SAVED_CAPTURE_IMAGE_FILE_PATH);
        if (StringUtils.isNotBlank(newCaptureImagePath)) {
            captureImageFile = new File(newCaptureImagePath);
        }
        super.onRestoreInstanceState(inState);
    }

    /**
     * Returns true by default, which sends every camera and system-picker image, and a lone
     * multi-picker image, through cropping.
     */
    protected boolean shouldCropImage() {
        return true;
    }

    protected List<DropDownDialog.Item> createDropDownDialogItems() {
        List<DropDownDialog.Item> items = new ArrayList<DropDownDialog.Item>();
        items.add(TAKE_PHOTO_ITEM);
        items.add(PICK_PHOTO_ITEM_CHAT);
        return items;
    }

    protected List<DropDownDialog.Item> createAvatarDropDownDialogItems() {
        List<DropDownDialog.Item> items = new ArrayList<DropDownDialog.Item>();
        items.add(TAKE_PHOTO_ITEM);
        items.add(PICK_PHOTO_ITEM_AVATAR);
        return items;
    }

    protected void lockPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public class DefaultDropDownDialogItemSelectedListener implements DropDownDialog.ItemSelectedListener {

        @Override
        public void onSelected(DropDownDialog.Item item) {
            // All three known items need a mounted card; items of any other type skip this check
            // and trigger nothing.
            if (item.type == TAKE_PHOTO_ITEM.type
                    || item.type == PICK_PHOTO_ITEM_CHAT.type
                    || item.type == PICK_PHOTO_ITEM_AVATAR.type) {
                if (!photographUtils.isCardMounted()) {
                    Toast.makeText(MediaSupportActivity.this, "sd卡未加载", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (item.type == TAKE_PHOTO_ITEM.type) {
                captureImage();
            } else if (item.type == PICK_PHOTO_ITEM_CHAT.type) {
                pickImageInChat();
            } else if (item.type == PICK_PHOTO_ITEM_AVATAR.type) {
                pickImageInAvatar();
            }
        }
    }

    protected String convertUri(String sourcePath) {
        return sourcePath.replace("//com.android.providers.media.documents/document/image%3A",
                "//media/external/images/media/");
    }

    protected String getStringExtra(String key) {
        Bundle extras = getIntent().getExtras();
        // The empty string appears only when there are no extras; a missing key in existing extras
        // yields null from Bundle.getString.
        return extras == null ? "" : extras.getString(key);
    }

    protected ArrayList<String> getStringArrayListExtra(String key) {
        Bundle extras = getIntent().getExtras();
        // An empty list appears only when there are no extras; a missing key yields null from
        // getStringArrayList.
        return extras == null ? new ArrayList<String>() : extras.getStringArrayList(key);
    }

    protected Boolean getBooleanExtra(String key) {
        Bundle extras = getIntent().getExtras();
        // Missing extras read as false, the same value Bundle.getBoolean gives for a missing key.
        if(extras == null) {
            return false;
        }
        return extras.getBoolean(key);
    }

    protected Serializable getSerializableExtra(String key) {
        Bundle extras = getIntent().getExtras();
        return extras == null ? null : extras.getSerializable(key);
    }

    public boolean isPhotoCompleteChoose() {
        // With the default maximum of 1, this becomes true once one path is held.
        return photoPathList.size() >= getMaxChoosePictures();
    }

    public void removePhotoPath(String photoPath) {
        // Finds the first matching path; when none matches, photoPath is blanked so nothing is
        // removed. Example: removing b from paths [a, b] finds index 1, drops b, and drops the
        // bitmap at index 1 if the bitmap list is that long.
        int photoIndex = -1;
        for (int i = 0; i < photoPathList.size(); i++) {
            if (StringUtils.equals(photoPathList.get(i), photoPath)) {
                photoIndex = i;
                break;
            }
        }
        if (photoIndex < 0) {
            photoIndex = 0;
            photoPath = "";
        }
        if (StringUtils.isNotBlank(photoPath)) {
            photoPathList.remove(photoPath);
            if (photoBitmapList.size() > photoIndex) {
                photoBitmapList.remove(photoIndex);
            }
        }
    }

    /**
     * Clears only the bitmaps; photoPathList keeps its paths, so isPhotoCompleteChoose does not
     * change.
     */
    public void removeAllPhotos() {
        photoBitmapList.clear();
    }

    /**
     * Returns the list itself, so changes made by callers alter this activity's selection.
     */
    public ArrayList<Bitmap> getPhotoBitmaps() {
        return photoBitmapList;
    }

    protected void displaySoftInput(View v) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(v, 0);
    }

    protected void hiddenSoftInput() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
