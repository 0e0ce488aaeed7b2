/*
 * Reflection-based view binding: each public inject entry wraps its view source in a ViewFinder
 * and hands it to injectObject, which walks the target's classes from the runtime class upward
 * and, for each class, assigns annotated fields and then wires annotated methods as click
 * listeners. Views are looked up once, at injection time. Each listener holds the target and its
 * Method, so later clicks call straight into the target.
 */
package com.android.library.inject;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Binds @ViewInject fields and @OnClick methods declared anywhere in the target's class
 * hierarchy (up to the first framework class) to the views found by id: in the activity's
 * content, or under the given root view. An id not found leaves the field as it is and sets no
 * listener, so injecting again after more content was added only fills in the new views.
 */
public class ViewUtils {

    /**
     * Lets one injection routine look views up either in an activity's content or under a given
     * root view.
     */
    private interface ViewFinder {
        View findViewById(int id);
    }

    public static void inject(final Activity activity) {
        injectObject(activity, new ViewFinder() {
            @Override
            public View findViewById(int id) {
                return activity.findViewById(id);
            }
        });
    }

    /**
     * The target can be any object holding annotations, such as a fragment or holder; ids are
     * searched only in view's subtree.
     */
    public static void inject(Object target, final View view) {
        injectObject(target, new ViewFinder() {
            @Override
            public View findViewById(int id) {
                return view.findViewById(id);
            }
        });
    }

    /**
     * Same as inject(Activity); called after each piece of content an activity adds.
     */
    public static void injectAll(Activity activity) {
        inject(activity);
    }

    private static boolean isFrameworkClass(Class<?> cls) {
        String name = cls.getName();
        // Matches on the fully qualified class name, so the walk stops before platform and library
        // base classes and their members are never scanned.
        return name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.")
                || name.startsWith("javax.") || name.startsWith("com.google.android.")
                || name.startsWith("kotlin.");
    }

    private static void injectObject(Object target, ViewFinder finder) {
        if (target == null) {
            return;
        }
        // The subclass is handled before each superclass, so when both bind the same id with
        // @OnClick, the superclass's listener is set last and replaces the subclass's.
        for (Class<?> cls = target.getClass(); cls != null && !isFrameworkClass(cls); cls = cls.getSuperclass()) {
            injectFields(target, cls, finder);
            injectMethods(target, cls, finder);
        }
    }

    private static void injectFields(Object target, Class<?> cls, ViewFinder finder) {
        for (Field field : cls.getDeclaredFields()) {
            ViewInject inject = field.getAnnotation(ViewInject.class);
            if (inject == null) {
                continue;
            }
            View view = finder.findViewById(inject.value());
            if (view == null) {
                continue;
            }
            try {
                // setAccessible lets private fields be set; a field whose type cannot hold the
                // found view fails and is rethrown with the class and field name.
                field.setAccessible(true);
                field.set(target, view);
            } catch (IllegalAccessException | IllegalArgumentException e) {
                throw new RuntimeException("cannot inject " + cls.getName() + "." + field.getName(), e);
            }
        }
    }

    private static void injectMethods(final Object target, Class<?> cls, ViewFinder finder) {
        for (final Method method : cls.getDeclaredMethods()) {
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick == null) {
                continue;
            }
            method.setAccessible(true);
            // A method with one parameter is passed the clicked view; a method with any other
            // parameter count is invoked with no arguments.
            final boolean withView = method.getParameterTypes().length == 1;
            for (int id : onClick.value()) {
                View view = finder.findViewById(id);
                if (view == null) {
                    continue;
                }
                // Each found id gets its own listener, replacing whatever listener the view had
                // before.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (withView) {
                                method.invoke(target, v);
                            } else {
                                method.invoke(target);
                            }
                        } catch (InvocationTargetException e) {
                            // Unwraps the reflection wrapper so the exception thrown by the
                            // handler itself is the cause that surfaces.
                            throw new RuntimeException(e.getCause());
                        } catch (IllegalAccessException e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
            }
        }
    }
}
