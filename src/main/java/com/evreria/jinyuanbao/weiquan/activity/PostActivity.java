/*
 * Shows one shared post with its photos, likes and comments, and lets the user comment, reply to a
 * comment or toggle a like. onCreate reads the topic id from the intent, wires the list and the
 * comment box, then calls loadPostInfoData, which fetches the post, the first comment page and the
 * like users on a worker thread and posts MSG_GENE to mHandler. On the main thread, mHandler
 * builds the list header once through generateUI and handles paging. Load-more, sending and liking
 * each run on a new Thread and report back through mHandler with their own codes. mPage,
 * mListData, mLoveUsers and the busy flags are written by those threads and read on the main
 * thread. When the isSendBroadcast extra is true, reply and like results also send a local
 * broadcast carrying the topic id.
 */
package com.evreria.jinyuanbao.weiquan.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.shakeactivity.TranslateAnimationActivity;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.view.IOSListView;
import com.evreria.jinyuanbao.weiquan.bean.Comment;
import com.evreria.jinyuanbao.weiquan.bean.JSONResult;
import com.evreria.jinyuanbao.weiquan.bean.LoveUser;
import com.evreria.jinyuanbao.weiquan.bean.Post;
import com.evreria.jinyuanbao.weiquan.ui.CircularImageView;
import com.evreria.jinyuanbao.weiquan.util.APIUtil;

import java.util.List;

import org.json.JSONException;

/**
 * @ClassName: PostActivity
 * @Description: 分享详情
 * 
 */
public class PostActivity extends TranslateAnimationActivity implements IOSListView.IOSListViewListener {

	private static final IJYBLog logger = JYBLogFactory.getLogger("PostActivity");

	private IOSListView mListView;
	private LinearLayout picContainer;

	private String mTopicid;

	/**
	 * PostAdapter reads this list on every getCount and getItem, so replacing the reference and
	 * notifying the adapter is how new comments reach the screen.
	 */
	private List<Comment> mListData;
	private PostAdapter mAdapter;
	private Post mPost;

	private View mHead;
	private ImageView[] mIvs;
	private View mHeadBottom;

	private int mScreenWidth;
	/**
	 * Screen width minus 80dp, shared by the thumbnails and the like-avatar rows; for example,
	 * 1080px at density 3 gives 1080 - 240 = 840.
	 */
	private int mRightWidth;

	private boolean isAddLove = true;
	private LinearLayout loveUsersRow1;
	private LinearLayout loveUsersRow2;
	private LinearLayout mLl;

	private EditText comment;
	private TextView btnsend;

	/**
	 * Each background task posts one of these codes to mHandler, which dispatches on msg.what.
	 */
	private final static int MSG_GENE = 1;
	private final static int MSG_AFTER_REPLY = 2;
	private final static int MSG_IMAGE = 3;
	private final static int MSG_TEXT = 4;
	private final static int MSG_REF = 5;
	private final static int MSG_NETERR = 101;

	/**
	 * Next comment page to request; page 1 is fetched by loadPostInfoData, so after the first load
	 * this is 2. A page shorter than mLimit means there is nothing more to load.
	 */
	private int mPage = 1;
	private int mLimit = 10;
	private TextView love;
	private List<LoveUser> mLoveUsers;
	
	/**
	 * When present, loading the post also marks this message as read.
	 */
	private String mFromMessageid;

	/**
	 * isLoadMore tells the MSG_REF branch that its result is a page to append; isLoading and
	 * isLoadingMore drop new requests while a fetch of the same kind is running.
	 */
	boolean isLoadMore = false;
	boolean isLoading = false;
	boolean isLoadingMore = false;

	/**
	 * Blocks a second send until MSG_AFTER_REPLY (or a failed fetch) clears it.
	 */
	private boolean isSend = false;
	private Intent mRefreshIntent;
	private boolean isSendBroadcast = false;

	/**
	 * Built during construction with no Looper argument, so it runs on the main thread; worker
	 * threads hand results here instead of touching views themselves.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Turns off load-more and stops both pull indicators so the list does not stay stuck
			// in a loading state.
			if (msg.what == MSG_NETERR) {
				mListView.setPullLoadEnable(false);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				Toast.makeText(PostActivity.this, "网络无法连接，请检查设置", Toast.LENGTH_SHORT).show();
				hideProgressBar();
				return;
			}

			if (msg.what == MSG_REF) {
				// Appends the page and advances mPage only when data is non-null. With mLimit 10,
				// a page of 7 comments disables further pull-loading and a page of 10 keeps it on.
				if (isLoadMore) {

					hideProgressBar();
					List<Comment> data = (List<Comment>) msg.obj;
					if (data != null) {
						mListData.addAll(data);
						mAdapter.notifyDataSetChanged();
						mPage++;
						if (data.size() < mLimit) {
							mListView.setPullLoadEnable(false);
						} else {
							mListView.setPullLoadEnable(true);
						}
					} else {
						Toast.makeText(PostActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
						mListView.setPullLoadEnable(false);
						mListView.stopLoadMore();
					}
				}
				// Reset whether or not this result was an appended page, so the next MSG_REF is
				// not taken as an append by mistake.
				isLoadMore = false;
				return;
			}

			// generateUI() builds the header only on the first load. Later refreshes notify the
			// adapter, which reads mListData directly, or set one if the first load had no comments.
			if (msg.what == MSG_GENE) {
				mListData = (List<Comment>) msg.obj;
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				} else if (!mIsFirst) {
					mAdapter = new PostAdapter(PostActivity.this);
					mListView.setAdapter(mAdapter);
				}
				generateUI();
				// A null list or a first page shorter than mLimit means everything is already
				// shown.
				if (mListData == null || mListData.size() < mLimit) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				mListView.stopRefresh();
				hideProgressBar();
				return;
			}
			if (msg.what == MSG_AFTER_REPLY) {

				// Replaces the list with the full comment list fetched without page arguments.
				// refreshListView then resets mPage to 1 when an adapter already exists, and the
				// increment below makes the next load-more ask for page 2.
				mListData = (List<Comment>) msg.obj;
				refreshListView();
				mPage++;

				comment.setHint("回复...");

				// Clearing mIsToUser makes the next send a comment on the post again, not a reply
				// to the last chosen comment.
				mIsToUser = false;
				isSend = false;
				
				if (isSendBroadcast) {
					AppUtil.getLocalBroadcastManager().sendBroadcast(mRefreshIntent);
				}
				return;
			}

			if (msg.what == MSG_IMAGE) {
				resizeImage();
				return;
			}
			// obj is the server message. Only an exact match with the success text counts as a new
			// like; any other message is treated as an un-like. A count of "3" becomes "4" or "2",
			// and "0" is shown as empty text.
			if (msg.what == MSG_TEXT) {
				hideProgressBar();
				refreshLoveUser(mRightWidth);
				String s = (String) msg.obj;
				// count_love must hold an integer string or parseInt throws here.
				int c = Integer.parseInt(mPost.count_love);
				if(s.equals("点赞成功")){
					c++;
					Drawable d = getResources().getDrawable(R.drawable.ding);
					d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
					love.setCompoundDrawables(d, null, null, null);
				}else{
					c--;
					Drawable d = getResources().getDrawable(R.drawable.zan);
					d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
					love.setCompoundDrawables(d, null, null, null);
				}
				
				mPost.count_love = c + "";
				love.setText(mPost.count_love);
				if ("0".equals(mPost.count_love)) {
					love.setText("");
				}
				// Clearing waiting lets the like button accept the next click.
				waiting = false;
				
				
				if (isSendBroadcast) {
					AppUtil.getLocalBroadcastManager().sendBroadcast(mRefreshIntent);
				}
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_post);

		mTopicid = getIntent().getStringExtra("topicid");
		mFromMessageid = getIntent().getStringExtra("messageid");

		// mRefreshIntent is built after mTopicid is read so the broadcast carries this post's id.
		isSendBroadcast = getIntent().getBooleanExtra("isSendBroadcast", false);
		mRefreshIntent = new Intent();
		mRefreshIntent.setAction("com.evreria.jinyuanbao.weiquan.item.refresh");
		mRefreshIntent.putExtra("topicid", mTopicid);

		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		mScreenWidth = outMetrics.widthPixels;
		final float scale = this.getResources().getDisplayMetrics().density;
		mRightWidth = mScreenWidth - (int) (80 * scale);

		ImageView back = (ImageView) findViewById(R.id.post_back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});

		mListView = (IOSListView) findViewById(R.id.post_list);
		mListView.setPullRefreshEnable(true);
		mListView.setIOSListViewListener(this);

		comment = (EditText) findViewById(R.id.post_comment);

		// Callers can pass focus=true to open the screen with the comment box focused.
		boolean focus = getIntent().getBooleanExtra("focus", false);
		if (focus) {
			comment.setFocusable(true);
			comment.requestFocus();
		}

		comment.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// Send is enabled for any non-empty text, including spaces; onClick trims and rejects
			// text that is only whitespace.
			@Override
			public void afterTextChanged(Editable s) {

				if ((s == null) || s.toString().equals("")) {
					btnsend.setTextColor(getResources().getColor(R.color.font_gray));
					btnsend.setEnabled(false);
				} else {
					btnsend.setTextColor(getResources().getColor(R.color.blue_reply));
					btnsend.setEnabled(true);
				}
			}

		});

		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		btnsend = (TextView) findViewById(R.id.post_send);
		btnsend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isSend) {
					return;
				}
				final String cnt = comment.getText().toString();
				if ((cnt != null) && !cnt.trim().equals("")) {
					isSend = true;
					// Posts either a reply to the comment in mToid or a comment on the topic, then
					// re-reads all comments. If parsing fails, the current mListData is sent back
					// unchanged.
					new Thread() {

						public void run() {

							if (mIsToUser) {
								APIUtil.postReplyComment(APIUtil.getUserId(), mToid, cnt);
							} else {
								APIUtil.postComment(APIUtil.getUserId(), mTopicid, cnt);
							}
							List<Comment> comments = mListData;
							try {
								comments = APIUtil.getComments(mTopicid, null, null);
							} catch (JSONException e) {
								isSend = false;
								e.printStackTrace();
							}
							Message m = Message.obtain();
							m.obj = comments;
							m.what = MSG_AFTER_REPLY;
							mHandler.sendMessage(m);
						};
					}.start();
					// The box is cleared and the keyboard hidden right away on the main thread,
					// without waiting for the network call.
					comment.clearFocus();
					imm.hideSoftInputFromWindow(comment.getWindowToken(), 0);
					comment.setText("");
				} else {
					Toast.makeText(PostActivity.this, "请勿发送空信息", Toast.LENGTH_SHORT).show();
				}

			}
		});

		// Runs last because the handler result uses mListView, comment and the other views found
		// above.
		loadPostInfoData();
	}

	/**
	 * mIsFirst makes the header build once; waiting is true while a like request is running.
	 */
	private boolean mIsFirst = true;
	private boolean waiting = false;

	/**
	 * Builds the header on the first load only; a null post shows a toast and closes the screen.
	 * The header bottom holds the like count and the like-avatar rows, and it is added inside mLl.
	 */
	private void generateUI() {
		if (mIsFirst) {
			if (mPost == null) {
				Toast.makeText(this, "帖子不存在或已经删除", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				// step 1 列表头部视图
				LayoutInflater inflater = LayoutInflater.from(this);
				mHead = inflater.inflate(R.layout.post_head, null);
				TextView username = (TextView) mHead.findViewById(R.id.posth_uname);
				username.setText(mPost.user.username);

				ImageView ivAvatar = (ImageView) mHead.findViewById(R.id.posth_avatar);
				String photo = mPost.user.photo;
				final String shopId = mPost.user.userid;
				ivAvatar.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(PostActivity.this, WebViewActivity.class);
						intent.putExtra("url", "http://www.shop.example/"+shopId);
						intent.putExtra("title", "妙店");
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				});
				if ((photo != null) && !"".equals(photo)) {
					imageLoader.displayImage(photo, ivAvatar, options);
				}

				// 分享内容文字部分
				TextView content = (TextView) mHead.findViewById(R.id.posth_content);
				content.setText(mPost.content);

				// 分享图片部分
				mLl = (LinearLayout) mHead.findViewById(R.id.posth_ll);
				picContainer = (LinearLayout) mHead.findViewById(R.id.quan_li_ll);

				TextView addtime = (TextView) mHead.findViewById(R.id.posth_addtime);
				addtime.setText(mPost.addtime);

				// step 2 头部底部视图（点赞区域）
				mHeadBottom = inflater.inflate(R.layout.post_head_bottom, null);
				// Called after mHeadBottom is inflated because resizeImage ends with
				// refreshLoveUser, which looks up the avatar rows inside mHeadBottom.
				resizeImage();

				love = (TextView) mHeadBottom.findViewById(R.id.posthb_love);
				love.setText(mPost.count_love);
				if ("0".equals(mPost.count_love)) {
					love.setText("");
				}
				// islove "1" marks a post the current user has already liked and picks the filled
				// icon.
				if(mPost.islove.equals("1")){
					Drawable d = getResources().getDrawable(R.drawable.ding);
					d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
					love.setCompoundDrawables(d, null, null, null);
				}else{
					Drawable d = getResources().getDrawable(R.drawable.zan);
					d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
					love.setCompoundDrawables(d, null, null, null);
				}
				love.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (waiting) {
							Toast.makeText(PostActivity.this, "请勿频繁点击", Toast.LENGTH_SHORT).show();
							return;
						}
						showProgressBar();
						waiting = true;
						new Thread() {

							@Override
							public void run() {
								// An empty response resets the busy state and sends no message.
								// Otherwise the like users are fetched again (up to 16) before
								// MSG_TEXT, so the handler redraws the rows from a fresh list.
								String s = APIUtil.postLove(APIUtil.getUserId(), mTopicid);
								if (TextUtils.isEmpty(s)) {
									waiting = false;
									hideProgressBar();
								} else {
									try {
										mLoveUsers = APIUtil.getLoveUsers(mTopicid, null, "16");
										JSONResult jsr = new JSONResult(s);
										Message m = Message.obtain();
										m.obj = jsr.getmMsg();
										m.what = MSG_TEXT;
										mHandler.sendMessage(m);
									} catch (JSONException e) {
										waiting = false;
										hideProgressBar();
										e.printStackTrace();
									}
								}
							}

						}.start();
					}
				});

				mLl.addView(mHeadBottom);

				// The header is added before refreshListView sets an adapter, which older ListView
				// versions require.
				mListView.addHeaderView(mHead);
				refreshListView();
				mIsFirst = false;
			}
		}
	}

	/**
	 * An empty or null list detaches the adapter. On the first non-empty result an adapter is
	 * created. Later results reset mPage, set pull-loading by page size, recreate the adapter and
	 * select position 1, the first row after the header.
	 */
	private void refreshListView() {
		if ((mListData == null) || (mListData.size() < 1)) {
			mListView.setAdapter(null);
		} else {
			if (mListView.getAdapter() == null) {
				mAdapter = new PostAdapter(this);
				mListView.setAdapter(mAdapter);
			} else {
				mPage = 1;
				if ((mListData != null) && (mListData.size() < mLimit)) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				mAdapter = new PostAdapter(this);
				mListView.setAdapter(mAdapter);
				mListView.setSelection(1);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@SuppressLint("NewApi")
	private void resizeImage() {
		// Three thumbnails per row: with mRightWidth 840 each one is 280px square, with a 20px
		// right margin.
		int picWidth = mRightWidth / 3;
		if (mPost.havePhoto()) {

			String[] photos = mPost.photos;
			final String[] bigpics = mPost.bigphotos;
			int l = photos.length;
			mIvs = new ImageView[l];

			for (int i = 0; i < l; i++) {
				mIvs[i] = new ImageView(this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(picWidth, picWidth, 0);
				lp.setMargins(0, 0, 20, 0);
				mIvs[i].setLayoutParams(lp);
				mIvs[i].setScaleType(ScaleType.FIT_XY);
				mIvs[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_pic));

				final int poi = i;
				// Passes the tapped index and the large-photo array to the viewer; request code
				// 333 is checked in onActivityResult.
				mIvs[i].setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(PostActivity.this, PhotoActivity.class);
						intent.putExtra("select", poi);
						intent.putExtra("photos", bigpics);
						startActivityForResult(intent, 333);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				});
				picContainer.addView(mIvs[i]);
			}

			// Re-applies the square size to each view, then starts loading its thumbnail.
			for (int i = 0; i < l; i++) {
				final int tmp = i;
				ViewGroup.LayoutParams lp = mIvs[tmp].getLayoutParams();
				lp.width = picWidth;
				lp.height = picWidth;
				mIvs[tmp].setLayoutParams(lp);
				imageLoader.displayImage(photos[i], mIvs[tmp], options);
			}

		}
		refreshLoveUser(mRightWidth);
	}

	/**
	 * Clears both rows and refills them from mLoveUsers: indices 0-7 go to row 1, 8-14 to row 2,
	 * and index 15 becomes a placeholder tile before the loop stops, so at most 16 tiles appear.
	 * With picWidth 840 each tile is (840 - 38) / 8 = 100px. If mLoveUsers is null the rows are
	 * only emptied.
	 */
	private void refreshLoveUser(int picWidth) {
		LinearLayout.LayoutParams lp;
		loveUsersRow1 = (LinearLayout) mHeadBottom.findViewById(R.id.posthb_wrapper1);
		loveUsersRow2 = (LinearLayout) mHeadBottom.findViewById(R.id.posthb_wrapper2);
		loveUsersRow1.removeAllViews();
		loveUsersRow2.removeAllViews();
		if (mLoveUsers != null) { 
			CircularImageView iv;
			int i = 0;
			int l = mLoveUsers.size();
			int num = 8;

			// 每行8个头像，第二行第8个位置显示“更多”图标
			int pw = (picWidth - 32 - 6) / num;

			for (; i < l; i++) {

				if (i < num) {

					iv = new CircularImageView(this);
					lp = new LinearLayout.LayoutParams(pw, pw, 0);
					lp.setMargins(0, 0, 4, 0);
					iv.setLayoutParams(lp);
					iv.setScaleType(ScaleType.FIT_XY);
					loveUsersRow1.addView(iv);

					iv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(PostActivity.this, LoveUserActivity.class);
							intent.putExtra("topic_id", mTopicid);
							startActivity(intent);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}
					});

					// Each avatar opens the full like-user list for this topic.
					imageLoader.displayImage(mLoveUsers.get(i).photo, iv, options);

				} else {
					if (i < 15) {

						iv = new CircularImageView(this);
						lp = new LinearLayout.LayoutParams(pw, pw, 0);
						lp.setMargins(0, 0, 4, 0);
						iv.setLayoutParams(lp);
						iv.setScaleType(ScaleType.FIT_XY);
						loveUsersRow2.addView(iv);

						iv.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(PostActivity.this, LoveUserActivity.class);
								intent.putExtra("topic_id", mTopicid);
								startActivity(intent);
								overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							}

						});

						imageLoader.displayImage(mLoveUsers.get(i).photo, iv, options);

					} else if (i == 15) {

						iv = new CircularImageView(this);
						lp = new LinearLayout.LayoutParams(pw, pw, 0);
						lp.setMargins(0, 0, 4, 0);
						iv.setLayoutParams(lp);
						iv.setScaleType(ScaleType.FIT_XY);
						iv.setImageResource(R.drawable.ddd);
						loveUsersRow2.addView(iv);

						iv.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(PostActivity.this, LoveUserActivity.class);
								intent.putExtra("topic_id", mTopicid);
								startActivity(intent);
								overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							}
						});

						break;
					}
				}
			}
			// After the loop, i equals the user count, or 15 if the loop stopped at the
			// placeholder; row 2 is shown only when at least 8 tiles were placed.
			if (i < num) {
				loveUsersRow1.setVisibility(View.VISIBLE);
				loveUsersRow2.setVisibility(View.GONE);
			} else {
				loveUsersRow1.setVisibility(View.VISIBLE);
				loveUsersRow2.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Set when returning from the photo viewer and cleared again in onResume.
	 */
	private boolean donotrefresh;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 333) {
			donotrefresh = true;
		}
	}

	/**
	 * 获取分享详情数据
	 */
	private void loadPostInfoData() {
		// Drops the call while a load is running. mPage restarts at 1 so the comment fetch below
		// asks for the first page.
		if (isLoading) {
			return;
		}
		mPage = 1;
		showProgressBar();
		isLoading = true;
		new Thread() {

			public void run() {
				try {

					// The post, first comment page and like users are all fetched before MSG_GENE
					// is sent. mPage becomes 2 so the next load-more continues from there, and any
					// exception in the chain reports MSG_NETERR.
					mPost = APIUtil.getPost(mTopicid, APIUtil.getUserId());
					List<Comment> comments = APIUtil.getComments(mTopicid, mPage + "", mLimit + "");
					mPage++;
					mLoveUsers = APIUtil.getLoveUsers(mTopicid, null, "16");
					
					if((mFromMessageid!=null) &&!mFromMessageid.equals("")){
						APIUtil.postReadMessage(APIUtil.getUserId(), mFromMessageid);
					}

					Message m = Message.obtain();
					m.obj = comments;
					m.what = MSG_GENE;
					mHandler.sendMessage(m);
					isLoading = false;
				} catch (Exception e) {
					Message m = Message.obtain();
					m.what = MSG_NETERR;
					mHandler.sendMessage(m);
					e.printStackTrace();
					isLoading = false;
				}
			};
		}.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (donotrefresh) {
			donotrefresh = false;
		}

	}

	/**
	 * Reloads everything through loadPostInfoData; because mIsFirst is false by then, MSG_GENE
	 * only refreshes the comments and does not rebuild the header.
	 */
	@Override
	public void onRefresh() {
		isLoadMore = false;
		mPage = 1;
		loadPostInfoData();
	}

	/**
	 * Requests page mPage; the handler advances mPage only when the page comes back non-null.
	 */
	@Override
	public void onLoadMore() {
		if (isLoadingMore) {
			return;
		}
		isLoadingMore = true;
		isLoadMore = true;

		new Thread() {

			public void run() {
				try {
					List<Comment> ld = APIUtil.getComments(mTopicid, mPage + "", mLimit + "");
					Message m = Message.obtain();
					m.what = MSG_REF;
					m.obj = ld;
					mHandler.sendMessage(m);
					isLoadingMore = false;
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(MSG_NETERR);
					isLoadingMore = false;
				}
			}
		}.start();
	}

	/**
	 * Comment id targeted by the next send when mIsToUser is true; both are set by a row's reply
	 * button.
	 */
	private String mToid;
	private boolean mIsToUser = false;

	/**
	 * Renders comment rows straight from the activity's mListData, reusing row views through
	 * ViewHolder tags.
	 */
	private class PostAdapter extends BaseAdapter {

		private int mResource;
		private LayoutInflater mInflater;

		public PostAdapter(Context context) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mResource = R.layout.post_item;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = mInflater.inflate(mResource, parent, false);
				mViewHolder = new ViewHolder(convertView);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			String p = getItem(position).user.photo;
			final String shopId = getItem(position).user.userid;
			// Each avatar view is tagged with the URL it is showing.
			mViewHolder.mAvatar.setTag(p);
			imageLoader.displayImage(p, mViewHolder.mAvatar, options);
			
			mViewHolder.mAvatar.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PostActivity.this, WebViewActivity.class);
					intent.putExtra("url", "http://www.shop.example/"+shopId);
					intent.putExtra("title", "妙店");
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});

			mViewHolder.mUsername.setText(getItem(position).user.username);

			mViewHolder.mContent.setText(getItem(position).getConent());

			final int p1 = position;
			// Switches the next send into reply mode for this row's comment, focuses the box,
			// opens the keyboard and shows the replied-to user name as the hint.
			mViewHolder.mReply.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mIsToUser = true;
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					comment.setFocusable(true);
					comment.requestFocus();
					imm.showSoftInput(comment, 0);

					String str = "回复" + getItem(p1).user.username + ": ";

					mToid = getItem(p1).commentid;
					comment.setHint(str);
				}
			});
			return convertView;
		}

		@Override
		public int getCount() {
			return mListData == null ? 0 : mListData.size();
		}

		@Override
		public Comment getItem(int position) {
			return mListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private final class ViewHolder {
			private ImageView mAvatar; // 头像
			private TextView mUsername; // 用户名
			private TextView mContent; // 内容
			private TextView mReply;

			public ViewHolder(View convertView) {

				mAvatar = (ImageView) convertView.findViewById(R.id.posti_avatar);
				mUsername = (TextView) convertView.findViewById(R.id.posti_username);
				mContent = (TextView) convertView.findViewById(R.id.posti_content);
				mReply = (TextView) convertView.findViewById(R.id.posti_reply);
			}
		}

		/**
		 * One holder reference shared by all rows; getView reassigns it before each use.
		 */
		private ViewHolder mViewHolder;
	}
}
