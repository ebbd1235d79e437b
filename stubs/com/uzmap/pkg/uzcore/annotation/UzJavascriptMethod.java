// Stand-in for the APICloud engine's mark on a method that scripts call.
package com.uzmap.pkg.uzcore.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface UzJavascriptMethod {
}
