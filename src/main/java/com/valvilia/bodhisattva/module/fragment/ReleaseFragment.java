/*
 * Edits a self-launched release, either a new one or an existing one fetched by id. The form holds
 * a type, text fields, an image grid, tags and returns. Images are picked with Matisse and
 * uploaded one at a time by UploadImgService, whose result comes back through a local broadcast.
 * Returns are edited in ReturnInfoFragment via ReleaseActivity, which calls receiveResult or
 * receiveResultWithCode. Saving first checks the required fields, then sends everything, with the
 * amount times 100 and the returns as JSON. It then stores the returned id and tells the activity
 * to go back to "my releases".
 */
package com.valvilia.bodhisattva.module.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.base.BaseResponse;
import com.valvilia.bodhisattva.bean.InformationTagBean;
import com.valvilia.bodhisattva.bean.ReleaseListBean;
import com.valvilia.bodhisattva.bean.ReleaseTypeBean;
import com.valvilia.bodhisattva.bean.ReturnInfo;
import com.valvilia.bodhisattva.misc.UploadImgService;
import com.valvilia.bodhisattva.module.api.ReleaseApi;
import com.valvilia.bodhisattva.rx.RxObserver;
import com.valvilia.bodhisattva.ui.activity.ReleaseActivity;
import com.valvilia.bodhisattva.ui.adapter.ImgGridAdapter;
import com.valvilia.bodhisattva.ui.adapter.ReleaseTypeAdapter;
import com.valvilia.bodhisattva.ui.adapter.ReturnInfoAdapter;
import com.valvilia.bodhisattva.ui.adapter.TagGridAdapter;
import com.valvilia.bodhisattva.utils.DisplayUtils;
import com.valvilia.bodhisattva.utils.ImageUtils;
import com.valvilia.bodhisattva.utils.PreferenceUtils;
import com.valvilia.bodhisattva.utils.ToastUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 自助发起（新建或编辑）：类型、名称、目标金额、天数、发起人、详情、图片（逐张上传）、标签和回报，
 * 保存后返回时到"我的发起"
 */
public class ReleaseFragment extends BaseFragment {
    /**
     * The action passed to the upload service; the receiver is registered under this same action,
     * so both must stay equal.
     */
    private static final String UPLOAD_ACTION = "com.ccc.intentservice.UPLOAD_RELEASE_RESULT";
    // 图片选择请求码
    private static final int REQUEST_PICK = 273;
    /**
     * Type ids shown in the picker; showType matches the current type against these ids.
     */
    private static final List<ReleaseTypeBean> TYPES = Arrays.asList(
            new ReleaseTypeBean(1, R.drawable.ic_help_plan, "慈善", "为公益慈善项目筹款"),
            new ReleaseTypeBean(7, R.drawable.ic_wallet_recharge, "商业", "为商业项目众筹"),
            new ReleaseTypeBean(8, R.drawable.ic_help_apply, "大病", "为大病患者筹集医疗费用"));

    private ReleaseApi releaseApi = new ReleaseApi();
    private ImgGridAdapter imgAdapter;
    private TagGridAdapter tagAdapter;
    private ReturnInfoAdapter returnAdapter;
    /**
     * Created once and reused for every return edit.
     */
    private ReturnInfoFragment returnFragment;
    private TextView typeView;
    private EditText nameEdit, amountEdit, dayEdit, contactEdit, contentEdit, tagEdit;
    /**
     * Comes from the arguments for a new release (default 1), or from the fetched release when
     * editing.
     */
    private int type;
    /** 编辑或已保存的发起，为 null 时保存即新建 */
    private String selfId;
    /**
     * Kept so onDestroy can unregister the receiver from the same manager.
     */
    private LocalBroadcastManager localBroadcastManager;

    /**
     * 图片上传结果：成功加入图片列表
     */
    private BroadcastReceiver uploadResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ((ReleaseActivity) getActivity()).setUploading(false);
            // A null path means the upload failed; either way the uploading state is cleared
            // first.
            String imgUrl = intent.getStringExtra(UploadImgService.EXTRA_IMG_PATH);
            if (imgUrl == null) {
                ToastUtils.showToast("图片上传失败!");
            } else {
                imgAdapter.addData(imgUrl);
            }
        }
    };

    /**
     * For a new release: SELF_ID is absent, so selfId stays null and the first save creates a
     * release.
     */
    public static ReleaseFragment newInstance(int releaseType) {
        ReleaseFragment fragment = new ReleaseFragment();
        Bundle args = new Bundle();
        args.putInt("ReleaseType", releaseType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * For editing: ReleaseType is absent, so type starts at 1 until loadRelease replaces it.
     */
    public static ReleaseFragment newEditInstance(String selfId) {
        ReleaseFragment fragment = new ReleaseFragment();
        Bundle args = new Bundle();
        args.putString("SELF_ID", selfId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_release;
    }

    @Override
    protected void initView(View view) {
        type = getArguments().getInt("ReleaseType", 1);
        selfId = getArguments().getString("SELF_ID");
        typeView = (TextView) view.findViewById(R.id.tv_type);
        nameEdit = (EditText) view.findViewById(R.id.et_name);
        amountEdit = (EditText) view.findViewById(R.id.et_amount);
        dayEdit = (EditText) view.findViewById(R.id.et_day);
        contactEdit = (EditText) view.findViewById(R.id.et_contact);
        contentEdit = (EditText) view.findViewById(R.id.et_content);
        tagEdit = (EditText) view.findViewById(R.id.et_tag);
        int width = getResources().getDisplayMetrics().widthPixels - DisplayUtils.dip2px(24.0F);

        RecyclerView imgList = (RecyclerView) view.findViewById(R.id.rv_img);
        imgList.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // Same width rule as the detail screen: a quarter of the row minus 8dp.
        imgAdapter = new ImgGridAdapter(null, width / 4 - DisplayUtils.dip2px(8.0F));
        imgAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View v, int position) {
                // Any child view click in an image cell removes that image.
                imgAdapter.getData().remove(position);
                imgAdapter.notifyItemRemoved(position);
            }
        });
        imgList.setAdapter(imgAdapter);

        RecyclerView tagList = (RecyclerView) view.findViewById(R.id.rv_tag);
        tagList.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        tagAdapter = new TagGridAdapter(R.layout.griditem_tag01, null, width);
        // A tag is removed only when its delete icon is tapped; other child clicks are ignored.
        tagAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View v, int position) {
                if (v.getId() == R.id.iv_del) {
                    tagAdapter.getData().remove(position);
                    tagAdapter.notifyItemRemoved(position);
                }
            }
        });
        tagList.setAdapter(tagAdapter);

        RecyclerView returnList = (RecyclerView) view.findViewById(R.id.rv_return);
        returnList.setLayoutManager(new LinearLayoutManager(getActivity()));
        returnAdapter = new ReturnInfoAdapter(null);
        returnAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View v, int position) {
                // A return row's edit link opens the editor at this position, and its delete link
                // removes the row.
                if (v.getId() == R.id.tv_info_edit) {
                    editReturn(returnAdapter.getData().get(position), position);
                } else if (v.getId() == R.id.tv_info_del) {
                    returnAdapter.getData().remove(position);
                    returnAdapter.notifyItemRemoved(position);
                }
            }
        });
        returnList.setAdapter(returnAdapter);

        // One listener handles the type picker, image add, tag add, return add and submit.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_type:
                        showTypePicker();
                        break;
                    case R.id.iv_add:
                        // Matisse opens a picker for JPEG and PNG; the choice comes back in
                        // onActivityResult under REQUEST_PICK.
                        Matisse.from(ReleaseFragment.this).choose(MimeType.of(MimeType.JPEG, MimeType.PNG)).forResult(REQUEST_PICK);
                        break;
                    case R.id.tv_add_tag:
                        // Empty tag text is ignored, and the field is cleared after each added
                        // tag.
                        if (!TextUtils.isEmpty(tagEdit.getText().toString())) {
                            addTag(tagEdit.getText().toString());
                            tagEdit.setText("");
                        }
                        break;
                    case R.id.tv_add_return:
                        // A null info with position -1 marks a new return.
                        editReturn(null, -1);
                        break;
                    case R.id.btn_submit:
                        // save runs only when every required field passes.
                        if (checkInput()) {
                            save();
                        }
                        break;
                }
            }
        };
        typeView.setOnClickListener(onClickListener);
        view.findViewById(R.id.iv_add).setOnClickListener(onClickListener);
        view.findViewById(R.id.tv_add_tag).setOnClickListener(onClickListener);
        view.findViewById(R.id.tv_add_return).setOnClickListener(onClickListener);
        view.findViewById(R.id.btn_submit).setOnClickListener(onClickListener);
        // Shows the type from the arguments right away; when editing, loadRelease shows it again
        // later.
        showType();

        IntentFilter filter = new IntentFilter();
        filter.addAction(UPLOAD_ACTION);
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // Registered in initView and removed in onDestroy, so upload results are heard only while
        // this fragment exists.
        localBroadcastManager.registerReceiver(uploadResultReceiver, filter);

        // Only an edit fetches existing data; a new release starts empty.
        if (selfId != null) {
            loadRelease();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before initView set the manager.
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(uploadResultReceiver);
        }
    }

    private void showType() {
        // If no entry matches type, the label keeps its old text.
        for (ReleaseTypeBean releaseType : TYPES) {
            if (releaseType.type == type) {
                typeView.setText("发起类型：" + releaseType.name);
            }
        }
    }

    private void showTypePicker() {
        RecyclerView typeList = new RecyclerView(getActivity());
        typeList.setLayoutManager(new LinearLayoutManager(getActivity()));
        final ReleaseTypeAdapter typeAdapter = new ReleaseTypeAdapter();
        typeAdapter.setNewData(TYPES);
        typeList.setAdapter(typeAdapter);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("选择发起类型")
                .setView(typeList)
                .show();
        // A tap sets the type, updates the label and closes the dialog.
        typeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
                type = TYPES.get(position).type;
                showType();
                dialog.dismiss();
            }
        });
    }

    private void addTag(String name) {
        InformationTagBean tag = new InformationTagBean();
        tag.name = name;
        // Tags are added with status 1, both when typed by the user and when loaded from an
        // existing release.
        tag.status = 1;
        tagAdapter.addData(tag);
    }

    /**
     * 编辑回报（info 为 null 时新增）：结果经 ReleaseActivity 回到 receiveResult / receiveResultWithCode
     */
    private void editReturn(ReturnInfo info, int position) {
        // The same return editor is reused for every edit.
        if (returnFragment == null) {
            returnFragment = new ReturnInfoFragment();
        }
        // The position is passed through, so the edited row comes back to receiveResultWithCode at
        // the same index.
        returnFragment.setReturnInfo(info, position);
        ((ReleaseActivity) getActivity()).switchFragment(this, returnFragment);
    }

    /** 新增的回报 */
    public void receiveResult(ReturnInfo result) {
        // Appends a return created by the editor.
        returnAdapter.addData(result);
    }

    /** 改过的回报，code 为其位置 */
    public void receiveResultWithCode(ReturnInfo result, int code) {
        // code must be a current row index; the row at that index is replaced and redrawn.
        returnAdapter.getData().set(code, result);
        returnAdapter.notifyItemChanged(code);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with this request code starts an upload.
        if (requestCode == REQUEST_PICK && resultCode == Activity.RESULT_OK) {
            // Only the first picked image is used.
            Uri imageUri = Matisse.obtainResult(data).get(0);
            // Falls back to the URI string when no file path is found.
            String filePath = ImageUtils.getRealFilePath(getActivity(), imageUri);
            ((ReleaseActivity) getActivity()).setUploading(true);
            // setUploading(true) here pairs with the setUploading(false) in the receiver.
            UploadImgService.startUploadImg(getActivity(), TextUtils.isEmpty(filePath) ? imageUri.toString() : filePath,
                    720, 1280, false, UPLOAD_ACTION);
        }
    }

    private void loadRelease() {
        releaseApi.detail(selfId, new RxObserver<BaseResponse<ReleaseListBean>>("releaseDetail") {
            @Override
            protected void onHandlerNext(BaseResponse<ReleaseListBean> response) {
                ReleaseListBean release = response.data;
                // Overwrites the form with the saved release, including the type chosen at
                // creation.
                type = release.type;
                showType();
                nameEdit.setText(release.name);
                // Amounts are stored times 100, so a stored 5000 shows as 50 here and is sent as
                // 5000 again on save.
                amountEdit.setText(String.valueOf(release.amount / 100));
                dayEdit.setText(String.valueOf(release.day));
                contactEdit.setText(release.contact);
                contentEdit.setText(release.content);
                imgAdapter.setNewData(release.img);
                // Tags go through addTag, so they are appended to the tag list rather than
                // replacing it.
                for (String tag : release.tags) {
                    addTag(tag);
                }
                returnAdapter.setNewData(release.returns);
            }
        });
    }

    /**
     * 依次检查名称、金额、天数、发起人、详情和图片，只提示第一个缺的
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            ToastUtils.showToast("项目名称不能为空!");
            return false;
        }
        if (TextUtils.isEmpty(amountEdit.getText().toString())) {
            ToastUtils.showToast("目标金额不能为空!");
            return false;
        }
        if (TextUtils.isEmpty(dayEdit.getText().toString())) {
            ToastUtils.showToast("筹款天数不能为空!");
            return false;
        }
        if (TextUtils.isEmpty(contactEdit.getText().toString())) {
            ToastUtils.showToast("发起人不能为空!");
            return false;
        }
        if (TextUtils.isEmpty(contentEdit.getText().toString())) {
            ToastUtils.showToast("项目详情不能为空!");
            return false;
        }
        // At least one uploaded image is required.
        if (imgAdapter.getData().isEmpty()) {
            ToastUtils.showToast("请至少上传一张图片!");
            return false;
        }
        return true;
    }

    private void save() {
        // Only tag names are sent, joined with commas.
        List<String> tags = new ArrayList<>();
        for (InformationTagBean tag : tagAdapter.getData()) {
            tags.add(tag.name);
        }
        // The request carries the account mid stored in preferences.
        String mid = PreferenceUtils.get("ACCOUNT_MID", "").toString();
        // Sends selfId, which is null for a new release, the amount times 100 (typing 50 sends
        // 5000), images and tags as comma-joined strings, and the returns as Gson JSON.
        releaseApi.save(mid, selfId, type, nameEdit.getText().toString(), Long.parseLong(amountEdit.getText().toString()) * 100,
                Integer.parseInt(dayEdit.getText().toString()), contactEdit.getText().toString(), contentEdit.getText().toString(),
                TextUtils.join(",", imgAdapter.getData()), TextUtils.join(",", tags), new Gson().toJson(returnAdapter.getData()),
                new RxObserver<BaseResponse<String>>("saveRelease") {
                    @Override
                    protected void onHandlerNext(BaseResponse<String> response) {
                        // Storing the returned id means a second submit sends that id instead of
                        // null.
                        selfId = response.data;
                        ToastUtils.showToast("保存成功!");
                        ((ReleaseActivity) getActivity()).setReturnToMyRelease(true);
                    }
                });
    }
}
