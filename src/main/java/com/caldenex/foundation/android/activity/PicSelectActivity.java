/*
 * Lets the user pick JPEG and PNG images from external storage and returns the chosen paths to the
 * caller with RESULT_OK. onCreate reads the selection limit and any preselected paths from the
 * intent, then getImages scans the media store on a worker thread and builds one ImageFolder per
 * image directory. When the scan ends it messages mHandler on the main thread, which builds the
 * image grid and then the bottom folder panel. Selection state lives in selectedPicPathList plus
 * two view lists, and grid cells redraw from that state each time they are bound.
 */
package com.caldenex.foundation.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldenex.foundation.android.R;
import com.caldenex.foundation.android.activity.photograph.CommonAdapter;
import com.caldenex.foundation.android.activity.photograph.ImageFolder;
import com.caldenex.foundation.android.activity.photograph.PicFilterView;
import com.caldenex.foundation.android.activity.photograph.ViewHolder;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PicSelectActivity extends FragmentActivity {
    private GridView mGirdView;
    /**
     * Backing list of the grid adapter; refreshPicWall clears and refills this same instance, so
     * the adapter sees the change after notifyDataSetChanged.
     */
    private List<String> mShowingImgs = new ArrayList();
    /**
     * Maps a folder's absolute path to bare file names from its listing, plus the all-images label
     * to a list of full paths; refreshPicWall relies on that difference when it builds paths.
     */
    private Map<String, List<String>> mAllImageDataMap = new HashMap();
    private HashSet<String> mDirPaths = new HashSet();
    private int totalCount = 0;
    /**
     * 1 means single-select mode, where a new tap replaces the previous choice; above 1 it is a
     * hard cap on the number of selections.
     */
    private int maxChooseNum = 1;
    private CommonAdapter<String> mPicAdapter;
    private ProgressDialog mProgressDialog;
    private List<ImageFolder> mImageFolders = new ArrayList();
    private PicFilterView picFilterView;
    private ViewGroup picContainer;
    private ViewGroup rlTransDarkBg;
    public TextView textPicChooseDir;
    public TextView textPicTotalCount;
    private ViewGroup bottomBtn;
    public final static String EXTRA_PICTURE_CALLBACK_URIS = "EXTRA_PICTURE_CALLBACK_URIS";
    public final static String EXTRA_MAX_PICTURES = "EXTRA_MAX_PICTURES";
    private ArrayList<String> selectedPicPathList = new ArrayList();
    /**
     * Views of chosen cells, kept so single-select mode can clear the highlight on every earlier
     * choice before marking a new one.
     */
    private ArrayList<ImageView> selectedImageViewList = new ArrayList();
    private ArrayList<ImageView> selectedIconList = new ArrayList();
    private final int animateTime = 300;
    private final String allFolderName = "所有图片";
    /**
     * The message's what value is never checked. initPicWall must run before initPicFilter because
     * it appends and re-sorts the all-images folder in mImageFolders, the list the filter panel is
     * built from.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            PicSelectActivity.this.mProgressDialog.dismiss();
            PicSelectActivity.this.initPicWall();
            PicSelectActivity.this.initPicFilter();
        }
    };

    /**
     * folderPathSet and callbackPaths are declared at the end of the class; callbackPaths is
     * replaced in onCreate by the intent extra, which can be null.
     */
    public PicSelectActivity() {
        this.folderPathSet = new HashSet();

        this.callbackPaths = new ArrayList<String>();
    }

    private void initPicFilter() {
        this.picFilterView = new PicFilterView(this, mImageFolders);
        // The panel is full width, half the screen high, and pinned to the parent's bottom. Rule
        int height = getWindowManager().getDefaultDisplay().getHeight();
        android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height / 2);
        lp.addRule(android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM, android.widget.RelativeLayout.TRUE);
        // The panel starts hidden and marked as not out, so the first bottom-button tap slides it
        // up.
        this.picFilterView.setVisibility(View.GONE);
        this.picFilterView.setOut(false);
        // Tapping the dimmed area behind the open panel slides it away.
        this.rlTransDarkBg.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                PicSelectActivity.this.drawIn(PicSelectActivity.this.picFilterView, 300L);
            }
        });
        this.bottomBtn.setClickable(true);
        this.bottomBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The panel takes focus before toggling, so key events such as back reach the
                // activity while it is open.
                PicSelectActivity.this.picFilterView.setFocusable(true);
                PicSelectActivity.this.picFilterView.setFocusableInTouchMode(true);
                PicSelectActivity.this.picFilterView.requestFocus();
                PicSelectActivity.this.picFilterView.requestFocusFromTouch();
                if (PicSelectActivity.this.picFilterView.isOut()) {
                    PicSelectActivity.this.drawIn(PicSelectActivity.this.picFilterView, 300L);
                } else {
                    PicSelectActivity.this.drawOut(PicSelectActivity.this.picFilterView, 300L);
                }
            }
        });
        this.picContainer.addView(this.picFilterView, lp);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature 1 is Window.FEATURE_NO_TITLE; it has to be requested before setContentView adds
        // content.
        requestWindowFeature(1);
        setContentView(R.layout.photograph_activity_pic_select);
        // A missing extra gives 1, which is single-select mode.
        this.maxChooseNum = getIntent().getIntExtra("EXTRA_MAX_PICTURES", 1);

        // Paths preselected by the caller; null when the extra is absent, so later reads check for
        // null.
        this.callbackPaths = getIntent().getStringArrayListExtra(EXTRA_PICTURE_CALLBACK_URIS);

        this.mGirdView = (GridView) findViewById(R.id.id_gridView);
        this.bottomBtn = (ViewGroup) findViewById(R.id.id_pic_bottom_btn);
        this.picContainer = (ViewGroup) findViewById(R.id.id_pic_rl_container);
        this.rlTransDarkBg = (ViewGroup) findViewById(R.id.rl_trans_dark_bg);
        this.textPicChooseDir = (TextView) findViewById(R.id.id_pic_choose_dir);
        this.textPicTotalCount = (TextView) findViewById(R.id.id_pic_total_count);

        this.findViewById(R.id.layout_left_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                PicSelectActivity.this.finish();
            }
        });


        this.findViewById(R.id.layout_right_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing chosen the user gets a toast and stays on the screen.
                if (selectedPicPathList.size() == 0) {
                    Toast.makeText(PicSelectActivity.this, "请先选择图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The result uses the same extra key as the incoming preselection, so a caller can
                // pass the list straight back on its next launch.
                setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_PICTURE_CALLBACK_URIS, selectedPicPathList));
                finish();
            }
        });
        getImages();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open panel and consumes the event instead of finishing the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.picFilterView != null) && (this.picFilterView.isOut())) {
            drawIn(this.picFilterView, 300L);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void drawOut(final View view, long time) {
        // Type 2 is Animation.RELATIVE_TO_PARENT: Y moves from one parent height below to 0, so
        // the panel slides up from off screen.
        TranslateAnimation animation = new TranslateAnimation(2, 0.0F, 2, 0.0F, 2, 1.0F, 2, 0.0F);

        animation.setDuration(time);

        // Fill-after holds the final position until onAnimationEnd clears the animation.
        animation.setFillAfter(true);

        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                rlTransDarkBg.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                rlTransDarkBg.setClickable(true);
                view.clearAnimation();
                // isOut flips only when the slide ends, so a tap during the 300 ms slide still
                // sees the old state and starts the same direction again.
                PicSelectActivity.this.picFilterView.setOut(true);
            }
        });
        view.startAnimation(animation);
    }

    public void drawIn(final View view, long time) {
        // Y moves from 0 to one parent height down, sliding the panel off the bottom.
        TranslateAnimation animation = new TranslateAnimation(2, 0.0F, 2, 0.0F, 2, 0.0F, 2, 1.0F);

        animation.setDuration(time);

        animation.setFillAfter(true);

        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                // The dim background goes away at once, while the panel itself is only hidden once
                // the slide has finished.
                rlTransDarkBg.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                view.setVisibility(View.GONE);
                PicSelectActivity.this.picFilterView.setOut(false);
            }
        });
        view.startAnimation(animation);
    }

    /**
     * directory must be a key of mAllImageDataMap: a scanned folder path or the all-images label.
     */
    public void refreshPicWall(String directory) {
        this.mShowingImgs.clear();
        List<String> tempList = this.mAllImageDataMap.get(directory);
        // The all-images list already holds full paths; folder lists hold bare names, so they get
        // the folder prefixed. For example, "/sdcard/DCIM" with ["a.jpg", "b.png"] becomes
        // "/sdcard/DCIM/a.jpg" and "/sdcard/DCIM/b.png", then the reverse shows b.png first.
        if ("所有图片".equals(directory)) {
            for (String tempPic : tempList) {
                this.mShowingImgs.add(tempPic);
            }
        } else
            for (String tempPic : tempList) {
                this.mShowingImgs.add(directory + "/" + tempPic);
            }
        Collections.reverse(this.mShowingImgs);
        this.mPicAdapter.notifyDataSetChanged();
    }

    private void getImages() {
        // Without a mounted card, no dialog is shown and nothing is loaded.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "sd卡未加载", Toast.LENGTH_SHORT).show();
            return;
        }

        // The dialog is indeterminate and cancelable; mHandler dismisses it when the scan ends.
        this.mProgressDialog = ProgressDialog.show(this, null, "请稍候,正在加载中...", true, true);

        new Thread(new Runnable() {
            public void run() {
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = PicSelectActivity.this.getContentResolver();
                // Rows come newest first by date_modified, so the first row seen for a directory
                // is its most recently modified image.
                Cursor mCursor = mContentResolver.query(mImageUri, null, "mime_type=? or mime_type=?", new String[]{"image/jpeg", "image/png"}, "date_modified DESC");

                String firstImage = null;
                try {
                    // If the query returns null, the resulting exception is caught below, and the
                    // handler is still messaged with no folders found.
                    while (mCursor.moveToNext()) {
                        String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                        if (firstImage == null) {
                            firstImage = path;
                        }
                        File parentFile = new File(path).getParentFile();
                        if (parentFile == null) {
                            continue;
                        }
                        String dirPath = parentFile.getAbsolutePath();
                        // Each directory is handled once, on its first and newest row; later rows
                        // from the same directory are skipped.
                        if (PicSelectActivity.this.folderPathSet.contains(dirPath)) {
                            continue;
                        }
                        PicSelectActivity.this.folderPathSet.add(dirPath);

                        // The match is case sensitive, so a name ending in ".JPG" is not counted.
                        String[] tmpFiles = parentFile.list(new FilenameFilter() {
                            public boolean accept(File dir, String filename) {
                                if ((filename == null) || (filename.length() == 0)) {
                                    return false;
                                }
                                return (filename.endsWith(".jpg")) || (filename.endsWith(".png")) || (filename.endsWith(".jpeg"));
                            }
                        });
                        // list returns null when the directory cannot be read, and that folder is
                        // then skipped.
                        if (tmpFiles == null) {
                            continue;
                        }

                        String dir = parentFile.getAbsolutePath();
                        if (PicSelectActivity.this.mDirPaths.contains(dir)) {
                            continue;
                        }
                        PicSelectActivity.this.mDirPaths.add(dir);
                        ImageFolder imageFolder = new ImageFolder();
                        imageFolder.setDir(dir);
                        // path is the newest image in this directory, used as the folder's cover.
                        imageFolder.setFirstImagePath(path);
                        int picSize = tmpFiles.length;
                        PicSelectActivity.this.totalCount += picSize;
                        imageFolder.setCount(picSize);
                        // A directory with no matching files adds no folder.
                        if (imageFolder.getCount() != 0) {
                            PicSelectActivity.this.mImageFolders.add(imageFolder);
                        }
                        // The folders are re-sorted after each row, so they end up ordered by
                        // image count, largest first.
                        Collections.sort(PicSelectActivity.this.mImageFolders, new ImageFloderComparator());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closing is guarded on its own so a null cursor cannot stop the message below
                    // from being sent.
                    try {
                        mCursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                PicSelectActivity.this.mDirPaths = null;

                // mHandler runs the UI setup on the thread it was created on; the worker thread
                // must not touch views itself.
                PicSelectActivity.this.mHandler.sendEmptyMessage(272);
            }
        }).start();
    }

    /**
     * Runs on the main thread after the scan. Folder directories are listed again here, so the
     * file names can differ from the counts taken during the scan.
     */
    private void initPicWall() {
        for (ImageFolder imageFolder : this.mImageFolders) {
            String dir = imageFolder.getDir();
            List<String> picPaths = Arrays.asList(new File(dir).list(new FilenameFilter() {
                public boolean accept(File dir, String filename) {
                    return (filename.endsWith(".jpg")) || (filename.endsWith(".png")) || (filename.endsWith(".jpeg"));
                }
            }));
            this.mAllImageDataMap.put(dir, picPaths);
        }
        // HashMap iteration order is unspecified, so the combined list is not grouped by folder
        // rank.
        for (Map.Entry<String, List<String>> entry : this.mAllImageDataMap.entrySet()) {
            String dir = entry.getKey();
            for (String path : entry.getValue()) {
                this.mShowingImgs.add(dir + "/" + path);
            }
        }
        Collections.reverse(this.mShowingImgs);

        // A separate copy is stored under the all-images key. If mShowingImgs itself were stored,
        // refreshPicWall would clear that list before reading from it.
        List<String> allShowingImgs = new ArrayList();
        allShowingImgs.addAll(this.mShowingImgs);

        this.mAllImageDataMap.put("所有图片", allShowingImgs);


        // The label serves as both name and map key, which lets refreshPicWall tell this entry
        // apart from real folders.
        ImageFolder allImageFolder = new ImageFolder();
        allImageFolder.setName("所有图片");
        allImageFolder.setDir("所有图片");
        if (this.mImageFolders.size() > 0) {
            // After the scan's sort, index 0 is the folder with the most images, and its cover is
            // reused here.
            allImageFolder.setFirstImagePath(this.mImageFolders.get(0).getFirstImagePath());
        }

        allImageFolder.setCount(this.mShowingImgs.size());
        this.mImageFolders.add(allImageFolder);

        // The aggregate count is the sum of the folders' relisted counts, so the descending sort
        // normally puts it first.
        Collections.sort(this.mImageFolders, new ImageFloderComparator());

        this.textPicChooseDir.setText("所有图片 >>");
        // The label shows the image count followed by a unit suffix.
        this.textPicTotalCount.setText(allShowingImgs.size() + "张");

        this.mGirdView.setAdapter(this.mPicAdapter = new CommonAdapter<String>(getApplicationContext(), this.mShowingImgs, R.layout.photograph_grid_item) {
            // The contains check keeps a path from being added twice when a cell is bound again,
            // for example by a preselection. The overlay 0x77 alpha is about 47% black.
            private void chooseItem(String item, ImageView itemImageView, ImageView itemSelect) {
                if (!PicSelectActivity.this.selectedPicPathList.contains(item)) {
                    PicSelectActivity.this.selectedPicPathList.add(item);
                    PicSelectActivity.this.selectedImageViewList.add(itemImageView);
                    PicSelectActivity.this.selectedIconList.add(itemSelect);
                    itemImageView.setColorFilter(Color.parseColor("#77000000"));
                    itemSelect.setImageResource(R.drawable.photograph_selected);
                }
            }

            public void convert(ViewHolder viewHolder, final String item) {
                // Views are recycled, so each bind resets the placeholder and the selection look
                // from the path lists before loading the image.
                viewHolder.setImageResource(R.id.id_item_image, R.drawable.photograph_no);
                final ImageView itemImageView = (ImageView) viewHolder.getView(R.id.id_item_image);
                final ImageView itemSelect = (ImageView) viewHolder.getView(R.id.id_item_select);
                if (PicSelectActivity.this.selectedPicPathList.contains(item)) {
                    viewHolder.setImageResource(R.id.id_item_select, R.drawable.photograph_selected);
                    itemImageView.setColorFilter(Color.parseColor("#77000000"));
                    itemSelect.setImageResource(R.drawable.photograph_selected);
                } else {
                    viewHolder.setImageResource(R.id.id_item_select, R.drawable.photograph_unselected);
                    itemImageView.setColorFilter(null);
                    itemSelect.setImageResource(R.drawable.photograph_unselected);
                }
                viewHolder.setImageByUrl(R.id.id_item_image, item);
                itemImageView.setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        // In single-select mode, every earlier highlight is cleared first. Tapping
                        // the already-chosen image therefore leaves nothing selected.
                        if (maxChooseNum == 1) {
                            for (ImageView imageView : PicSelectActivity.this.selectedImageViewList) {
                                imageView.setColorFilter(null);
                            }
                            for (ImageView imageView : PicSelectActivity.this.selectedIconList) {
                                imageView.setImageResource(R.drawable.photograph_unselected);
                            }
                        }
                        if (PicSelectActivity.this.selectedPicPathList.contains(item)) {
                            // The path is also dropped from callbackPaths; otherwise the
                            // preselection check at the end of convert would select it again on
                            // the next bind.
                            if (callbackPaths != null) {
                                callbackPaths.remove(item);
                            }
                            PicSelectActivity.this.selectedPicPathList.remove(item);
                            itemImageView.setColorFilter(null);
                            itemSelect.setImageResource(R.drawable.photograph_unselected);
                        } else if ((maxChooseNum > 1) && (PicSelectActivity.this.selectedPicPathList.size() >= maxChooseNum)) {
                            Toast.makeText(PicSelectActivity.this.getApplication(), "最多选择图片" + maxChooseNum + "张", Toast.LENGTH_LONG).show();
                        } else {
                            if ((maxChooseNum == 1) && (PicSelectActivity.this.selectedPicPathList.size() > 0)) {
                                PicSelectActivity.this.selectedPicPathList.clear();
                            }
                            if ((maxChooseNum == 1) && (callbackPaths != null)) {
                                callbackPaths.clear();
                            }
                            chooseItem(item, itemImageView, itemSelect);
                        }
                    }
                });
                // Caller-preselected paths become selected when their cell is first bound. They do
                // not pass through the limit check, so they can exceed maxChooseNum.
                if ((callbackPaths != null) && (callbackPaths.size() > 0) && (callbackPaths.contains(item))) {
                    chooseItem(item, itemImageView, itemSelect);
                }
            }
        });
    }

    /**
     * Directories already visited by the loader thread.
     */
    private Set<String> folderPathSet;
    private List<String> callbackPaths;

    /**
     * Orders folders by image count, largest first.
     */
    private class ImageFloderComparator
            implements Comparator<ImageFolder> {
        private ImageFloderComparator() {
        }

        @Override
        public int compare(ImageFolder first, ImageFolder next) {
            // Negating the difference reverses the order. With counts 5 and 12 the result is 7, so
            // the 12-image folder sorts ahead.
            return -(first.getCount() - next.getCount());
        }
    }
}
