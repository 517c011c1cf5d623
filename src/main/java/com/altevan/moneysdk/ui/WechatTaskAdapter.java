/*
 * Adapter for a ListView of articles that shows each article's title and a share button. Rows are
 * recycled through a holder kept in the view tag. Each bind creates one click listener for the row
 * and its button, and that listener picks onShareClick or onItemClick on
 * WechatArticleItemClickListener by the clicked view's id.
 */
package com.altevan.moneysdk.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altevan.moneysdk.R;
import com.altevan.moneysdk.entity.Article;

import java.util.ArrayList;
import java.util.List;

public class WechatTaskAdapter extends BaseAdapter {

	private List<Article> mArticles = new ArrayList<Article>();

	public void setData(List<Article> list) {
		// A null or empty list is ignored, so the articles already shown stay in place and no
		// refresh is triggered.
		if (list != null && list.size() > 0) {
			mArticles = list;
			notifyDataSetChanged();
		}
	}
	
	public void setListener(WechatArticleItemClickListener listener){
		mListener = listener;
	}

	@Override
	public Article getItem(int position) {
		return mArticles.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ArticleViewHolder viewHolder;
		// A new row is inflated only when there is nothing to recycle; recycled rows reuse the
		// holder stored in their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.wechat_task_item, parent, false);
			viewHolder = new ArticleViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ArticleViewHolder) convertView.getTag();
		}

		viewHolder.bindViewHolder(getItem(position), mListener);
		return convertView;
	}

	@Override
	public int getCount() {
		return mArticles.size();
	}
	
	class ArticleViewHolder {
		private Button btnShare;
		private TextView tv_article_title;
		private RelativeLayout rlItemView;
		
		public ArticleViewHolder(View itemView) {
			rlItemView = (RelativeLayout) itemView.findViewById(R.id.wechat_task_layout);
			tv_article_title = (TextView) itemView.findViewById(R.id.tv_article_title);
			btnShare = (Button) itemView.findViewById(R.id.btn_share_do);
			
		}
			
		public void bindViewHolder(final Article article,
				final WechatArticleItemClickListener itemClickListener) {

			// The listener is built again on each bind so that it refers to this row's current
			// article and not to the one a recycled row showed before.
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no listener set, clicks do nothing.
					if (itemClickListener != null) {
						int viewId = v.getId();
						if (R.id.btn_share_do == viewId) {
							itemClickListener.onShareClick(article);
						} else if (R.id.wechat_task_layout == viewId) {
							itemClickListener.onItemClick(article);
						}
					}
				}
			};
			
			tv_article_title.setText(article.article_title);
			btnShare.setOnClickListener(listener);
			rlItemView.setOnClickListener(listener);
		}

	};


	private WechatArticleItemClickListener mListener;

	public interface WechatArticleItemClickListener {
		void onItemClick(Article article);
		void onShareClick(Article article);
	}
}
