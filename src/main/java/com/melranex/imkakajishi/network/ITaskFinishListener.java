package com.melranex.imkakajishi.network;

/**
 * Receives the outcome of a request made through HttpUtil, on the main thread.
 */
public interface ITaskFinishListener {
    void onTaskFinished(TaskResult taskResult);
}
