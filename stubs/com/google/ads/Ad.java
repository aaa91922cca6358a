/*
 * Stand-in for the old Google AdMob SDK's ad type (com.google.ads).
 */
package com.google.ads;

public interface Ad {
}
