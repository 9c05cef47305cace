/*
 * Class annotation, kept at runtime, listing the MedusaComponent types the annotated component
 * depends on.
 */
package com.obronex.medusa.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DependsOn {
    public Class<? extends MedusaComponent>[] value();
}
