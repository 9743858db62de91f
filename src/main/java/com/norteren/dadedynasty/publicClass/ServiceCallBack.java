/*
 * Notifies a caller when the chat login in AutoReplayRequestHttp succeeds.
 */
package com.norteren.dadedynasty.publicClass;

public interface ServiceCallBack {
	void LoginService();
}
