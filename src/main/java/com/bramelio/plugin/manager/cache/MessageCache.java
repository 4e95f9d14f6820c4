/*
 * One eagerly built instance holds a process-wide map. The map is concurrent, so clearAll may run
 * on any thread while other threads use it.
 */
package com.bramelio.plugin.manager.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The plug-in's messages of the current payment; cleared when a payment ends.
 */
public class MessageCache {

  private static final MessageCache instance = new MessageCache();

  private final Map<String, Object> messages = new ConcurrentHashMap<String, Object>();

  public static MessageCache getInstance() {
    return instance;
  }

  public void clearAll() {
    messages.clear();
  }
}
