package com.melranex.imkakajishi.network;

/**
 * Outcome of a request: retObj is what the request's parser made of the reply, or null when the
 * request or the parsing failed.
 */
public class TaskResult {
    public Object retObj;
}
