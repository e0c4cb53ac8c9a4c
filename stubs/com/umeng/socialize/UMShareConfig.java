// Stand-in for the Umeng share SDK (not served by any registry): only the members the app calls.
package com.umeng.socialize;

public class UMShareConfig {
    public UMShareConfig() {
    }
}
