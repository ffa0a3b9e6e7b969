// Stand-in for the JPush client's cn.jpush.android.api.TagAliasCallback: told the result of setting an
// alias (0 = success, see cn.jpush.android.api.b), with the alias and tags set.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int responseCode, String alias, Set<String> tags);
}
