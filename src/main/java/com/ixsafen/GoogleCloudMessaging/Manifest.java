package com.ixsafen.GoogleCloudMessaging;

	public final class Manifest {
	public static final class permission {
		/**
		 * Internal broadcast permission to only allow this application to receive GCM messages.
		 *
		 */
		public static final String C2D_MESSAGE=
				"com.example.game.permission.C2D_MESSAGE";
	}
}
