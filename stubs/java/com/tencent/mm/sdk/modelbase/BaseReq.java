// Stand-in for the WeChat SDK (a billing service): a request sent to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
