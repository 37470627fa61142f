/*
 * Marks fields with a name string that is empty unless given; runtime retention lets reflection
 * read it while the program runs.
 */
package com.dorviria.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface MoConsummer {
    /**
     * 服务名称
     * @return
     */
    String name() default ""; // 服务名称
}
