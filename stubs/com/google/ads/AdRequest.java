/*
 * Stand-in for the old Google AdMob SDK's ad request (com.google.ads): it asks for nothing.
 */
package com.google.ads;

public class AdRequest {

	public enum ErrorCode {
		NO_FILL
	}
}
