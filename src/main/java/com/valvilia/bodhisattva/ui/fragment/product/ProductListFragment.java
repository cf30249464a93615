/*
 * Shows a paged list of products in an XXListView, loads each page in a background job from
 * messageManager and opens a detail screen on tap. When the first load fails, the job substitutes
 * the locally cached products and reports success only if that cache is non-empty. The adapter
 * binds each cursor row to a ProductListItem and stores the row's Post as the view tag, and the
 * click listener reads the product from that tag.
 */
package com.valvilia.bodhisattva.ui.fragment.product;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.caldenex.foundation.android.ui.view.FoundationListAdapter;
import com.caldenex.foundation.android.ui.view.IListItem;
import com.caldenex.foundation.android.ui.view.listview.XBackgroundJob;
import com.caldenex.foundation.android.ui.view.listview.XBackgroundJobResult;
import com.caldenex.foundation.android.ui.view.listview.XXListView;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.model.Post;
import com.valvilia.bodhisattva.ui.fragment.BaseFragment;
import com.valvilia.bodhisattva.ui.view.HeaderView;
import com.valvilia.bodhisattva.ui.view.listitem.ProductListItem;
import com.valvilia.bodhisattva.utils.ToastUtils;

import java.util.List;

/**
 * 产品列表屏幕.
 */
public class ProductListFragment extends BaseFragment {

    protected XXListView listView;

    @Override
    protected final void initFragment(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_product_list);

        setupViews();
    }

    private void setupViews() {
        setupHeader();

        setupListView();
    }

    private void setupHeader() {
        HeaderView headerView = (HeaderView) findViewById(R.id.headerView);
        headerView.setMiddleView("善友筹");
    }

    // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ Project List
    private void setupListView() {
        listView = (XXListView) findViewById(R.id.xxlistView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The Post comes from the tag set in bindItem, not from the adapter position.
                Post post = (Post) view.getTag();

                Bundle bundle = new Bundle();
                bundle.putSerializable("EXTRA_PRODUCT", post);
                bundle.putString("EXTRA_WEBVIEW_TITLE", post.getDigest());
                // The product id fills the %s, so pid "7" opens a page name ending in
                // project7.htm, with the digest as the title.
                bundle.putString("EXTRA_WEBVIEW_URL", String.format("http://www.fundraiser.example/static/test/fund/projects/project%s.htm", post.getPid()));
                openFragmentWithArgs(ProductDetailActivity.class, bundle);
            }
        });

        listView.builder()
                .setPullLoadEnable(true)
                .setPullRefreshEnable(false)
                .setAdapter(new ProductListAdapter())
                .setBackgroundJobListener(new XBackgroundJob.Adapter() {
                    @Override
                    public XBackgroundJobResult run(int currentPage) {
                        XBackgroundJobResult result = messageManager.fetchProducts(currentPage);
                        // If the first page fails, cached products replace the results. An empty
                        // cache leaves the result unsuccessful, and onComplete then shows its
                        // message. The network warning toast appears only when cached items are
                        // actually shown.
                        if (result.isFirstLoadError()) {
                            List<Post> localProducts = messageManager.loadCachedProducts();
                            result.setSuccess(!localProducts.isEmpty());
                            result.setResults(localProducts);
                            if (!localProducts.isEmpty()) {
                                ToastUtils.warn(R.string.net_exception);
                            }
                        }
                        return result;
                    }

                    @Override
                    public void onComplete(XBackgroundJobResult result) {
                        if (!result.isSuccess()) {
                            ToastUtils.warn(result.getMessage());
                        }
                    }
                }).build();

        // 自动加载数据
        listView.runImmediately();
    }

    private class ProductListAdapter extends FoundationListAdapter {

        public ProductListAdapter() {
            // The adapter starts with no cursor; rows appear once the background job delivers
            // results.
            super(getActivity(), null, R.layout.listitem_product);
        }

        @Override
        protected Object populateListItem(IListItem item, Context context, Cursor cursor) {
            return bindItem((ProductListItem) item, context, cursor);
        }

        /**
         * Always returns null. The Post is rebuilt from the current cursor row each time a row is
         * bound.
         */
        protected Long bindItem(ProductListItem unit, Context context, Cursor cursor) {
            Post post = Post.fromCursor(cursor);

            Bitmap bitmap = configManager.loadBitmap(post.getPicture());
            if (bitmap != null) {
                unit.getPictureImageView().setImageBitmap(bitmap);
            } else {
                // The image is cleared when the bitmap is missing, so a reused row does not keep
                // showing the previous product's picture.
                unit.getPictureImageView().setImageDrawable(null);
            }

            unit.getTitleViewLabel().setText(post.getTitle());
            unit.getContentViewLabel().setText(post.getContent());
            unit.getSenderUserLabel().setText("发起人: " + post.getSenderDetail());

            // This tag is what the list's item-click listener casts back to a Post.
            unit.setTag(post);
            return null;
        }
    }
}
