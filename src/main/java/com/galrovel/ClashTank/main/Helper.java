/*
 * Returns Unity's current activity name as its package name, a dot, and its local class name.
 */
package com.galrovel.ClashTank.main;

import com.unity3d.player.UnityPlayer;

public class Helper {
	
	public static String GetMainActivityName()
	{
		return UnityPlayer.currentActivity.getPackageName() + "." +
				UnityPlayer.currentActivity.getLocalClassName();
	}
}
