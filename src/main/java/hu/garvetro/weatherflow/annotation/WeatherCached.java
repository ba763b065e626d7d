/*
 * Guice binding annotation that marks the injected weather-caching flag. It is kept at runtime so
 * Guice can read it on fields, parameters and methods.
 */
package hu.garvetro.weatherflow.annotation;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binding annotation for the weather caching flag.
 */
@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
@Target({
    ElementType.FIELD,
    ElementType.PARAMETER,
    ElementType.METHOD
})
public @interface WeatherCached {

};
