/*
 * Supplies the pages of the rolling banner at the top of the discover list, one per DiscoverPager,
 * each showing an image and an article title. The constructor copies the given list into its own
 * ArrayList, so getCount and getView keep using that copy even if the caller's list changes later.
 * Each tap builds a minimal Article from the pager's id, title and image URL and opens
 * ArticleActivity with it.
 */
package com.mellazo.oldtree.module.discover.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mellazo.oldtree.common.bean.Article;
import com.mellazo.oldtree.common.bean.DiscoverPager;
import com.mellazo.oldtree.common.utils.ImageLoaderUtil;
import com.mellazo.oldtree.common.view.rollviewpager.adapter.StaticPagerAdapter;
import com.mellazo.oldtree.module.discover.activity.ArticleActivity;
import com.mellazo.oldtree_gd.R;

import java.util.ArrayList;
import java.util.List;

public class DiscoverPagerAdapter extends StaticPagerAdapter {
	private List<DiscoverPager> list = new ArrayList<DiscoverPager>();
	private Context mContext;
    
	public DiscoverPagerAdapter(Context context,List<DiscoverPager> list){
		this.list.clear();
		// A null list would throw here in addAll; the fragment only builds this adapter after
		// checking its result is not null.
		this.list.addAll(list);
		mContext=context;
	}
    @Override
    public View getView(ViewGroup container, int position) {
        // No view is recycled: every call inflates a fresh page, with a null root.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.pager_adapter_discover_item, null);
        final DiscoverPager discoverPager=list.get(position);
        ImageView mImgView=(ImageView) view.findViewById(R.id.img);
        ImageLoader.getInstance().displayImage(discoverPager.getImgUrl(), mImgView, ImageLoaderUtil.createSimpleOption());
        TextView mTitleTxt=(TextView) view.findViewById(R.id.title_txt);
        mTitleTxt.setText(discoverPager.getArticleTitle());
        view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only id, title and image URL are set, so ArticleActivity gets a partial Article,
				// unlike the full one the list rows pass.
				Article article=new Article();
				article.setId(discoverPager.getArticleId());
				article.setTitle(discoverPager.getArticleTitle());
				article.setImgUrl(discoverPager.getImgUrl());
				Intent intent = new Intent(mContext, ArticleActivity.class);
				intent.putExtra("Article", article);
				mContext.startActivity(intent);
			}
		});
        return view;
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
