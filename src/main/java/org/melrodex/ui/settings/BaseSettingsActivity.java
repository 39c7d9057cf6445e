/*
 * Base preference screen that creates a SettingsDecorator in onCreate. When decorateSettings is
 * called, the decorator walks the preference screen and copies each list preference's chosen entry
 * and each text preference's text into that preference's summary. Summaries change only when
 * decorateSettings is called, not when a value changes. LogContext writes error-level log lines
 * under the tag it was built with.
 */
package org.melrodex.ui.settings;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.util.Log;

public class BaseSettingsActivity extends PreferenceActivity {

	public static final LogContext LCTX = new LogContext("Settings");

	protected SettingsDecorator decorator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		decorator = new SettingsDecorator();
	}

	public static class LogContext {
		private final String tag;

		LogContext(String tag) {
			this.tag = tag;
		}

		public void e(String msg) {
			Log.e(tag, msg);
		}
	}

	/** 把列表和文本设置的当前值显示为摘要 */
	public class SettingsDecorator {

		@SuppressWarnings("deprecation")
		public void decorateSettings() {
			// If no screen has been set, getPreferenceScreen gives null and decorate does nothing,
			// because null fails every instanceof test.
			decorate(getPreferenceScreen());
		}

		private void decorate(Preference p) {
			// Groups are tested first and recursed into, so preferences inside nested categories
			// are reached too; any other preference type keeps its summary.
			if (p instanceof PreferenceGroup) {
				PreferenceGroup group = (PreferenceGroup) p;
				for (int i = 0; i < group.getPreferenceCount(); i++) {
					decorate(group.getPreference(i));
				}
			} else if (p instanceof ListPreference) {
				p.setSummary(((ListPreference) p).getEntry());
			} else if (p instanceof EditTextPreference) {
				p.setSummary(((EditTextPreference) p).getText());
			}
		}
	}
}
