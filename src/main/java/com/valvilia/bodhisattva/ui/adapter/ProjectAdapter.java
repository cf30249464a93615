/*
 * Binds each BeneficenceBean to a listitem_project card. It sizes the cover image to the card
 * width and the bean's imgProportion, then loads it with rounded corners at exactly that size. It
 * fills title, creator, amount and remaining days, and draws a round app logo as the creator icon.
 * calculateProgress turns orderAmount and mAmount into an integer that selects one of three
 * progress bar states. The adapter starts with no data, so the host supplies rows later.
 */
package com.valvilia.bodhisattva.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.bean.BeneficenceBean;
import com.valvilia.bodhisattva.utils.DisplayUtils;
import com.valvilia.bodhisattva.utils.TimeUtils;
import com.valvilia.bodhisattva.widget.CircleTransform;
import com.valvilia.bodhisattva.widget.RoundedCornersTransform;

/**
 * 项目列表 adapter
 */

public class ProjectAdapter extends BaseQuickAdapter<BeneficenceBean, BaseViewHolder> {
    /**
     * Built once and shared by every row, so all covers get the same 8dp corner radius.
     */
    private RoundedCornersTransform cornerTransform;
    /**
     * The card image width in pixels, fixed at construction. A screen width change is not picked
     * up unless the adapter is rebuilt.
     */
    private int itemWidth;

    public ProjectAdapter(Context context, int screenWidth) {
        super(R.layout.listitem_project, null);
        // Removes 32dp of horizontal margin from the screen width. At density 3, 1080 - 96 gives
        // 984 px.
        itemWidth = screenWidth - DisplayUtils.dip2px(32.0F);
        cornerTransform = new RoundedCornersTransform(context, DisplayUtils.dip2px(8.0F));
    }

    @Override
    protected void convert(BaseViewHolder helper, BeneficenceBean item) {
        ImageView img = helper.getView(R.id.iv_img);

        // imgProportion is read as width over height. With width 984 and proportion 1.5, the
        // height is (int) 656.0 = 656 px.
        int itemHeight = (int) (itemWidth / Double.valueOf(item.imgProportion));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        img.setLayoutParams(params);
        BitmapTypeRequest<String> url = Glide.with(mContext).load(item.img).asBitmap();
        url.placeholder(R.drawable.img_banner_def);
        url.animate(R.anim.fade_in);
        url.transform(cornerTransform);
        // Decoding at the measured size matches the bitmap to the layout params set above, so it
        // does not have to be scaled when drawn.
        url.override(itemWidth, itemHeight);
        url.into(new BitmapImageViewTarget(img));
        helper.setText(R.id.tv_title, item.subject)
                .setText(R.id.tv_nickname, item.creator)
                .setText(R.id.tv_amount, "认筹金额:￥" + String.valueOf(item.orderAmount))
                .setText(R.id.tv_remaining_day, TimeUtils.getRemainDay(item.endTime));
        ImageView iv_icon = helper.getView(R.id.iv_icon);
        DrawableRequestBuilder iconUrl = Glide.with(mContext).load(Integer.valueOf(R.drawable.ic_logo));
        iconUrl.transform(new BitmapTransformation[]{new CircleTransform(mContext)});
        iconUrl.into(iv_icon);

        NumberProgressBar pb = helper.getView(R.id.progressBar);
        TextView tv_pb = helper.getView(R.id.tv_progressBar);
        //计算进度
        int progress = calculateProgress(item.orderAmount, item.mAmount);
        // Zero hides the bar's own label and shows 0% in the separate text view. 1 to 99 uses the
        // bar's label. 100 or more caps the bar at 100 and prints the real value in the text view,
        // so 150 shows a full bar and "150%".
        if (progress == 0) {
            pb.setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Invisible);
            pb.setProgress(0);
            tv_pb.setVisibility(View.VISIBLE);
            tv_pb.setText("0%");
        } else if (progress < 100) {
            pb.setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Visible);
            pb.setProgress(progress);
            tv_pb.setVisibility(View.GONE);
        } else {
            pb.setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Invisible);
            pb.setProgress(100);
            tv_pb.setVisibility(View.VISIBLE);
            tv_pb.setText(String.valueOf(progress + "%"));
        }
    }

    //计算进度
    private int calculateProgress(double orderAmount, double totalAmount) {
        // The result is orderAmount × 10000 / totalAmount, truncated toward zero. With 50 and
        // 10000 it is 50. With 0.5 and 10000 it is 0, which selects the zero state.
        Double aDouble = new Double(orderAmount / (totalAmount / 100) * 100);
        return aDouble.intValue();
    }
}
