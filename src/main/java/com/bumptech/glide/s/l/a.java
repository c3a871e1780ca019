package com.bumptech.glide.s.l;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates pools that use a factory to make new items when empty and a resetter on release.
 */
public final class a {

    // Resetter that does nothing.
    private static final g_2<Object> a = new g_2<Object>() {
        @Override
        public void a(Object object) {
            // Do nothing.
        }
    };

    @SuppressWarnings("unchecked")
    private static <T extends f_2> androidx.core.h.e_2<T> a(
            androidx.core.h.e_2<T> pool, d_2<T> factory) {
        // Items get the shared resetter, which does nothing, so release only flips the released
        // flag through h() and hands the item to the delegate.
        return b(pool, factory, c());
    }

    private static <T> androidx.core.h.e_2<T> b(androidx.core.h.e_2<T> pool, d_2<T> factory, g_2<T> resetter) {
        return new e_2<T>(pool, factory, resetter);
    }

    /**
     * One shared instance serves every T because the resetter never reads its argument, so the
     * unchecked cast cannot fail at use.
     */
    @SuppressWarnings("unchecked")
    private static <T> g_2<T> c() {
        return (g_2<T>) a;
    }

    /**
     * Returns a pool of the given size that uses the given factory to create items when it is
     * empty.
     */
    public static <T extends f_2> androidx.core.h.e_2<T> d(int size, d_2<T> factory) {
        // The size goes to the delegate unchanged; the factory still creates items whenever the
        // delegate returns null.
        return a(
                new androidx.core.h.g_2<T>(size),
                factory);
    }

    /**
     * Returns a pool that keeps up to 20 lists.
     */
    public static <T> androidx.core.h.e_2<List<T>> e() {
        return f(20);
    }

    /**
     * Returns a pool that keeps up to {@code listSize} lists and clears each list on release.
     */
    public static <T> androidx.core.h.e_2<List<T>> f(final int listSize) {
        // Lists are cleared on release, before they reach the delegate, so a list taken from this
        // pool starts empty whether it is reused or new.
        return b(
                new androidx.core.h.g_2<List<T>>(listSize),
                new d_2<List<T>>() {
                    @Override
                    public List<T> a() {
                        return new ArrayList<T>();
                    }
                },
                new g_2<List<T>>() {
                    @Override
                    public void a(List<T> object) {
                        object.clear();
                    }
                });
    }

    /**
     * Creates new items when the pool has none cached.
     *
     * @param <T> The type of item that will be created.
     */
    public interface d_2<T> {
        T a();
    }

    /**
     * Called on an item when it is released back to the pool.
     *
     * @param <T> The type of item that will be reset.
     */
    public interface g_2<T> {
        void a(T object);
    }

    /**
     * Wraps a delegate pool: a miss is filled from the factory, and every release runs the
     * resetter before the delegate sees the item.
     */
    private static final class e_2<T> implements androidx.core.h.e_2<T> {
        private final d_2<T> a;
        private final g_2<T> b;
        private final androidx.core.h.e_2<T> c;

        e_2(androidx.core.h.e_2<T> delegate, d_2<T> factory, g_2<T> resetter) {
            this.c = delegate;
            this.a = factory;
            this.b = resetter;
        }

        @Override
        public T b() {
            // Null from the delegate means it had nothing cached; only then is the factory called.
            T result = c.b();
            if (result == null) {
                result = a.a();
                // The check skips building the message when verbose logging is off.
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            // Every acquire, reused or new, marks an f_2 item as not released; other items pass
            // through unmarked.
            if (result instanceof f_2) {
                ((f_2) result).h().b(false /*isReleased*/);
            }
            return result;
        }

        @Override
        public boolean a(T instance) {
            // The released mark and the reset happen before the delegate is asked, so they apply
            // even when the delegate returns false and keeps nothing.
            if (instance instanceof f_2) {
                ((f_2) instance).h().b(true /*isReleased*/);
            }
            b.a(instance);
            return c.a(instance);
        }
    }

    /**
     * An item whose verifier is told when it is acquired from and released to a pool.
     */
    public interface f_2 {
        c_2 h();
    }
}
