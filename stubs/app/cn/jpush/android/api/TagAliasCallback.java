// Stand-in for the JPush SDK (cn.jpush.android.api): the push service is not rebuilt; only what the app calls.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
