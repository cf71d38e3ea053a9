package net.bravoria.UI.fragment.molde;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.bravoria.R;

/**
 * 下拉刷新、上拉加载更多的列表：头部和底部由列表自己添加
 */
public class SingleLayoutListView extends ListView implements AbsListView.OnScrollListener {
	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private static final int DONE = 0, PULL_TO_REFRESH = 1, RELEASE_TO_REFRESH = 2, REFRESHING = 3;
	private static final int RATIO = 2;// 手指移动距离与头部拉开距离之比
	private View head, foot;
	private TextView tips, lastUpdated, loadMore;
	private View headProgress, arrow, footProgress;
	private int headHeight;
	private int state = DONE;
	private boolean loading;
	private float startY = -1;
	private boolean canRefresh, canLoadMore, autoLoadMore, moveToFirst, refreshOnUIChanged;
	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;

	public SingleLayoutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		head = inflater.inflate(R.layout.pull_to_refresh_head, this, false);
		tips = (TextView) head.findViewById(R.id.head_tipsTextView);
		lastUpdated = (TextView) head.findViewById(R.id.head_lastUpdatedTextView);
		headProgress = head.findViewById(R.id.head_progressBar);
		arrow = head.findViewById(R.id.head_arrowImageView);
		head.measure(0, 0);
		headHeight = head.getMeasuredHeight();
		head.setPadding(0, -headHeight, 0, 0);
		addHeaderView(head, null, false);
		foot = inflater.inflate(R.layout.pull_to_refresh_load_more, this, false);
		loadMore = (TextView) foot.findViewById(R.id.load_more);
		footProgress = foot.findViewById(R.id.pull_to_refresh_progress);
		foot.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {// 点击底部加载更多
				loadMore();
			}
		});
		addFooterView(foot, null, false);
		setOnScrollListener(this);
		showFoot();
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		refreshListener = l;
	}

	public void setOnLoadListener(OnLoadMoreListener l) {
		loadMoreListener = l;
	}

	public void setCanRefresh(boolean b) {
		canRefresh = b;
	}

	public void setCanLoadMore(boolean b) {
		canLoadMore = b;
		showFoot();
	}

	public void setAutoLoadMore(boolean b) {
		autoLoadMore = b;
		showFoot();
	}

	public void setMoveToFirstItemAfterRefresh(boolean b) {
		moveToFirst = b;
	}

	/** 为真时刷新过程中头部一直显示“正在刷新” */
	public void setDoRefreshOnUIChanged(boolean b) {
		refreshOnUIChanged = b;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {// 行自己接了按下事件时也要记下起点
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (canRefresh && state != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (startY < 0 && getFirstVisiblePosition() == 0) {
					startY = ev.getY();
				}
				if (startY >= 0) {
					int pulled = (int) (ev.getY() - startY) / RATIO;
					if (pulled > 0) {
						setHeadState(pulled > headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
						head.setPadding(0, pulled - headHeight, 0, 0);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startY = -1;
				if (state == RELEASE_TO_REFRESH) {
					setHeadState(REFRESHING);
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
				} else {
					setHeadState(DONE);
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void setHeadState(int s) {
		state = s;
		arrow.setVisibility(s == REFRESHING ? GONE : VISIBLE);
		headProgress.setVisibility(s == REFRESHING ? VISIBLE : GONE);
		if (s == RELEASE_TO_REFRESH) {
			tips.setText(R.string.p2refresh_release_refresh);
		} else if (s == PULL_TO_REFRESH) {
			tips.setText(R.string.p2refresh_pull_to_refresh);
		} else if (s == REFRESHING) {
			tips.setText(R.string.p2refresh_doing_head_refresh);
			head.setPadding(0, refreshOnUIChanged ? 0 : -headHeight, 0, 0);
		} else {
			head.setPadding(0, -headHeight, 0, 0);
		}
	}

	public void onRefreshComplete() {
		lastUpdated.setText(getContext().getString(R.string.p2refresh_refresh_lasttime)
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		setHeadState(DONE);
		if (moveToFirst) {
			setSelection(0);
		}
	}

	private void loadMore() {
		if (canLoadMore && !loading && state != REFRESHING && loadMoreListener != null) {
			loading = true;
			loadMore.setText(R.string.p2refresh_doing_end_refresh);
			footProgress.setVisibility(VISIBLE);
			loadMoreListener.onLoadMore();
		}
	}

	public void onLoadMoreComplete() {
		loading = false;
		showFoot();
	}

	private void showFoot() {
		if (foot == null) {
			return;
		}
		foot.setVisibility(canLoadMore ? VISIBLE : GONE);
		footProgress.setVisibility(GONE);
		loadMore.setText(autoLoadMore ? R.string.p2refresh_end_load_more : R.string.p2refresh_end_click_load_more);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停在列表底部时自动加载更多
		if (autoLoadMore && scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
