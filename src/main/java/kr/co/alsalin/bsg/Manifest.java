/*
 * Declares Android permission name strings as constants, grouped under a nested class so code can
 * refer to them by field.
 */
package kr.co.alsalin.bsg;

public final class Manifest {
	public static final class permission {
		public static final String BATTERY_STATS = "android.permission.BATTERY_STATS";
		public static final String MOUNT_UNMOUNT_FILESYSTEMS = "android.permission.MOUNT_UNMOUNT_FILESYSTEMS";
		public static final String READ_LOGS = "android.permission.READ_LOGS";
		public static final String WRITE_SETTINGS = "android.permission.WRITE_SETTINGS";
	}
}
