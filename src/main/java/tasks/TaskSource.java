package tasks;

/**
 * The producer side of a task: whoever holds it completes the task.
 */
public final class TaskSource {
    public final Task task = new Task();
}
