// Stand-in for the old WeChat SDK's reply under its obfuscated name b.
package com.tencent.mm.sdk.openapi;

public class b {

	/** 0 成功, -2 取消, -4 拒绝, 其他 未知 */
	public int a;
}
