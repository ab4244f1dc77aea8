// Stand-in for the Tencent open SDK (com.tencent.open.utils), written from the app's calls:
// the app only declares a field of this type.
package com.tencent.open.utils;

public class HttpUtils {
}
