/*
 * Stand-in for the ShareSDK sharing service, which is not part of this project: prepare() sets
 * up nothing, and no sharing is offered.
 */
package cn.sharesdk;

public class ShareSDKUtils {
	public static void prepare() {
	}
}
