// Stand-in for the JPush client's internal cn.jpush.android.api.a: one pending alias/tags request, as
// cn.jpush.android.service.f keeps it by sequence number and TagAliasReceiver reads it.
package cn.jpush.android.api;

import java.util.Set;

public class a {

    /** the alias */
    public String a;
    /** the tags */
    public Set<String> b;
    /** told the result */
    public TagAliasCallback c;

    public a(String alias, Set<String> tags, TagAliasCallback callback) {
        this.a = alias;
        this.b = tags;
        this.c = callback;
    }
}
