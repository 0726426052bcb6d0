/*
 * Holds app-wide constants: a CRLF line break, a page size of 15, and nested groups of int codes
 * for message types, user roles, information types, gender and version-update modes.
 */
package com.mellazo.oldtree.common.utils;

/**
 * Being abstract, Constants cannot be created directly, and every member it holds is static.
 */
public abstract class Constants {
	
	public static final String ENTER = "\r\n";
	public static final int PAGE_SIZE = 15;
	
	/**
	 * The message-type codes run from 1 to 6 and are compared by value, so each must stay
	 * distinct.
	 */
	public static class XmppMessageType {
		public static final int TXT = 1;
		public static final int IMAGE = 2;
		public static final int FIRE_HOT = 3;
		public static final int USER_REPORT_FIRE = 4;
		public static final int AFFICHE = 5;
		public static final int SOS = 6;
	}
	
	@SuppressWarnings("unused")
	public static class UserRole {
		public static final int SYS_ADMIN = 1;
		public static final int RESERVE_PART_ADMIN = 2;
		public static final int RESERVE_PART = 3;
		public static final int RESERVE_ADMIN = 4;
		public static final int RESERVE = 5;
	}
	
	public static class InformationType {
		public static final int PLANT = 1;
		public static final int ANIMAL = 2;
		public static final int MONTITORGING = 3;
		public static final int SAMPLE = 4;
		public static final int ILLEGAL_CASES = 5;
	}
	
	public static class Gender {
		/**
		 * Gender codes start at 0, unlike the other groups, which start at 1.
		 */
		public static final int MALE = 0;
		public static final int FEMALE = 1;
	}
	
	
	public static class VersionUpdateType {
		public static final int NON = 0;
		public static final int FORCE = 1;
		public static final int SUGGEST = 2;
	}
}
