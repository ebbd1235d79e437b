// Stand-in for the APICloud engine's mark on a method that scripts call.
package com.uzmap.pkg.uzcore.annotation;

public @interface UzJavascriptMethod {
}
