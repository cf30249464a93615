/*
 * Binds fundraising projects to cards with a cover image sized to each item's ratio, a progress
 * section, confirmer icons, text fields and click targets for the read count, the donor count and
 * the help-certify button. Projects of type 3 hide the progress section. For the others, convert
 * gets a whole percent from calcProgressPercent and picks one of three display modes from it.
 * getConfirmIcons turns each confirmer into an icon URL for the approver layout.
 */
package com.valvilia.bodhisattva.ui.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.bean.BeneficenceBean;
import com.valvilia.bodhisattva.utils.TimeUtils;
import com.valvilia.bodhisattva.widget.ApproveListLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:   福报类别列表adapter
 */
public class BeneficenceListAdapter extends BaseQuickAdapter<BeneficenceBean,BaseViewHolder> {

    /**
     * Cover width in pixels, given by the caller; every cover uses it, and its height follows from
     * each item's ratio.
     */
    private int imageWidth;

    public BeneficenceListAdapter(@Nullable List<BeneficenceBean> data, int imageWidth) {
        super(R.layout.listitem_beneficence, data);
        this.imageWidth = imageWidth;
    }

    @Override
    protected void convert(BaseViewHolder helper, BeneficenceBean item) {
        final ImageView img = helper.getView(R.id.iv_img);
        // Height is the width divided by the item's width-to-height ratio: a width of 720 and a
        // ratio of 2 give 360.
        int imgHeight = (int) (imageWidth / Double.valueOf(item.imgProportion));
        img.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imgHeight));

        BitmapTypeRequest<String> request = Glide.with(mContext).load(item.img).asBitmap();
        request.placeholder(R.drawable.img_banner_def);
        request.animate(R.anim.fade_in);
        // Decoding at the computed size keeps the bitmap matching the cell size set just above.
        request.override(imageWidth, imgHeight);
        request.into(new BitmapImageViewTarget(img));

        NumberProgressBar progressBar = helper.getView(R.id.progressBar);
        TextView progressValue = helper.getView(R.id.tv_progressBar);
        // Type 3 projects show no progress or amount box. setGone with false hides a view and with
        // true shows it, which matters because rows are recycled between types.
        if (item.product_type == 3) {
            progressBar.setVisibility(View.GONE);
            progressValue.setVisibility(View.GONE);
            helper.setGone(R.id.ll_box,false);

        }else {
            // mAmount is divided by 1000000.0 and shown in units of ten thousand yuan, so 1500000
            // reads 成功1.5万元; orderAmount is shown unchanged in yuan.
            helper.setGone(R.id.ll_box,true)
                    .setText(R.id.tv_info1, "成功" + String.valueOf(item.mAmount / 1000000.0) + "万元")
                    .setText(R.id.tv_info2, "圆满" + String.valueOf(item.targetAmount / 1000000.0) + "万元")
                    .setText(R.id.tv_info3, "已筹" + String.valueOf(item.orderAmount) + "元")
                    .setText(R.id.tv_info4, TimeUtils.getRemainDay(item.endTime));


            progressBar.setVisibility(View.VISIBLE);
            int p = calcProgressPercent(item.orderAmount/*已筹钱数*/, item.mAmount/*目标钱数*/);

            // At 0% the bar's own label is hidden and the separate text shows 0%. From 1 to 99 the
            // bar draws its own label. At 100 or more the bar is pinned at 100 and the separate
            // text shows the real figure, e.g. 150%.
            if (p == 0) {
                progressBar.setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Invisible);
                progressBar.setProgress(0);
                progressValue.setVisibility(View.VISIBLE);
                progressValue.setText("0%");
            } else if (p < 100) {
                progressBar.setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Visible);
                progressBar.setProgress(p);
                progressValue.setVisibility(View.GONE);
            } else {
                progressBar.setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Invisible);
                progressBar.setProgress(100);
                progressValue.setVisibility(View.VISIBLE);
                progressValue.setText(p + "%");
            }
        }

        ApproveListLayout approveListLayout = helper.getView(R.id.approveListLayout);
        List<String> iconList = getConfirmIcons(item.confirm);
        approveListLayout.setIconUrls(iconList);
        // The certify count comes from confirm.num, not from the size of confirm.list.
        helper.setText(R.id.tv_title,item.subject)
                .setText(R.id.tv_content,item.digest)
                .setText(R.id.tv_certify,"已有"+item.confirm.num+"人为TA证实")
                .setText(R.id.tv_initiator,"发起人："+item.creator)
                .setText(R.id.tv_messages,"阅读数："+item.read_num)
                .setText(R.id.tv_benefactor,"捐助人次："+String.valueOf(item.member))
                .addOnClickListener(R.id.tv_messages)
                .addOnClickListener(R.id.tv_benefactor)
                .addOnClickListener(R.id.tv_help_certify);

    }

    /**
     * Collects the icon of each confirmer in list order; an empty list gives an empty result.
     */
    private List<String> getConfirmIcons(BeneficenceBean.Confirm confirm){
        List<String> result = new ArrayList<>(confirm.list.size());
        int size = confirm.list.size();
        for (int i=0;i<size;i++){
            result.add(confirm.list.get(i).icon);
        }
        return result;
    }

    /**
     * 已筹/总额  百分比
     * @param completeMoney  已筹金额
     * @param targetMoney    目标金额
     * */
    private int calcProgressPercent(double completeMoney, double targetMoney) {
        // The target is divided by 100 before the ratio: 500 raised against a target of 100000
        // gives 500 / 1000 * 100 = 50. intValue truncates, so 99.9 becomes 99. A zero target gives
        // an infinite ratio, clamped to Integer.MAX_VALUE, or NaN when nothing is raised, which
        // becomes 0.
        targetMoney = targetMoney / 100;
        double pcent = completeMoney / targetMoney * 100;
        return new Double(pcent).intValue();
    }


}
