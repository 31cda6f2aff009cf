// Stand-in for the host IDE's annotations library (no run-time effect).
package org.jetbrains.annotations;

import java.lang.annotation.*;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER, ElementType.LOCAL_VARIABLE, ElementType.TYPE_USE, ElementType.TYPE, ElementType.CONSTRUCTOR, ElementType.PACKAGE})
public @interface NonNls {
}
