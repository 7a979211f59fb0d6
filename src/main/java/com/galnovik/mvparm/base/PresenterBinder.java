/*
 * Works in two passes over the view's class chain, stopping before Object. The first pass creates
 * each presenter listed in a class's annotation, attaches it and binds its model; the second
 * assigns the created presenters to annotated fields by type. Subclass annotations are read before
 * superclass ones. unbind detaches and forgets every presenter, so the owner calls bind on
 * creation and unbind on destruction.
 */
package com.galnovik.mvparm.base;

import android.content.Context;

import com.galnovik.mvparm.util.mvp.CreatePresenter;
import com.galnovik.mvparm.util.mvp.PresenterVariable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates the presenters named by {@link CreatePresenter} on a view's class and its superclasses,
 * attaches them and fills the {@link PresenterVariable} fields, superclass fields included.
 */
class PresenterBinder {
    private final List<BasePresenter> presenters = new ArrayList<>();

    @SuppressWarnings("unchecked")
    void bind(Object view, Context context) {
        for (Class<?> c = view.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            // getAnnotation sees only the annotation declared on this class, since CreatePresenter
            // is not marked inherited.
            CreatePresenter create = c.getAnnotation(CreatePresenter.class);
            if (create == null) {
                continue;
            }
            for (Class<? extends BasePresenter> type : create.presenter()) {
                // find matches by instance, so a type is skipped when a presenter of it or of a
                // subclass already exists; if a subclass lists FooPresenter and its superclass
                // lists FooPresenter's parent, only FooPresenter is made.
                if (find(type) != null) {
                    continue;
                }
                try {
                    // Needs a public no-argument constructor; otherwise the failure is rethrown
                    // unchecked.
                    BasePresenter presenter = type.newInstance();
                    // attachView runs before ModelBinding, so the model binding can reach the view
                    // and the Context.
                    presenter.attachView(view, context);
                    presenter.ModelBinding();
                    presenters.add(presenter);
                } catch (InstantiationException | IllegalAccessException e) {
                    throw new RuntimeException("Cannot create " + type.getName(), e);
                }
            }
        }
        for (Class<?> c = view.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getAnnotation(PresenterVariable.class) == null) {
                    continue;
                }
                // The first created presenter assignable to the field's type fills it; a field
                // with no match keeps its value.
                BasePresenter presenter = find(field.getType());
                if (presenter == null) {
                    continue;
                }
                try {
                    // Lets private fields be set.
                    field.setAccessible(true);
                    field.set(view, presenter);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    private BasePresenter find(Class<?> type) {
        for (BasePresenter presenter : presenters) {
            if (type.isInstance(presenter)) {
                return presenter;
            }
        }
        return null;
    }

    void unbind() {
        for (BasePresenter presenter : presenters) {
            presenter.detachView();
        }
        presenters.clear();
    }
}
