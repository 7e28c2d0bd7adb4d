/*
 * Stand-in for the WeChat SDK's API type, the type of an unused field of DDD. Nothing calls a
 * member of it, so it is empty.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
}
