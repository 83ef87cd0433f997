// Stand-in for the old WeChat SDK's reply handler under its obfuscated name f.
package com.tencent.mm.sdk.openapi;

public interface f {

	void a(b resp);
}
