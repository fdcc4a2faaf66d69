/* Stand-in for Google Analytics (its served jar is empty here): hits are recorded in memory, nothing is sent. */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
	protected static class HitBuilder<T extends HitBuilder<T>> {
		final Map<String, String> mParams = new HashMap<String, String>();

		@SuppressWarnings("unchecked")
		T put(String key, String value) {
			if (value != null) {
				mParams.put(key, value);
			}
			return (T) this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(mParams);
		}
	}

	public static class AppViewBuilder extends HitBuilder<AppViewBuilder> {
		public AppViewBuilder() {
			put("&t", "screenview");
		}
	}

	public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
		public ScreenViewBuilder() {
			put("&t", "screenview");
		}
	}

	public static class EventBuilder extends HitBuilder<EventBuilder> {
		public EventBuilder() {
			put("&t", "event");
		}

		public EventBuilder setCategory(String category) {
			return put("&ec", category);
		}

		public EventBuilder setAction(String action) {
			return put("&ea", action);
		}

		public EventBuilder setLabel(String label) {
			return put("&el", label);
		}
	}

	public static class ExceptionBuilder extends HitBuilder<ExceptionBuilder> {
		public ExceptionBuilder() {
			put("&t", "exception");
		}

		public ExceptionBuilder setDescription(String description) {
			return put("&exd", description);
		}
	}
}
