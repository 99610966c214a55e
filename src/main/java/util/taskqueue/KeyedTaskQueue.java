/*
 * Holds keyed Runnable tasks in insertion order, can drop every task with a given key, and runs
 * them one by one on demand.
 */
package util.taskqueue;

import com.lb.library.CollectionUtils;

import java.util.LinkedList;
import java.util.List;

public class KeyedTaskQueue {

  /**
   * Tasks are held in a LinkedList, so each removal of the head in runAll takes constant time.
   */
  private final List tasks = new LinkedList();

  /**
   * A null key argument throws a NullPointerException, while queued tasks with a null key never
   * match.
   */
  public void removeByKey(final String key) {
    CollectionUtils.removeIf(tasks, new CollectionUtils.Filter() {
      @Override
      public boolean accept(Object object) {
        KeyedTask t = (KeyedTask) object;
        return key.equals(t.getKey());
      }
    });
  }

  /**
   * 入队
   *
   * @param clearOldKeyTasks 是否清理掉队列中同Key的所有Task
   */
  public void enqueue(KeyedTask task, boolean clearOldKeyTasks) {
    if (clearOldKeyTasks) {
      removeByKey(task.getKey());
    }
    tasks.add(task);
  }

  /**
   * 清空队列
   */
  public void clear() {
    tasks.clear();
  }

  /**
   * 逐个执行所有队列任务
   */
  public void runAll() {
    // Each task is removed before it runs, so work it enqueues runs in the same call, and a task
    // that throws leaves the remaining tasks queued.
    while (!tasks.isEmpty()) {
      KeyedTask t = (KeyedTask) tasks.remove(0);
      t.run();
    }
  }

  public abstract static class KeyedTask implements Runnable {

    private final String key;

    public KeyedTask(String key) {
      this.key = key;
    }

    public String getKey() {
      return key;
    }
  }
}
