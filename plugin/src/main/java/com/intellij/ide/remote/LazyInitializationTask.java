package com.intellij.ide.remote;

import com.intellij.ide.licensing.ActionDescription;
import com.intellij.ide.licensing.ActionInfo;
import com.intellij.ide.licensing.Descriptor;
import com.intellij.ide.licensing.PanelItem;
import com.intellij.ide.licensing.Resolver;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

import kotlinx.coroutines.CompletableDeferredKt;
import kotlinx.coroutines.Deferred;

/**
 * A licensing task: it lists items to choose from, is started by {@link #applyLicense} and ends when it finishes
 * or fails. Its result is the value of its lazy reference, asked for the first time it is computed.
 */
public abstract class LazyInitializationTask {
  private final LazyReference<?> result;
  private Supplier<? extends Iterator<?>> items = () -> null;
  private volatile TaskStatus failure;

  protected LazyInitializationTask(long key, LazyReference<?> result) {
    this.result = result;
  }

  public abstract Resolver getEnvironment(long key);

  public abstract Descriptor getContextHolder(long key);

  public abstract PanelItem getSettings(long key);

  public abstract String getTitle(long key);

  protected abstract boolean isInitialized(long key);

  protected abstract boolean canRetry(long key);

  protected abstract void activate(long key);

  protected abstract void deactivate(long key);

  public abstract void applyLicense(long key, ActionDescription target);

  protected void setItems(long key, Supplier<? extends Iterator<?>> items) {
    this.items = items;
  }

  /** The items to act on: all listed items that {@code filter} (when given) holds for; none when {@code all} is false. */
  protected Collection<?> getSelectedItems(long key, boolean all, java.util.function.Predicate<Object> filter) {
    List<Object> selected = new ArrayList<>();
    Iterator<?> iterator = all ? items.get() : null;
    while (iterator != null && iterator.hasNext()) {
      Object item = iterator.next();
      if (filter == null || filter.test(item)) {
        selected.add(item);
      }
    }
    return selected;
  }

  protected void fail(TaskStatus status, long key) {
    failure = status;
    finish(key);
  }

  /** Ends the task; the base holds nothing to release. */
  protected void finish(long key) {
  }

  /** The project an item opens: the given one, else the project at the item's title. */
  protected Project openProject(Application application, ActionInfo info, Project project, long key) {
    return project != null ? project : ProjectManager.getInstance().loadAndOpenProject(info.getTitle(key));
  }

  public Deferred computeAsync(long key) {
    return CompletableDeferredKt.CompletableDeferred((Object) (failure != null ? failure : result.get()));
  }
}
