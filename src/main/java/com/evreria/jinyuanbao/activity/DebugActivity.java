/*
 * Debug settings screen: it loads preferences from XML, shows the current data and update servers
 * and the install or upgrade info, and reacts to clicks and value changes. The server-switch
 * clicks write a new "data_server" value to the default SharedPreferences and then call
 * updateServerConfig, which refreshes the summaries and copies a non-empty data server into
 * HostUtil.HOST. Edits to the server fields take a shorter path through onPreferenceChange, which
 * sets the summary and host directly from the new value. The two logger checkboxes are kept
 * mutually exclusive and each change selects JYBLogFactory's log type.
 */
package com.evreria.jinyuanbao.activity;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.application.BoxApplication;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.util.FileUtil;
import com.evreria.jinyuanbao.util.HostUtil;

import org.json.JSONObject;

public class DebugActivity extends PreferenceActivity implements
		OnPreferenceChangeListener, OnPreferenceClickListener {

    private static final IJYBLog logger = JYBLogFactory.getLogger("debug");

	private EditTextPreference mDataServerPreference;
	private EditTextPreference mUpdateServerPreference;
	private Preference mInstallPreference;
	private CheckBoxPreference mLoggerConsolePreference;
	private CheckBoxPreference mLoggerFilePreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate because window features must be requested before any
		// content is set, and PreferenceActivity sets its content in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		setTitle(R.string.app_name);

		this.addPreferencesFromResource(R.xml.debug_preferences);

		// The keys and casts must match debug_preferences.xml; a missing key gives null and a
		// different preference type fails the cast.
		mLoggerConsolePreference = (CheckBoxPreference) findPreference("logable_console");
		mLoggerFilePreference = (CheckBoxPreference) findPreference("logable_file");

		mDataServerPreference = (EditTextPreference) findPreference("data_server");
		mUpdateServerPreference = (EditTextPreference) findPreference("update_server");
		mInstallPreference = findPreference("installInfo");

		findPreference("switch_formal_server").setOnPreferenceClickListener(this);
		findPreference("switch_test_server").setOnPreferenceClickListener(this);
		findPreference("switch_default_server").setOnPreferenceClickListener(this);
		findPreference("commit_errorlog").setOnPreferenceClickListener(this);

		findPreference("data_server").setOnPreferenceChangeListener(this);
		findPreference("update_server").setOnPreferenceChangeListener(this);
		findPreference("logable").setOnPreferenceChangeListener(this);

		mLoggerConsolePreference.setOnPreferenceChangeListener(this);
		mLoggerFilePreference.setOnPreferenceChangeListener(this);

		// Runs after the fields are assigned, because both helpers write summaries through them.
		updateServerConfig();
		updateInstallInfo();
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		String key = preference.getKey();

		if ("switch_formal_server".equals(key)) {
			//切换到正式服务器配置
			switchFormalServer();
		} else if ("switch_test_server".equals(key)) {
			//切换到测试服务器配置
			switchTestServer();
		} else if ("switch_default_server".equals(key)) {
			//切换到安装时服务器配置
			switchDefaultServer();
		} else if ("commit_errorlog".equals(key)) {
			//提交错误日志
			onCommitErrorLog();

		}
		// Returning false reports the click as not consumed, so the preference's default click
		// handling still runs.
		return false;
	}

	private void onCommitErrorLog() {
		FileUtil.commitCrashLog(this);
	}
	
	private void switchFormalServer() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		Editor editor = sp.edit();

		// Uses the stored "data_server_config" value if there is one, otherwise the bundled string
		// resource, and copies it into the live "data_server" key.
		String formalServer = sp.getString("data_server_config", getString(R.string.data_server));
		editor.putString("data_server", formalServer);
		// commit() writes synchronously, so the updateServerConfig call below reads the value just
		// stored.
		editor.commit();

		updateServerConfig();
		
		Toast.makeText(this, "已切换到正式服务器配置", Toast.LENGTH_SHORT).show();
		
	}

	private void switchTestServer() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		Editor editor = sp.edit();

		String testServer = sp.getString("test_data_server_config", getString(R.string.test_data_server));
		editor.putString("data_server", testServer);
		editor.commit();

		updateServerConfig();
		
		Toast.makeText(this, "已切换到测试服务器配置", Toast.LENGTH_SHORT).show();
	}

	private void switchDefaultServer() {
		// Restoring is done by FileUtil; this method only re-reads preferences afterwards so the
		// summary and host match what was stored.
		FileUtil.restoreDefaultServerConfig(this);
		
		updateServerConfig();
		
		Toast.makeText(this, "已切换到安装时服务器配置", Toast.LENGTH_SHORT).show();
	}

	private void updateServerConfig() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

		//获取域名
		String dataServer = sp.getString("data_server", "");
		String updateServer = sp.getString("update_server", "");

		mDataServerPreference.setSummary(dataServer);
		mUpdateServerPreference.setSummary(updateServer);

		// An empty stored value leaves HostUtil.HOST unchanged instead of clearing it.
		if (!TextUtils.isEmpty(dataServer)) {
			HostUtil.HOST = dataServer;
		}

		if (!TextUtils.isEmpty(updateServer)) {
		}
	}

    private void updateInstallInfo() {
        BoxApplication.VersionInfo versionInfo = getVersionInfo();
        if (versionInfo != null) {
            // Equal names are shown as a fresh install; for example, old "1.0" with new "1.2" is
            // shown as an upgrade listing both versions.
            if (versionInfo.newVersionName.equals(versionInfo.oldVersionName)) {
                mInstallPreference.setSummary("全新安装，当前版本号：" + versionInfo.newVersionName);
            } else {
                mInstallPreference.setSummary("升级安装，当前版本号：" + versionInfo.newVersionName + "，升级前版本号：" + versionInfo.oldVersionName);
            }
        }
    }

    private BoxApplication.VersionInfo getVersionInfo() {
        BoxApplication.VersionInfo versionInfo = null;

        try {
            // The install record is a JSON string with oldVersionName and newVersionName fields.
            String info = FileUtil.loadString(getApplicationContext(), "com.lqh.music.installinfo");
            if (!TextUtils.isEmpty(info)) {
                JSONObject jsonObj = new JSONObject(info);

                versionInfo = new BoxApplication.VersionInfo();
                versionInfo.oldVersionName = jsonObj.getString("oldVersionName");
                versionInfo.newVersionName = jsonObj.getString("newVersionName");
            }
        } catch (Exception e) {
        }

        return versionInfo;
    }

	/**
	 * Called with the value being entered, before it is saved, so HostUtil.HOST follows the edit
	 * at once.
	 */
	private void updateDataServerConfig(String dataServer) {

		mDataServerPreference.setSummary(dataServer);

		if (!TextUtils.isEmpty(dataServer)) {
			HostUtil.HOST = dataServer;
		}

	}
	
	private void updateUpdateServerConfig(String updateServer) {

		mUpdateServerPreference.setSummary(updateServer);

		if (!TextUtils.isEmpty(updateServer)) {
		}
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String key = preference.getKey();

		if ("data_server".equals(key)) {
			updateDataServerConfig(newValue.toString());

		} else if ("update_server".equals(key)) {
			updateUpdateServerConfig(newValue.toString());

		} else if ("logable".equals(key)) {
			// Checkbox values arrive as Boolean, so toString gives "true" or "false" for
			// parseBoolean.
			JYBLogFactory.loggable = Boolean.parseBoolean(newValue.toString());

		} else if ("logable_console".equals(key)) {
			boolean consolechecked = Boolean.parseBoolean(newValue.toString());
			
			// Setting the opposite state on the file box keeps exactly one output chosen: a
			// checked console box means type 0, an unchecked one means type 1.
			mLoggerFilePreference.setChecked(!consolechecked);
			
			if (consolechecked) {
				JYBLogFactory.setLogType(0);
			} else {
				JYBLogFactory.setLogType(1);
			}
			
		} else if ("logable_file".equals(key)) {
			boolean filechecked = Boolean.parseBoolean(newValue.toString());
			
			// Mirrors the console branch: a checked file box means type 1 and unchecks the console
			// box.
			mLoggerConsolePreference.setChecked(!filechecked);
			
			if (filechecked) {
				JYBLogFactory.setLogType(1);
			} else {
				JYBLogFactory.setLogType(0);
			}

		}

		return true;
	}

}
