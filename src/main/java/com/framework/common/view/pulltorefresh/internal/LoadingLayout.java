package com.framework.common.view.pulltorefresh.internal;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellazo.oldtree_gd.R;

/**
 * The header (pull from start) or footer (pull from end) of a pull-to-refresh view: an arrow, a
 * spinner and a label that follow the pull states. The visible content sits at the edge next to
 * the list; the rest of the layout's height is room to pull into.
 */
public class LoadingLayout extends FrameLayout {

	private static final long ROTATE_MS = 150;

	private final boolean fromStart;
	private final View mInnerLayout;
	private final ImageView mHeaderImage;
	private final ProgressBar mHeaderProgress;
	private final TextView mHeaderText;
	private final TextView mSubHeaderText;

	private final CharSequence mPullLabel;
	private final CharSequence mRefreshingLabel;
	private final CharSequence mReleaseLabel;

	/**
	 * attrs is the PullToRefresh styled attributes of the owning view, or null.
	 */
	public LoadingLayout(Context context, boolean fromStart, TypedArray attrs) {
		super(context);
		this.fromStart = fromStart;
		LayoutInflater.from(context).inflate(R.layout.pull_refresh_header_vertical, this);

		mInnerLayout = findViewById(R.id.fl_inner);
		mHeaderImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
		mHeaderProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
		mHeaderText = (TextView) findViewById(R.id.pull_to_refresh_text);
		mSubHeaderText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);

		// The content hugs the list: the bottom of a header, the top of a footer.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mInnerLayout.getLayoutParams();
		lp.gravity = (fromStart ? Gravity.BOTTOM : Gravity.TOP) | Gravity.CENTER_HORIZONTAL;
		mInnerLayout.setLayoutParams(lp);

		if (fromStart) {
			mPullLabel = context.getString(R.string.pull_down_to_refresh_pull_label);
			mRefreshingLabel = context.getString(R.string.pull_down_to_refresh_refreshing_label);
			mReleaseLabel = context.getString(R.string.pull_down_to_refresh_release_label);
		} else {
			mPullLabel = context.getString(R.string.pull_up_to_refresh_pull_label);
			mRefreshingLabel = context.getString(R.string.pull_up_to_refresh_refreshing_label);
			mReleaseLabel = context.getString(R.string.pull_up_to_refresh_release_label);
		}

		Drawable image = null;
		if (attrs != null) {
			if (attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderBackground)) {
				Drawable background = attrs.getDrawable(R.styleable.PullToRefresh_ptrHeaderBackground);
				if (background != null) {
					setBackgroundDrawable(background);
				}
			}
			if (attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderTextColor)) {
				ColorStateList colors = attrs.getColorStateList(R.styleable.PullToRefresh_ptrHeaderTextColor);
				if (colors != null) {
					mHeaderText.setTextColor(colors);
				}
			}
			if (attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderSubTextColor)) {
				ColorStateList colors = attrs.getColorStateList(R.styleable.PullToRefresh_ptrHeaderSubTextColor);
				if (colors != null) {
					mSubHeaderText.setTextColor(colors);
				}
			}
			int own = fromStart ? R.styleable.PullToRefresh_ptrDrawableStart : R.styleable.PullToRefresh_ptrDrawableEnd;
			if (attrs.hasValue(own)) {
				image = attrs.getDrawable(own);
			} else if (attrs.hasValue(R.styleable.PullToRefresh_ptrDrawable)) {
				image = attrs.getDrawable(R.styleable.PullToRefresh_ptrDrawable);
			}
		}
		if (image == null) {
			try {
				image = context.getResources().getDrawable(R.mipmap.pull_refresh_flip);
			} catch (Resources.NotFoundException e) {
				image = null;
			}
		}
		mHeaderImage.setImageDrawable(image);
		try {
			mHeaderProgress.setIndeterminateDrawable(
					context.getResources().getDrawable(R.drawable.pull_refresh_progress_loading));
		} catch (Resources.NotFoundException e) {
			// The platform spinner stays.
		}
		reset();
	}

	/**
	 * Height of the visible content; pulling further than this arms the refresh.
	 */
	public int getContentSize() {
		return mInnerLayout.getHeight();
	}

	public void setHeight(int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp != null && lp.height != height) {
			lp.height = height;
			requestLayout();
		}
	}

	/** Arrow towards the pull, "pull" label. */
	public void pullToRefresh() {
		mHeaderText.setText(mPullLabel);
		mHeaderImage.animate().rotation(baseRotation()).setDuration(ROTATE_MS).start();
	}

	/** Arrow turned round, "release" label. */
	public void releaseToRefresh() {
		mHeaderText.setText(mReleaseLabel);
		mHeaderImage.animate().rotation(baseRotation() + 180f).setDuration(ROTATE_MS).start();
	}

	/** Spinner in place of the arrow, "refreshing" label. */
	public void refreshing() {
		mHeaderText.setText(mRefreshingLabel);
		mHeaderImage.clearAnimation();
		mHeaderImage.setVisibility(View.INVISIBLE);
		mHeaderProgress.setVisibility(View.VISIBLE);
	}

	/** Back to the resting look. */
	public void reset() {
		mHeaderText.setText(mPullLabel);
		mHeaderImage.animate().cancel();
		mHeaderImage.setRotation(baseRotation());
		mHeaderImage.setVisibility(mHeaderImage.getDrawable() != null ? View.VISIBLE : View.INVISIBLE);
		mHeaderProgress.setVisibility(View.GONE);
	}

	/** The header's arrow points down, the footer's up. */
	private float baseRotation() {
		return fromStart ? 0f : 180f;
	}
}
