// Stand-in for the old WeChat SDK's IWXAPIEventHandler, which receives WeChat's replies.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

	void onResp(BaseResp resp);
}
