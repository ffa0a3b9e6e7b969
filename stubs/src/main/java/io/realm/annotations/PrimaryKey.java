// Stand-in for Realm Java's io.realm.annotations.PrimaryKey: marks the field by which the in-process
// store of io.realm.Realm (stubs) finds and replaces an object in copyToRealmOrUpdate.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
