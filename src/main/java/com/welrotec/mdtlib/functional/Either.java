package com.welrotec.mdtlib.functional;

import com.annimon.stream.Optional;
import com.annimon.stream.function.Consumer;
import com.annimon.stream.function.Function;

/**
 * Container describing the result of an operation that can have successful or
 * fail result.
 *
 * Instances of this class are immutable.
 *
 * User of Either should take care about check on right or on left containers and
 * use best method for more handy usage.
 *
 * @param <L> value of left container
 * @param <R> value of right container
 */
public final class Either<L, R> {
    /**
     * Creates Either instance with right value.
     *
     * @param right right element
     */
    public static <L, R> Either<L, R> right(final R right) {
        if (right == null) {
            throw new NullPointerException("right can't be null");
        }
        return new Either<>(Optional.empty(), Optional.of(right));
    }

    /**
     * Creates Either instance with left value.
     *
     * @param left left element
     */
    public static <L, R> Either<L, R> left(final L left) {
        if (left == null) {
            throw new NullPointerException("left can't be null");
        }
        return new Either<>(Optional.of(left), Optional.empty());
    }

    /**
     * This method should be used when looking for right element and
     * corresponded operator imperative if.
     *
     * @return {@link Optional} right element.
     */
    public Optional<R> right() {
        return mRight;
    }

    /**
     * This method should be used when looking for left element and
     * corresponded operator imperative if.
     *
     * @return {@link Optional} left element.
     */
    public Optional<L> left() {
        return mLeft;
    }

    /**
     * Maps left side with specified function.
     *
     * @param mapper left side mapper function.
     * @return Either with left is changed using specified function.
     */
    public <T> Either<T, R> mapLeft(final Function<? super L, T> mapper) {
        return new Either<>(left().map(mapper), right());
    }

    /**
     * Maps right side with specified function.
     *
     * @param mapper right side mapper function.
     * @return Either with right is changed using specified function.
     */
    public <T> Either<L, T> mapRight(final Function<? super R, T> mapper) {
        return new Either<>(left(), right().map(mapper));
    }

    /**
     * Transform right side of this {@code Either} using {@code rightMapper} function.
     * Result of transformation should be {@code Either}.
     *
     * @param rightMapper right side mapper function.
     * @return Either with right is changed using specified function.
     */
    public <T> Either<L, T> flatMapRight(final Function<? super R, Either<L,T>> rightMapper) {
        if (mRight.isPresent()) {
            return rightMapper.apply(mRight.get());
        }
        return Either.left(left().get());
    }

    /**
     * Maps Either object with specified function.
     *
     * @param leftMapper left side mapper function.
     * @param rightMapper right side mapper function.
     * @return Mapped object by specified function.
     */
    public <T> T map(final Function<? super L, T> leftMapper, final Function<? super R, T> rightMapper) {
        return left().map(leftMapper)
                .orElseGet(() -> right().map(rightMapper).get());

    }

    /**
     * Applies specified methods to each side of Either.
     *
     * @param leftAction left side action.
     * @param rightAction right side action.
     */
    public void apply(final Consumer<? super L> leftAction, final Consumer<? super R> rightAction) {
        this.<Runnable>map(left ->  () -> leftAction.accept(left),
                right -> () -> rightAction.accept(right)).run();
    }

    private Either(final Optional<L> left, final Optional<R> right) {
        mRight = right;
        mLeft = left;
        if (!(mRight.isPresent() || mLeft.isPresent())) {
            throw new IllegalArgumentException("left or right must be!");
        }
    }

    private final Optional<L> mLeft;
    private final Optional<R> mRight;
}
