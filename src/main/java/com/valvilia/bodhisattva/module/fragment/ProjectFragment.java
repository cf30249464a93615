/*
 * Builds the project home page. A header holding the search entry, a banner pager and a bulletin
 * line sits above a paged project list. initView wires everything and starts three independent
 * requests: banners, bulletins and project page 1. Banner data lives in the banners list, which
 * the pager adapter reads. Project pages are tracked by page, which moves only when a reply
 * succeeds. Tapping a project or a banner opens BenefactionProjectActivity with that item's id and
 * name.
 */
package com.valvilia.bodhisattva.module.fragment;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.base.BaseResponse;
import com.valvilia.bodhisattva.bean.BannerBean;
import com.valvilia.bodhisattva.bean.BeneficenceBean;
import com.valvilia.bodhisattva.bean.BeneficenceListBean;
import com.valvilia.bodhisattva.bean.BulletinBean;
import com.valvilia.bodhisattva.exception.ApiException;
import com.valvilia.bodhisattva.module.api.ProjectApi;
import com.valvilia.bodhisattva.rx.RxObserver;
import com.valvilia.bodhisattva.ui.activity.BenefactionProjectActivity;
import com.valvilia.bodhisattva.ui.activity.SearchActivity;
import com.valvilia.bodhisattva.ui.adapter.ProjectAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目页：搜索入口、轮播图、公告和分页的项目列表，点项目打开项目页
 */
public class ProjectFragment extends BaseFragment {
    private ProjectApi projectApi = new ProjectApi();
    private ProjectAdapter projectAdapter;
    private ViewPager bannerPager;
    private TextView bulletinText;
    /**
     * Starts empty so the pager shows no pages until loadBanner replaces it.
     */
    private List<BannerBean> banners = new ArrayList<>();
    /** 已加载的页 */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_project;
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.startSearch(getActivity(), 2);
            }
        });
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        projectAdapter = new ProjectAdapter(getActivity(), getResources().getDisplayMetrics().widthPixels);
        // The header is inflated against the RecyclerView without attaching it, then handed to the
        // adapter, so it scrolls with the list.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.layout_project_header, recyclerView, false);
        bannerPager = (ViewPager) header.findViewById(R.id.vp_banner);
        // bannerAdapter is a field initializer, so it already exists when initView runs, even
        // though it is declared further down.
        bannerPager.setAdapter(bannerAdapter);
        bulletinText = (TextView) header.findViewById(R.id.tv_bulletin);
        projectAdapter.addHeaderView(header);
        // The tapped position indexes the adapter's data list to find which project to open.
        projectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
                BeneficenceBean beneficence = projectAdapter.getData().get(position);
                BenefactionProjectActivity.start(getActivity(), beneficence.pid, beneficence.subject);
            }
        });
        // Load-more asks for the page after the last one that loaded.
        projectAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadProjects(page + 1);
            }
        });
        recyclerView.setAdapter(projectAdapter);

        // The three requests are independent, and each fills only its own part of the page.
        loadBanner();
        loadBulletin();
        loadProjects(1);
    }

    /**
     * Requests one page of the project list and passes the rows, total count and page number to
     * showPage.
     */
    private void loadProjects(final int requestPage) {
        projectApi.list(null, requestPage, new RxObserver<BaseResponse<BeneficenceListBean>>("projectList") {
            @Override
            protected void onHandlerNext(BaseResponse<BeneficenceListBean> response) {
                // page changes only on success, so after an error the next load-more retries the
                // same page.
                page = requestPage;
                showPage(projectAdapter, requestPage, response.data.data, response.data.count);
            }

            @Override
            protected void onError(ApiException e) {
                // Tells the adapter this load failed, so it stops waiting on the load-more.
                projectAdapter.loadMoreFail();
            }
        });
    }

    private void loadBanner() {
        projectApi.banner(new RxObserver<BaseResponse<List<BannerBean>>>("banner") {
            @Override
            protected void onHandlerNext(BaseResponse<List<BannerBean>> response) {
                // Replaces the list the adapter reads, then notifies it so getCount picks up the
                // new size.
                banners = response.data;
                bannerAdapter.notifyDataSetChanged();
            }
        });
    }

    private void loadBulletin() {
        projectApi.bulletin(new RxObserver<BaseResponse<List<BulletinBean>>>("bulletin") {
            @Override
            protected void onHandlerNext(BaseResponse<List<BulletinBean>> response) {
                StringBuilder titles = new StringBuilder();
                for (BulletinBean bulletin : response.data) {
                    // Bulletin titles are joined with four spaces; ["A", "B"] becomes "A    B",
                    // and an empty list leaves the text empty.
                    titles.append(titles.length() > 0 ? "    " : "").append(bulletin.title);
                }
                bulletinText.setText(titles);
            }
        });
    }

    /** 轮播图，点图片打开对应项目 */
    private PagerAdapter bannerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // Reads the current banners field, so it reflects whichever list loadBanner stored
            // last.
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself, so identity is enough to match a page with
            // its view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // final, so the click listener keeps the banner for this page.
            final BannerBean banner = banners.get(position);
            // A new ImageView is built for each page; destroyItem removes it again.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(container.getContext()).load(banner.img).placeholder(R.drawable.img_banner_def).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BenefactionProjectActivity.start(getActivity(), String.valueOf(banner.pid), banner.name);
                }
            });
            // The view must be added to the container here; the pager does not add it.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Undoes the addView in instantiateItem for a page that has scrolled out of range.
            container.removeView((View) object);
        }
    };
}
