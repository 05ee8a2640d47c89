package com.dordenix.arc.common;

import android.view.View;

import com.dordenix.arc.annotation.ViewInject;

import java.lang.reflect.Field;

/**
 * Fills every @ViewInject field of the target, declared on its class or a superclass, with the
 * view of that resource name found under root.
 */
public final class ViewInjector {

    public static void inject(Object target, View root) {
        for (Class<?> clazz = target.getClass(); clazz != null && clazz != Object.class;
                clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject == null) {
                    continue;
                }
                int id = ResourceUtils.getIdentifier(root.getContext(), viewInject.name(), viewInject.type());
                try {
                    field.setAccessible(true);
                    field.set(target, root.findViewById(id));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("cannot inject " + field, e);
                }
            }
        }
    }
}
