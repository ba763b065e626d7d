package hu.garvetro.util;

/**
 * Interface which represents a predicate.
 */
public interface Predicate<T> {
    boolean apply(T item);

    @Override
    boolean equals(Object object);
}
