// Stand-in for the old WeChat SDK's BaseResp, the reply WeChat hands back to the app.
package com.tencent.mm.sdk.openapi;

public class BaseResp {

	/** 0 成功, -2 取消, -4 拒绝, 其他 未知 */
	public int errCode;
}
