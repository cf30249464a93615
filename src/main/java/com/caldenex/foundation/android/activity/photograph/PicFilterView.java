/*
 * Folder list panel for PicSelectActivity, where each row shows a folder's name, image count and
 * cover. Tapping a row refreshes the activity's picture wall for that folder and updates its two
 * bottom-bar labels. It then calls drawIn on this view with 300L. The panel writes to the
 * activity's public fields directly, so it is bound to that activity type.
 */
package com.caldenex.foundation.android.activity.photograph;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caldenex.foundation.android.R;
import com.caldenex.foundation.android.activity.PicSelectActivity;

import java.util.List;

/**
 * 图片选择页底部弹出的文件夹面板。点击文件夹后刷新图片墙、更新底栏文字并收起面板。
 */
public class PicFilterView extends LinearLayout {

    private final PicSelectActivity activity;
    /**
     * Read and written only through isOut and setOut, and nothing in this class changes it.
     */
    private boolean out;

    public PicFilterView(PicSelectActivity activity, final List<ImageFolder> imageFolders) {
        super(activity);
        this.activity = activity;
        setOrientation(VERTICAL);
        // attachToRoot true puts the inflated children directly inside this LinearLayout.
        LayoutInflater.from(activity).inflate(R.layout.photograph_activity_pic_folder, this, true);

        ListView dirListView = (ListView) findViewById(R.id.pic_dir_list);
        dirListView.setAdapter(new CommonAdapter<ImageFolder>(activity, imageFolders, R.layout.photograph_list_dir_item) {
            @Override
            public void convert(ViewHolder viewHolder, ImageFolder item) {
                ((TextView) viewHolder.getView(R.id.id_dir_item_name)).setText(item.getName());
                ((TextView) viewHolder.getView(R.id.id_dir_item_count)).setText(item.getCount() + "张");
                // The placeholder is set on every bind because rows are reused. Without it, a
                // recycled row would keep the previous folder's cover, including for folders that
                // have no cover.
                viewHolder.setImageResource(R.id.id_dir_item_image, R.drawable.photograph_no);
                if (item.getFirstImagePath() != null) {
                    viewHolder.setImageByUrl(R.id.id_dir_item_image, item.getFirstImagePath());
                }
            }
        });
        dirListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list the adapter was built on, so that list must not
                // change while the panel is shown.
                ImageFolder folder = imageFolders.get(position);
                PicFilterView.this.activity.refreshPicWall(folder.getDir());
                PicFilterView.this.activity.textPicChooseDir.setText(folder.getName() + " >>");
                PicFilterView.this.activity.textPicTotalCount.setText(folder.getCount() + "张");
                PicFilterView.this.activity.drawIn(PicFilterView.this, 300L);
            }
        });
    }

    public boolean isOut() {
        return out;
    }

    public void setOut(boolean out) {
        this.out = out;
    }
}
