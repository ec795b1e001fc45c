/*
 * Two static navigation values; DashboardTest expects every card tap to reset both.
 */
package com.mivorio.dev542273.app536320;

public final class NavigationState {

	public static boolean active;

	public static int count;

	private NavigationState() {
	}
}
