/*
 * Stand-in for the old Google AdMob SDK's banner size (com.google.ads).
 */
package com.google.ads;

public class AdSize {

	public static final AdSize BANNER = new AdSize();
}
