package com.ixmemex.sdk.android;

public final class R {
	private R() {}

	public static final class id {
		public static final int ixmemex_checkout_activity_progress_bar = 2131165609;
		public static final int ixmemex_checkout_activity_web_view = 2131165610;

		private id() {
		}
	}

	public static final class layout {
		public static final int ixmemex_checkout_activity = 2131361933;

		private layout() {
		}
	}
}
