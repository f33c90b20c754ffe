/*
 * Stand-in for Cloud Firestore's @ServerTimestamp (firebase-firestore is not served): a Date field
 * so marked that is null when its object is written gets the write time; see DocumentMapper.
 */
package com.google.firebase.firestore;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface ServerTimestamp {
}
