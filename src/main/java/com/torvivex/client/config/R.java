package com.torvivex.client.config;

public final class R {

	public static final class drawable {

		public static final int bbsicon=0x7f02000f;
		public static final int guide_left=0x7f020040;
		public static final int loading=0x7f020087;
		public static final int loading_1=0x7f020088;
		public static final int loading_2=0x7f020089;
		public static final int loading_3=0x7f02008a;
		public static final int loading_4=0x7f02008b;
		public static final int qrcode=0x7f0200bf;
	}

	public static final class string {

		public final static int about_forum = 0x7f050001;
		public final static int app_name = 0x7f050000;

	}
}
