// Stand-in for ShareSDK (social sign-in and sharing service). No social service can be reached, so
// each request shows the user a plain dialog and the user's choice decides the result that goes to
// the PlatformActionListener, as the service's answer would.

package cn.sharesdk.framework;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import java.util.HashMap;

public abstract class Platform {

	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_USER_INFOR = 8;
	private static final int ACTION_SHARE = 9;

	/** Signed-in users by platform name. */
	private static final HashMap<String, PlatformDb> DBS = new HashMap<String, PlatformDb>();

	private final Context context;
	private final String name;
	private final String label;
	private PlatformActionListener listener;

	protected Platform(Context context, String name, String label) {
		this.context = context;
		this.name = name;
		this.label = label;
	}

	public String getName() {
		return name;
	}

	/** The label the stand-in's share panel shows for this platform. */
	public String getLabel() {
		return label;
	}

	public PlatformDb getDb() {
		PlatformDb db = DBS.get(name);
		if (db == null) {
			db = new PlatformDb();
			DBS.put(name, db);
		}
		return db;
	}

	/** True once a user has signed in through showUser. */
	public boolean isValid() {
		return !TextUtils.isEmpty(getDb().getUserId());
	}

	/** Single sign-on through the platform's own app: there is none here, the dialog of showUser is used. */
	public void SSOSetting(boolean disableSSO) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Signs in: the user types the account name. A name signs in and reports ACTION_USER_INFOR with
	 * the user's id and name; an empty one is an error; 取消 cancels.
	 */
	public void showUser(String account) {
		final EditText input = new EditText(context);
		input.setHint("账号");
		new AlertDialog.Builder(context).setTitle(label + " 授权登录").setView(input)
				.setPositiveButton("授权", (dialog, which) -> {
					String user = input.getText().toString().trim();
					if (user.isEmpty()) {
						error(ACTION_USER_INFOR, new Throwable("账号为空"));
						return;
					}
					PlatformDb db = getDb();
					db.userId = user;
					db.userName = user;
					HashMap<String, Object> res = new HashMap<String, Object>();
					res.put("id", user);
					res.put("nickname", user);
					if (listener != null) {
						listener.onComplete(this, ACTION_USER_INFOR, res);
					}
				})
				.setNegativeButton("取消", (dialog, which) -> cancel(ACTION_USER_INFOR))
				.setOnCancelListener(dialog -> cancel(ACTION_USER_INFOR))
				.show();
	}

	/**
	 * Shares: the dialog shows what would be posted. 分享 posts it (an error when it has neither
	 * title, text nor link); 取消 cancels.
	 */
	public void share(final ShareParams params) {
		final String link = !TextUtils.isEmpty(params.url) ? params.url : params.titleUrl;
		StringBuilder shown = new StringBuilder();
		for (String part : new String[] { params.title, params.text, link, params.imageUrl }) {
			if (!TextUtils.isEmpty(part)) {
				shown.append(part).append('\n');
			}
		}
		new AlertDialog.Builder(context).setTitle("分享到" + label).setMessage(shown.toString().trim())
				.setPositiveButton("分享", (dialog, which) -> {
					if (TextUtils.isEmpty(params.title) && TextUtils.isEmpty(params.text) && TextUtils.isEmpty(link)) {
						error(ACTION_SHARE, new Throwable("分享内容为空"));
					} else if (listener != null) {
						listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
					}
				})
				.setNegativeButton("取消", (dialog, which) -> cancel(ACTION_SHARE))
				.setOnCancelListener(dialog -> cancel(ACTION_SHARE))
				.show();
	}

	private void error(int action, Throwable t) {
		if (listener != null) {
			listener.onError(this, action, t);
		}
	}

	private void cancel(int action) {
		if (listener != null) {
			listener.onCancel(this, action);
		}
	}

	/** What a share posts. */
	public static class ShareParams {
		public String title;
		public String text;
		public String url;
		public String imageUrl;
		public String site;
		public String siteUrl;
		public String titleUrl;
		public int shareType;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
	}
}
